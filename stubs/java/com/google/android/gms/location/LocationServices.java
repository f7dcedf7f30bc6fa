// Stand-in for Google Play services (the device's service): LocationServices, the entry points
// of the fused location provider, served here by the platform's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    /**
     * Untyped here; Play services declares it Api<Api.ApiOptions.NoOptions>.
     */
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
