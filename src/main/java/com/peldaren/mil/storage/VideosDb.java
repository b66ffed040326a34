/*
 * Defines the local SQLite videos table: VideosEntry names the columns and
 * CREATE_VIDEOS_ENTRY_TABLE builds the statement from them.
 */
package com.peldaren.mil.storage;

import android.provider.BaseColumns;

public class VideosDb {

    public static class VideosEntry implements  BaseColumns
    {
        /**
         * These names are public static but not final, so any code can reassign them. The CREATE
         * text copies their values once, when VideosDb is initialised.
         */
        public static String TABLE_NAME = "videos";
        public static String COLOUMN_ID = "id";
        public static String COLOUMN_URL = "url";
        public static String COLOUMN_TITLE = "title";
        public static String COLOUMN_DESCRIPTION= "description";
    }

    static final String CREATE_VIDEOS_ENTRY_TABLE = "CREATE TABLE "+VideosEntry.TABLE_NAME
            +"("+ BaseColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + VideosEntry.COLOUMN_ID + " INTEGER,"
            + VideosEntry.COLOUMN_URL + " TEXT,"
            + VideosEntry.COLOUMN_TITLE + " TEXT,"
            + "UNIQUE("+BaseColumns._ID+") ON CONFLICT REPLACE)";
}
