/*
 * Defines the local SQLite Notification table: NotificationEntry names the columns, and the
 * package-private CREATE_NOTIFICATION_ENTRY_TABLE builds the statement from them.
 */
package com.peldaren.mil.storage;

import android.provider.BaseColumns;

public class NotificationDb {

    public static class NotificationEntry implements BaseColumns {
        public static final String TABLE_NAME = "Notification";
        public static final String COLOUMN_ID = "id";
        public static final String COLOUMN_IMAGE = "image";
        public static final String COLOUMN_TITLE = "title";
        public static final String COLOUMN_PAGEID = "pageId";
        public static final String COLOUMN_OBJECTID = "objectId";
        /**
         * Read state is kept in a TEXT column, so readers must compare it as text rather than as
         * an integer flag.
         */
        public static final String COLOUMN_ISREAD = "isRead";
        public static final String COLOUMN_DATA = "data";
        public static final String COLOUMN_DATE = "date";
    }

    /**
     * No NOT NULL rule applies, so every column except _ID may be left empty. Inserting an
     * existing _ID replaces that row through the ON CONFLICT REPLACE clause.
     */
    static final String CREATE_NOTIFICATION_ENTRY_TABLE = "CREATE TABLE " + NotificationEntry.TABLE_NAME
            + "(" + NotificationEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NotificationEntry.COLOUMN_ID + " INTEGER,"
            + NotificationEntry.COLOUMN_IMAGE + " TEXT,"
            + NotificationEntry.COLOUMN_TITLE + " TEXT,"
            + NotificationEntry.COLOUMN_PAGEID + " TEXT,"
            + NotificationEntry.COLOUMN_OBJECTID + " TEXT,"
            + NotificationEntry.COLOUMN_ISREAD + " TEXT,"
            + NotificationEntry.COLOUMN_DATE + " TEXT,"
            + "UNIQUE(" + NotificationEntry._ID + ") ON CONFLICT REPLACE)";
}
