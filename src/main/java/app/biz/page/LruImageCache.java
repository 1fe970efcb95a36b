/*
 * Keeps decoded bitmaps in memory under string keys, evicting the least recently used once their
 * total byte count exceeds the limit given at construction.
 */
package app.biz.page;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

public final class LruImageCache implements ImageCache {
    public final LruCache<String, CacheEntry> cache;

    /** Create a cache with @param size memory in bytes as the maximum size. */
    public LruImageCache(int size) {
        cache = new LruCache<String, CacheEntry>(size) {
            // Weighs each entry by its byte count, so maxSize and size are in bytes rather than
            // entries.
            @Override public int sizeOf(String key, CacheEntry value) {
                return value.byteCount;
            }
        };
    }

    @Nullable @Override public Bitmap get(@NonNull String key) {
        CacheEntry entry = cache.get(key);
        return entry != null ? entry.bitmap : null;
    }

    @Override public void put(@NonNull String key, @NonNull Bitmap bitmap) {
        // The annotations are not enforced at runtime, so nulls are rejected here explicitly.
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || bitmap == null");
        }

        int byteCount = ImageUtils.getBitmapBytes(bitmap);
        // A bitmap larger than the whole cache is not stored, and any older entry under the same
        // key is removed so get no longer returns it.
        if (byteCount > cache.maxSize()) {
            cache.remove(key);
            return;
        }

        CacheEntry entry = new CacheEntry(bitmap, byteCount);
        cache.put(key, entry);
    }

    @Override public int size() {
        return cache.size();
    }

    @Override public int maxSize() {
        return cache.maxSize();
    }

    public static final class CacheEntry {
        public final Bitmap bitmap;
        public final int byteCount;

        public CacheEntry(Bitmap bitmap, int byteCount) {
            this.bitmap = bitmap;
            this.byteCount = byteCount;
        }
    }
}
