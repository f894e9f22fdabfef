/*
 * Image view that measures its height under the width's measure spec instead of its own, so when
 * the width is fixed by the parent both sides come out the same length.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView正方形
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec twice ignores the height spec entirely; any height the layout
        // sets is dropped.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
