package com.peldaren.mil.model;

import android.database.Cursor;

/**
 * Read-only row of the RunTime table: runTime as "MM:SS:hh" and the date stamp it was saved
 * with, which is also the key that deletes it.
 */
public class RunTime {
    private String runTime, date;

    public RunTime(Cursor cursor) {
        runTime = cursor.getString(cursor.getColumnIndex("runTime"));
        date = cursor.getString(cursor.getColumnIndex("date"));
    }

    public String getRunTime() {
        return runTime;
    }

    public String getDate() {
        return date;
    }
}
