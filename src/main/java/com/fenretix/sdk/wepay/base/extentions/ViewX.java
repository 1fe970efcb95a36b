/*
 * Provides view visibility helpers that call setVisibility only when the state actually changes.
 * Also provides click throttling: singleClick installs a listener that stores the time of the last
 * accepted click in a view tag. It drops clicks that arrive within a time window, and accepted
 * clicks run their callback while holding one shared lock.
 */
package com.fenretix.sdk.wepay.base.extentions;

import android.view.View;
import android.widget.Checkable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import java.util.concurrent.locks.ReentrantLock;

public class ViewX {
    public static void visible(View v) {
        if (v.getVisibility() != View.VISIBLE) v.setVisibility(View.VISIBLE);
    }

    public static boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static void invisible(View v) {
        if (v.getVisibility() != View.INVISIBLE) v.setVisibility(View.INVISIBLE);
    }

    public static void gone(View v) {
        if (v.getVisibility() != View.GONE) v.setVisibility(View.GONE);
    }

    public static void visibleOrInvisible(View view, boolean visible) {
        if (visible) ViewX.visible(view);
        else ViewX.invisible(view);
    }

    public static void visibleOrGone(View view, boolean visible) {
        if (visible) ViewX.visible(view);
        else ViewX.gone(view);
    }

    /**
     * A single static lock shared by every throttled listener, so callbacks from different views
     * never overlap. It is reentrant, so a callback can re-enter it on the same thread.
     */
    public static final ReentrantLock clickLock = new ReentrantLock();
    /**
     * Tag key under which each view stores the Long time, in milliseconds, of its last accepted
     * click.
     */
    public final static int singleClickTagId = R.id.wbx_sdk_tag_single_click;

    public static void forEachNonNull(View[] views, Consumer<View> consumer) {
        for (View view : views) {
            if (view != null) consumer.accept(view);
        }
    }

    public static void singleClick(OnSingleClick<View> accept, View... views) {
        singleClick(accept, 450L, views);
    }

    /**
     * A null views array does nothing, and a null accept clears the listener on each non-null
     * view. A null animateTime falls back to the 450 ms window.
     */
    public static void singleClick(OnSingleClick<View> accept, Long animateTime, View... views) {
        if (views == null) return;
        if (accept == null) {
            ViewX.forEachNonNull(views, view -> view.setOnClickListener(null));
            return;
        }
        ViewX.forEachNonNull(views, view -> {
            view.setOnClickListener(v -> {
                long currentTimeMillis = System.currentTimeMillis();
                Object rawTag = v.getTag(ViewX.singleClickTagId);
                // A view with no tag yet reads as 0, so its first click always passes.
                long lastClickTimeMillis = rawTag instanceof Long ? (long) rawTag : 0L;
                long ttl = animateTime != null ? animateTime : 450L;
                // With a 450 ms window, clicks at 1000 and then 1300 differ by 300, which is not
                // above 450, so the second is dropped; a click at 1500 differs by 500 and is
                // accepted. Checkable views are never throttled.
                if (currentTimeMillis - lastClickTimeMillis > ttl || v instanceof Checkable) {
                    v.setTag(ViewX.singleClickTagId, currentTimeMillis);
                    ViewX.clickLock.lock();
                    try {
                        if (accept != null) accept.accept(v);
                    } finally {
                        ViewX.clickLock.unlock();
                    }
                }
            });
        });
    }
}
