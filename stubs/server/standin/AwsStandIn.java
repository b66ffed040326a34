// Stand-in for the AWS services the app reaches (DynamoDB, SNS, Cognito identity); see the class comment.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the AWS services of region us-east-1 that the app reaches: DynamoDB (JSON 1.0:
 * PutItem, UpdateItem, Scan with an "a = :v [AND ...]" filter), SNS (query
 * protocol with XML answers: CreatePlatformEndpoint, Subscribe, Unsubscribe) and Cognito identity
 * as a plain sign-in stand-in (JSON 1.1: GetId, GetCredentialsForIdentity).
 * Signatures are not checked. Each file data/aws/TABLE.json is one table, {"KeySchema": [hash,
 * range], "Items": [plain JSON objects]}; strings become S, numbers N, booleans BOOL. All state is
 * in memory, in JDK maps kept in the system properties, so tests read it through items and
 * subscribedTopics even from another class loader than the one the server runs in.
 */
public class AwsStandIn {
    private static final Map<String, List<String>> KEYS = shared("keys");
    /** Table name to its items, each as DynamoDB JSON text. */
    private static final Map<String, List<String>> TABLES = shared("tables");
    /** Subscription ARN to topic ARN. */
    private static final Map<String, String> SUBSCRIPTIONS = shared("subscriptions");

    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> shared(String name) {
        return (Map<K, V>) System.getProperties().computeIfAbsent("standin.aws." + name, k -> new LinkedHashMap<>());
    }

