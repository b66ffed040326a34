/*
 * Plain mutable bean for one resource entry. It holds eight string fields that start null and are
 * set one by one through setters, and it does no parsing or checks of its own.
 */
package com.peldaren.mil.model;

public class Resources {
    /**
     * Fields use capitalised names; each getter and setter pair maps to the field of the same
     * name.
     */
    private String IconURL;
    private String Rank;
    private String ShortName;
    private String Name;
    private String IS_Number;
    private String Number;
    private String WebUrl;
    private String Id;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getRank() {
        return Rank;
    }

    public void setRank(String rank) {
        Rank = rank;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }

    public String getIconURL() {
        return IconURL;
    }

    public void setIconURL(String iconURL) {
        IconURL = iconURL;
    }

    public String getIS_Number() {
        return IS_Number;
    }

    /**
     * The parameter shadows the field, hence this.IS_Number, while the other setters assign their
     * fields directly.
     */
    public void setIS_Number(String IS_Number) {
        this.IS_Number = IS_Number;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
