// Stand-in for Google Play services (the device's service): Api, the token an API is added to a
// GoogleApiClient with (LocationServices.API).
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike Play services' Api<O extends Api.ApiOptions>.
 */
public final class Api {
}
