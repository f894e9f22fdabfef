/*
 * Shows a short tips text first and replaces it with the longer msg text when look_detail is
 * tapped. Confirm and cancel both only dismiss the dialog, and no result goes back to the caller.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

public class ErrorDialog extends Dialog {

    private Context context;
    private TextView confirm, tv_message;
    private String msg, tips;

    public ErrorDialog(Context context, String tips, String msg) {
        super(context, R.style.Dialog);
        this.context = context;
        this.msg = msg;
        this.tips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_dialog);
        confirm = (TextView) findViewById(R.id.confirm);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        tv_message = (TextView) findViewById(R.id.tv_message);
        // The tips text is shown first; msg appears only after a look_detail tap.
        tv_message.setText(tips);
        TextView look_detail = (TextView) findViewById(R.id.look_detail);
        confirm.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());
        look_detail.setOnClickListener(new clickListener());
        //设置弹出窗体宽度
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        p.width = (int) (dis.widthPixels * 0.9);
        window.setAttributes(p);
    }

    /**
     * confirm is bound in onCreate, so call this after the dialog has been created.
     */
    public void setConfirmText(String str) {
        confirm.setText(str);
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm) {
                dismiss();
            } else if (id == R.id.cancel) {
                dismiss();
            } else if (id == R.id.look_detail) {
                // Replaces the text and does not restore it, so tapping again shows msg again.
                tv_message.setText(msg);
            }
        }
    }

}
