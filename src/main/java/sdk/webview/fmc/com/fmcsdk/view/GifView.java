/*
 * Keeps a decoded `Movie` as the single switch between GIF mode and normal ImageView mode. When a
 * movie is set, `onMeasure` sizes the view from it, and `onDraw` draws the frame for the elapsed
 * time, scaled to fit, then asks for the next frame. The overridden ImageView setters clear the
 * movie, so the last image source set wins.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that can play an animated GIF resource (setGifResource) frame by frame with
 * android.graphics.Movie. A resource that is not a GIF (or no Movie decoder) is shown as a plain
 * drawable; images set the ImageView way (Glide, setImageResource) are shown as usual.
 */
public class GifView extends AppCompatImageView {

    private Movie movie;
    /**
     * 0 means not started yet; the first `onDraw` stores the current uptime here.
     */
    private long movieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays the GIF with this resource id; any other image resource is simply shown.
     */
    public void setGifResource(int resId) {
        Movie decoded = null;
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            // A `RuntimeException` from opening or decoding leaves `decoded` null, so the resource
            // is shown as a plain image.
            decoded = Movie.decodeStream(in);
        } catch (RuntimeException e) {
            decoded = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // A movie with zero width or height is treated as undecodable and shown the ImageView way.
        if (decoded != null && decoded.width() > 0 && decoded.height() > 0) {
            movie = decoded;
            // Reset so the animation restarts from its first frame on the next draw.
            movieStart = 0;
            // Movie draws only on a software canvas
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // Calls `super` because this class's own `setImageDrawable` would clear the movie just
            // set.
            super.setImageDrawable(null);
            requestLayout();
            invalidate();
        } else {
            movie = null;
            // Calls `super` for the same reason: the override is not needed, since `movie` is
            // already null here.
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        movie = null;
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        movie = null;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Natural size plus padding, fitted to the spec by `resolveSize`; e.g. a 100×50 GIF under
        // AT_MOST 80 wide measures 80×50.
        int w = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Elapsed time modulo duration loops the animation, e.g. duration 1200 ms and 2500 ms
        // elapsed gives frame time 100. A zero duration always shows time 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uniform fit-centre scale, e.g. a 200×100 GIF in a 300×300 content area gives min(1.5, 3)
        // = 1.5, drawn 300×150 with a 75 px top offset.
        float scale = Math.min(contentW / (float) movie.width(), contentH / (float) movie.height());
        if (scale <= 0) {
            // A view with no content area draws nothing.
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft() + (contentW - movie.width() * scale) / 2f,
                getPaddingTop() + (contentH - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        if (duration > 0 && getVisibility() == VISIBLE) {
            // Schedules the next frame only for an animated movie while the view is visible; a
            // single-frame movie is drawn once.
            postInvalidateOnAnimation();
        }
    }
}
