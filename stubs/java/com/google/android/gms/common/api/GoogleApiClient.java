// Stand-in for Google Play services (the device's service, not present under Robolectric):
// GoogleApiClient. The client needs no service to reach; with enableAutoManage it connects
// whenever the activity starts and then calls onConnected, as the real one does.
package com.google.android.gms.common.api;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Connects on every start of the activity given to enableAutoManage. */
    private class AutoManage implements LifecycleObserver {
        /**
         * Only connects: nothing disconnects on stop here, while Play services' auto-managed
         * client disconnects in onStop.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void connect() {
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                c.onConnected(null);
            }
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private FragmentActivity managingActivity;

        public Builder(Context context) {
            this.context = context;
        }

        /** The connection never fails here, so the listener is not called. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            managingActivity = activity;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            callbacks.add(connectionCallbacks);
            return this;
        }

        /** Only the location API is served, so there is nothing to record. */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * There is no connect() here, so without enableAutoManage onConnected never comes; Play
         * services' client connects when connect() is called.
         */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context.getApplicationContext(), callbacks);
            if (managingActivity != null) {
                managingActivity.getLifecycle().addObserver(client.new AutoManage());
            }
            return client;
        }
    }
}
