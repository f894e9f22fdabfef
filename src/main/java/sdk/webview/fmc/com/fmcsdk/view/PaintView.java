package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing on a picture. setBitmap gives the picture, which is shown scaled to fit and
 * centred; strokes are drawn straight into a full-size copy of it, so getCachebBitmap returns the
 * picture at its own resolution with the strokes on it. clear() goes back to the picture as
 * given.
 */
public class PaintView extends View {

    private Bitmap original;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final Matrix toView = new Matrix();
    private final Matrix toBitmap = new Matrix();
    private final float[] point = new float[2];
    private float lastX;
    private float lastY;
    private float lastMidX;
    private float lastMidY;
    /** Stroke width on screen, 3dp. */
    private final float strokeWidthPx;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidthPx);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * The picture to draw on; strokes made so far are dropped.
     */
    public void setBitmap(Bitmap bitmap) {
        original = bitmap;
        resetCache();
        updateMatrix();
        invalidate();
    }

    /**
     * Removes every stroke.
     */
    public void clear() {
        resetCache();
        invalidate();
    }

    /**
     * The picture with the strokes, at the picture's resolution (null before setBitmap).
     */
    public Bitmap getCachebBitmap() {
        return cacheBitmap;
    }

    private void resetCache() {
        path.reset();
        if (original == null) {
            cacheBitmap = null;
            cacheCanvas = null;
            return;
        }
        Bitmap.Config config = original.getConfig() != null ? original.getConfig() : Bitmap.Config.ARGB_8888;
        cacheBitmap = original.copy(config, true);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    private void updateMatrix() {
        toView.reset();
        toBitmap.reset();
        if (cacheBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) cacheBitmap.getWidth(), getHeight() / (float) cacheBitmap.getHeight());
        float dx = (getWidth() - cacheBitmap.getWidth() * scale) / 2f;
        float dy = (getHeight() - cacheBitmap.getHeight() * scale) / 2f;
        toView.setScale(scale, scale);
        toView.postTranslate(dx, dy);
        toView.invert(toBitmap);
        // a stroke looks the same width on screen whatever the picture's resolution
        paint.setStrokeWidth(strokeWidthPx / scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap == null) {
            return;
        }
        canvas.drawBitmap(cacheBitmap, toView, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cacheCanvas == null) {
            return super.onTouchEvent(event);
        }
        point[0] = event.getX();
        point[1] = event.getY();
        toBitmap.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                lastMidX = x;
                lastMidY = y;
                // a tap leaves a dot
                cacheCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // each move draws only its own piece of the curve, smoothed through the last point
                float midX = (x + lastX) / 2f;
                float midY = (y + lastY) / 2f;
                path.reset();
                path.moveTo(lastMidX, lastMidY);
                path.quadTo(lastX, lastY, midX, midY);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    path.lineTo(x, y);
                }
                cacheCanvas.drawPath(path, paint);
                path.reset();
                lastX = x;
                lastY = y;
                lastMidX = midX;
                lastMidY = midY;
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
