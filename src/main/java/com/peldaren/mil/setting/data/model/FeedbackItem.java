/*
 * Data holder that the AWS DynamoDB mapper turns into one item of the FeedbackForm_Army table,
 * with each getter's annotation naming the stored attribute. The item is keyed by Name as hash key
 * and Date as range key. Every value, including rating and date, is kept as a string.
 */
package com.peldaren.mil.setting.data.model;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "FeedbackForm_Army")
public class FeedbackItem {
    private String Name;
    private String Date;
    private String AppPlatform;
    private String AppRating;
    private String AppVersion;
    private String DeviceType;
    /**
     * Preset so that an item saved without calling setManufacture still stores Android in this
     * attribute.
     */
    private String Manufacture = "Android";
    private String Feedback;
    private String Email;
    private String os;

    /**
     * Name and Date together form the primary key; saving a second item with the same pair
     * replaces the first.
     */
    @DynamoDBAttribute(attributeName = "Name")
    @DynamoDBHashKey(attributeName = "Name")
    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * As a string range key, Date orders items under one Name by character order, which follows
     * time only if the text format sorts that way.
     */
    @DynamoDBAttribute(attributeName = "Date")
    @DynamoDBRangeKey(attributeName = "Date")
    public String getDate() {
        return this.Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    @DynamoDBAttribute(attributeName = "AppPlatform")
    public String getAppPlatform() {
        return AppPlatform;
    }

    public void setAppPlatform(String AppPlatform) {
        this.AppPlatform = AppPlatform;
    }

    @DynamoDBAttribute(attributeName = "AppRating")
    public String getAppRating() {
        return this.AppRating;
    }

    public void setAppRating(String AppRating) {
        this.AppRating = AppRating;
    }

    @DynamoDBAttribute(attributeName = "AppVersion")
    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String AppVersion) {
        this.AppVersion = AppVersion;
    }

    @DynamoDBAttribute(attributeName = "DeviceType")
    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    @DynamoDBAttribute(attributeName = "Feedback")
    public String getFeedback() {
        return Feedback;
    }

    public void setFeedback(String Feedback) {
        this.Feedback = Feedback;
    }

    @DynamoDBAttribute(attributeName = "Manufacture")
    public String getManufacture() {
        return Manufacture;
    }

    public void setManufacture(String Manufacture) {
        this.Manufacture = Manufacture;
    }

    @DynamoDBAttribute(attributeName = "Email")
    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    @DynamoDBAttribute(attributeName = "os")
    public String getos() {
        return os;
    }

    public void setos(String os) {
        this.os = os;
    }
}
