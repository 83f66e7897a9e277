package com.bririnex.mytnm.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Defines the STATS table: an autoincrement _ID from BaseColumns and a non-null JSON text column.
 */
public class StatsTable implements BaseColumns{

	//The actual names of the columns
    public static final String COLUMN_JSON = "JSON";

    //The name of the SQL table
    public static final String TABLE_NAME = "STATS";

    //This is the SQL that the SQLiteOpenHelper will use to create the table
    private static final String DATABASE_CREATE =
    		"create table "+ TABLE_NAME +"(" +
                    _ID + " integer primary key autoincrement, " +
                    COLUMN_JSON + " text not null);";
    
    // Method is called during creation of the database
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        Log.d("STATS", DATABASE_CREATE);
    }
    
    // Method is called during an upgrade of the database,
    // that means "DROP TABLE IF EXISTS" then call onCreate
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Every version change discards all stored rows; no data is migrated.
        Log.w(StatsTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS lets the drop succeed even when the table was never made, so onCreate below
        // always runs on a clean slate.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);

    }   
    
}
