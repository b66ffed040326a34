/*
 * Talks to DynamoDB for the app: it creates the feedback table, saves feedback items, and scans
 * push-notification history. Each static method builds a new DynamoDBMapper on the client from a
 * static clientManager held by an activity (FeedbackActivity, NotificationsActivity or
 * SetupActivity), so that activity must have set its manager before the call. Only createTable
 * uses the instance's own manager. The nested classes are mapper models whose annotations name the
 * table and the attribute behind each getter. Service errors go to wipeCredentialsOnAuthError,
 * except in insertFeedback, which logs and rethrows; the scan methods then return null instead of
 * a list.
 */
package com.peldaren.mil.storage;

import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeDefinition;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.CreateTableRequest;
import com.amazonaws.services.dynamodbv2.model.KeySchemaElement;
import com.amazonaws.services.dynamodbv2.model.KeyType;
import com.amazonaws.services.dynamodbv2.model.ProvisionedThroughput;
import com.amazonaws.services.dynamodbv2.model.ScalarAttributeType;
import com.peldaren.mil.Notification.NotificationsActivity;
import com.peldaren.mil.activities.SetupActivity;
import com.peldaren.mil.setting.View.FeedbackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DynamoDBManager {
    private static final String TAG = "DynamoDBManager";
    /**
     * Client source for createTable only; the constructor sets it and the static methods never
     * read it.
     */
    AmazonClientManager clientManager = null;

    public DynamoDBManager(AmazonClientManager clientManager) {
        this.clientManager = clientManager;

    }


    /**
     * Creates "FeedbackForm_Army" keyed as FeedbackItem is mapped: the string hash key "Name" and
     * the string range key "Date", with 10 read and 5 write capacity units.
     */
    public void createTable() {
        Log.d(TAG, "Create table called");
        AmazonDynamoDBClient ddb = clientManager.ddb();

        // Key names and roles here must agree with FeedbackItem's @DynamoDBHashKey and
        // @DynamoDBRangeKey, because the mapper writes items by those attribute names.
        KeySchemaElement kse = new KeySchemaElement()
                .withAttributeName("Name").withKeyType(KeyType.HASH);
        KeySchemaElement rangeKse = new KeySchemaElement()
                .withAttributeName("Date").withKeyType(KeyType.RANGE);
        // Only key attributes get definitions. DynamoDB takes other attributes per item without
        // declaring them, so the remaining FeedbackItem fields need nothing here.
        AttributeDefinition ad = new AttributeDefinition()
                .withAttributeName("Name")
                .withAttributeType(ScalarAttributeType.S);
        AttributeDefinition rangeAd = new AttributeDefinition()
                .withAttributeName("Date")
                .withAttributeType(ScalarAttributeType.S);
        ProvisionedThroughput pt = new ProvisionedThroughput()
                .withReadCapacityUnits(10L).withWriteCapacityUnits(5L);
        CreateTableRequest request = new CreateTableRequest()
                .withTableName("FeedbackForm_Army").withKeySchema(kse, rangeKse)
                .withAttributeDefinitions(ad, rangeAd).withProvisionedThroughput(pt);
        try {
            Log.d(TAG, "Sending Create table request");
            // The service creates tables asynchronously, so a return here means the request was
            // accepted and the table may still be creating. If the table already exists, the
            // service error lands in the catch below and the caller sees nothing.
            ddb.createTable(request);
            Log.d(TAG, "Create request response successfully recieved");
        } catch (AmazonServiceException ex) {
            Log.e(TAG, "Error sending create table request", ex);
            // The error goes to clientManager.wipeCredentialsOnAuthError and nothing is thrown, so
            // the caller cannot tell that creation failed.
            clientManager.wipeCredentialsOnAuthError(ex);
        }
    }


    /**
     * Saves one feedback item through the mapper, which takes the table and key from the
     * annotations on FeedbackItem. A service error is logged and thrown on to the caller.
     */
    public static void insertFeedback(final FeedbackItem feedbackItem) {
        // Takes FeedbackActivity's static clientManager, so no DynamoDBManager instance is needed,
        // but that activity's manager must be set first.
        AmazonDynamoDBClient ddb = FeedbackActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        try {
            // Name plus Date address one item, so saving a second item with the same pair changes
            // that item instead of adding a new one.
            mapper.save(feedbackItem);
            Log.d(TAG, "Users inserted");

        } catch (AmazonServiceException e) {
            Log.e(TAG, "Error inserting users", e);
            // Unlike the other methods, this one rethrows, so the caller must handle the error;
            // credentials are not passed to wipeCredentialsOnAuthError on this path.
            throw e;
        }

    }


    /**
     * Saves a TestInsert item to the table named on that class, through FeedbackActivity's client.
     * Its only key is Name, so two items with the same Name address the same stored item. A
     * service error is passed to wipeCredentialsOnAuthError and then swallowed, so the caller
     * cannot see the failure.
     */
    public static void insertHighPergormer(final TestInsert feedbackItem) {
        AmazonDynamoDBClient ddb = FeedbackActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        try {
            mapper.save(feedbackItem);
            Log.d(TAG, "Users inserted");

        } catch (AmazonServiceException e) {
            Log.e(TAG, "Error inserting users");
            FeedbackActivity.clientManager.wipeCredentialsOnAuthError(e);
        }

    }


    /**
     * Mapper model for FeedbackForm_Army. Every value, Date included, is stored as a string, and
     * Name with Date forms the key that createTable declares.
     */
    @DynamoDBTable(tableName = "FeedbackForm_Army")
    public static class FeedbackItem {
        private String Name;
        private String Date;
        private String AppPlatform;
        private String AppRating;
        private String AppVersion;
        private String DeviceType;
        private String Feedback;
        private String Manufacture;
        private String Email;
        private String os;

        @DynamoDBHashKey(attributeName = "Name")
        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        /**
         * The range key is text, so items under one Name sort by their characters, not by time.
         * For example, "10/01" sorts before "9/01" because '1' comes before '9'.
         */
        @DynamoDBRangeKey(attributeName = "Date")
        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        @DynamoDBAttribute(attributeName = "AppPlatform")
        public String getAppPlatform() {
            return AppPlatform;
        }

        public void setAppPlatform(String AppPlatform) {
            this.AppPlatform = AppPlatform;
        }

        @DynamoDBAttribute(attributeName = "AppRating")
        public String getAppRating() {
            return AppRating;
        }

        public void setAppRating(String AppRating) {
            this.AppRating = AppRating;
        }


        @DynamoDBAttribute(attributeName = "AppVersion")
        public String getAppVersion() {
            return AppVersion;
        }

        public void setAppVersion(String AppVersion) {
            this.AppVersion = AppVersion;
        }

        @DynamoDBAttribute(attributeName = "DeviceType")
        public String getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(String DeviceType) {
            this.DeviceType = DeviceType;
        }

        @DynamoDBAttribute(attributeName = "Feedback")
        public String getFeedback() {
            return Feedback;
        }

        public void setFeedback(String Feedback) {
            this.Feedback = Feedback;
        }

        @DynamoDBAttribute(attributeName = "Manufacture")
        public String getManufacture() {
            return Manufacture;
        }

        public void setManufacture(String Manufacture) {
            this.Manufacture = Manufacture;
        }

        @DynamoDBAttribute(attributeName = "Email")
        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        /**
         * Here both the attribute and the accessors use "os", but TestInsert uses "Os", so the two
         * tables store this value under different attribute names.
         */
        @DynamoDBAttribute(attributeName = "os")
        public String getos() {
            return os;
        }

        public void setos(String os) {
            this.os = os;
        }


    }


    /**
     * Mapper model for the TestInsert table. Its only key is the Name hash key; DeviceDate is a
     * plain attribute, so it does not tell items with the same Name apart.
     */
    @DynamoDBTable(tableName = "TestInsert")
    public static class TestInsert {
        private String Name;
        private String AppPlatform;
        private String AppRating;
        private String AppVersion;
        private String DeviceType;
        private String Manufacture;
        private String Email;
        private String Feedback;
        private String DeviceDate;
        private String Os;

        @DynamoDBHashKey(attributeName = "Name")
        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }


        @DynamoDBAttribute(attributeName = "AppPlatform")
        public String getAppPlatform() {
            return AppPlatform;
        }

        public void setAppPlatform(String appPlatform) {
            AppPlatform = appPlatform;
        }

        @DynamoDBAttribute(attributeName = "AppRating")
        public String getAppRating() {
            return AppRating;
        }

        public void setAppRating(String appRating) {
            AppRating = appRating;
        }

        @DynamoDBAttribute(attributeName = "AppVersion")
        public String getAppVersion() {
            return AppVersion;
        }

        public void setAppVersion(String appVersion) {
            AppVersion = appVersion;
        }

        @DynamoDBAttribute(attributeName = "DeviceType")
        public String getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(String deviceType) {
            DeviceType = deviceType;
        }

        @DynamoDBAttribute(attributeName = "Feedback")
        public String getFeedback() {
            return Feedback;
        }

        public void setFeedback(String feedback) {
            Feedback = feedback;
        }

        @DynamoDBAttribute(attributeName = "Manufacture")
        public String getManufacture() {
            return Manufacture;
        }

        public void setManufacture(String manufacture) {
            Manufacture = manufacture;
        }

        @DynamoDBAttribute(attributeName = "Email")
        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            Email = email;
        }

        @DynamoDBAttribute(attributeName = "Os")
        public String getOs() {
            return Os;
        }

        public void setOs(String os) {
            Os = os;
        }


        @DynamoDBAttribute(attributeName = "DeviceDate")
        public String getDeviceDate() {
            return DeviceDate;
        }

        public void setDeviceDate(String deviceDate) {
            DeviceDate = deviceDate;
        }
    }

    @DynamoDBTable(tableName = "ArmyPushNotificationHistory")
    public static class NotificationHistory {

        private String Id;
        private String DateTime;
        private String Category;
        private String Message;
        /**
         * Held as an int, so isSchedule is stored and compared as a number; the scan filters bind
         * their value with withN to match.
         */
        private int isSchedule;

        @DynamoDBAttribute(attributeName = "Id")
        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        @DynamoDBAttribute(attributeName = "DateTime")
        public String getDateTime() {
            return DateTime;
        }

        public void setDateTime(String dateTime) {
            DateTime = dateTime;
        }

        @DynamoDBAttribute(attributeName = "Category")
        public String getCategory() {
            return Category;
        }

        public void setCategory(String category) {
            Category = category;
        }

        @DynamoDBAttribute(attributeName = "Message")
        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        @DynamoDBAttribute(attributeName = "isSchedule")
        public int getIsSchedule() {
            return isSchedule;
        }

        public void setIsSchedule(int isSchedule) {
            this.isSchedule = isSchedule;
        }
    }

    /**
     * Scans ArmyPushNotificationHistory for items whose isSchedule equals the given text read as a
     * number. For example, "1" matches a stored number 1 but not a stored string "1". It uses
     * NotificationsActivity's client and returns null after a service error.
     */
    public static ArrayList<NotificationHistory> Notificationsdata(String isSchedule) {
        AmazonDynamoDBClient ddb = NotificationsActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        try {


            // ":isSchedule" is a placeholder bound in this map, and the filter string names it, so
            // the two spellings must change together.
            Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            // withN sends the text as a number, so non-numeric input such as "yes" is rejected by
            // the service, caught below, and ends in a null return.
            eav.put(":isSchedule", new AttributeValue().withN(isSchedule));
            // A scan reads the whole table and applies the filter afterwards, so its cost grows
            // with the table size, not with the number of matches.
            DynamoDBScanExpression scanExpression = new DynamoDBScanExpression()
                    .withFilterExpression("isSchedule = :isSchedule")
                    .withExpressionAttributeValues(eav);


            // The PaginatedScanList loads further pages as it is iterated, so network calls, and
            // any service errors, happen inside the loop below while the try is still active.
            PaginatedScanList<NotificationHistory> scanList = mapper.scan(NotificationHistory.class, scanExpression);

            ArrayList<NotificationHistory> notifications = new ArrayList<NotificationHistory>();

            // Copying into an ArrayList walks every page now, so the caller receives a fully
            // loaded list and makes no further network calls.
            for (NotificationHistory notification : scanList) {


                notifications.add(notification);

            }
            return notifications;

        } catch (AmazonServiceException e) {
            NotificationsActivity.clientManager.wipeCredentialsOnAuthError(e);
        }
        // This is reached only through the catch, so callers must check for null before using the
        // result.
        return null;
    }


    /**
     * As Notificationsdata, keeps items whose isSchedule equals the given numeric text, through
     * SetupActivity's client. Returns null after a service error.
     */
    public static ArrayList<NotificationHistory> NotificationsdataSetup(String isSchedule) {
        AmazonDynamoDBClient ddb = SetupActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        try {


            Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            eav.put(":isSchedule", new AttributeValue().withN(isSchedule));
            DynamoDBScanExpression scanExpression = new DynamoDBScanExpression()
                    .withFilterExpression("isSchedule = :isSchedule")
                    .withExpressionAttributeValues(eav);


            PaginatedScanList<NotificationHistory> scanList = mapper.scan(NotificationHistory.class, scanExpression);

            ArrayList<NotificationHistory> notifications = new ArrayList<NotificationHistory>();

            for (NotificationHistory notification : scanList) {


                notifications.add(notification);

            }
            return notifications;

        } catch (AmazonServiceException e) {
            // Errors go to SetupActivity's manager, the same one that supplied the client above.
            SetupActivity.clientManager.wipeCredentialsOnAuthError(e);
        }
        return null;
    }


    /**
     * Read model for pushNotificationHistory. It differs from NotificationHistory in its table
     * name and in Category being an int, so Category is stored and filtered as a number.
     */
    @DynamoDBTable(tableName = "pushNotificationHistory")
    public static class NotificationHistoryM {

        private String Id;
        private String DateTime;
        private int Category;
        private String Message;
        private int isSchedule;

        @DynamoDBAttribute(attributeName = "Id")
        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        @DynamoDBAttribute(attributeName = "DateTime")
        public String getDateTime() {
            return DateTime;
        }

        public void setDateTime(String dateTime) {
            DateTime = dateTime;
        }

        @DynamoDBAttribute(attributeName = "Category")
        public int getCategory() {
            return Category;
        }

        public void setCategory(int category) {
            Category = category;
        }

        @DynamoDBAttribute(attributeName = "Message")
        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        @DynamoDBAttribute(attributeName = "isSchedule")
        public int getIsSchedule() {
            return isSchedule;
        }

        public void setIsSchedule(int isSchedule) {
            this.isSchedule = isSchedule;
        }
    }

    /**
     * Keeps items whose Category equals the given value. It is sent as a number, so it must be
     * numeric text. Returns null after a service error.
     */
    public static ArrayList<NotificationHistoryM> NotificationsdataM(String category) {
        AmazonDynamoDBClient ddb = NotificationsActivity.clientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        try {


            Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            // The placeholder is named ":scheduleCond" but carries the category value, and the
            // filter below names it, so both strings must change together. For example, category
            // "3" keeps only items whose Category is the number 3.
            eav.put(":scheduleCond", new AttributeValue().withN(category));
            DynamoDBScanExpression scanExpression = new DynamoDBScanExpression()
                    .withFilterExpression("Category = :scheduleCond")
                    .withExpressionAttributeValues(eav);


            // Pages load as the loop iterates, as in Notificationsdata; the loop reads every page
            // before the list is returned.
            PaginatedScanList<NotificationHistoryM> scanList = mapper.scan(NotificationHistoryM.class, scanExpression);

            ArrayList<NotificationHistoryM> notifications = new ArrayList<NotificationHistoryM>();

            for (NotificationHistoryM notification : scanList) {


                notifications.add(notification);

            }
            return notifications;

        } catch (AmazonServiceException e) {
            NotificationsActivity.clientManager.wipeCredentialsOnAuthError(e);
        }
        return null;
    }
}
