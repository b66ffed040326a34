/*
 * Holds one social-feed post as plain String fields that are filled through setters and read
 * through getters. Nothing here parses, checks or converts a value, and no constructor assigns any
 * field, so each field stays null until its setter runs.
 */
package com.peldaren.mil.social.data;

/**
 * A post of the social feed. Title and description stay null unless the post's network uses them.
 */
public class Social {
    /**
     * Write-only here: setId stores it, and no getter in this class reads it back.
     */
    private String id;
    private String common_image_url;
    private String image_url_1;
    private String link;
    private String type;
    /**
     * Kept as the raw text it was given; nothing in this class parses it as a date or orders posts
     * by it.
     */
    private String publishdate;
    private String title;
    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public String getCommon_image_url() {
        return common_image_url;
    }

    public void setCommon_image_url(String common_image_url) {
        this.common_image_url = common_image_url;
    }

    public String getImage_url_1() {
        return image_url_1;
    }

    public void setImage_url_1(String image_url_1) {
        this.image_url_1 = image_url_1;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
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
}
