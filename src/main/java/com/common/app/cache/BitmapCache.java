/*
 * Keeps downloaded bitmaps in an LRU map keyed by URL and evicts the least recently used once
 * their summed size passes one eighth of the heap limit.
 */
package com.common.app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache of the images Volley's ImageLoader downloads, sized in kilobytes.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {

    private static int getDefaultLruCacheSize() {
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes: a 256 MiB limit gives
        // 262144, and one eighth of that is a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    public BitmapCache() {
        super(getDefaultLruCacheSize());
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts kilobytes to match the limit's unit: a bitmap with 4000 bytes per row and 1000
        // rows counts as 3906.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
