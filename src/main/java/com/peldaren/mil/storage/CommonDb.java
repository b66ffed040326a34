/*
 * Defines the numeric content-type codes and the schema of the shared JSON cache table that
 * DatabaseSQLiteOpenHelper creates and queries.
 */
package com.peldaren.mil.storage;

import android.provider.BaseColumns;

public class CommonDb {
    /**
     * These type codes go into the type column. fetchJson and insertJson look rows up by them, and
     * the Favourites table reuses the same codes.
     */
    public static final int NEWS_JSON = 1;
    public static final int PHOTOS_JSON = 2;
    public static final int VIDEOS_ONDEMAND_JSON = 3;
    public static final int SOCIAL_JSON = 4;
    public static final int ANNOUNCEMENT_JSON = 5;
    public static final int SPOTLIGHTS_JSON = 6;
    public static final int RESOURCES_JSON = 7;
    public static final int VIDEOS_LIVE_JSON = 8;

    /**
     * insertJson never sets the id column, so cache rows are told apart by type alone. ON CONFLICT
     * REPLACE makes an insert with an existing _id replace that row.
     */
    static final String CREATE_COMMON_JSON_ENTRY_TABLE = "CREATE TABLE " +
            NewsEntry.TABLE_NAME + "(" + NewsEntry._ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NewsEntry.COLOUMN_ID + " INTEGER," +
            NewsEntry.COLOUMN_TYPE + " INTEGER," +
            NewsEntry.COLOUMN_JSON + " TEXT," +
            "UNIQUE(" + NewsEntry._ID + ")" + " ON CONFLICT REPLACE" +
            ")";

    public static class NewsEntry implements BaseColumns {
        public static final String TABLE_NAME = "CommonTable";
        public static final String COLOUMN_ID = "id";
        public static final String COLOUMN_TYPE = "type";
        public static final String COLOUMN_JSON = "Json";
    }

}
