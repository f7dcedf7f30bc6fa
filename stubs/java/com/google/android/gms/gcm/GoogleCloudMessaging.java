// Stand-in for the GCM push service (Google Cloud Messaging, play-services-gcm, not served here).
// Registering answers at once with a registration id made of the app's package and the sender.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final String packageName;

    private GoogleCloudMessaging(String packageName) {
        this.packageName = packageName;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getPackageName());
    }

    /**
     * Never throws here, while GCM's register throws IOException when registration fails.
     */
    public String register(String... senderIds) throws IOException {
        return packageName + ":" + TextUtils.join(",", senderIds);
    }
}
