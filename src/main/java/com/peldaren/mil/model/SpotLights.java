package com.peldaren.mil.model;

import org.json.JSONObject;

/**
 * One page of the home spotlight pager: a spotlight from the server or the newest news item.
 */
public class SpotLights {
    private String url;
    private String image;
    private String description;
    private String title;

    public SpotLights() {
    }

    /**
     * A spotlight whose title is JSON null takes its url_title instead.
     */
    public SpotLights(JSONObject jsonObject) {
        setUrl(jsonObject.optString("url"));
        setImage(jsonObject.optString("image"));
        setDescription(jsonObject.optString("description"));
        setTitle(jsonObject.isNull("title") ? jsonObject.optString("url_title") : jsonObject.optString("title"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
