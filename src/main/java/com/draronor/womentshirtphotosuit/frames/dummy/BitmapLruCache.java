/*
 * Volley image cache on an LruCache keyed by URL. Each bitmap is sized in kilobytes, so the limit
 * passed in is a KB budget and the least recently used entries go first when it is passed.
 */
package com.draronor.womentshirtphotosuit.frames.dummy;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return getBitmapSize(key, bitmap);
    }
    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    public static int defaultCacheSize() {
        // Entries are measured in kilobytes, so the limit is too
        int  maxMemory    = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Example: a 256 MB heap gives 262144 KB, so the limit is 131072 KB.
        int  cacheSize    = maxMemory / 2;

        return cacheSize;
    }

    protected int getBitmapSize(String key, Bitmap bitmap) {
        // Example: 4000 row bytes (1000 px ARGB_8888) times 500 rows is 2,000,000 bytes, 1953 KB;
        // a bitmap under 1 KB counts as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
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
