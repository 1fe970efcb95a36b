/*
 * Draws a loaded bitmap that fades in over the drawable shown before it, unless the bitmap came
 * from memory or fading was turned off. The constructor decides whether to fade and records the
 * start time; each draw call reads the clock, paints the placeholder and then the bitmap at a
 * fraction of the stored alpha, and ends the fade once 200 ms have passed. The alpha, color filter
 * and bounds overrides keep a held placeholder matched to the bitmap. In debug mode a colored
 * corner triangle marks where the image was loaded from.
 */
package app.biz.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * An {@link BitmapDrawable} which will draw the given {@linkplain Bitmap bitmap} fading in from
 * the given placeholder {@linkplain Drawable drawable} if necessary.
 */
public final class FadeInBitmapDrawable extends BitmapDrawable {
    private static final int FADE_DURATION = 200; // ms

    /**
     * Shared by every instance; draw sets its color each time before use, so no color carries over
     * between calls.
     */
    public static final Paint debugPaint = new Paint();

    /**
     * Starts the drawable afterward if it is Animatable; ImageLoadTarget stops such a placeholder
     * before replacing it.
     */
    public static void setPlaceholder(ImageView imageView, Drawable image) {
        imageView.setImageDrawable(image);

        // Start the image animation.
        if (imageView.getDrawable() instanceof Animatable) {
            ((Animatable) imageView.getDrawable()).start();
        }
    }

    public int alpha = 0xFF;
    public long startTime;
    public boolean animating;
    public Drawable placeholder;
    public final Picasso.LoadedFrom loadedFrom;
    public final boolean debugMode;
    public final float density;

    public FadeInBitmapDrawable(Context context, Bitmap bitmap, Drawable placeholder,
                                Picasso.LoadedFrom loadedFrom, boolean noFade, boolean debugging) {
        super(context.getResources(), bitmap);
        debugMode = debugging;
        density = context.getResources().getDisplayMetrics().density; // For debug drawing.
        this.loadedFrom = loadedFrom;

        boolean fade = loadedFrom != Picasso.LoadedFrom.MEMORY && !noFade;
        if (fade) {
            this.placeholder = placeholder;
            animating = true;
            startTime = SystemClock.uptimeMillis();
        }
    }

    @Override public void draw(Canvas canvas) {
        if (animating) {
            // Elapsed time as a fraction of the fade: 50 ms after the start gives 0.25, so with
            // alpha 255 the bitmap is drawn at 63.
            float normalized = (SystemClock.uptimeMillis() - startTime) / (float) FADE_DURATION;
            if (normalized >= 1f) {
                animating = false;
                // Dropping the placeholder lets later bounds, alpha and color filter calls skip
                // it.
                placeholder = null;
                super.draw(canvas);
            } else {
                if (placeholder != null) {
                    placeholder.draw(canvas);
                }

                int partialAlpha = (int) (alpha * normalized);
                super.setAlpha(partialAlpha);
                super.draw(canvas);
                // Restores the stored value on the base drawable only, bypassing the override so
                // the placeholder's alpha is not touched.
                super.setAlpha(alpha);
            }
        } else {
            super.draw(canvas);
        }

        if (debugMode) {
            debugPaint.setColor(Color.WHITE);
            // A white triangle 16 dp across, then a 15 dp colored one on top, leaves a 1 dp white
            // edge; at density 2 these are 32 and 30 px.
            canvas.drawPath(trianglePath(0, 0, (int) (16 * density)), debugPaint);
            debugPaint.setColor(loadedFrom == Picasso.LoadedFrom.MEMORY ? Color.GREEN
                    : loadedFrom == Picasso.LoadedFrom.DISK ? Color.BLUE : Color.RED);
            canvas.drawPath(trianglePath(0, 0, (int) (15 * density)), debugPaint);
        }
    }

    @Override public void onBoundsChange(Rect rect) {
        if (placeholder != null) {
            placeholder.setBounds(rect);
        }
        super.onBoundsChange(rect);
    }

    @Override public void setAlpha(int newAlpha) {
        alpha = newAlpha;
        if (placeholder != null) {
            placeholder.setAlpha(newAlpha);
        }
        super.setAlpha(newAlpha);
    }

    @Override public void setColorFilter(ColorFilter cf) {
        if (placeholder != null) {
            placeholder.setColorFilter(cf);
        }
        super.setColorFilter(cf);
    }

    public static Path trianglePath(int x1, int y1, int width) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x1 + width, y1);
        path.lineTo(x1, y1 + width);
        return path;
    }
}
