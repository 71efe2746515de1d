/*
 * Holds state shared as package-private statics: the current fix that DBOps.saveLocation inserts,
 * the lists and mail strings rebuilt by DBOps.getSavedLocations, and the conversion fields that
 * carry coordinates into and out of the DMS conversion.
 */
package com.norlarix.getgeocoordinates;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Separate class for global variables
 *
 */
public class Global {

	static String useProvider = "F";
	static String altitude = "";
	static String latitude = "";
	static String longitude = "";
	static String provider = "";
	static String accuracy = "";
	static String place = "";
	static String date = "";
	static String time = "";
    static int listCol1, listCol2;
    static String latitudedms = "";
    static String longitudedms = "";
    /**
     * Each entry maps place, latitude, longitude, provider, accuracy, date, time, latdms, londms,
     * onofftext and action, where action holds the pending change applied by
     * DBOps.upsertdelrestLocations.
     */
    static ArrayList<HashMap<String, String>> savedlist = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> deletedlist = new ArrayList<HashMap<String, String>>();
	/**
	 * Null until getSavedLocations fills it with a pipe-separated header and one line per row.
	 */
	static String mailsavedlist;
	static String maildeletedlist;
	static String mailsavedlistAttach; // tab-separated copy for the attachment
	static String maildeletedlistAttach;
	/**
	 * Entries queued here are hard-deleted by upsertdelrestLocations, which then replaces this
	 * list with an empty one.
	 */
	static ArrayList<HashMap<String, String>> deletednorestorelist = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> importlist = new ArrayList<HashMap<String, String>>();
    
	// DMS conversion vars
	static String convlatin = ""; 
	static String convlongin = ""; 
	/**
	 * getSavedLocations reads these outputs straight after calling Main.coordinates2dms with the
	 * inputs above.
	 */
	static String convlatout = ""; 
	static String convlongout = "";
	static String image = "1";
	static String info = "terms";
	static int onoffcount = 0;
	static String listCall = "SavedLocations"; // default listcall
	static String saveflag = "";
}
