/*
 * Opens one SQLite database and offers read and write helpers over its six tables: a per-type JSON
 * cache, favourites, notifications, run-time records, Photos and News. onCreate builds the schema
 * on first open, and each helper gets its database through getReadableDatabase, so constructing
 * the helper with a Context is the only setup. Writing the cache through insertJson keeps one row
 * per content type. Favourites are keyed by id plus a CommonDb type code, notifications keep
 * isRead as the text "0" or "1", and query helpers build model objects from rows through each
 * model's Cursor constructor.
 */
package com.peldaren.mil.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldaren.mil.announcements.data.Announcement;
import com.peldaren.mil.model.News;
import com.peldaren.mil.model.Notification;
import com.peldaren.mil.model.RunTime;
import com.peldaren.mil.model.YouTubeVideo;
import com.peldaren.mil.photos.data.Photos;

import java.util.ArrayList;

public class DatabaseSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper calls onCreate when no database file exists yet, and onUpgrade when this
     * number is higher than the version stored in an existing file.
     */
    private static final int VERSION_NUMBER = 1;
    private static final String DATABASE_NAME = "army_first_storage_5";


    /**
     * Instantiates a new sqlite open helper.
     *
     * @param context the context
     */
    public DatabaseSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION_NUMBER);
    }

    /**
     * Reads every row of the cache table and returns the JSON of the first row whose type equals
     * the argument. It returns null when no row matches or the cursor is null. The cursor is
     * closed on both the early return and the normal exit.
     */
    public String fetchJson(int type) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(CommonDb.NewsEntry.TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int rowType = cursor.getInt(cursor.getColumnIndex(CommonDb.NewsEntry.COLOUMN_TYPE));
                if (rowType == type) {
                    String json = cursor.getString(cursor.getColumnIndex(CommonDb.NewsEntry.COLOUMN_JSON));
                    cursor.close();
                    return json;
                }
            }
            cursor.close();
        }
        return null;

    }

    // Updates the stored json of this type if present, otherwise inserts it
    public void insertJson(String json, int type) {
        long insertedRecordId;
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(CommonDb.NewsEntry.COLOUMN_TYPE, type);
        values.put(CommonDb.NewsEntry.COLOUMN_JSON, json);
        // Existence is checked per type. When a row is found, the update rewrites every row of
        // that type, which keeps the cache at one row per type. update returns the number of rows
        // changed, while insert returns the new row id or -1 on failure, so the logged value means
        // different things on the two paths.
        Cursor cursor = db.query(CommonDb.NewsEntry.TABLE_NAME, null, CommonDb.NewsEntry.COLOUMN_TYPE + " = ?", new String[]{String.valueOf(type)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            insertedRecordId = db.update(CommonDb.NewsEntry.TABLE_NAME, values, CommonDb.NewsEntry.COLOUMN_TYPE + " = ?", new String[]{String.valueOf(type)});
        } else {
            insertedRecordId = db.insert(CommonDb.NewsEntry.TABLE_NAME, null, values);
        }
        cursor.close();

        Log.v("RecordId = ", "" + insertedRecordId);

    }

    public Cursor getFavourites(int type) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns an open cursor that the caller must close; the list helpers below close it after
        // reading.
        return db.query("Favourites", null, "type = ?", new String[]{String.valueOf(type)}, null, null, null);
    }

    /**
     * Existence is checked by id alone, so an id already saved under another type gets the new
     * type and json written over it instead of a second row.
     */
    public void markFavourite(String json, int type, String id) {
        long insertedRecordId;
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("json", json);
        values.put("id", id);
        if (checkFavouritesAvailable(id)) {
            insertedRecordId = db.update("Favourites", values, "id=?", new String[]{id});
            Log.v("RecordId = ", "" + insertedRecordId);
        } else {
            insertedRecordId = db.insert("Favourites", null, values);
            Log.v("DB", "insertedRecordId " + insertedRecordId);
        }

    }

    private Boolean checkFavouritesAvailable(String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Favourites", null, "id=?", new String[]{id}, null, null, null);
            boolean available = cursor.getCount() > 0;
            cursor.close();
            return available;
    }

    /**
     * Removal needs both type and id to match; deleting a pair that isn't stored changes nothing
     * and logs 0.
     */
    public void markUnFavourite(int type, String id) {
        long delectedRecordId;
        SQLiteDatabase db = getReadableDatabase();
        delectedRecordId = db.delete("Favourites", "type= ? AND id = ?", new String[]{String.valueOf(type), id});
        Log.v("DB", "delectedRecordId " + delectedRecordId);
    }

    /**
     * Deletes the RunTime rows whose date text equals the argument exactly; any exception is
     * printed and swallowed.
     */
    public void deleteRunTime(String date) {
       try {
           long delectedRecordId;
           SQLiteDatabase db = getReadableDatabase();
           delectedRecordId = db.delete("RunTime", "date= ? ", new String[]{date});
           Log.v("DB", "delectedRecordId " + delectedRecordId);
       } catch (Exception ex){
           ex.printStackTrace();
       }

    }

    public ArrayList<Photos> getFavouritesphotos() {
        ArrayList<Photos> photos = new ArrayList<>();
        // Each favourite row becomes one Photos through its Cursor constructor, in the order the
        // query returns them.
        Cursor dbEntries = getFavourites(CommonDb.PHOTOS_JSON);
        if (dbEntries != null) {
            while (dbEntries.moveToNext()) {
                photos.add(new Photos(dbEntries));
            }
        }
        dbEntries.close();
        return photos;
    }

    /**
     * Rows stored under NEWS_JSON are read back as News objects.
     */
    public ArrayList<News> getFavouritesNews() {
        ArrayList<News> mNews = new ArrayList<>();
        Cursor dbEntries = getFavourites(CommonDb.NEWS_JSON);
        if (dbEntries != null) {
            while (dbEntries.moveToNext()) {
                mNews.add(new News(dbEntries));
            }
        }
        dbEntries.close();
        return mNews;
    }

    public ArrayList<Announcement> getFavouriteAnnouncements() {
        ArrayList<Announcement> announcements = new ArrayList<>();
        Cursor dbEntries = getFavourites(CommonDb.ANNOUNCEMENT_JSON);
        if (dbEntries != null) {
            while (dbEntries.moveToNext()) {
                announcements.add(new Announcement(dbEntries));
            }
        }
        dbEntries.close();
        return announcements;
    }

    public ArrayList<YouTubeVideo> getFavouritesVideos() {
        ArrayList<YouTubeVideo> videos = new ArrayList<>();
        // Favourites stored under VIDEOS_ONDEMAND_JSON are read back as YouTubeVideo objects.
        Cursor dbEntries = getFavourites(CommonDb.VIDEOS_ONDEMAND_JSON);
        if (dbEntries != null) {
            while (dbEntries.moveToNext()) {
                videos.add(new YouTubeVideo(dbEntries));
            }
        }
        dbEntries.close();
        return videos;
    }

    /**
     * Returns the id column of each favourite of that type.
     */
    public ArrayList<String> getFavouriteIds(int type) {
        ArrayList<String> favouriteIds = new ArrayList<>();
        Cursor dbEntries = getFavourites(type);
        if (dbEntries != null) {
            while (dbEntries.moveToNext()) {
                favouriteIds.add(dbEntries.getString(dbEntries.getColumnIndex("id")));
            }
        }
        dbEntries.close();
        return favouriteIds;
    }

    /**
     * Gives the same list as getFavouriteIds(CommonDb.NEWS_JSON).
     */
    public ArrayList<String> getFavouritesNewsIds() {
        ArrayList<String> favouriteIds = new ArrayList<>();
        Cursor dbEntries = getFavourites(CommonDb.NEWS_JSON);
        if (dbEntries != null) {
            while (dbEntries.moveToNext()) {
                favouriteIds.add(dbEntries.getString(dbEntries.getColumnIndex("id")));
            }
        }
        dbEntries.close();
        return favouriteIds;
    }

    public void saveNotifications(Context context, String id, String title, String pageId, String date) {
        long insertedRecordId;
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();

        // The lookup matches on id only, so a repeat notification with a new date updates the
        // existing row. That update leaves isRead alone, so a read notification stays read. A
        // first save stores isRead as "0", meaning unread.
        if (checkNotificationAvailable("Notification", id, date)) {
            values.put("id", id);
            values.put("title", title);
            values.put("pageId", pageId);
            values.put("date", date);
            insertedRecordId = db.update("Notification", values, "id=?", new String[]{id});
            Log.v("RecordId = ", "" + insertedRecordId);
        } else {
            values.put("id", id);
            values.put("title", title);
            values.put("pageId", pageId);
            values.put("date", date);
            values.put("isRead", "0");
            insertedRecordId = db.insert("Notification", null, values);
            Log.v("RecordId = ", "" + insertedRecordId);
        }

    }
    public void updateNotificationRead(Context context,String id,String date) {
        try {
            long insertedRecordId;
            SQLiteDatabase db = getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("isRead", "1");
            // Only rows that match both id and date are marked read. With no match the update
            // changes 0 rows, and exceptions are printed and swallowed.
            insertedRecordId = db.update("Notification", values, "id=? and date=?", new String[]{id, date});
            Log.v("RecordId = ", "" + insertedRecordId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateNotificationRead(Context context,String id) {
        try {
            long insertedRecordId;
            SQLiteDatabase db = getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("isRead", "1");
            values.put("id", id);

            // With no row for this id, a row holding only id and isRead "1" is inserted. That row
            // has no date, so fetchNotifications and fetchNotificationsCount skip it.
            if (checkNotificationAvailable("Notification", id, "")) {
                insertedRecordId = db.update("Notification", values, "id=?", new String[]{id});
                Log.v("RecordId = ", "" + insertedRecordId);
            } else {
                insertedRecordId = db.insert("Notification", null, values);
                Log.v("RecordId = ", "" + insertedRecordId);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Always inserts, so repeated calls add duplicate rows.
     */
    public void saveRunTime(Context context, String runTime, String date) {
        // A failing insert is printed and swallowed.
        try {
            long insertedRecordId;
            SQLiteDatabase db = getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("runTime", runTime);
            values.put("date", date);

                insertedRecordId = db.insert("RunTime", null, values);
                Log.v("RecordId = ", "" + insertedRecordId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns whether any Notification row has this id.
     */
    private Boolean checkNotificationAvailable(String tableName, String id, String date) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Notification", null, "id=?", new String[]{id}, null, null, null);

            boolean available = cursor.getCount() > 0;
            cursor.close();
            return available;

    }

    public ArrayList<Notification> fetchNotifications() {
        ArrayList<Notification> notifications = new ArrayList<>(0);

        // Newest first by the date column compared as text, which matches time order only when the
        // stored format puts the most significant field first. Rows with a null date are skipped.
        Cursor dbEntries = getReadableDatabase()
                .query("Notification", null, null, null, null, null, "date DESC");

        while (dbEntries.moveToNext()) {
            if (dbEntries.getString(dbEntries.getColumnIndex("date")) != null) {
                notifications.add(new Notification(dbEntries));
            }
        }
        dbEntries.close();
        return notifications;
    }

    /**
     * Returns the unread rows themselves (isRead '0'), newest first, rather than a number; a count
     * is the size of this list. On any exception, the rows collected so far are returned.
     */
    public ArrayList<Notification> fetchNotificationsCount() {
        ArrayList<Notification> notifications = new ArrayList<>(0);
        try {
            Cursor dbEntries = getReadableDatabase()
                    .query("Notification", null, "isRead= '0'", null, null, null, "date DESC");

            while (dbEntries.moveToNext()) {
                if (dbEntries.getString(dbEntries.getColumnIndex("date")) != null) {
                    notifications.add(new Notification(dbEntries));
                }
            }
            dbEntries.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return notifications;
    }
    public ArrayList<RunTime> fetchRunTime() {
        ArrayList<RunTime> dates = new ArrayList<>(0);

        // Returns all RunTime rows, sorted by date text with the newest first, each turned into a
        // RunTime with no filtering.
        Cursor dbEntries = getReadableDatabase()
                .query("RunTime", null, null, null, null, null, "date DESC");

        while (dbEntries.moveToNext()) {
            dates.add(new RunTime(dbEntries));
        }
        dbEntries.close();
        return dates;
    }

    public void saveNotifications(String pageId, int type, String data) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("data", data);
        long insertedRecordId = db.insert("Notification", null, values);
        Log.v("RecordId = ", "" + insertedRecordId);
    }

    public void insertNews(ArrayList<News> newsList) {
        SQLiteDatabase db = getReadableDatabase();
        db.delete(VideosDb.VideosEntry.TABLE_NAME, null, null);
        db.beginTransaction();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Favourites and Notification store id as INTEGER, while the helpers pass it as text,
        // which SQLite converts by column affinity when storing and comparing. isRead is TEXT,
        // which is why the helpers write "0" and "1". RunTime has no uniqueness rule besides its
        // primary key.
        String CREATE_PHOTO_TABLE = "CREATE TABLE Photos(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER NOT NULL," +
                "image TEXT NOT NULL," +
                "title TEXT NOT NULL," +
                "caption TEXT NOT NULL," +
                "author TEXT NOT NULL," +
                "UNIQUE(_id) ON CONFLICT REPLACE" +
                ")";

        String CREATE_NEWS_TABLE = "CREATE TABLE News(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "image TEXT," +
                "title TEXT," +
                "url TEXT," +
                "page_url TEXT NOT NULL," +
                "date TEXT NOT NULL," +
                "UNIQUE(_id) ON CONFLICT REPLACE" +
                ")";

        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE Notification(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "image TEXT," +
                "title TEXT," +
                "pageId TEXT," +
                "objectId TEXT," +
                "isRead TEXT," +
                "date TEXT," +
                "UNIQUE(_id) ON CONFLICT REPLACE" +
                ")";

        String CREATE_FAVOURITES_TABLE = "CREATE TABLE Favourites(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "type INTEGER," +
                "recordId TEXT," +
                "json TEXT," +
                "UNIQUE(_id) ON CONFLICT REPLACE" +
                ")";

        String CREATE_RUN_TIME_TABLE = "CREATE TABLE RunTime(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "runTime TEXT," +
                "date TEXT" +
                ")";

        // Runs only when the database file is first created, so schema changes made here reach
        // existing installs only through onUpgrade.
        db.execSQL(CREATE_PHOTO_TABLE);
        db.execSQL(CREATE_NEWS_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        db.execSQL(CommonDb.CREATE_COMMON_JSON_ENTRY_TABLE);
        db.execSQL(CREATE_FAVOURITES_TABLE);
        db.execSQL(CREATE_RUN_TIME_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only after VERSION_NUMBER is raised, and drops only the Photos table.
        db.execSQL("DROP TABLE IF EXISTS Photos");
    }



}
