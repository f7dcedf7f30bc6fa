// Stand-in for Google Play services (the device's service): ResultCallback, told the result
// of a PendingResult on the main thread.
package com.google.android.gms.common.api;

/**
 * R is unbounded here; in Play services it must extend Result.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
