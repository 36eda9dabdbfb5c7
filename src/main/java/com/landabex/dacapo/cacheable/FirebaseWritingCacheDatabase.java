package com.landabex.dacapo.cacheable;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.database.MyDbHelper;

/**
 * SQLite queue of values waiting to be uploaded to Firebase.
 */
public class FirebaseWritingCacheDatabase extends MyDbHelper {

    /**
     * The database name
     */
    public final static String DATABASE_NAME = "FirebaseWritingCacheDatabase";

    /**
     * The version of the database
     */
    public final static int DATABASE_VERSION = 1;



    //---------------------------------------------
    // Tables and their identifiers
    //---------------------------------------------

    /**
     * The table name
     */
    public final static String TABLE_NAME_TO_BE_WRITTEN = "writing_cache";

    /**
     * The table columns
     */
    public final static String ROW_ID = "row_id";

    public final static String VALUE = "my_value";

    public final static String TABLE = "table_name";

    //--------------------------------------------
    //             CREATE TABLES
    //--------------------------------------------
    /**
     * Create the writing cache table
     */
    public final static String SQL_CREATE_TO_BE_WRITTEN =
            "CREATE TABLE "
                    + TABLE_NAME_TO_BE_WRITTEN + "("
                    + ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
                    + VALUE + " TEXT NOT NULL,"
                    + TABLE + " TEXT NOT NULL"
                    + ");";

    //------------------------------------------
    // Instance
    // -----------------------------------------

    private static FirebaseWritingCacheDatabase instance;



    /**
     * One shared helper per process, built from the first context passed in.
     */
    public static synchronized FirebaseWritingCacheDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseWritingCacheDatabase(context);
        }

        return instance;
    }

    /**
     * Constructs an instance of the {@link MyDbHelper} passing it
     * necessary parameters
     *
     * @param context is the context of the calling application
     */
    public FirebaseWritingCacheDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created; the parent's tables are created before
     * the cache table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        super.onCreate(db);
        db.execSQL(SQL_CREATE_TO_BE_WRITTEN);
    }

    /**
     * Needs a non-null table, since its name is stored in a NOT NULL column.
     */
    public static boolean writeToCache(Context context, ICachableValue cacheAbleValue) {
        // Gets the database in write mode
        SQLiteDatabase db = getInstance(context).getWritableDatabase();

        // Create a ContentValues object where column names are the keys
        ContentValues values = new ContentValues();
        values.put(VALUE, cacheAbleValue.getValue());
        values.put(TABLE, cacheAbleValue.getTable().getTableName());

        // Insert a new row into the writing cache table
        long newRowId = db.insert(TABLE_NAME_TO_BE_WRITTEN, null, values);

        // insert returns -1 on failure, and autoincrement ids start at 1, so > 0 means the row was
        // stored.
        boolean success = newRowId > 0;
        if (success) {
            // deleteFromCache later needs this id to find the row.
            cacheAbleValue.setRowId(newRowId);
        }
        db.close();
        return success;
    }

    public static boolean deleteFromCache(Context context, ICachableValue value) {
        // Open the writable database
        SQLiteDatabase db = getInstance(context).getWritableDatabase();


        // Delete the row of the given value
        int rowsDeleted = db.delete(TABLE_NAME_TO_BE_WRITTEN, ROW_ID + " = " + value.getRowId(), null);

        db.close();
        // True only when a matching row existed.
        if (rowsDeleted > 0) {
            return true;
        } else {
            return false;
        }
    }


}
