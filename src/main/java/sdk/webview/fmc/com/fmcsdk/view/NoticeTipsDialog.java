/*
 * Builds a centred card in code: a bold title, the content text, a divider, and a row of two equal
 * buttons split by a 1px line. Both buttons go through onClick; the settings button first opens
 * NotifySettingActivity, and then either button dismisses. The FIRST_NOTICE write sits in a
 * dismiss listener registered in the constructor, so every way of closing, including cancel, which
 * dismisses a Dialog, runs it. The window is sized to 80% of the screen width and centred.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.NotifySettingActivity;
import sdk.webview.fmc.com.fmcsdk.util.Constant;

/**
 * Shown on the H5 home until the user has seen it once: tells how to keep message
 * notifications working and offers the notification setting guide (NotifySettingActivity).
 * However it is closed, the FIRST_NOTICE preference is written, so it does not come again.
 */
public class NoticeTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * Both fields are assigned in onCreate and compared by identity in onClick.
     */
    private TextView tvSetting;
    private TextView tvOk;

    public NoticeTipsDialog(Context context) {
        super(context, R.style.Dialog);
        // A Dialog keeps only one dismiss listener, so a caller that calls setOnDismissListener on
        // this dialog replaces this one and the preference would no longer be written.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // apply() saves asynchronously, and the value stored is the string "1".
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putString(Constant.FIRST_NOTICE, "1").apply();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        // One 20dp padding for the title's top and sides and the content's sides and bottom, so
        // the text lines up on the card.
        int pad = dp(20);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The white background with 8dp corners forms the card's rounded shape.
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        TextView tvTitle = new TextView(ctx);
        tvTitle.setText(R.string.kindly_reminder);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        // The title's bottom padding is only 10dp so it sits close to the content text.
        tvTitle.setPadding(pad, pad, pad, dp(10));
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvContent = new TextView(ctx);
        tvContent.setText(R.string.notice_tips_content);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setTextColor(0xFF666666);
        // Adds 3dp between lines while keeping the line-height multiplier at 1.
        tvContent.setLineSpacing(dp(3), 1f);
        tvContent.setPadding(pad, 0, pad, pad);
        root.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(ctx);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tvSetting = button(ctx, ctx.getString(R.string.message_setting), 0xFF666666);
        // OK uses the theme colour and the settings button a neutral grey.
        tvOk = button(ctx, ctx.getString(R.string.ok), FrameStyleColorButton.getThemeColor(ctx));
        // A zero width with weight 1 on both buttons splits the row evenly around the 1px
        // separator.
        buttons.addView(tvSetting, new LinearLayout.LayoutParams(0, dp(48), 1));
        View split = new View(ctx);
        split.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(tvOk, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        tvSetting.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        // Touching outside the card no longer closes it, so the notice has to be closed on
        // purpose.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a screen 1080 pixels wide gives a card 864 pixels wide.
            lp.width = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Plain TextViews with no pressed background; they become clickable once onCreate gives them a
     * click listener.
     */
    private TextView button(Context ctx, String text, int color) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float value) {
        return (int) FrameStyleColorButton.dp(getContext(), value);
    }

    @Override
    public void onClick(View v) {
        // The activity is started before dismiss, so one tap opens the guide and closes the
        // notice.
        if (v == tvSetting) {
            // the dialog's context wraps the activity that shows it
            getContext().startActivity(new Intent(getContext(), NotifySettingActivity.class));
        }
        // Dismissing from either button triggers the preference write in the dismiss listener.
        dismiss();
    }
}
