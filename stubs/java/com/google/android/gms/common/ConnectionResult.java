// Stand-in for Google Play services (the device's service): ConnectionResult, the argument of
// OnConnectionFailedListener. The stand-in client never fails to connect, so none is made.
package com.google.android.gms.common;

public final class ConnectionResult {
    /**
     * Private here; Play services' ConnectionResult has public constructors and getErrorCode.
     */
    private ConnectionResult() {
    }
}
