// Stand-in for Google Play services' fused location API (its host, the Play services app, is not
// on these machines): registers with the platform LocationManager's fused provider and hands
// each fix on to the app's listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class FusedLocationProviderApi {
    private static final String FUSED_PROVIDER = "fused";
    private final HashMap<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        registered.put(listener, platformListener);
        locationManager(client).requestLocationUpdates(FUSED_PROVIDER, request.interval, 0,
                platformListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = registered.remove(listener);
        if (platformListener != null) {
            locationManager(client).removeUpdates(platformListener);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
