/*
 * Copies a prebuilt SQLite database from the app's assets into the app's database directory, then
 * answers score lookups against its SitUp, PushUp, Run2Mile and aerobic tables. createDatabase
 * copies the asset only when no file exists at the target path. Each lookup opens the file
 * read-write into the shared myDataBase field, runs one query, and closes the database and helper
 * in its finally block. Only closeDataBase is synchronized. Every lookup catches any exception,
 * prints it and returns its default of 0 or false.
 */
package com.peldaren.mil.storage

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ApftDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private var myDataBase: SQLiteDatabase? = null
    val myContext: Context
    private val DATABASE_PATH: String

    companion object {
        private var DATABASE_VERSION = 1
        private var DATABASE_NAME = "APFT_DB.db"
    }


    init {
        // The parent directory of the platform's database path, with a trailing slash so
        // DATABASE_NAME can be appended directly.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).parent + "/"
        this.myContext = context
    }

    @Throws(IOException::class)
    fun createDatabase() {
        // This first check only logs; the decision below repeats the same file-existence check.
        if (checkDataBase()) {
            Log.v("DB Exists", "db exists")
        }

        val dbExist = checkDataBase()
        if (!dbExist) {
            // Getting readableDatabase makes SQLiteOpenHelper create the database file and its
            // directory if needed. Closing the helper then releases that file before the copy
            // overwrites it.
            this.readableDatabase
            try {
                this.close()
                copyDataBase()
            } catch (e: IOException) {
                // The IOException is rethrown as an Error, so callers see an Error rather than the
                // declared IOException.
                throw Error("Error copying database")
            }

        }

    }

    /**
     * Returns true whenever any file exists at the path, whatever its contents.
     */
    private fun checkDataBase(): Boolean {
        var checkDb = false
        try {
            val myPath = DATABASE_PATH + DATABASE_NAME
            val dbfile = File(myPath)
            checkDb = dbfile.exists()
        } catch (e: SQLiteException) {
        }

        return checkDb
    }

    @Throws(IOException::class)
    private fun copyDataBase() {
        // The source is assets/database/APFT_DB.db. It is copied in 2024-byte chunks until read
        // returns 0 or -1 at end of stream.
        val myInput = myContext.assets.open("database/" + DATABASE_NAME)

        //Path to the just created empty db
        val outFileName = DATABASE_PATH + DATABASE_NAME

        //Open the empty db as the output stream
        val myOutput = FileOutputStream(outFileName)

        //transfer bytes from the inputfile to the outputfile
        val buffer = ByteArray(2024)
        var length: Int = myInput.read(buffer)
        while (length > 0) {
            myOutput.write(buffer, 0, length)
            length = myInput.read(buffer)
        }

        //Close the streams
        myOutput.flush()
        myOutput.close()
        myInput.close()

    }


    /**
     * Removes the database file, so the next createDatabase finds no file and copies the asset
     * again.
     */
    fun db_delete() {
        val file = File(DATABASE_PATH + DATABASE_NAME)
        if (file.exists()) {
            file.delete()
            println("delete database file.")
        }
    }

    //Open the database, so we can query it
    @Throws(SQLException::class)
    fun openDatabase() {
        //Open the database
        val myPath = DATABASE_PATH + DATABASE_NAME

        // Opens by absolute path, giving a connection separate from the one SQLiteOpenHelper
        // manages.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE)


    }

    @Synchronized
    @Throws(SQLException::class)
    fun closeDataBase() {

        if (myDataBase != null)
            myDataBase!!.close()

        // Also closes any connection the helper opened itself, such as one opened through
        // readableDatabase.
        super.close()

    }

    override fun onCreate(db: SQLiteDatabase) {

    }

    /**
     * Runs when DATABASE_VERSION exceeds the version stored in the existing file. Deleting the
     * file makes the asset be re-copied on the next createDatabase.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (newVersion > oldVersion) {
            Log.v("Database Upgrade", "Database version higher than old.")
            db_delete()
        }
    }

    /**
     * group is concatenated into the SQL as a column name, while sitUps is bound and must match
     * repetitions exactly. If no row matches, the result stays 0.
     */
    fun getSitupPoints(group: String, sitUps: String): Int {
        var retPts = 0

        var tmpCursor: Cursor? = null

        try {

            openDatabase()
            val tmpQuery = "SELECT " + group + " FROM SitUp WHERE repetitions=?"

            tmpCursor = myDataBase!!.rawQuery(tmpQuery, arrayOf(sitUps))

            if (tmpCursor!!.moveToFirst())
                retPts = tmpCursor.getInt(0)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDataBase()
            if (tmpCursor != null)
                tmpCursor.close()
        }

        return retPts

    }

    /**
     * Same lookup as getSitupPoints, but against the PushUp table.
     */
    fun getPushupPoints(group: String, pushUps: String): Int {
        var retPts = 0
        var tmpCursor: Cursor? = null

        try {

            openDatabase()
            val tmpQuery = ("SELECT " + group + " FROM PushUp WHERE repetitions=?")

            tmpCursor = myDataBase!!.rawQuery(tmpQuery, arrayOf(pushUps))

            if (tmpCursor!!.moveToFirst())
                retPts = tmpCursor.getInt(0)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDataBase()
            if (tmpCursor != null)
                tmpCursor.close()
        }

        return retPts

    }

    fun getRunPoints(group: String, run: Long): Int {

        var retPts = 0
        var tmpCursor: Cursor? = null

        try {

            openDatabase()


            // Picks the row with the smallest seconds value at or above run. For example, with
            // rows at 780, 790 and 800 and a run of 785, the 790 row is chosen. A run slower than
            // every row matches nothing and yields 0.
            val tmpQuery = "SELECT " + group + " FROM 'Run2Mile' where seconds>=" + run +
                    " ORDER BY seconds LIMIT 0,1"

            tmpCursor = myDataBase!!.rawQuery(tmpQuery, null)
            if (tmpCursor!!.moveToFirst()) {
                retPts = tmpCursor.getInt(0)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDataBase()
            if (tmpCursor != null)
                tmpCursor.close()
        }

        return retPts
    }

    /**
     * Returns the largest selectColumn value among rows where the group column scores 0. The
     * aggregate yields one row, so the ORDER BY does not change the result.
     */
    fun getMinThreshold(selectColumn: String, group: String, tableName: String): Int {
        var retPts = 0
        var tmpCursor: Cursor? = null

        try {
            openDatabase()
            val tmpQuery = ("SELECT max(" + selectColumn + ") FROM " + tableName + " where " + group + "=0 ORDER BY " + selectColumn)

            tmpCursor = myDataBase!!.rawQuery(tmpQuery, null)

            if (tmpCursor!!.moveToFirst())
                retPts = tmpCursor.getInt(0)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDataBase()
            if (tmpCursor != null)
                tmpCursor.close()
        }
        return retPts
    }

    /**
     * Returns the smallest selectColumn value among rows where the group column scores 100.
     */
    fun getMaxThreshold(selectColumn: String, group: String, tableName: String): Int {
        var retPts = 0
        var tmpCursor: Cursor? = null

        try {
            openDatabase()

            val tmpQuery = ("SELECT min(" + selectColumn + ") FROM " + tableName + " where " + group + "=100 ORDER BY " + selectColumn)
            tmpCursor = myDataBase!!.rawQuery(tmpQuery, null)

            if (tmpCursor!!.moveToFirst())
                retPts = tmpCursor.getInt(0)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDataBase()
            if (tmpCursor != null)
                tmpCursor.close()
        }
        return retPts
    }


    /**
     * Like getMaxThreshold, but takes the largest value among rows scoring 100.
     */
    fun getMaxRunThreshold(selectColumn: String, group: String, tableName: String): Int {
        var retPts = 0
        var tmpCursor: Cursor? = null

        try {
            openDatabase()

            val tmpQuery = ("SELECT max(" + selectColumn + ") FROM " + tableName + " where " + group + "=100 ORDER BY " + selectColumn)
            tmpCursor = myDataBase!!.rawQuery(tmpQuery, null)

            if (tmpCursor!!.moveToFirst())
                retPts = tmpCursor.getInt(0)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDataBase()
            if (tmpCursor != null)
                tmpCursor.close()
        }
        return retPts
    }

    /**
     * Returns true when some aerobic row for the bound activity has a group column value of at
     * least time. For example, a column holding 1500 passes a time of 1400 but not 1600.
     */
    fun getAerobicPoints(group: String, time: Long, activity: String): Boolean {
        var OK = false

        var tmpCursor: Cursor? = null

        try {

            openDatabase()


            // the activity value is bound as a query argument
            val tmpQuery = "SELECT " + group + " FROM 'aerobic' where (" + group + ">=" + time + " AND activity=?) LIMIT 0,1"
            tmpCursor = myDataBase!!.rawQuery(tmpQuery, arrayOf(activity))


            // Only the existence of a row matters; the selected value itself is never read.
            if (tmpCursor!!.count > 0) {

                OK = true
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDataBase()
            if (tmpCursor != null)
                tmpCursor.close()
        }

        return OK
    }

}
