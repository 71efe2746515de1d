// Stand-in for Google Play services' location request (its host, the Play services app, is not
// on these machines): the interval is handed on to the platform's fused provider.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        // The platform's fused provider sets its own fastest rate.
        return this;
    }

    public LocationRequest setPriority(int priority) {
        // The platform's fused provider gives its best accuracy.
        return this;
    }
}
