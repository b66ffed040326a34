package com.peldaren.mil.model;

/**
 * One cell of the fitness grid: a title and a drawable resource.
 */
public class Pft {
    private String title;
    private int icon;

    /**
     * The third argument is empty at every call site and is not kept.
     */
    public Pft(String title, int icon, String unused) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
