/*
 * Serializable, sortable holder for one item in a mixed news and social feed, filled from a JSON
 * object directly or from a stored database row. Both routes go through parseJsonObject, which
 * copies known keys with optString, so missing keys become empty strings. The id, title, body,
 * url, page URL and author getters pass through Config.getValues; the others return fields as
 * stored. compareTo orders items by their date strings, greatest first.
 */
package com.peldaren.mil.model;

import android.database.Cursor;

import com.peldaren.mil.config.Config;

import java.io.Serializable;

import org.json.JSONObject;

public class NewsSocialHome implements Serializable, Comparable<NewsSocialHome> {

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
     * The Cursor constructor sets this true once the stored JSON parses.
     */
    private boolean checked;

    /**
     * Not read from JSON; stays null until setType is called.
     */
    private String type;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public NewsSocialHome() {
    }

    public NewsSocialHome(JSONObject jsonObject) {
        parseJsonObject(jsonObject);
    }

    public NewsSocialHome(Cursor cursor) {
        // Overwritten by the JSON "id" (an empty string if absent) when parsing runs. It is kept
        // only if the json column can't be read or parsed, in which case checked also stays false
        // and no error is reported.
        id = cursor.getString(cursor.getColumnIndex("_id"));
        try {
            JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
            setChecked(true);
            parseJsonObject(jsonObject);

        } catch (Exception e) {
        }
    }

    public void parseJsonObject(JSONObject jsonObject) {
        setId(jsonObject.optString("id"));
        setTitle(jsonObject.optString("title"));
        setBody(jsonObject.optString("body"));
        setUrl(jsonObject.optString("url"));
        setPage_url(jsonObject.optString("page_url"));

        setAuthor(jsonObject.optString("author"));
        setDate(jsonObject.optString("date"));
        setShort_description(jsonObject.optString("short_description"));
        // Reads the singular "keyword" key; description and caption are never parsed.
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


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int compareTo(NewsSocialHome newsSocialHome) {
        // Compares raw date strings in reverse, as text rather than as dates. E.g. this "x2"
        // against other "x1" gives "x1".compareTo("x2") < 0, so this sorts first. If either date
        // is null the pair counts as equal. Parsed items missing a date hold "" rather than null,
        // so they sort after every dated item.
        if (getDate() != null && newsSocialHome.getDate() != null) {

            return newsSocialHome.getDate().compareTo(getDate());
        } else
            return 0;
    }

    public void notifyDataSetChanged() {
    }

}
