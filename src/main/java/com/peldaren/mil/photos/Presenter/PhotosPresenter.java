/*
 * Loads photo items for a photo screen and keeps their favourite marks in step with the local
 * database. When online, fetchPhotos takes the first feed from the server and caches its raw JSON;
 * when offline, it reads that cache. fetchNextPhotos appends pages from a search service, and
 * fetchFavourites swaps in the stored favourites. Every path fills the shared listPhotos, which is
 * handed whole to the view and also backs click navigation and un-favouriting. The paging offset
 * mStart is reset by each first-feed parse and advanced by each search page, so a new first feed
 * makes the next search page start again from 0.
 */
package com.peldaren.mil.photos.Presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.photos.contract.PhotosContract;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosPresenter implements PhotosContract.Presenter {

    private PhotosContract.View view;
    private Context context;
    private DatabaseSQLiteOpenHelper dbHelper;
    private boolean fromFavourites;
    /**
     * The view receives this list object itself; fetchFavourites replaces it with the database's
     * list, and the other loaders clear it or append to it.
     */
    private ArrayList<Photos> listPhotos = new ArrayList<>();
    private ArrayList<Photos> listPhotosPager = new ArrayList<>();
    private int mTotalPhotos;
    /**
     * Offset of the next search page: the number of search hits fetched since the last first-feed
     * parse.
     */
    private int mStart;

    public PhotosPresenter(PhotosContract.View view, Context context, DatabaseSQLiteOpenHelper dbHelper, boolean fromFavourites) {
        this.view = view;
        this.context = context;
        this.dbHelper = dbHelper;
        this.fromFavourites = fromFavourites;
    }

    @Override
    public void onPhotosClicked(Photos photo) {
        // The position comes from listPhotos.indexOf, so it is -1 when the photo is not in the
        // current list.
        view.navigateToPhotosActivity(listPhotos, listPhotos.indexOf(photo));
    }

    @Override
    public void onPhotoSelected(Photos photo) {
        // Stores the photo as JSON keyed by its id under PHOTOS_JSON; this method does not change
        // listPhotos.
        dbHelper.markFavourite(Config.preparePhotoJson(photo), CommonDb.PHOTOS_JSON, photo.getId());
    }

    @Override
    public void onPhotoUnSelected(Photos photo) {
        dbHelper.markUnFavourite(CommonDb.PHOTOS_JSON, photo.getId());
        // Only the favourites screen drops the photo and redraws; elsewhere the photo stays listed
        // and only its stored favourite is removed.
        if (fromFavourites) {
            listPhotos.remove(photo);
            view.showPhotos(listPhotos);
        }
    }

    @Override
    public void fetchPhotos() {
        view.showProgress();
        if (Config.isNetworkConnected(context)) {
            fetchPhotosFromServer();
        } else {
            fetchPhotosFromDb();
        }
    }

    @Override
    public void fetchNextPhotos() {
        view.showProgress();
        // Offline paging has no cached fallback: progress is hidden and the list stays as it is.
        if (Config.isNetworkConnected(context)) {
            fetchNextPhotosFromServer();
        } else {
            view.hideProgress();
        }
    }

    @Override
    public void fetchFavourites() {
        view.showProgress();
        // Replaces listPhotos with the database's favourites, so later clicks and removals work on
        // that list.
        listPhotos = dbHelper.getFavouritesphotos();
        view.hideProgress();
        view.showPhotos(listPhotos);
        view.hideViewPager();
    }

    @Override
    public void updateSelections() {
        List<String> ids = dbHelper.getFavouriteIds(CommonDb.PHOTOS_JSON);
        // Unlike the parsers, which only set flags, this loop also clears them, so a photo whose
        // id is no longer a favourite goes back to unchecked; the view is not told to redraw.
        for (int i = 0; i < listPhotos.size(); i++) {
            if (ids.contains(listPhotos.get(i).getId())) {
                listPhotos.get(i).setChecked(true);
            } else {
                listPhotos.get(i).setChecked(false);
            }
        }
    }

    private void fetchPhotosFromDb() {
        String json = dbHelper.fetchJson(CommonDb.PHOTOS_JSON);
        // With no cached feed, the list keeps its old content and only the progress indicator is
        // hidden.
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                // Cleared before parsing so the cached feed replaces the list instead of adding to
                // it.
                listPhotos.clear();
                parseJSON(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            view.hideProgress();
        }
    }

    @Override
    public void start() {

    }

    private void parseJSON(JSONArray response) {
        List<String> ids = dbHelper.getFavouriteIds(CommonDb.PHOTOS_JSON);
        // A fresh first page starts the search pages over.
        mStart = 0;
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                Photos photos = new Photos();
                // optString gives "" for a missing key, so an item without an id gets the id ""
                // instead of failing.
                photos.setId(jsonObject.optString("id"));
                photos.setImage(jsonObject.optString("image"));
                photos.setTitle(jsonObject.optString("title"));
                photos.setCaption(jsonObject.optString("caption"));
                photos.setAuthor(jsonObject.optString("author"));
                if (ids.contains(photos.getId())) {
                    photos.setChecked(true);
                }
                listPhotos.add(photos);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        view.hideProgress();
        view.showPhotos(listPhotos);
        view.showPhotosOnPager(listPhotosPager);
    }

    private void fetchPhotosFromServer() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.army.mil/api/v1/article/1775/photos?limit=100",
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.v("Response = ", response.toString());
                        listPhotos.clear();
                        parseJSON(response);
                        // The raw response is stored after parsing; fetchPhotosFromDb reads this
                        // copy when offline.
                        dbHelper.insertJson(response.toString(), CommonDb.PHOTOS_JSON);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("Response", error.toString());
                        // On failure, the list and the cache are left unchanged.
                        view.hideProgress();
                    }
                });

        // Adding request to request queue
        ArmyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    private void fetchNextPhotosFromServer() {
        try {
            // Each hit carries one photo as a JSON string in fields.content, and mTotalPhotos holds
            // hits.found. Every string is parsed into an object so parseNextJSON reads the same
            // keys as the main feed. Each page starts after the hits already fetched (mStart).
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,"https://photo-search.example/2013-01-01/search?q=*:*&q.parser=lucene&fq=content_category:%27photos%27&return=_all_fields&size=200&start=" + mStart + "&sort=article_date+desc",null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonarray = new JSONArray();
                        try {

                            // mStart grows by the full hit count before any content is read, so if
                            // one hit's content fails to parse, only the items before it are
                            // appended. Example: a page of 200 hits from start=0 moves mStart to
                            // 200, and the next call asks for start=200.
                            mTotalPhotos = response.getJSONObject("hits").getInt("found");
                            JSONArray jsonHits = response.getJSONObject("hits").getJSONArray("hit");
                            mStart += jsonHits.length();

                            for(int i=0 ;i < jsonHits.length();i++) {
                                jsonarray.put(new JSONObject(jsonHits.getJSONObject(i).getJSONObject("fields").getString("content")
                                ));
                            }
                        }  catch(JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, with whatever was collected, so progress
                        // is still hidden.
                        parseNextJSON(jsonarray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Error", error.toString());
                    view.hideProgress();
                }
            });

            ArmyApplication.getInstance().addToRequestQueue(jsonObjReq);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same item mapping as parseJSON, but appends to listPhotos without clearing it or
     * resetting mStart, then hands the view the whole list rather than just the new page.
     */
    private void parseNextJSON(JSONArray response) {
        List<String> ids = dbHelper.getFavouriteIds(CommonDb.PHOTOS_JSON);
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                Photos photos = new Photos();
                photos.setId(jsonObject.optString("id"));
                photos.setImage(jsonObject.optString("image"));
                photos.setTitle(jsonObject.optString("title"));
                photos.setCaption(jsonObject.optString("caption"));
                photos.setAuthor(jsonObject.optString("author"));
                if (ids.contains(photos.getId())) {
                    photos.setChecked(true);
                }
                listPhotos.add(photos);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        view.hideProgress();
        view.showNextPhotos(listPhotos);
        view.showNextPhotosOnPager(listPhotosPager);
    }
}
