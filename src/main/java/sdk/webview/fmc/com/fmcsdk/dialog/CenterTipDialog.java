/*
 * Shows a message with a close icon, an optional cancel button and an action button. The action
 * button's text color comes from the saved SystemSetting record. Cancel and action each notify the
 * listener, if there is one, and then dismiss the dialog; the close icon only dismisses. The
 * window is sized to 90% of the screen width.
 */
package sdk.webview.fmc.com.fmcsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

public class CenterTipDialog extends Dialog {

    /**
     * May be null; each click handler checks for null before calling it.
     */
    private OnHandlerListener listener;
    private String cancelTip;
    private Context context;
    private String msg;

    public CenterTipDialog(Context mContext, String msg, String cancelTip, OnHandlerListener listener) {
        super(mContext, R.style.Dialog);
        context = mContext;
        this.msg = msg;
        this.cancelTip = cancelTip;
        this.listener = listener;
    }

    /**
     * Defaults to true, so the four-argument constructor always shows the cancel button.
     */
    private boolean isShowCanel = true;

    public CenterTipDialog(Context mContext, String msg, String cancelTip, boolean isShowCanel, OnHandlerListener listener) {
        super(mContext, R.style.Dialog);
        context = mContext;
        this.msg = msg;
        this.cancelTip = cancelTip;
        this.listener = listener;
        this.isShowCanel = isShowCanel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        ImageView ivClose= (ImageView) findViewById(R.id.iv_close);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tvMessageContent = findViewById(R.id.tv_message_content);
        TextView tv_handle = (TextView) findViewById(R.id.tv_handle);
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so the saved
        // MOBILE_FONT_COLOR must be in a form such as "#RRGGBB".
        tv_handle.setTextColor(Color.parseColor(PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR()));

        if (!isShowCanel){
            tv_cancel.setVisibility(View.GONE);
        }else {
            tv_cancel.setVisibility(View.VISIBLE);
        }

        tvMessageContent.setText(msg);
        // The close icon dismisses without calling either listener method, so a caller learns of
        // neither choice.
        ivClose.setOnClickListener(v -> {
           dismiss();
        });

        // With a null cancelTip, the text set in the layout stays.
        if (cancelTip != null) {
            tv_cancel.setText(cancelTip);
        }
        tv_cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNotHandlerClick();
            }
            dismiss();
        });

        // The listener is called before dismiss, so it runs while the dialog is still showing.
        tv_handle.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHandlerClick();
            }
            dismiss();
        });

        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        // For example, a screen 720 pixels wide gives a dialog 648 pixels wide.
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(wl);

    }


    /**
     * onHandlerClick answers the action button and onNotHandlerClick answers the cancel button;
     * neither is called for the close icon.
     */
    public interface OnHandlerListener {
        void onHandlerClick();

        void onNotHandlerClick();
    }
}
