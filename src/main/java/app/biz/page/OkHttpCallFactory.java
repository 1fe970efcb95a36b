package app.biz.page;

import android.support.annotation.VisibleForTesting;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A {@linkplain ImageDownloader downloader} producing {@linkplain Call calls} which execute through an {@link
 * OkHttpClient}.
 */
public final class OkHttpCallFactory implements ImageDownloader {


  /**
   * Create an instance with a disk cache in {@code cacheDir}.
   */
  public OkHttpCallFactory(File cacheDir) {
    // The disk cache size is derived from cacheDir.
    this(cacheDir, ImageUtils.calculateDiskCacheSize(cacheDir));
  }

  /**
   * Builds a dedicated client whose disk cache lives in cacheDir and is capped at cacheMaxSize
   * bytes.
   */
  public OkHttpCallFactory(File cacheDir, long cacheMaxSize) {
      this(new OkHttpClient.Builder()
          .cache(new Cache(cacheDir, cacheMaxSize))
          .build());
  }

  public OkHttpCallFactory(OkHttpClient okHttpClient) {
        // A caller-supplied client is used as given, so its own cache settings apply.
        this.callFactory = okHttpClient;
        okHttpClient.cache();
    }
  @VisibleForTesting
  public final Call.Factory callFactory;

}
