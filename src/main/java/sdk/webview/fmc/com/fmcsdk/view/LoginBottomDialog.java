/*
 * Builds the server-address sheet in code in onCreate: an optional title with a divider, the scan
 * and input rows, then a cancel row below an 8dp grey gap. The window is made full width and
 * pinned to the bottom. The dialog registers itself as the click listener for all three rows, and
 * onClick tells them apart by comparing the clicked view with the stored row fields. Cancel always
 * dismisses, while scan and input go to the listener set through setClicklistener, or dismiss the
 * sheet when no listener is set.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

/**
 * Bottom sheet of the login screens for setting the server address: a title (why the address is
 * needed), "scan a code" and "type it in" rows reported to the ClickListenerInterface (the caller
 * dismisses), and a cancel row.
 */
public class LoginBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * Null or empty leaves the title and its divider out, so the sheet starts with the scan row.
     */
    private final String title;
    private ClickListenerInterface clickListenerInterface;
    /**
     * These row fields stay null until onCreate builds them; onClick compares the clicked view
     * against them by identity.
     */
    private TextView tvScan;
    private TextView tvInput;
    private TextView tvCancel;

    public interface ClickListenerInterface {
        void scan();

        void input();
    }

    public LoginBottomDialog(Context context, String title) {
        super(context, R.style.Dialog);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);

        LinearLayout options = new LinearLayout(ctx);
        options.setOrientation(LinearLayout.VERTICAL);
        options.setBackgroundColor(Color.WHITE);
        // TextUtils.isEmpty is true for both null and "", so neither produces an empty grey band.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(ctx);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTitle.setTextColor(0xFF999999);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(dp(16), dp(14), dp(16), dp(14));
            options.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A 1px divider separates the title from the first option.
            options.addView(line(ctx), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        tvScan = row(ctx, ctx.getString(R.string.login_dialog_scan));
        options.addView(tvScan, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        // A single divider sits between scan and input; cancel is set apart by the gap instead of
        // a line.
        options.addView(line(ctx), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tvInput = row(ctx, ctx.getString(R.string.login_dialog_input));
        options.addView(tvInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        // No scroll view is used here because the block holds at most three fixed rows.
        root.addView(options, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvCancel = row(ctx, ctx.getString(R.string.cancel));
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        // The top margin exposes the root's grey background as the gap between the options and
        // cancel.
        cancelLp.topMargin = dp(8);
        root.addView(tvCancel, cancelLp);

        // Listeners are attached only after the rows exist, since the row fields are null before
        // this point.
        setContentView(root);
        tvScan.setOnClickListener(this);
        tvInput.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // As in LangDialog, the sheet fills the width and sits at the bottom, with height
        // following its content.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Each call makes a new divider because one View can be added to only one parent.
     */
    private View line(Context ctx) {
        View line = new View(ctx);
        line.setBackgroundColor(0xFFE5E5E5);
        return line;
    }

    private TextView row(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        StateListDrawable bg = new StateListDrawable();
        // The pressed entry comes before the empty state set, which matches any state; in the
        // reverse order the pressed colour would never be chosen.
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFEEEEEE));
        bg.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        tv.setBackground(bg);
        tv.setClickable(true);
        return tv;
    }

    private int dp(float value) {
        return (int) FrameStyleColorButton.dp(getContext(), value);
    }

    /**
     * The listener is read at click time, so it may be set before or after show().
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Cancel is tested first, so it dismisses even when a listener is set.
        if (v == tvCancel) {
            dismiss();
        } else if (clickListenerInterface == null) {
            dismiss();
        } else if (v == tvScan) {
            // The sheet stays open here; only the listener's own code decides whether to dismiss
            // it.
            clickListenerInterface.scan();
        } else if (v == tvInput) {
            clickListenerInterface.input();
        }
    }
}
