/*
 * Defines the local SQLite Photos table. The class is final with a private constructor, so it only
 * holds PhotosEntry's column names and the CREATE statement and is never instantiated.
 */
package com.peldaren.mil.storage;

import android.provider.BaseColumns;

final class PhotosDb {

    private PhotosDb()
    {

    }

    public  static class PhotosEntry implements BaseColumns
    {
        public static final String TABLE_NAME = "Photos";
        public static final String COLOUMN_ID = "id";
        public static final String COLOUMN_IMAGE = "image";
        public static final String COLOUMN_TITLE = "title";
        public static final String COLOUMN_CAPTION = "caption";
        public static final String COLOUMN_AUTHOR = "author";

    }

    /**
     * Every data column is NOT NULL, so an insert lacking id, image, title, caption or author
     * fails. An existing _ID is replaced through ON CONFLICT REPLACE.
     */
    static final String CREATE_PHOTOS_ENTRY_TABLE = "CREATE TABLE " + PhotosEntry.TABLE_NAME
            +"(" + PhotosEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PhotosEntry.COLOUMN_ID + " INTEGER NOT NULL,"
            + PhotosEntry.COLOUMN_IMAGE + " TEXT NOT NULL,"
            + PhotosEntry.COLOUMN_TITLE + " TEXT NOT NULL,"
            + PhotosEntry.COLOUMN_CAPTION + " TEXT NOT NULL,"
            + PhotosEntry.COLOUMN_AUTHOR + " TEXT NOT NULL,"
            + "UNIQUE(" + PhotosEntry._ID + ") ON CONFLICT REPLACE)";
}
