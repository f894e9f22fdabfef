/*
 * Shows text collapsed to two lines ending in an ellipsis and a colored more label, and switches
 * between full and collapsed text on each click. setTextWithMore stores the full text, lays it out
 * without a line limit, then posts showCollapsedText, which needs a built layout to find where the
 * second line ends.
 */
package sdk.webview.fmc.com.fmcsdk.check;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;

public class ExpandableTextView extends AppCompatTextView {
    private boolean isExpanded = false;
    private String fullText;
    /**
     * Static, so the resource string set in init is shared by every instance.
     */
    private static String MORE_TEXT = "查看更多";

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        MORE_TEXT = getResources().getString(R.string.See_more);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> toggle());
    }

    public void setTextWithMore(String text) {
        this.fullText = text;
        // Unlimited lines first, so the posted step measures the full text.
        setMaxLines(Integer.MAX_VALUE);
        setText(text);
        post(this::showCollapsedText);
    }

    private void showCollapsedText() {
        Layout layout = getLayout();
        if (layout == null) {
            // No layout yet: try again on a later message-loop pass.
            post(this::showCollapsedText);
            return;
        }
        setMaxLines(2);
        if (layout.getLineCount() < 2) {
            setText(fullText);
            return;
        }
        int lineEnd = layout.getLineEnd(1); // 第二行结束位置
        // Example: a second line ending at offset 40 with a 4-character label keeps 32 characters,
        // and the ellipsis plus the label bring it to 39. Math.max keeps the cut at zero for very
        // short text.
        String collapsedText = fullText.substring(0, Math.max(0, lineEnd - 4 - MORE_TEXT.length())) + "..." + MORE_TEXT;
        SpannableString spannableString = new SpannableString(collapsedText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(Utils.getSysColor())),
                collapsedText.length() - MORE_TEXT.length(),
                collapsedText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }

    private void toggle() {
        isExpanded = !isExpanded;
        if (isExpanded) {
            setMaxLines(Integer.MAX_VALUE);
            setText(this.fullText);
        } else {
            setMaxLines(2);
            showCollapsedText();
        }
    }
}
