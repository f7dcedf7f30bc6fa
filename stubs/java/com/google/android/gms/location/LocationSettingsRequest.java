// Stand-in for Google Play services (the device's service): LocationSettingsRequest, the location
// requests whose settings SettingsApi checks (the stand-in checks the GPS provider for any of them).
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            // Dropped here; Play services keeps each request for the check.
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
