package app.biz.page;

import android.graphics.Bitmap;

/**
 * A memory cache of bitmaps by key (LruImageCache).
 */
public interface ImageCache {
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    /** Bytes held now. */
    int size();

    /** Bytes the cache may hold. */
    int maxSize();
}
