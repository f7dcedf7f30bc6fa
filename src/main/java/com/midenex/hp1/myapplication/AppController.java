/*
 * Holds one application-wide Volley request queue and image loader, each created lazily on first
 * use and reached through the static instance set in onCreate.
 */
package com.midenex.hp1.myapplication;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.common.app.cache.BitmapCache;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the application starts, so getInstance returns null only if it is called before
        // Application.onCreate.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        // Called first so requestQueue is non-null before it is handed to the ImageLoader.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue,
                    new BitmapCache());
        }

        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, TAG, so all of them can be handled as one group in the
        // queue.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley
                    .newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }
}
