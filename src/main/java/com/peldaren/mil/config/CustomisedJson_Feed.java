/*
 * Stores a fetched JSON response in the local database as soon as it is constructed, choosing the
 * target by tablePos. Case 2 extracts search-hit contents from the object form into NEWS_JSON,
 * cases 5 and 6 store the whole array form as SOCIAL_JSON or ANNOUNCEMENT_JSON, and other values
 * store nothing. For 2, 5 and 6 the listener then gets successCount(200) even when parsing or the
 * insert failed, since each step catches and prints its own exceptions.
 */
package com.peldaren.mil.config;

import android.content.ContentResolver;
import android.content.Context;

import com.peldaren.mil.interfaces.ISetupResponce_Code;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomisedJson_Feed {
    private final ContentResolver mContentResolver;
    private ISetupResponce_Code listener;
    Context _context;
    int tablePos;
    String agencyCode;
    JSONObject response;
    JSONArray responseArray;
    private int mTotalNews;
    private DatabaseSQLiteOpenHelper dbHelper;
    /**
     * Both constructors run SaveResponce right away, so the database work happens on the caller's
     * thread.
     */
    public CustomisedJson_Feed(Context context, ISetupResponce_Code listener, int tablePos, JSONObject response) {
        this._context = context;
        this.listener = listener;
        this.tablePos = tablePos;
        this.response = response;
        mContentResolver = context.getContentResolver();
        SaveResponce();
    }


    public CustomisedJson_Feed(Context context, ISetupResponce_Code listener, int tablePos, JSONArray response) {
        this._context = context;
        this.listener = listener;
        this.tablePos = tablePos;
        this.responseArray = response;
        mContentResolver = context.getContentResolver();
        SaveResponce();
    }



    public void SaveResponce() {
        // A new helper is created on each call.
        dbHelper = new DatabaseSQLiteOpenHelper(_context);
        switch (tablePos) {
            case 2:
                // Keep only the "content" field of each search hit
                try {
                    JSONArray contents = new JSONArray();
                    JSONArray hits;
                    try {
                        // A missing hits, found or hit key throws JSONException, caught below;
                        // contents keeps the items added before the failure and is still stored.
                        mTotalNews = response.getJSONObject("hits").getInt("found");
                        hits = response.getJSONObject("hits").getJSONArray("hit");
                        for (int i = 0; i < hits.length(); i++) {
                            // For example, hits.hit
                            // [{"fields":{"content":"a"}},{"fields":{"content":"b"}}] is stored as
                            // ["a","b"]. Content given as array text is stored as its first element.
                            String content = hits.getJSONObject(i).getJSONObject("fields").getString("content");
                            contents.put(content.startsWith("[") ? new JSONArray(content).getString(0) : content);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    dbHelper.insertJson(contents.toString(), CommonDb.NEWS_JSON);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // 200 is a fixed value here, not a status read from the response.
                    listener.successCount(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 5:
                try {
                    dbHelper.insertJson(responseArray.toString(), CommonDb.SOCIAL_JSON);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    listener.successCount(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                try {
                    dbHelper.insertJson(responseArray.toString(), CommonDb.ANNOUNCEMENT_JSON);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    listener.successCount(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Other tablePos values neither store anything nor notify the listener.
            default:

                break;
        }
    }
}