    public AwsStandIn(Path dataDir) {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir.resolve("aws"), "*.json")) {
            for (Path file : files) {
                String table = file.getFileName().toString().replace(".json", "");
                JsonObject data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                synchronized (TABLES) {
                    if (TABLES.containsKey(table)) continue;
                    List<String> keys = new ArrayList<>();
                    data.getAsJsonArray("KeySchema").forEach(k -> keys.add(k.getAsString()));
                    List<String> items = new ArrayList<>();
                    for (JsonElement plain : data.getAsJsonArray("Items")) {
                        JsonObject item = new JsonObject();
                        plain.getAsJsonObject().entrySet().forEach(e -> item.add(e.getKey(), typed(e.getValue())));
                        items.add(item.toString());
                    }
                    KEYS.put(table, keys);
                    TABLES.put(table, items);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Items of a table, each as attribute name to its S, N or BOOL value as text. */
    public static List<Map<String, String>> items(String table) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (TABLES) {
            for (JsonObject item : load(table)) {
                Map<String, String> plain = new LinkedHashMap<>();
                item.entrySet().forEach(e -> plain.put(e.getKey(),
                        e.getValue().getAsJsonObject().entrySet().iterator().next().getValue().getAsString()));
                out.add(plain);
            }
        }
        return out;
    }

    /** Topic ARNs that have a subscription now. */
    public static TreeSet<String> subscribedTopics() {
        synchronized (SUBSCRIPTIONS) {
            return new TreeSet<>(SUBSCRIPTIONS.values());
        }
    }

    public void handle(HttpExchange ex, String host, byte[] body) throws IOException {
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        String text = new String(body, StandardCharsets.UTF_8);
        if (host.startsWith("sns.")) {
            sns(ex, form(text));
        } else if (target != null && target.startsWith("DynamoDB_20120810.")) {
            JsonObject in = JsonParser.parseString(text).getAsJsonObject();
            json(ex, "1.0", dynamo(target.substring(target.indexOf('.') + 1), in));
        } else if (target != null && target.startsWith("AWSCognitoIdentityService.")) {
            JsonObject in = JsonParser.parseString(text).getAsJsonObject();
            json(ex, "1.1", cognito(target.substring(target.indexOf('.') + 1), in));
        } else {
            json(ex, "1.1", error("UnknownOperationException", "no stand-in for " + host + " " + target));
        }
    }

    // ---- DynamoDB ----

    private JsonObject dynamo(String op, JsonObject in) {
        String table = in.get("TableName").getAsString();
        synchronized (TABLES) {
            List<JsonObject> items = load(table);
            if (!TABLES.containsKey(table)) {
                return error("ResourceNotFoundException", "Requested resource not found: Table: " + table);
            }
            JsonObject out = new JsonObject();
            switch (op) {
                // PutItem always answers {} here, so ReturnValues ALL_OLD gets no old item and any
                // ConditionExpression is ignored, whereas DynamoDB honours both.
                case "PutItem":
                    put(table, items, in.getAsJsonObject("Item"));
                    return out;
                case "UpdateItem": {
                    JsonObject item = find(table, items, in.getAsJsonObject("Key"));
                    if (item == null) item = in.getAsJsonObject("Key").deepCopy();
                    JsonObject updates = in.has("AttributeUpdates") ? in.getAsJsonObject("AttributeUpdates") : new JsonObject();
                    for (Map.Entry<String, JsonElement> u : updates.entrySet()) {
                        JsonObject change = u.getValue().getAsJsonObject();
                        // Every action other than DELETE stores Value as given. So ADD replaces a
                        // number instead of adding to it, and replaces a set instead of merging
                        // into it, unlike DynamoDB.
                        boolean delete = change.has("Action") && change.get("Action").getAsString().equals("DELETE");
                        if (delete) item.remove(u.getKey());
                        else item.add(u.getKey(), change.get("Value"));
                    }
                    put(table, items, item);
                    // Any ReturnValues other than NONE returns the whole new item, whereas
                    // DynamoDB returns old or only the updated attributes for ALL_OLD, UPDATED_OLD
                    // and UPDATED_NEW.
                    if (in.has("ReturnValues") && !in.get("ReturnValues").getAsString().equals("NONE")) {
                        out.add("Attributes", item);
                    }
                    return out;
                }
                // Scan returns every matching item in one answer and ignores Limit and
                // ExclusiveStartKey, unlike DynamoDB, which splits results into pages with
                // LastEvaluatedKey.
                case "Scan": {
                    JsonArray found = new JsonArray();
                    for (JsonObject item : items) {
                        if (matches(item, in)) found.add(item);
                    }
                    out.add("Items", found);
                    out.addProperty("Count", found.size());
                    out.addProperty("ScannedCount", items.size());
                    return out;
                }
                default:
                    return error("ValidationException", "no stand-in for " + op);
            }
        }
    }

    private static List<JsonObject> load(String table) {
        List<JsonObject> items = new ArrayList<>();
        for (String text : TABLES.getOrDefault(table, new ArrayList<>())) {
            items.add(JsonParser.parseString(text).getAsJsonObject());
        }
        return items;
    }

    /** The item whose key attributes equal those given, or null. */
    private JsonObject find(String table, List<JsonObject> items, JsonObject key) {
        for (JsonObject item : items) {
            boolean same = true;
            for (String k : KEYS.get(table)) {
                same &= equal(item.get(k), key.get(k));
            }
            if (same) return item;
        }
        return null;
    }

    private void put(String table, List<JsonObject> items, JsonObject item) {
        JsonObject old = find(table, items, item);
        if (old == null) items.add(item);
        else items.set(items.indexOf(old), item);
        List<String> texts = new ArrayList<>();
        items.forEach(i -> texts.add(i.toString()));
        TABLES.put(table, texts);
    }

    /** FilterExpression of "name = :value" terms joined by AND; no filter keeps every item. */
    private boolean matches(JsonObject item, JsonObject in) {
        if (!in.has("FilterExpression")) return true;
        JsonObject values = in.getAsJsonObject("ExpressionAttributeValues");
        JsonObject names = in.has("ExpressionAttributeNames") ? in.getAsJsonObject("ExpressionAttributeNames") : new JsonObject();
        for (String term : in.get("FilterExpression").getAsString().split("(?i)\\s+AND\\s+")) {
            String[] sides = term.trim().split("\\s*=\\s*");
            String name = names.has(sides[0]) ? names.get(sides[0]).getAsString() : sides[0];
            if (!equal(item.get(name), values.get(sides[1]))) return false;
        }
        return true;
    }

    private static boolean equal(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == b;
        JsonObject x = a.getAsJsonObject(), y = b.getAsJsonObject();
        if (x.has("N") && y.has("N")) {
            return new BigDecimal(x.get("N").getAsString()).compareTo(new BigDecimal(y.get("N").getAsString())) == 0;
        }
        return x.equals(y);
    }

    private static JsonObject typed(JsonElement plain) {
        JsonObject v = new JsonObject();
        JsonPrimitive p = plain.getAsJsonPrimitive();
        if (p.isNumber()) v.addProperty("N", p.getAsString());
        else if (p.isBoolean()) v.add("BOOL", p);
        else v.addProperty("S", p.getAsString());
        return v;
    }

    // ---- Cognito identity ----

    private JsonObject cognito(String op, JsonObject in) {
        JsonObject out = new JsonObject();
        switch (op) {
            case "GetId":
                // GetId gives a new random id on every call and ignores Logins and IdentityPoolId,
                // whereas Cognito gives the same id again for logins it already knows.
                out.addProperty("IdentityId", "us-east-1:" + UUID.randomUUID());
                return out;
            case "GetCredentialsForIdentity": {
                JsonObject c = new JsonObject();
                // Credentials are fixed strings and are issued for any IdentityId, even one GetId
                // never returned, whereas Cognito rejects an unknown identity.
                c.addProperty("AccessKeyId", "ASIASTANDIN");
                c.addProperty("SecretKey", "standin-secret");
                c.addProperty("SessionToken", "standin-session-" + in.get("IdentityId").getAsString());
                c.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                out.add("IdentityId", in.get("IdentityId"));
                out.add("Credentials", c);
                return out;
            }
            default:
                return error("InvalidParameterException", "no stand-in for " + op);
        }
    }

    // ---- SNS ----

    private void sns(HttpExchange ex, Map<String, String> in) throws IOException {
        String action = in.getOrDefault("Action", "");
        String result;
        switch (action) {
            case "CreatePlatformEndpoint": {
                // The same token always gets the same endpoint, as SNS answers a repeated create.
                String arn = in.get("PlatformApplicationArn").replace(":app/", ":endpoint/") + "/"
                        + UUID.nameUUIDFromBytes(in.get("Token").getBytes(StandardCharsets.UTF_8));
                result = "<EndpointArn>" + arn + "</EndpointArn>";
                break;
            }
            case "Subscribe": {
                // Protocol is ignored and each subscription counts as confirmed at once, whereas
                // SNS leaves http, https and email subscriptions pending until they are confirmed.
                String topic = in.get("TopicArn");
                String arn = topic + ":" + UUID.nameUUIDFromBytes((topic + in.get("Endpoint")).getBytes(StandardCharsets.UTF_8));
                synchronized (SUBSCRIPTIONS) {
                    SUBSCRIPTIONS.put(arn, topic);
                }
                result = "<SubscriptionArn>" + arn + "</SubscriptionArn>";
                break;
            }
            case "Unsubscribe": {
                String removed;
                synchronized (SUBSCRIPTIONS) {
                    removed = SUBSCRIPTIONS.remove(in.get("SubscriptionArn"));
                }
                if (removed == null) {
                    xml(ex, 404, "<ErrorResponse><Error><Type>Sender</Type><Code>NotFound</Code><Message>Subscription does not exist</Message></Error><RequestId>standin</RequestId></ErrorResponse>");
                    return;
                }
                xml(ex, 200, "<UnsubscribeResponse><ResponseMetadata><RequestId>standin</RequestId></ResponseMetadata></UnsubscribeResponse>");
                return;
            }
            default:
                xml(ex, 400, "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>no stand-in for " + action + "</Message></Error><RequestId>standin</RequestId></ErrorResponse>");
                return;
        }
        xml(ex, 200, "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><" + action + "Result>"
                + result + "</" + action + "Result><ResponseMetadata><RequestId>standin</RequestId></ResponseMetadata></" + action + "Response>");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // ---- answers ----

    private static JsonObject error(String type, String message) {
        JsonObject e = new JsonObject();
        // The prefix before '#' differs from the one DynamoDB and Cognito send; only the error
        // name after it matches theirs.
        e.addProperty("__type", "com.amazonaws.standin#" + type);
        e.addProperty("message", message);
        return e;
    }

    private static void json(HttpExchange ex, String version, JsonObject out) throws IOException {
        int status = out.has("__type") ? 400 : 200;
        send(ex, status, "application/x-amz-json-" + version, new Gson().toJson(out));
    }

    private static void xml(HttpExchange ex, int status, String out) throws IOException {
        send(ex, status, "text/xml", out);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("x-amzn-RequestId", "standin");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
