package image.cache;

import java.util.ArrayList;

/**
 * A pool of buffers for caches
 * When asking for a buffer, if there are none available a new buffer
 * is allocated.
 */
public class BufferPool {
    public final ArrayList<PooledBuffer> buffers;
    public final int poolCapacity;
    public final int bufferSize;

    /**
     * Creates and initializes a new buffer pool with capacity buffers
     * of size bufferSize.
     *
     * @param capacity the maximum size of the pool held on to by the cache
     * @param bufferSize the size of buffers in the pool
     */
    public BufferPool(int capacity, int bufferSize) {
        // capacity bounds how many spare buffers are retained, not how many may be handed out.
        buffers = new ArrayList<PooledBuffer>(capacity);
        this.poolCapacity = capacity;
        this.bufferSize = bufferSize;
    }

    /** Empties the contents of this pool, but not buffers held by the client */
    public synchronized void clear() {
        buffers.clear();
    }

    /**
     * Returns a buffer from the pool, or allocates a new one, if none available.
     * @return a new buffer for use by the caller
     */
    public synchronized PooledBuffer obtain() {
        PooledBuffer b;
        int count = buffers.size();
        // Taking from the end keeps removal O(1) on the ArrayList.
        if (count > 0) {
            b = buffers.remove(count - 1);
        } else {
            b = new PooledBuffer(bufferSize);
        }

        return b;
    }

    /**
     * Returns a buffer pointer to the pool for re-use.
     * We are not interested in keeping the buffer contents, just the byte[]
     * @param h a PooledBuffer handle
     */
    public synchronized void release(PooledBuffer h) {
        // Arrays of another length, such as one swapped in by a disk lookup, are left to the
        // garbage collector, so every pooled array stays bufferSize long.
        if (h.data.length != bufferSize) {
            // we released some other size buffer?
            return;
        }

        if (buffers.size() < poolCapacity) {
            // Only the offsets are reset; old contents remain in data.
            h.start = h.end = 0;
            buffers.add(h);
        }
    }

    /**
    * Handle to a PooledBuffer which object may be recycled.
    */
    public static class PooledBuffer {
        public byte[] data;
        public int start;
        public int end;

        public PooledBuffer(int size) {
            data = new byte[size];
        }
    }

}
