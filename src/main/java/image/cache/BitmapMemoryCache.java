/*
 * Memory cache for decoded bitmaps keyed by string, implementing MemoryCache by forwarding each
 * call to one SizedLruCache. Each bitmap's size comes from CacheUtils.getBitmapSize, so maxSize is
 * measured in that same unit rather than as a count of entries.
 */
package image.cache;

import android.graphics.Bitmap;

import common.CacheUtils;

/**
 * Hard memory cache for bitmap.
 */
public class BitmapMemoryCache implements MemoryCache {

    public final SizedLruCache<String, Bitmap> lruCache;

    public BitmapMemoryCache(int maxSize) {
        lruCache = new SizedLruCache<String, Bitmap>(maxSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                return CacheUtils.getBitmapSize(value);
            }
        };
    }

    @Override
    public void clear() {
        lruCache.evictAll();
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        lruCache.put(key, bitmap);
    }

    @Override
    public Bitmap get(String key) {
        return lruCache.get(key);
    }

    @Override
    public void remove(String key) {
        lruCache.remove(key);
    }
}
