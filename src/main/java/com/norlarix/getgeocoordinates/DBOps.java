/*
 * Stores location fixes in one SQLite table of eight untyped columns and moves them between that
 * table and the static lists and strings in Global. openDataBase must run first, because it opens
 * the DB field and creates or patches the table that every later query uses. saveLocation writes
 * the current fix held in Global. getSavedLocations rebuilds the display lists and mail text from
 * all rows. upsertdelrestLocations writes back the pending "action" set on list entries. A
 * non-empty deleted column marks a row as soft-deleted.
 */
package com.norlarix.getgeocoordinates;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Database operations class
 *
 */

public class DBOps extends SQLiteOpenHelper {

	// Default path of the application database, replaced when the database is opened.
	private static String DB_PATH = "/data/data/com.norlarix.getgeocoordinates/databases/";
	private static String DB_NAME = "geo";
	// Database version
	private static int DB_VERSION = 1;

	/**
	 * Stays null until openDataBase runs, so calling saveLocation, getSavedLocations,
	 * deleteSavedLocations or upsertdelrestLocations earlier throws a NullPointerException.
	 */
	private SQLiteDatabase DB;
	
	private final Context myContext;

	public DBOps(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/**
	 * Creates the database if it does not exist yet.
	 * */
	public void createDataBase() throws IOException {

		// Makes the helper create the database file under DB_NAME if it is absent; onCreate is
		// empty, so the new file holds no tables until openDataBase adds them.
		getWritableDatabase();

	}
	
    @Override
    public void onCreate(SQLiteDatabase database) {
    }
     
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

	public void openDataBase() throws SQLException {

	    Log.i(this.getClass().getSimpleName(),"Inside openDatabse DB being opened");
		// Open the database
		DB_PATH = myContext.getDatabasePath(DB_NAME).getPath();
		// OPEN_READWRITE without the create flag fails if the file does not exist yet, so
		// createDataBase has to have run before this.
		DB = SQLiteDatabase.openDatabase(DB_PATH, null,
				SQLiteDatabase.OPEN_READWRITE);
		Log.i(this.getClass().getSimpleName(),"DB opened");
		
		// The table has no primary key or unique constraint, so rows are matched elsewhere by
		// latitude, longitude, date and time together.
		DB.execSQL("CREATE TABLE IF NOT EXISTS locations (latitude, longitude, provider, accuracy, place, date, time, deleted)");  // one time creation of locations
		
		// add the deleted column to tables that were created without it
		ArrayList<String> arrColumnNames = new ArrayList<String>();
		Cursor cursor = DB.rawQuery("PRAGMA table_info(locations)",null);

		if(cursor!=null)
		{
		    if(cursor.moveToFirst())
		    {
		        do
		        {
		            arrColumnNames.add(cursor.getString(1));
		        }while(cursor.moveToNext());
		    }
		    cursor.close();
		}
		// Tables made before the deleted column existed are upgraded in place, and repeated calls
		// skip the ALTER once the column is there.
		if (!arrColumnNames.contains("deleted")){
			DB.execSQL("ALTER TABLE locations ADD COLUMN deleted");
		}
	}

	// saves the current location held in Global
	public void saveLocation(){
		// No column list is given, so the seven placeholders must follow the CREATE TABLE order,
		// and the trailing '' marks the row as not deleted.
		String sqlquery = "INSERT OR REPLACE INTO locations VALUES (" +
				" ?," +
				" ?," +
				" ?," +
				" ?," +
				" ?," +
				" ?," +
				" ?," +
				" '')"; // deleted is left blank
		DB.execSQL(sqlquery, new Object[]{Global.latitude, Global.longitude, Global.provider,
				Global.accuracy, Global.place, Global.date, Global.time});
	}

	
	/**
	 * Closes the connection opened in openDataBase as well as the helper's own connection via
	 * super.close.
	 */
	@Override
	public synchronized void close() {
		Log.i(this.getClass().getSimpleName(), "Inside close, DB being closed");
		if (DB != null) {
			DB.close();
		}
		super.close();

		Log.i(this.getClass().getSimpleName(), "Database Closed");

	}


	// For saved list fetch from DB
	public ArrayList<HashMap<String, String>> getSavedLocations(){
		// header row
		HashMap<String, String> map = new HashMap<String, String>();
		// Both lists are replaced by new objects on every call, so references to the earlier lists
		// no longer see updates.
		Global.savedlist = new ArrayList<HashMap<String, String>>();
		Global.deletedlist = new ArrayList<HashMap<String, String>>();
		String sqlquery = "SELECT * FROM locations";
		Cursor cursor = DB.rawQuery(sqlquery, null);

		if (cursor != null) {
			// The header map and mail headers are set only when at least one row exists; on an
			// empty table the lists stay empty and the mail strings keep their previous values.
			if (cursor.moveToFirst()) {
				Log.i(this.getClass().getSimpleName(), "First Source record called");
				map.put("place", "Place");
				map.put("latitude", "Latitude");
				map.put("longitude", "Longitude");
				map.put("provider", "Provider");
				map.put("accuracy", "Accuracy radius");
				map.put("date", "Date");
				map.put("time", "Time");
				map.put("latdms", "Lat DMS");
				map.put("londms", "Long DMS");
				map.put("onofftext", "OFF");
				map.put("action", "");		
				// The same header map object heads both lists.
				Global.savedlist.add(map);
				Global.deletedlist.add(map);
				Global.mailsavedlist = "Place | Latitude | Longitude | Provider | Accuracy radius | Date | Time | Lat DMS | Long DMS";
				Global.maildeletedlist = Global.mailsavedlist;
				Global.mailsavedlistAttach = "Place\tLatitude\tLongitude\tProvider\tAccuracy radius\tDate\tTime\tLat DMS\tLong DMS"; // tab-separated copy for the attachment
				Global.maildeletedlistAttach = Global.mailsavedlistAttach;

				do {
					String place = cursor.getString(cursor.getColumnIndex("place"));
					String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
					String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
					String provider = cursor.getString(cursor.getColumnIndex("provider"));
					// The unit is appended to the text, e.g. a stored 12.5 becomes "12.5m", and a
					// null value becomes "nullm".
					String accuracy = cursor.getString(cursor.getColumnIndex("accuracy"))+"m";
					String date = cursor.getString(cursor.getColumnIndex("date"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String onofftext = "OFF";
					String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
					
		    		// populating global variables for converting to dms format
		    		Global.convlatin = latitude;
		    		Global.convlongin = longitude;

					// method called for conversion
					Main.coordinates2dms(); 
					
					// The converted values are read from Global right after the call, and each row
					// overwrites the conv fields left by the previous one.
					String latdms = Global.convlatout;
					String londms = Global.convlongout;

					// A fresh map per row is needed; reusing one would make every list entry the
					// same object holding the last row.
					map = new HashMap<String, String>();
					
					map.put("place", place);
					map.put("latitude", latitude);
					map.put("longitude", longitude);
					map.put("provider", provider);
					map.put("accuracy", accuracy);
					map.put("date", date);
					map.put("time", time);
					map.put("latdms", latdms);
					map.put("londms", londms);
					map.put("onofftext", onofftext);
					map.put("action", "");
					String temp =	"\n"+ place +" | "+ latitude +" | "+ longitude +" | "+ provider +" | "+ accuracy +" | "+ date +" | "+ time+" | "+ latdms +" | "+ londms;
					String temptab =	"\n"+ place +"\t"+ latitude +"\t"+ longitude +"\t"+ provider +"\t"+ accuracy +"\t"+ date +"\t"+ time+"\t"+ latdms +"\t"+ londms; // tab-separated copy for the attachment
					// Any non-empty deleted value, such as the 'X' written by
					// upsertdelrestLocations, sends the row to the deleted list, and null or ''
					// sends it to the saved list; each row adds a line such as "\nHome | 1.0 | 2.0
					// | ...".
					if(deleted!=null&&!deleted.equals("")){
						Global.deletedlist.add(map);
						Global.maildeletedlist += temp;
						Global.maildeletedlistAttach += temptab;
					}
					else{
						Global.savedlist.add(map);
						Global.mailsavedlist += temp;
						Global.mailsavedlistAttach += temptab;
					}
				} while (cursor.moveToNext());
			}
			else {
				Log.i(this.getClass().getSimpleName(), "No First Source record");
			}
			cursor.close();
		}		
		// Only the saved list is returned; callers reach the deleted list and mail strings through
		// Global.
		return Global.savedlist;
	}
	
	// Deletes all saved locations
	public void deleteSavedLocations(){
		// Removes every row, soft-deleted ones included, and leaves the Global lists unchanged.
		String sqlquery = "DELETE FROM locations";
		DB.execSQL(sqlquery);
	}
	
	// Applies the pending action of every entry in the saved, deleted and delete-no-restore lists
	public void upsertdelrestLocations(){
		ArrayList<HashMap<String,String>> tempList = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> map;
				
		// Passes 0, 1 and 2 take the saved, deleted and delete-no-restore lists in that order.
		for(int i=0;i<3;i++){
			if(i==0) tempList = Global.savedlist;
			if(i==1) tempList = Global.deletedlist;
			if(i==2) tempList = Global.deletednorestorelist;

			if(tempList!=null && tempList.size()>0){
				int listsize = tempList.size();
				
				for(int j=0;j<listsize;j++){
					map = tempList.get(j);
					String action = map.get("action");
					// Entries with a null or empty action are skipped, so only pending changes
					// reach the database.
					if(action!=null&&!action.equals("")){
						String latitude = map.get("latitude"); // mandatory
						String longitude = map.get("longitude"); // mandatory
						String provider = map.get("provider"); // not mandatory when action is update, delete or restore
						String accuracy = map.get("accuracy"); // as above for provider
						String place = map.get("place"); // mandatory
						String date = map.get("date"); // mandatory
						String time = map.get("time"); // mandatory
						
						// An action string matching none of the five cases runs no SQL but is
						// still cleared below.
						if(action.equals("insert")){
							String sqlquery = "INSERT OR REPLACE INTO locations VALUES (" +
									" ?," +
									" ?," +
									" ?," +
									" ?," +
									" ?," +
									" ?," +
									" ?," +
									" '')"; // deleted is left blank
							DB.execSQL(sqlquery, new Object[]{latitude, longitude, provider, accuracy, place, date, time});
						}

						// Only place changes, and every row sharing the four key values is
						// updated.
						if(action.equals("update")){
							String sqlquery = "UPDATE locations SET" +
									" place = ?" +
									" WHERE latitude = ?" +
									" AND longitude = ?" +
									" AND date = ?" +
									" AND time = ?";
							DB.execSQL(sqlquery, new Object[]{place, latitude, longitude, date, time});
						}

						// Soft delete: the 'X' makes getSavedLocations put the row in the deleted
						// list.
						if(action.equals("delete")){
							String sqlquery = "UPDATE locations SET" +
									" deleted = 'X' " + 
									" WHERE latitude = ?" +
									" AND longitude = ?" +
									" AND date = ?" +
									" AND time = ?";
							DB.execSQL(sqlquery, new Object[]{latitude, longitude, date, time});
						}

						if(action.equals("restore")){
							String sqlquery = "UPDATE locations SET" +
									" deleted = ''" + 
									" WHERE latitude = ?" +
									" AND longitude = ?" +
									" AND date = ?" +
									" AND time = ?";
							DB.execSQL(sqlquery, new Object[]{latitude, longitude, date, time});
						}

						// Hard delete: all matching rows are removed and cannot be restored.
						if(action.equals("deletenorestore")){
							String sqlquery = "DELETE FROM locations " +  
									" WHERE latitude = ?" +
									" AND longitude = ?" +
									" AND date = ?" +
									" AND time = ?";
							DB.execSQL(sqlquery, new Object[]{latitude, longitude, date, time});
						}

						// clear the action
						map.put("action", "");		
						// The map is the same object returned by get(j), so this keeps it at the
						// same position.
						tempList.set(j, map);
					}
				}
			}
		}
		// The delete-no-restore queue is emptied after processing, while the saved and deleted
		// lists keep their entries with cleared actions.
		Global.deletednorestorelist = new ArrayList<HashMap<String,String>>();
	}
}
