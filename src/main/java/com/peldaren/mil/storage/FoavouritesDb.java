/*
 * Holds the SQLite schema of the local Favourites table: FavouritesEntry names the columns,
 * CREATE_FAVOURITE_ENTRY_TABLE builds the statement from them, and the integer constants give
 * content kinds distinct codes from 1 to 5.
 */
package com.peldaren.mil.storage;

import android.provider.BaseColumns;

public class FoavouritesDb {

    public static final int NEWS_JSON = 1;
    public static final int PHOTOS_JSON = 2;
    public static final int VIDEOS_JSON = 3;
    public static final int SOCIAL_JSON = 4;
    public static final int ANNOUNCEMENT_JSON = 5;

    public static class FavouritesEntry implements BaseColumns
    {
        public static final String TABLE_NAME = "Favourites";
        public static final String COLOUMN_ID = "id";
        public static final String COLOUMN_TYPE = "type";
        public static final String RECORD_ID = "recordId";
        public static final String RECORD_JSON = "json";

    }

    /**
     * _ID is the autoincrement key, so the UNIQUE ON CONFLICT REPLACE clause acts only when an
     * insert supplies an existing _ID, and that row is then replaced. Nothing stops two rows from
     * sharing id and type.
     */
    static final String CREATE_FAVOURITE_ENTRY_TABLE = "CREATE TABLE " + FavouritesEntry.TABLE_NAME
            + "(" + FavouritesEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FavouritesEntry.COLOUMN_ID + " INTEGER,"
            + FavouritesEntry.COLOUMN_TYPE + " INTEGER,"
            + FavouritesEntry.RECORD_ID + " TEXT,"
            + FavouritesEntry.RECORD_JSON + " TEXT,"
            + "UNIQUE(" + FavouritesEntry._ID + ") ON CONFLICT REPLACE)";

}
