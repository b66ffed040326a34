/*
 * Defines the local SQLite RunTime table, which stores a runTime text and a date text in each row.
 */
package com.peldaren.mil.storage;

import android.provider.BaseColumns;

public class RunTimeDb {

    public static class RunTimeEntry implements BaseColumns
    {
        public static final String TABLE_NAME = "RunTime";
        public static final String COLOUMN_RUNTIME = "runTime";
        public static final String COLOUMN_DATE = "date";
    }

    /**
     * There is no UNIQUE clause, so each insert adds a row, and an insert that reuses an existing
     * _ID fails under SQLite's default abort instead of replacing the row.
     */
    static final  String CREATE_RUNTIME_ENTRY_TABLE = "CREATE TABLE " + RunTimeEntry.TABLE_NAME
            + "(" + RunTimeEntry._ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + RunTimeEntry.COLOUMN_RUNTIME + " TEXT,"
            + RunTimeEntry.COLOUMN_DATE + " TEXT)";
}
