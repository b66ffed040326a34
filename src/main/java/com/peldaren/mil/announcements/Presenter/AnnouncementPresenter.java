/*
 * Loads announcements either from JSON cached in a SQLite helper or from a Volley GET request, and
 * decodes them with Gson into Announcement objects. Items whose ids are in the favourites table
 * are marked as checked, and the result is pushed to the view. Selecting an announcement stores a
 * JSON copy in the favourites table, and unselecting removes it. In favourites mode the list is
 * read from that table, and unselected items are dropped from the shown list. The announcements
 * field holds the shared state: each load replaces it, while updateSelections and unselect work on
 * whatever it holds.
 */
package com.peldaren.mil.announcements.Presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peldaren.mil.announcements.contract.AnnouncementContract;
import com.peldaren.mil.announcements.data.Announcement;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AnnouncementPresenter implements AnnouncementContract.Presenter
{
    /**
     * When true, unselecting an item also removes it from the shown list and shows the list again.
     */
    private boolean fromFavourites;
    Context context;
    DatabaseSQLiteOpenHelper dbHelper;
    List<Announcement> announcements = new ArrayList<>();
    AnnouncementContract.View view;
    private int mTotalNews;

    public AnnouncementPresenter(AnnouncementContract.View view, Context context, DatabaseSQLiteOpenHelper dbHelper,
                                 boolean fromFavourites) {
        this.view = view;
        this.context = context;
        this.dbHelper = dbHelper;
        this.fromFavourites = fromFavourites;
    }
    @Override
    public void start()
    {

    }
    @Override
    public void onAnnouncementSelected(Announcement announcement)
    {
        // Stores the Gson serialization of the announcement, keyed by its id as a string, under
        // the ANNOUNCEMENT_JSON category.
        dbHelper.markFavourite(prepareJSON(announcement), CommonDb.ANNOUNCEMENT_JSON, String.valueOf(announcement.getId()));
    }
    private String prepareJSON(Announcement announcement)
    {
        Gson gson = new Gson();
        return gson.toJson(announcement);
    }

    @Override
    public void onAnnouncementUnSelected(Announcement announcement)
    {
        dbHelper.markUnFavourite(CommonDb.ANNOUNCEMENT_JSON, String.valueOf(announcement.getId()));
        if(fromFavourites){
            // List.remove matches by equals and removes only the first match; the view is then
            // shown the shorter list.
            announcements.remove(announcement);
            view.showAnnouncements(announcements);
        }
    }

    @Override
    public void fetchFavourites()
    {
        view.showProgress();
        // A synchronous database read between showing and hiding progress; this replaces the
        // current list.
        announcements = dbHelper.getFavouriteAnnouncements();
        view.hideProgress();
        view.showAnnouncements(announcements);
    }

    @Override
    public void updateSelections() {
        List<?> ids = dbHelper.getFavouriteIds(CommonDb.ANNOUNCEMENT_JSON);
        for (int i = 0; i < announcements.size(); i++) {
            // contains compares with equals, so a match needs the stored ids to have the same
            // boxed type as getId returns; for example, Integer 5 does not equal Long 5.
            if (ids.contains(announcements.get(i).getId())) {
                announcements.get(i).setChecked(true);
            } else {
                announcements.get(i).setChecked(false);
            }
        }
        view.showAnnouncements(announcements);
    }

    @Override
    public void fetchAnnouncements()
    {
        // Always reads the cache and never the network, unlike refreshAnnouncements.
        view.showProgress();
        fetchAnnouncementFromDB();
    }

    @Override
    public void refreshAnnouncements()
    {
        view.showProgress();
        // Online, it requests fresh data; offline, it falls back to the cached JSON.
        if(Config.isNetworkConnected(context)){
            fetchAnnouncementFromAWSServer();
        }
        else{
            fetchAnnouncementFromDB();
        }
    }

    private void fetchAnnouncementFromDB()
    {
        String json = dbHelper.fetchJson(CommonDb.ANNOUNCEMENT_JSON);
        // A null value means nothing has been cached: progress is hidden and the view is not given
        // a list.
        if(json!=null)
        {
            JSONArray jsonarray = null;
            try {
                jsonarray = new JSONArray(json);
                parseJSON(jsonarray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            view.hideProgress();
        }

    }
    private void parseJSON(JSONArray jsonarray)
    {
        List<?> ids = dbHelper.getFavouriteIds(CommonDb.ANNOUNCEMENT_JSON);
        Gson gson = new Gson();
        // A TypeToken carries the generic List<Announcement> type, which Gson needs to decode the
        // array elements.
        java.lang.reflect.Type type = new TypeToken<List<Announcement>>(){}.getType();
        announcements = gson.fromJson(jsonarray.toString(), type);
        for(Announcement announcement : announcements){
            // Only sets flags to true, so any announcement not in the id list keeps the checked
            // value it was decoded with.
            if(ids.contains(announcement.getId())) {
                announcement.setChecked(true);
            }
        }
        view.showAnnouncements(announcements);
        view.hideProgress();

    }

    private void fetchAnnouncementFromServer()
    {
        String url = "https://api.army.mil/api/v1/headlines";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.v("Response = ", response.toString());
                parseJSON(response);
                dbHelper.insertJson(response.toString(), CommonDb.ANNOUNCEMENT_JSON);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Response", error.toString());
                view.hideProgress();
            }
        });
        ArmyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void fetchAnnouncementFromAWSServer()
    {
        String url = "https://api.army.mil/api/v1/headlines";
        // Volley delivers the response and error callbacks on the main thread, after the request
        // is queued on the application-wide queue.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.v("Response = ", response.toString());
                try {
                    // If parsing throws, the catch skips insertJson, so the cache is not written
                    // for that response; the cleared list is shown and the progress hidden.
                    announcements.clear();
                    parseJSON(response);
                    // Caching the raw response after a successful parse lets later offline loads
                    // and fetchAnnouncements show this data.
                    dbHelper.insertJson(response.toString(), CommonDb.ANNOUNCEMENT_JSON);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showAnnouncements(announcements);
                    view.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("Response", error.toString());
                // On a network error only the progress indicator is hidden, and the list already
                // shown stays as it was.
                view.hideProgress();
            }
        });
        ArmyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }
}
