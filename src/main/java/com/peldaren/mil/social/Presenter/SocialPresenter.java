/*
 * Decides what the social screen shows and where its feed comes from, and drives a
 * SocialContract.View. Tab taps and push page ids each highlight an icon through the view and then
 * ask it to show a network's page by name; only the push id for the all tab shows the parsed feed
 * list instead. fetchSocials takes the server path when a network is connected and the cached copy
 * otherwise. Both paths end in parseJSON, which fills the combined list, hands it to the view and
 * hides the progress that fetchSocials showed. A successful download is stored so a later offline
 * start can show it.
 */
package com.peldaren.mil.social.Presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peldaren.mil.R;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.social.contract.SocialContract;
import com.peldaren.mil.social.data.Social;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the social screen. Parsed feed items go into one combined list, which each parse
 * refills, and into one list per type, which nothing reads.
 */
public class SocialPresenter implements SocialContract.Presenter {

    SocialContract.View view;
    Context context;
    DatabaseSQLiteOpenHelper dbHelper;
    /**
     * Filled by parseJSON and read by onSocialPushChanged. It is cleared at the start of every
     * parse, so a refresh replaces its contents rather than adding to them.
     */
    private ArrayList<Social> listSocial = new ArrayList<>();
    private ArrayList<Social> listTwitter = new ArrayList<>();
    private ArrayList<Social> listYoutube = new ArrayList<>();
    private ArrayList<Social> listFlickr = new ArrayList<>();
    private ArrayList<Social> listInstagram = new ArrayList<>();
    private ArrayList<Social> listFacebook = new ArrayList<>();

    public SocialPresenter(SocialContract.View view, Context context, DatabaseSQLiteOpenHelper dbHelper) {
        this.view = view;
        this.context = context;
        this.dbHelper = dbHelper;
    }

    @Override
    public void start() {

    }

    @Override
    public void onSocialTabChanged(int id) {
        // The icon is updated before the content so the view can compare the new id with the one
        // selected before. An id that no case matches still reaches updateIcon but loads no page.
        view.updateIcon(id);
        switch (id) {
            case R.id.allSocial:
                // The all tab also goes to the name-based overload, as "all", and the fragment's
                // switch has no case for that name.
                view.showSocials("all");
                break;
            case R.id.twitter:
                view.showSocials("Twitter");
                break;
            case R.id.facebook:
                view.showSocials("Facebook");
                break;
            case R.id.flickr:
                view.showSocials("Flickr");
                break;
            case R.id.youtubee:
                view.showSocials("Youtube");
                break;
            case R.id.instagram:
                view.showSocials("Instagram");
                break;
        }
    }

    @Override
    public void onSocialPushChanged(int id) {
        view.updatePushIcon(id);
        switch (id) {
            // Push page ids 7, 8, 9, 10 and 12 select networks as listed here. Id 11 has no case,
            // so it only reaches updatePushIcon.
            case 7:
                view.showSocials("Facebook");
                break;
            case 8:
                view.showSocials("Twitter");
                break;
            case 9:
                view.showSocials("Flickr");
                break;
            case 10:
                view.showSocials("Youtube");
                break;
            case 12:
                view.showSocials("Instagram");
                break;
            case R.id.allSocial:
                // When fetchSocials went to the server, the response may not have arrived yet, so
                // this can be an empty list; the later parse shows the full one.
                view.showSocials(listSocial);
                break;
        }
    }

    @Override
    public void fetchSocials() {
        // Progress is shown here and hidden by whichever path finishes: parseJSON, a failed cache
        // parse, a missing cache or a Volley error.
        view.showProgress();
        if (Config.isNetworkConnected(context)) {
            fetchSocialsFromServer();
        } else {
            fetchSocialsFromDB();
        }

    }

    /**
     * Key 4 is the same slot that fetchSocialsFromServer writes the raw response into. A stored
     * feed is parsed and shown as a fresh response is; otherwise only the progress is hidden.
     */
    private void fetchSocialsFromDB() {
        String json = dbHelper.fetchJson(CommonDb.SOCIAL_JSON);
        // A null result leaves the list as it was and only hides the progress.
        if (json == null) {
            view.hideProgress();
        } else {
            try {
                // A stored string that is not a JSON array throws here and is only logged.
                parseJSON(new JSONArray(json));
            } catch (JSONException e) {
                e.printStackTrace();
                view.hideProgress();
            }
        }
    }

    /**
     * Builds a Social from each array element and adds it to listSocial and to one per-type list,
     * then shows the combined list and hides progress. It runs on the caller's thread, which for
     * Volley responses is the main thread.
     */
    private void parseJSON(JSONArray response) {
        Social social;
        listSocial.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
                // An element that is not an object throws here and is logged and skipped while the
                // loop goes on, so for [object, "x", object] the list ends with two items.
                JSONObject jsonObject = response.getJSONObject(i);
                social = new Social();
                // optString yields an empty string for a missing key, so getType below is never
                // null and a missing type falls through every branch.
                social.setId(jsonObject.optString("id"));
                social.setCommon_image_url(jsonObject.optString("common_image_url"));
                social.setLink(jsonObject.optString("link"));
                social.setType(jsonObject.optString("type"));
                social.setPublishdate(jsonObject.optString("publishdate"));
                social.setImage_url_1(jsonObject.optString("image_url_1"));
                listSocial.add(social);

                // Matching ignores case, so "Twitter" and "twitter" take the same branch. Twitter
                // and Instagram items get a title, the other three types a description, and
                // unknown types get neither.
                if (social.getType().equalsIgnoreCase("twitter")) {
                    listTwitter.add(social);
                    social.setTitle(jsonObject.optString("title"));
                } else if (social.getType().equalsIgnoreCase("instagram")) {
                    listInstagram.add(social);
                    social.setTitle(jsonObject.optString("title"));
                } else if (social.getType().equalsIgnoreCase("facebook")) {
                    listFacebook.add(social);
                    social.setDescription(jsonObject.optString("description"));
                } else if (social.getType().equalsIgnoreCase("flickr")) {
                    listFlickr.add(social);
                    social.setDescription(jsonObject.optString("description"));
                } else if (social.getType().equalsIgnoreCase("youtube")) {
                    listYoutube.add(social);
                    social.setDescription(jsonObject.optString("description"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        view.showSocials(listSocial);
        view.hideProgress();
    }

    private void fetchSocialsFromServer() {
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET,
                "https://social-feed.example/assets/json/SocialPulseData.json", null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.v("Response = ", response.toString());
                        // parseJSON already shows the list and hides the progress.
                        parseJSON(response);
                        view.showSocials(listSocial);
                        // The cache is written only after a successful response, under the key
                        // fetchSocialsFromDB reads, so an offline start sees the last good
                        // download.
                        dbHelper.insertJson(response.toString(), CommonDb.SOCIAL_JSON);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("Response", error.toString());
                        // On failure the cache is not read, and the list keeps whatever it showed
                        // before.
                        view.hideProgress();
                    }
                });

        // Adding request to request queue
        ArmyApplication.getInstance().addToRequestQueue(req);
    }
}
