/*
 * Holds one video's details, built empty, from a JSON object, or from a stored database row whose
 * JSON text is parsed. Every route that fills it ends in parseJsonObject, which reads url, title,
 * description, date and videoid in that order. compareTo sorts videos by their date strings,
 * greatest first. type and scheduled start time are set only through setters.
 */
package com.peldaren.mil.model;

import android.database.Cursor;
import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeVideo implements Comparable<YouTubeVideo> {
    private String videoid;
    private String url;
    private String title;
    private String description;
    private boolean checked;
    private String date;

    /**
     * Starts as an empty string, so getType returns null only if null is set explicitly.
     */
    private String type = "";

    private Date scheduleStartTime;

    public YouTubeVideo() {
    }

    public YouTubeVideo(Cursor cursor) {
        // Kept only if parsing stops early; a complete JSON object replaces it with its own
        // "videoid".
        videoid = cursor.getString(cursor.getColumnIndex("_id"));
        try {
            JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
            Log.v("Videos Json = ", jsonObject.toString());
            setChecked(true);
            parseJsonObject(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the single-argument Cursor constructor, but reads the column named "Json".
     */
    public YouTubeVideo(Cursor cursor, String table) {
        videoid = cursor.getString(cursor.getColumnIndex("_id"));
        try {
            JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("Json")));
            Log.v("Videos Json = ", jsonObject.toString());
            setChecked(true);
            parseJsonObject(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public YouTubeVideo(JSONObject jsonObject) {
        parseJsonObject(jsonObject);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private void parseJsonObject(JSONObject jobj) {
        try {
            // Required keys use getString, which throws on a missing key and skips every later
            // set. E.g. JSON lacking "description" sets url and title, leaves date null, and keeps
            // the cursor's _id as videoid.
            setUrl(jobj.getString("url"));
            setTitle(jobj.getString("title"));
            setDescription(jobj.getString("description"));
            // date is optional: a missing key gives an empty string.
            setDate(jobj.optString("date"));
            setVideoid(jobj.getString("videoid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Date getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(Date scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }


    @Override
    public int compareTo(YouTubeVideo youtubeVideo) {
        // Reverse text comparison of dates; if either is null the pair counts as equal. Parsed
        // videos without a date hold "", so they sort last.
        if (getDate() != null && youtubeVideo.getDate() != null) {

            return youtubeVideo.getDate().compareTo(getDate());
        } else
            return 0;
    }
}
