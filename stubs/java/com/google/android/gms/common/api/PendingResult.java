// Stand-in for Google Play services (the device's service): PendingResult, a result that is
// handed to its ResultCallback later, on the main thread.
package com.google.android.gms.common.api;

/**
 * Only setResultCallback here; Play services' PendingResult also has await and cancel.
 */
public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
