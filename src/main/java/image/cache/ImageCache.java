package image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import common.CacheUtils;
import image.cache.BufferPool.PooledBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Image cache class, used to process image caching
 */
public class ImageCache {

    // Default memory cache size 8MB
    public static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 8;

    // Default disk cache size 50M
    public static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 50;

    // Default 1w images
    public static final int DEFAULT_MAX_ENTRIES = 10000;

    public static final boolean DEFAULT_MEM_ENABLED = true;
    public static final boolean DEFAULT_DISK_ENABLED = true;

    /**
     * Null when memoryEnabled is false. diskCache is null when disabled or when opening it failed,
     * and every disk method then does nothing or reports a miss.
     */
    public MemoryCache memoryCache;
    public ImageCacheParams params;

    public DiskCache diskCache;

    /**
     * Creating new ImageCache object using the specified parameter.
     *
     * @param params The cache parameters
     */
    public ImageCache(ImageCacheParams params) {
        initialize(params);
    }

    /**
     * Save data to the disk cache, prefixed by the url bytes
     */
    public void putBytesToDisk(String url, byte[] bytes) {
        if (diskCache == null || url == null || bytes == null) {
            return;
        }

        byte[] urlBytes = CacheUtils.getBytes(url);
        long urlHash = CacheUtils.crc64Long(urlBytes);

        // Entry layout is the url bytes followed by the image bytes, e.g. a 20-byte url and a
        // 1000-byte image give a 1020-byte entry. The key is only a 64-bit hash, so readFromDisk
        // compares this prefix to confirm the url.
        ByteBuffer byteBuffer = ByteBuffer.allocate(urlBytes.length + bytes.length);
        byteBuffer.put(urlBytes);
        byteBuffer.put(bytes);

        // Reads and writes both lock diskCache itself, serialising access across threads.
        synchronized (diskCache) {
            try {
                // A failed write only leaves the url uncached.
                diskCache.insert(urlHash, byteBuffer.array());
            } catch (IOException e) {
            }
        }
    }

    /**
     * Put bitmap into the memory cache
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (memoryCache != null && key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Clear all caches
     */
    public void clearAll() {
        clearMemory();
        clearDisk();
    }

    /**
     * Remove all caches specified by @param key
     */
    public void removeAll(String key){
        removeMemory(key);
        // The disk entry is overwritten with the url prefix and no image bytes rather than
        // deleted, so a later read yields nothing BitmapLoader will decode.
        putEmptyDisk(key);
    }

    /**
     * Clear the disk cache for image store.
     */
    public void clearDisk() {
        if (diskCache != null) {
            diskCache.clear();
        }
    }

    public void putEmptyDisk(String key) {
        putBytesToDisk(key, new byte[0]);
    }

    /**
     * Clear the memory cache
     */
    public void clearMemory() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    /**
     * Remove the memory cache entry for the key
     */
    public void removeMemory(String key) {
        if (memoryCache != null) {
            memoryCache.remove(key);
        }
    }

    /**
     * Close disk cache
     */
    public void closeDisk() {
        if (diskCache != null) {
            diskCache.close();
        }
    }

    /**
     * Get bitmap in cache with specified cache key.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        if (memoryCache != null) {
            bitmap = memoryCache.get(key);
        }
        return bitmap;
    }

    /**
     * Read image from the disk.
     */
    public boolean readFromDisk(String url, PooledBuffer buffer) {
        if (diskCache == null) {
            return false;
        }

        byte[] urlBytes = CacheUtils.getBytes(url);
        long urlHash = CacheUtils.crc64Long(urlBytes);

        try {
            DiskCache.Entry entry = new DiskCache.Entry();
            entry.key = urlHash;
            // The pooled array is offered to lookup. Whatever array the entry holds afterwards is
            // put back into the handle, and BufferPool.release drops it if its length differs from
            // the pool's.
            entry.buffer = buffer.data;
            synchronized (diskCache) {
                if (!diskCache.lookup(entry)) {
                    return false;
                }
            }

            // A hash match with a different url prefix is treated as a miss.
            if (CacheUtils.isSameKey(urlBytes, entry.buffer)) {
                buffer.data = entry.buffer;
                buffer.start = urlBytes.length;
                // end holds a byte count, not an index. For a 1020-byte entry with a 20-byte url,
                // start is 20 and end is 1000, matching decodeByteArray's offset and length
                // arguments.
                buffer.end = entry.length - buffer.start;
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            return false;
        }
    }

    public final void initialize(ImageCacheParams params) {
        this.params = params;

        if (params.memoryEnabled) {
            if (params.useFileMemoryCache) {
                memoryCache = new FileMemoryCache(params.memCacheSize);
            } else {
                memoryCache = new BitmapMemoryCache(params.memCacheSize);
            }
        }

        if (params.diskEnabled) {
            try {
                // An IOException here leaves diskCache null, so the cache runs memory-only.
                diskCache = new DiskCache(params.directory.getAbsolutePath(),
                        params.maxEntries, params.diskCacheSize, false);
            } catch (IOException e) {
            }
        }
    }

    /**
     * A holder class that contains cache parameters.
     */
    public static class ImageCacheParams {

        /**
         * Disk cache directory.
         */
        public File directory;

        /**
         * Memory cache size.
         */
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;

        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

        public int maxEntries = DEFAULT_MAX_ENTRIES;

        public boolean memoryEnabled = DEFAULT_MEM_ENABLED;

        public boolean diskEnabled = DEFAULT_DISK_ENABLED;

        public boolean useFileMemoryCache = true;

        public ImageCacheParams(File dir) {
            directory = dir;
        }

        public ImageCacheParams(String dir) {
            directory = new File(dir);
        }

        public static int getMemoryClassMb(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE));
            return am.getMemoryClass();
        }

        public void setMaxEntries(int maxEntries) {
            this.maxEntries = maxEntries;
        }

        public void setDiskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
        }

        /**
         * Sets the memory cache size based on a percentage of the device memory class.
         * Eg. setting percent to 0.2 would set the memory cache to one fifth of the device memory.
         *
         * @param percent Percent of memory class to use to size memory cache.Must be between 0.05
         *                and 0.8 (inclusive).
         */
        public void setMemCacheSizePercent(Context context, float percent) {
            if (percent < 0.05f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.05 and 0.8 (inclusive)"
                );
            }
            // Memory class is in megabytes, e.g. 0.2 of a 64 MB class gives about 13.4 million
            // bytes.
            memCacheSize
                    = Math.round(percent * getMemoryClassMb(context) * 1024 * 1024);
        }

        /**
         * Sets the memory cache size.
         *
         * @param memCacheSize Memory cache size in bytes.
         */
        public void setMemCacheSize(int memCacheSize) {
            this.memCacheSize = memCacheSize;
        }

        /**
         * If useFileMemoryCache is true, use FileMemoryCache as memory cache.
         * Otherwise, use BitmapMemoryCache.
         */
        public void setUseFileMemoryCache(boolean useFileMemoryCache) {
            this.useFileMemoryCache = useFileMemoryCache;
        }
    }

}
