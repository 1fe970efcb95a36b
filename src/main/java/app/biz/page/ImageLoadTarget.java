/*
 * Binds a finished image request to an ImageView and relays the outcome to an optional Picasso
 * Callback. On success the view's current drawable becomes the placeholder of a
 * FadeInBitmapDrawable; on failure an error image is shown; cancel marks the action cancelled and
 * drops the listener so neither later path reports to it.
 */
package app.biz.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

public class ImageLoadTarget extends ImageAction<ImageView> {
    public Callback listener;
    public final int errorResId;

    @Override public void complete(Bitmap result, Picasso.LoadedFrom from) {
        ImageView target = targetRef.get();
        // If the view is no longer available the result is dropped and the listener is not called.
        if (target == null) {
            return;
        }
        Context context = target.getContext();
        boolean debugging = picasso.areIndicatorsEnabled();
        // Whatever the view shows now is what the new bitmap fades in from; an animated one is
        // stopped first so it does not keep running underneath.
        Drawable placeholder = target.getDrawable();
        if (placeholder instanceof Animatable) {
            ((Animatable) placeholder).stop();
        }
        target.setImageDrawable(new FadeInBitmapDrawable(context, result, placeholder,
                from, noFade, debugging));

        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override public void fail(Exception e) {
        ImageView target = targetRef.get();
        if (target == null) {
            return;
        }
        Drawable placeholder = target.getDrawable();
        if (placeholder instanceof Animatable) {
            ((Animatable) placeholder).stop();
        }
        // A resource id takes precedence over errorDrawable; with neither set, the view keeps its
        // current image.
        if (errorResId != 0) {
            target.setImageResource(errorResId);
        } else if (errorDrawable != null) {
            target.setImageDrawable(errorDrawable);
        }

        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override public void cancel() {
        cancelled = true;
        if (listener != null) {
            listener = null;
        }
    }

    public ImageLoadTarget(Picasso picasso, ImageView target, Request data, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, Callback listener, boolean noFade) {
        super(picasso, target, data, 0, 0, memoryPolicy, errorDrawable, key, tag, noFade);
        this.errorResId = errorResId;
        this.listener = listener;
    }

}
