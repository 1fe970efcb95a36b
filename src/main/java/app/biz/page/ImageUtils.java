package app.biz.page;

import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes for the image caches.
 */
public final class ImageUtils {
    private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /** The bytes the bitmap's pixels take in memory. */
    public static int getBitmapBytes(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    /**
     * 2% of the size of the file system that holds dir, kept between 5 MB and 50 MB; 5 MB when the
     * file system cannot be read.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
