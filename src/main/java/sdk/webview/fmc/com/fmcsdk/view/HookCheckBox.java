/*
 * Draws a circular two-state control whose state lives in isCheck. A click runs toggle, which
 * flips the state, queues a redraw and then notifies the listener; setCheck changes the state and
 * redraws without notifying. onMeasure asks for an 18dp square plus padding. onDraw derives every
 * size from the shorter side of the content box, so the graphic scales to whatever size the layout
 * gives it.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check box with a hook: an empty grey ring when unchecked, a disc in the theme colour
 * with a white hook when checked. A click toggles it and tells the listener the new state.
 */
public class HookCheckBox extends View {

    /**
     * Opaque grey in ARGB, used only for the unchecked ring.
     */
    private static final int UNCHECKED_COLOR = 0xFFB2B2B2;

    private boolean isCheck;
    private OnCheckChangeListener onCheckChangeListener;
    /**
     * One paint serves both branches of onDraw, and it keeps whatever the previous draw set, so
     * each branch sets its own style and colour before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused and reset on every checked draw instead of allocating a path per frame.
     */
    private final Path hook = new Path();

    public interface OnCheckChangeListener {
        void onCheckChange(boolean isCheck);
    }

    public HookCheckBox(Context context) {
        this(context, null);
    }

    public HookCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HookCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // A View holds a single click listener, so a later call to setOnClickListener on this view
        // replaces this one and clicks would stop toggling.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private void toggle() {
        // The state is flipped and the redraw queued before the listener runs, so a listener that
        // calls isCheck() already reads the new value.
        isCheck = !isCheck;
        invalidate();
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChange(isCheck);
        }
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setCheck(boolean check) {
        // Setting the current value again does nothing, so no redraw is queued.
        if (isCheck != check) {
            isCheck = check;
            invalidate();
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.onCheckChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 18dp request under AT_MOST or UNSPECIFIED specs and takes the
        // parent's size under EXACTLY.
        int size = (int) FrameStyleColorButton.dp(getContext(), 18);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 40x30 content box gives size 30, stroke 2.5, ring radius 13.75, and the
        // graphic is centred in the wider box.
        float size = Math.min(w, h);
        // Padding larger than the view leaves no room, so nothing is drawn.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float stroke = Math.max(1f, size / 12f);
        // The ring is inset by half the stroke so its outer edge lands on size/2, the same edge as
        // the filled disc.
        float radius = size / 2f - stroke / 2f;
        if (isCheck) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(FrameStyleColorButton.getThemeColor(getContext()));
            canvas.drawCircle(cx, cy, size / 2f, paint);
            hook.reset();
            // Hook points are fractions of size around the centre; for size 30 they are (cx-7.5,
            // cy), (cx-1.8, cy+5.7) and (cx+7.8, cy-4.5), and since screen y grows downward the
            // middle point is the low corner of the tick.
            hook.moveTo(cx - size * 0.25f, cy);
            hook.lineTo(cx - size * 0.06f, cy + size * 0.19f);
            hook.lineTo(cx + size * 0.26f, cy - size * 0.15f);
            paint.setStyle(Paint.Style.STROKE);
            // The hook is 1.5 times the ring's stroke, with round caps and joins so the tick's
            // ends and corner look soft.
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.WHITE);
            canvas.drawPath(hook, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(UNCHECKED_COLOR);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
