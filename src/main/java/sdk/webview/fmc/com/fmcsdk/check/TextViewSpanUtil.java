package sdk.webview.fmc.com.fmcsdk.check;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collapsible text with a coloured link word ("See more").
 */
public class TextViewSpanUtil {

    /** Text last asked for per view (views are held weakly). */
    private static final Map<TextView, String> LATEST = new WeakHashMap<>();

    /**
     * Shows originText in textView. Collapsed (expanded false): when the text needs more than
     * maxLines lines it is cut at the end of line maxLines so that "…" and endText fit there,
     * endText drawn in endColor; text that fits is shown whole, without endText. Expanded: the
     * whole text followed by endText in endColor. Before the view has a width the work waits for
     * its first layout.
     */
    public static void toggleEllipsize(final Context context, final TextView textView, final int maxLines,
                                       final String originText, final String endText, final int endColor,
                                       final boolean expanded) {
        if (textView == null) {
            return;
        }
        final String text = originText == null ? "" : originText;
        final String end = endText == null ? "" : endText;
        if (TextUtils.isEmpty(text)) {
            LATEST.put(textView, text);
            textView.setText(text);
            return;
        }
        // the latest call wins when a recycled view is bound again before its layout
        LATEST.put(textView, text);
        if (textView.getWidth() > 0) {
            apply(textView, maxLines, text, end, endColor, expanded);
            return;
        }
        textView.setText(text);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (textView.getWidth() <= 0) {
                    return;
                }
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (text.equals(LATEST.get(textView))) {
                    apply(textView, maxLines, text, end, endColor, expanded);
                }
            }
        });
    }

    private static void apply(TextView textView, int maxLines, String text, String end, int endColor, boolean expanded) {
        if (expanded) {
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setText(withEnd(text, end, endColor));
            return;
        }
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0 || maxLines <= 0) {
            textView.setText(text);
            return;
        }
        TextPaint paint = textView.getPaint();
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        if (layout.getLineCount() <= maxLines) {
            textView.setText(text);
            return;
        }
        int lastStart = layout.getLineStart(maxLines - 1);
        int lastEnd = layout.getLineEnd(maxLines - 1);
        String lastLine = text.substring(lastStart, lastEnd);
        // a line break at the end of the line would push the link onto a new line
        while (lastLine.endsWith("\n") || lastLine.endsWith("\r")) {
            lastLine = lastLine.substring(0, lastLine.length() - 1);
        }
        String ellipsis = "\u2026";
        float room = width - paint.measureText(ellipsis + end);
        int keep = room > 0 ? paint.breakText(lastLine, true, room, null) : 0;
        String shown = text.substring(0, lastStart) + lastLine.substring(0, keep) + ellipsis;
        textView.setMaxLines(maxLines);
        textView.setText(withEnd(shown, end, endColor));
    }

    private static CharSequence withEnd(String text, String end, int endColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(end)) {
            int start = builder.length();
            builder.append(end);
            builder.setSpan(new ForegroundColorSpan(endColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
