package com.norlarix.getgeocoordinates;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class is an IntentService that looks up the addresses of a location
 * and sends them to the receiver passed in the intent.
 *
 */
public class FetchAddressIntentService extends IntentService {
	protected ResultReceiver mReceiver;
	/**
	 * IntentService handles one intent at a time on a worker thread, so the blocking geocoder call
	 * stays off the main thread.
	 */
	public FetchAddressIntentService() {
		// Names the worker thread.
		super("addressFromLatLong");
		}

	@Override
	protected void onHandleIntent(Intent intent) {
	        String errorMessage = "";

	        // Get the geocoder instance
	        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	        
	        // Declare list of addresses for getfromlocation result
	        List<Address> addresses = new ArrayList<Address>();

	        // Get the location passed to this service through an extra.
	        Location locationObj = intent.getParcelableExtra(
	        		"com.norlarix.getgeocoordinates.LOCATION_DATA_EXTRA");
	        // deliverResultToReceiver sends to this receiver without a null check.
	        mReceiver = intent.getParcelableExtra("com.norlarix.getgeocoordinates.RECEIVER");
	        try {
	            // If an exception is thrown, addresses keeps the empty list it was declared with,
	            // so the no-address branch below runs.
	            addresses = geocoder.getFromLocation(
	            		locationObj.getLatitude(),
	            		locationObj.getLongitude(),
	                    // get at most 5 addresses
	                    5);            	
	    	} catch (IOException ioException) {
	            errorMessage = "service_not_available";
	            Log.e("miin.getgeocoordinates",errorMessage, ioException);
	        } catch (IllegalArgumentException illegalArgumentException) {
	            errorMessage = "invalid_lat_long_used";
	            Log.e("miin.getgeocoordinates",errorMessage +
	                    ". " +
	                    "Latitude = " + locationObj.getLatitude() +
	                    ", Longitude = " +
	                    locationObj.getLongitude(), illegalArgumentException);
	        }

	        // the geocoder may return null when nothing is found
	        int addresslissize = addresses != null ? addresses.size() : 0;
	        ArrayList<String> addresslines = new ArrayList<String>();
	        // Result code 1 means failure, and the list holds a single error key. Result code 0
	        // means success, with one joined string per address.
	        if (addresslissize == 0) {
	            // A message set by a caught exception is kept instead of no_address_found.
	            if (errorMessage.isEmpty()) {
                	errorMessage = "no_address_found";
	                Log.e("miin.getgeocoordinates", errorMessage);
	            }
	            addresslines.add(errorMessage);
	            deliverResultToReceiver(1, addresslines);
	        } else {
	        	// collecting all addresses
            	for (int i = 0; i < addresslissize; i++) {
            		String tempstr = "";
            		Address address = addresses.get(i);
            		// Join the address lines
	                for (int ii = 0; ii <= address.getMaxAddressLineIndex(); ii++) {
	                	if(ii == 0) {
	                		tempstr = address.getAddressLine(ii);
	                	}
	                	else {
	                		tempstr = tempstr + ", " + address.getAddressLine(ii);

	                	}
	                }
                	// add the joined address to the result list
	                addresslines.add(tempstr);
            	}
                Log.i("miin.getgeocoordinates", "address_found");
                deliverResultToReceiver(0, addresslines);
	        }
	        
	    }
	    
		private void deliverResultToReceiver (int resultCode, ArrayList<String> message) {
			Bundle bundle = new Bundle();
	        bundle.putStringArrayList("com.norlarix.getgeocoordinates.RESULT_DATA_KEY", message);
	        mReceiver.send(resultCode, bundle);
	    }
}
