/*
 * Defines the local SQLite News table: NewsEntry names the columns and CREATE_NEWS_ENTRY_TABLE
 * builds the statement from them. That constant is package-private, so only this package can run
 * it.
 */
package com.peldaren.mil.storage;

import android.provider.BaseColumns;

public class NewsDb {

    public static class NewsEntry implements BaseColumns
    {
        public static final String TABLE_NAME = "News";
        public static final String COLOUMN_ID = "id";
        public static final String COLOUMN_IMAGE = "image";
        public static final String COLOUMN_TITLE = "title";
        public static final String COLOUMN_URL = "url";
        public static final String COLOUMN_PAGE_URL = "page_url";
        public static final String COLOUMN_DATE = "date";
    }

    /**
     * page_url and date are NOT NULL, so an insert missing either fails. A row given an existing
     * _ID replaces the old row.
     */
    static final String CREATE_NEWS_ENTRY_TABLE = "CREATE TABLE " + NewsEntry.TABLE_NAME
            + "(" + NewsEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NewsEntry.COLOUMN_ID + " INTEGER,"
            + NewsEntry.COLOUMN_IMAGE + " TEXT,"
            + NewsEntry.COLOUMN_TITLE + " TEXT,"
            + NewsEntry.COLOUMN_URL + " TEXT,"
            + NewsEntry.COLOUMN_PAGE_URL + " TEXT NOT NULL,"
            + NewsEntry.COLOUMN_DATE + " TEXT NOT NULL,"
            + "UNIQUE(" + NewsEntry._ID + ") ON CONFLICT REPLACE)";
}
