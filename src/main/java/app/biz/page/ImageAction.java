/*
 * Base for one pending Picasso image load. It holds the request, the target through a weak
 * reference (so the load does not keep the target alive), the requested size, memory policy, error
 * drawable, cache key and tag. It also has mutable cancelled and retried flags. Subclasses
 * implement complete and fail to deliver a bitmap or an error to the target. TargetRef is a weak
 * reference that also records the action that owns it, so code holding only the reference can get
 * back to its action.
 */
package app.biz.page;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class ImageAction<T> {

    public static class TargetRef<M> extends WeakReference<M> {
        public final ImageAction owner;

        public TargetRef(ImageAction owner, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.owner = owner;
        }
    }

    public final Picasso picasso;
    public final Request request;
    public final WeakReference<T> targetRef;

    public final int targetWidth;
    public final int targetHeight;

    public final boolean noFade;
    public final int memoryPolicy;

    public final Drawable errorDrawable;

    public final String key;
    public final Object tag;

    public boolean cancelled;
    public boolean retried;

    public ImageAction(
            Picasso picasso,
            T target,
            Request data,
            int targetWidth,
            int targetHeight,
            int memoryPolicy,
            Drawable errorDrawable,
            String key,
            Object tag,
            boolean noFade) {
        this.picasso = picasso;
        this.request = data;
        // A null target leaves targetRef null, so getTarget returns null. The served Picasso keeps
        // its reference queue to itself, so no queue is polled for these references.
        this.targetRef = target == null ? null : new TargetRef<>(this, target, null);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.noFade = noFade;
        this.memoryPolicy = memoryPolicy;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // A null tag is replaced by the action itself, so tag is never null.
        this.tag = (tag != null ? tag : this);
    }

    /**
     * Only sets the flag. Nothing here stops a load, so any effect depends on code that reads
     * cancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    public abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    public abstract void fail(Exception e);

    public String getKey() {
        return key;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    /**
     * Priority is not stored on the action; it is read from the request each time.
     */
    public Picasso.Priority getPriority() {
        return request.priority;
    }

    public Request getRequest() {
        return request;
    }

    public T getTarget() {
        // Returns null both when no target was given and when the target has been
        // garbage-collected.
        return targetRef == null ? null : targetRef.get();
    }
}
