// Stand-in for Google Play services' fused location callback (its host, the Play services app,
// is not on these machines).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
