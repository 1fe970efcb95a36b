package app.biz.page;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import okio.Okio;
import okio.Source;

/**
 * {@link RequestHandler} for loading assets.
 */
public class AssetRequestHandler extends RequestHandler {
    protected static final String ANDROID_ASSET = "android_asset";

    private static final int ASSET_PREFIX_LENGTH =
            (ContentResolver.SCHEME_FILE + ":///" + ANDROID_ASSET + "/").length();

    public final Context context;
    public AssetManager assets;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        final Uri uri = data.uri;
        return (ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty() && ANDROID_ASSET.equals(uri.getPathSegments().get(0)));
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
        // The AssetManager is fetched lazily, with a second null check under assetLock so that
        // concurrent first loads make only one getAssets call.
        if (assets == null) {
            synchronized (assetLock) {
                if (assets == null) {
                    assets = context.getAssets();
                }
            }
        }
        Source source = Okio.source(assets.open(request.uri.toString().substring(ASSET_PREFIX_LENGTH)));
        return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }

    public final Object assetLock = new Object();
}
