package com.norlarix.getgeocoordinates;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A platform Geocoder that knows the addresses a test gives it. */
@Implements(Geocoder.class)
public class GeocoderWithAddresses {
    static List<Address> addresses;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
