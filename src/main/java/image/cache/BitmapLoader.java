package image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fetch.ImageFetcher;
import image.cache.BufferPool.PooledBuffer;

/**
 * Loader class, use to load the bitmap from cache. If no cache exists in cache,
 * load the bitmap from original resource, and put into cache for future use.
 */
public class BitmapLoader {

    public static final int POOL_SIZE = 4;

    // 200KB
    public static final int BUFFER_SIZE = 200 * 1024;

    public ImageFetcher fileCache;

    public ImageCache imageCache;

    /**
     * Shared by all loaders. It keeps at most four spare 200 KB arrays, while obtain never blocks
     * or fails.
     */
    public static final BufferPool bufferPool = new BufferPool(POOL_SIZE, BUFFER_SIZE);


    public BitmapLoader(ImageFetcher fileCache, ImageCache imageCache) {
        this.fileCache = fileCache;
        this.imageCache = imageCache;
    }

    /**
     * Get a bitmap specified by path, first read disk cache, if no disk cache
     * exists in cache then read from origin resource.
     */
    public Bitmap loadBitmap(String path, DisplayOptions options) {
        Bitmap bitmap = readFromDiskCache(path, options);
        if (bitmap == null) {
            // Read from origin resource
            byte[] bytes = fileCache.fetch(path);
            if (bytes != null && bytes.length > 0) {
                // Without options the full-size image is decoded and the fetched bytes are not
                // written to disk.
                if (options == null) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } else {
                    bitmap = BitmapDecoder.decodeByteArray(bytes, 0,
                            bytes.length, options.getWidth(), options.getHeight());
                    // Put into disk cache
                    imageCache.putBytesToDisk(path, bytes);
                }
            }
        }

        return bitmap;
    }

    /**
     * 从磁盘读取Data.
     */
    public Bitmap readFromDiskCache(String url, DisplayOptions options) {
        Bitmap bitmap = null;
        // The buffer goes back to the pool in finally, even if reading or decoding throws.
        PooledBuffer buffer = bufferPool.obtain();

        try {
            if (imageCache.readFromDisk(url, buffer)) {
                // buffer.end is a byte count, so it is passed as decodeByteArray's length.
                if (buffer.end - buffer.start > 0) {
                    if (options == null) {
                        bitmap = BitmapFactory.decodeByteArray(buffer.data, buffer.start,
                                buffer.end);
                    } else {
                        bitmap = BitmapDecoder.decodeByteArray(buffer.data, buffer.start,
                                buffer.end, options.getWidth(), options.getHeight());
                    }
                }
            }
        } finally {
            bufferPool.release(buffer);
        }

        return bitmap;
    }
}
