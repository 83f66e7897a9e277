package com.bririnex.mytnm.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;
import android.util.Log;

import com.bririnex.mytnm.entity.Stats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Wraps a single SQLiteDatabase handle for the STATS table; open() must be called before any
 * query, insert or delete, or the database field is still null.
 */
public class MyTnmDatabase {

	private static final String TAG = "MyTNMDatabase";
	private SQLiteDatabase database;
	private final MyTnmDatabaseHelper mDatabaseOpenHelper;

	public MyTnmDatabase(Context context) {
		
		mDatabaseOpenHelper = new MyTnmDatabaseHelper(context);
	}	
	
	// Ouvre la base en écriture
	public void open() throws SQLException{
		
		// Opens or creates the file, and runs onCreate or onUpgrade on the helper first when it
		// has no tables or its version differs.
		this.database = this.mDatabaseOpenHelper.getWritableDatabase();
	}	
	
	  //close the connection to the database
    public void close(){
        // Closes the helper, which closes the handle from open(); call open() again before further
        // use.
        this.mDatabaseOpenHelper.close();
    }
	
	
	
	   //See if there's anything in the database
    public int initialQueryToDatabase(){    
         

        //*Stuff to use as arguments in our query
        String[] columns = {StatsTable._ID +" as _id", StatsTable._ID};

        String where = null;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String order = null;
        
        Cursor cursor = this.database.query(
        		StatsTable.TABLE_NAME,
                columns, 
                where, 
                whereArgs, 
                groupBy, 
                having, 
                order);   
        
        int dataCount = 0;
        
        if(cursor != null) {
			
			// An empty cursor returns 0; getCount is only read when at least one row exists.
			if (!cursor.moveToFirst()) {
	
				cursor.close();    	
				
	        } else {
	
	            //get the number of rows in the cursor
	            dataCount = cursor.getCount();
	            
	            //Close the cursor
	            cursor.close();
	
	        }
        }
        
        return dataCount;
        
    }
    
	
	// Get all stats
	public List<Stats> getAllStats(){
		
		// Stays null and is returned only when the query gives no cursor, so callers must handle
		// both null and an empty list.
		List<Stats> statsList = null;
		
		//Create an empty list awaiting
		List<Stats> stats = new ArrayList<Stats>();
		
		Cursor cursor = this.database.query(
				// Data table to query
				StatsTable.TABLE_NAME,
				//Columns to return
				null,
				//columns for "where" clause
				null,
				//values for "where" clause
				null,
				//columns to "group by"
				null,
				//columns for "having" clause
				null,
				//sort order
                null);
		
		
		if(cursor != null) {
			
			if (!cursor.moveToFirst()) {
				
				Log.d(TAG, "Badge not found. Cursor is empty.");
				
				//Close the cursor
				cursor.close();
	        }
			
			// After an empty cursor is closed above, this still runs on it; the loop only works
			// while the cursor is open.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Stats stat = cursorToStats(cursor);
				stats.add(stat);
				cursor.moveToNext();
			}
			
			//Close the cursor
			cursor.close();	
		
		} else {
			 
			Log.d(TAG, "Badge not found. Cursor is null.");
			return statsList;
		}
		
		return stats;
	}

	// Get stats count
	public int getStatsCount(){

		int statsCount = 0;
		Cursor cursor = this.database.query(StatsTable.TABLE_NAME, null, null,
				null, null, null, null);

		if (cursor != null) {

			// Counts by loading every row; an empty table gives 0.
			if (!cursor.moveToFirst()) {

				Log.d(TAG, "Stats not found. Cursor is empty.");
				// Close the cursor
				cursor.close();
			} else {

				statsCount = cursor.getCount();
				// Close the cursor
				cursor.close();
			}
		} else {

			Log.d(TAG, "Stats not found. Cursor is null.");
		}

		return statsCount;
	}

	// Insert stats in database
	public long insertStats(Stats newStats) {

		// Create a new set of values to insert into table of stats
		ContentValues initialValues = new ContentValues();

		// Assign values to each column
		initialValues.put(StatsTable.COLUMN_JSON, newStats.getJson());

		// Insert the row into the table
		long res = this.database.insert(StatsTable.TABLE_NAME, null,
				initialValues);

		// %B prints TRUE or FALSE.
		Log.d(TAG, String.format("Stats inserted: %B: ", res != -1));

		return res;
	}

	
	public long deleteStats(long lastId){

		// Removes the rows up to lastId; the result is the number of rows removed, 0 when none.
		long res = this.database.delete(StatsTable.TABLE_NAME, StatsTable._ID + " <= ?",
				new String[] { String.valueOf(lastId) });

		Log.d(TAG, String.format("Stats deleted: %B: ", res>0));
		return res;
	
	}
	
	
	/**
	 * Expects a cursor from a query with null columns, so column 0 is _ID in the order of the
	 * create statement.
	 */
	private Stats cursorToStats(Cursor cursor) {

		Stats stats = new Stats();
		
		//Column 0 is the _id
		stats.setId(cursor.getLong(0));
		stats.setJson(cursor.getString(cursor.getColumnIndexOrThrow(StatsTable.COLUMN_JSON)));
	    
		return stats;

	}	
	
	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(Context context, String timeToFormat) {

		// Returned unchanged when the input is null or does not parse; a ParseException is
		// swallowed.
		String finalDateTime = "";

		SimpleDateFormat iso8601Format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		Date date = null;
		if (timeToFormat != null) {
			try {
				date = iso8601Format.parse(timeToFormat);
			} catch (ParseException e) {
			}

			if (date != null) {
				long when = date.getTime();
				int flags = 0;
				flags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
				flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
				flags |= android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
				flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;

				// Adds the default zone offset to the parsed instant, so a "yyyy-MM-dd HH:mm:ss"
				// string read in local time is shifted once more before display.
				finalDateTime = android.text.format.DateUtils.formatDateTime(
						context,
						when + TimeZone.getDefault().getOffset(when), flags);
			}
		}

		return finalDateTime;
	}



	private class MyTnmDatabaseHelper extends SQLiteOpenHelper {
		

		// File name of the application database.
		private static final String DATABASE_NAME = "mytnm_database.db";
		/**
		 * Raising this triggers onUpgrade, which drops and recreates STATS with all its rows lost.
		 */
		private static final int DATABASE_VERSION = 1;

		public MyTnmDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Called when there is no database and the MyTnmDatabaseHelper
			// class needs to create one.
			// This is where creation of tables and the initial population of
			// the tables happen.

			StatsTable.onCreate(db);
			

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Called whenever newVersion != oldVersion and there needs to
			// be a database upgrade.

			StatsTable.onUpgrade(db, oldVersion, newVersion);

		}
  	
	}
}
