/*
 * Draws an on/off switch and sends each click either to an OnStateChangedListener or, when no
 * listener is set, straight to setState. isOpened is the only state. setState stores it and
 * invalidates the view, and onDraw reads it to pick the track colour and which side the thumb sits
 * on. While a listener is set, a click never changes the state itself, so the listener has to call
 * setState for the switch to move.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb (theme colour when on, grey when
 * off). A click asks the listener to switch (toggleToOn / toggleToOff); the listener decides and
 * calls setState. Without a listener the click switches the state itself.
 */
public class SwitchView extends View {

    /**
     * Opaque light grey used for the track while the switch is off.
     */
    private static final int OFF_COLOR = 0xFFDDDDDD;

    private boolean isOpened;
    private OnStateChangedListener listener;
    /**
     * Reused on every draw for both the track and the thumb, so its colour is set again before
     * each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // A view holds one OnClickListener, so a later setOnClickListener call from outside
        // replaces this handler and clicks stop toggling.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (isOpened) {
                        listener.toggleToOff();
                    } else {
                        listener.toggleToOn();
                    }
                } else {
                    setState(!isOpened);
                }
            }
        });
    }

    /**
     * Does not call the listener, so a listener that answers toggleToOn by calling setState(true)
     * does not loop.
     */
    public void setState(boolean isOpened) {
        this.isOpened = isOpened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content size is 48 by 28 through FrameStyleColorButton.dp. Padding is added, and
        // resolveSize lets an exact or at-most spec from the parent win.
        int w = (int) FrameStyleColorButton.dp(getContext(), 48);
        int h = (int) FrameStyleColorButton.dp(getContext(), 28);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // When padding leaves no content area, nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Track height is capped at width / 1.7 and the track is centred vertically. With w = 48
        // and h = 40, trackH is 28.2 and top sits 5.9 below the top padding.
        float trackH = Math.min(h, w / 1.7f);
        float top = getPaddingTop() + (h - trackH) / 2f;
        track.set(getPaddingLeft(), top, getPaddingLeft() + w, top + trackH);
        float r = trackH / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOpened ? FrameStyleColorButton.getThemeColor(getContext()) : OFF_COLOR);
        canvas.drawRoundRect(track, r, r, paint);

        // With trackH = 28 the inset is 2, so the white thumb has radius 12 and sits 2 inside the
        // round end. The inset never drops below 1.
        float inset = Math.max(1f, trackH / 14f);
        float thumbR = r - inset;
        float cx = isOpened ? track.right - r : track.left + r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), thumbR, paint);
    }
}
