/*
 * Serializable holder for one news item, filled from a JSON object either directly or from a
 * stored database row. Both routes use parseJsonObject, which copies known keys with optString, so
 * missing keys become empty strings rather than errors. The id, title, body, url, page URL and
 * author getters pass the stored value through Config.getValues; the other getters return fields
 * as stored.
 */
package com.peldaren.mil.model;

import android.database.Cursor;

import com.peldaren.mil.config.Config;

import java.io.Serializable;

import org.json.JSONObject;

public class News implements Serializable
{
    public void notifyDataSetChanged() {
    }

    private String id;
    private String title;
    private String body;
    private String url;
    private String page_url;
    private String author;

    private String short_description;
    private String description;
    private String keywords;
    private String date;
    private String image;
    private String caption;
    /**
     * The Cursor constructor sets this true once the stored JSON has parsed, marking items loaded
     * from storage.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public News() {
    }

    public News(JSONObject jsonObject) {
        parseJsonObject(jsonObject);
    }

    public News(Cursor cursor) {
        // This _id value is replaced by the JSON "id" as soon as parsing runs, or by an empty
        // string if that key is absent. It survives only if reading or parsing the json column
        // fails.
        id = cursor.getString(cursor.getColumnIndex("_id"));
        // Errors here are swallowed. A bad json column leaves only id set, and checked stays false
        // because setChecked comes after the JSON is built.
        try {
            JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
            setChecked(true);
            parseJsonObject(jsonObject);

        } catch (Exception e) {
        }
    }

    public void parseJsonObject(JSONObject jsonObject)
    {
        setId(jsonObject.optString("id"));
        setTitle(jsonObject.optString("title"));
        setBody(jsonObject.optString("body"));
        setUrl(jsonObject.optString("url"));
        setPage_url(jsonObject.optString("page_url"));

        setAuthor(jsonObject.optString("author"));
        setDate(jsonObject.optString("date"));
        setShort_description(jsonObject.optString("short_description"));
        // The JSON key is the singular "keyword"; description and caption are not read here and
        // stay null.
        setKeywords(jsonObject.optString("keyword"));

        setImage(jsonObject.optString("image"));
    }


    public String getId() {
        return Config.getValues(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return Config.getValues(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return Config.getValues(body);
    }

    public void setBody(String body) {
        this.body = body;
    }


    public String getUrl() {
        return Config.getValues(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageUrl() {
        return Config.getValues(page_url);
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getAuthor() {
        return Config.getValues(author);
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

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }



}
