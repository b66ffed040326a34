package com.peldaren.mil.photos.data;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A photo of the photo feed. Field names equal the feed's keys, so the Gson text stored for a
 * favourite reads back like a feed item.
 */
public class Photos implements Serializable {
    private String id;
    private String image;
    private String title;
    private String caption;
    private String author;
    /**
     * yyyy/MM/dd; null until set, when PhotosDetailsActivity takes it from the image path.
     */
    private String date;
    private boolean checked;

    public Photos() {
    }

    public Photos(JSONObject jsonObject) {
        parseJsonObject(jsonObject);
    }

    /**
     * Reads a Favourites row: the row's json replaces the _id, and the photo comes back checked.
     * Unparseable json is swallowed and leaves only the _id.
     */
    public Photos(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex("_id"));
        try {
            JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
            setChecked(true);
            parseJsonObject(jsonObject);
        } catch (Exception e) {
        }
    }

    private void parseJsonObject(JSONObject jsonObject) {
        setId(jsonObject.optString("id"));
        setImage(jsonObject.optString("image"));
        setTitle(jsonObject.optString("title"));
        setCaption(jsonObject.optString("caption"));
        setAuthor(jsonObject.optString("author"));
        setDate(jsonObject.optString("date", null));
    }

    public void notifyDataSetChanged() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
