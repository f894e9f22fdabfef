/*
 * Right-aligns text that fits on one line and start-aligns text that wraps, choosing after each
 * measure pass from the line count of the layout just built.
 */
package sdk.webview.fmc.com.fmcsdk.check;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

public class AutoAlignTextView extends AppCompatTextView {
    public AutoAlignTextView(Context context) {
        super(context);
    }

    public AutoAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // With no layout yet, the start branch is taken. END and START follow layout direction, so
        // in right-to-left text the sides swap.
        if (layout != null && layout.getLineCount() == 1) {
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }
}
