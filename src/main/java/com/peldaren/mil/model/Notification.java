/*
 * Read-only view of one stored notification row, built from a cursor positioned on that row; only
 * the read flag can change afterwards.
 */
package com.peldaren.mil.model;

import android.database.Cursor;

public class Notification {
    private String recordID, message, date, isRead;
    private int pageId;

    public Notification(Cursor cursor) {
        recordID = cursor.getString(cursor.getColumnIndex("id"));
        pageId = cursor.getInt(cursor.getColumnIndex("pageId"));
        // The message comes from the "title" column, and isRead is kept as a string, not a
        // boolean.
        message = cursor.getString(cursor.getColumnIndex("title"));
        date = cursor.getString(cursor.getColumnIndex("date"));
        isRead = cursor.getString(cursor.getColumnIndex("isRead"));
    }

    public int getPageId() {
        return pageId;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getRecordID() {
        return recordID;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
