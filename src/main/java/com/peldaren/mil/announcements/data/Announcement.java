package com.peldaren.mil.announcements.data;

import android.database.Cursor;

import com.peldaren.mil.config.Config;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A headline. Gson fills it straight from the headlines feed and writes it as a favourite's json,
 * so the field names are the feed's keys. The text getters go through Config.getValues.
 */
public class Announcement implements Serializable {
    private String id;
    private String title;
    private String short_description;
    private String description;
    private String body;
    private String author;
    private String date;
    private String image;
    private boolean checked;

    public Announcement(JSONObject jsonObject) {
        parseJsonObject(jsonObject);
    }

    /**
     * Reads a Favourites row: the row's json replaces the _id, and the headline comes back checked.
     * Unparseable json is swallowed and leaves only the _id.
     */
    public Announcement(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex("_id"));
        try {
            JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
            setChecked(true);
            parseJsonObject(jsonObject);
        } catch (Exception e) {
        }
    }

    private void parseJsonObject(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        title = jsonObject.optString("title");
        short_description = jsonObject.optString("short_description");
        description = jsonObject.optString("description");
        body = jsonObject.optString("body");
        author = jsonObject.optString("author");
        date = jsonObject.optString("date");
        image = jsonObject.optString("image");
    }

    public void notifyDataSetChanged() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return Config.getValues(title);
    }

    public String getShort_description() {
        return Config.getValues(short_description);
    }

    public String getDescription() {
        return Config.getValues(description);
    }

    public String getBody() {
        return Config.getValues(body);
    }

    public String getAuthor() {
        return Config.getValues(author);
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
