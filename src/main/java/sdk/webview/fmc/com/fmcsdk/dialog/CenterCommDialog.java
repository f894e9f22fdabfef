/*
 * Shows a message dialog with one confirm button that neither the back key nor an outside tap can
 * dismiss. Pressing confirm always calls the listener. When isLogin is false, it also starts
 * LoginActivity and calls Utility.startLoginActivityOrClearData before the dialog closes. The
 * window is sized to 90% of the screen width.
 */
package sdk.webview.fmc.com.fmcsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.interfaces.OnDialogSureListener;
import sdk.webview.fmc.com.fmcsdk.util.Utility;

public class CenterCommDialog extends Dialog {

    private String tips;
    private TextView confirm;//确定按钮
    private TextView tv_message;
    private Context context;
    private String msg;
    private OnDialogSureListener onDialogSureListener;
    private boolean isLogin;


    public CenterCommDialog(Context mContext, String tips, String msg, boolean isLogin, OnDialogSureListener onDialogSureListener) {
        super(mContext, R.style.Dialog);
        context = mContext;
        this.msg = msg;
        this.tips = tips;
        this.isLogin = isLogin;
        this.onDialogSureListener = onDialogSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_dialog_tip);
        // The views exist only after onCreate has run, which is after the dialog is first shown.
        confirm = (TextView) findViewById(R.id.confirm);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText(tips);
        // With both cancel paths turned off, confirm is the only way to close the dialog, so the
        // listener is always reached.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called on both branches, so it must not be null.
                if (isLogin) {
                    onDialogSureListener.onDialogSureListener();
                } else {
                    onDialogSureListener.onDialogSureListener();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    Utility.startLoginActivityOrClearData(context);
                }
                dismiss();
            }
        });

        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        // For example, a screen 1080 pixels wide gives a dialog 972 pixels wide; the cast drops
        // any fraction.
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(wl);

    }

    /**
     * confirm is assigned in onCreate, so calling this before the dialog has been shown finds it
     * still null.
     */
    public void setConfirmText(String text) {
        confirm.setText(text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
