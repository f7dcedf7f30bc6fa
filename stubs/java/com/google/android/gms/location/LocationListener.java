// Stand-in for Google Play services (the device's service): LocationListener, told each new
// position while location updates are requested.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
