/*
 * Relative layout that measures its height under the width's measure spec, so with an exact width
 * from the parent it lays out as a square of that width.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout正方形
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        this(context, null);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is never used, so layout heights given in XML have no effect on the
        // measured size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
