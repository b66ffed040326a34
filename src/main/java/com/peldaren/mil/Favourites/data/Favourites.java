/*
 * Holds one favourite's record id and stored JSON text, set once by the constructor and exposed
 * through two getters.
 */
package com.peldaren.mil.Favourites.data;

/**
 * Data object of one Favourite item.
 */
public class Favourites {

    int id;
    String json;

    public Favourites(int id, String json){
        this.id = id;
        this.json = json;
    }

    public int getRecordId() {
        return id;
    }

    public String getJson() {
        return json;
    }

}
