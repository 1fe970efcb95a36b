package app.biz.page;

/**
 * Marks what fetches images over the network (OkHttpCallFactory).
 */
public interface ImageDownloader {
}
