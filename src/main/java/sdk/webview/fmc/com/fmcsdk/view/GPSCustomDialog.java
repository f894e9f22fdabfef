/*
 * Builds its whole view tree in code inside `onCreate`: title, message, a one-pixel divider, then
 * a row with cancel and confirm texts split by a one-pixel line. The confirm text takes the button
 * colour from `FrameStyleColorButton.getThemeColor`. The window is sized to 80% of the screen
 * width and centred. Clicks go to the listener, or dismiss the dialog when none is set.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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
 * Centred confirm dialog: a title, a message and cancel / confirm buttons reported to the
 * ClickListenerInterface (the caller dismisses). Without a title the "kindly reminder" title is
 * shown.
 */
public class GPSCustomDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String content;
    /**
     * May be set before `onCreate`; it is read when the confirm view is built.
     */
    private String confirmText;
    private ClickListenerInterface clickListenerInterface;
    private TextView tvConfirm;
    private TextView tvCancel;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public GPSCustomDialog(Context context, String content) {
        this(context, null, content);
    }

    public GPSCustomDialog(Context context, String title, String content) {
        super(context, R.style.Dialog);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        // The dp value is converted to pixels and truncated, e.g. 20 dp at density 2.75 gives 55
        // px.
        int pad = dp(20);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        TextView tvTitle = new TextView(ctx);
        // A null or empty title falls back to the kindly_reminder string.
        tvTitle.setText(TextUtils.isEmpty(title) ? ctx.getString(R.string.kindly_reminder) : title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        // The smaller bottom padding, together with the message's zero top padding, keeps the
        // title close to the message.
        tvTitle.setPadding(pad, pad, pad, dp(10));
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvContent = new TextView(ctx);
        tvContent.setText(content);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setTextColor(0xFF666666);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(pad, 0, pad, pad);
        root.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(ctx);
        line.setBackgroundColor(0xFFE5E5E5);
        // Height 1 is in pixels, not dp, so the line stays one pixel thick at every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvCancel = button(ctx, ctx.getString(R.string.cancel), 0xFF666666);
        // An empty `confirmText` falls back to the ok string. The colour is read once here, so
        // later settings changes do not recolour an open dialog.
        tvConfirm = button(ctx, TextUtils.isEmpty(confirmText) ? ctx.getString(R.string.ok) : confirmText,
                FrameStyleColorButton.getThemeColor(ctx));
        // Width 0 with weight 1 on both texts splits the row, minus the one-pixel split line, into
        // equal halves, each 48 dp tall.
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        View split = new View(ctx);
        split.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width, e.g. 1080 px gives 864 px; the height wraps the content.
            lp.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    private TextView button(Context ctx, String text, int color) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float value) {
        // The cast truncates toward zero.
        return (int) FrameStyleColorButton.dp(getContext(), value);
    }

    /**
     * Replaces the confirm button's text; works before or after show().
     */
    public void setConfirmText(String text) {
        confirmText = text;
        // Before `onCreate` the view does not exist yet; the stored text is used when it is built.
        if (tvConfirm != null) {
            tvConfirm.setText(text);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // With no listener, either button dismisses. With a listener, the dialog stays open until
        // the caller dismisses it.
        if (clickListenerInterface == null) {
            dismiss();
            return;
        }
        // Compared by identity with the views created in `onCreate`.
        if (v == tvConfirm) {
            clickListenerInterface.doConfirm();
        } else if (v == tvCancel) {
            clickListenerInterface.doCancel();
        }
    }
}
