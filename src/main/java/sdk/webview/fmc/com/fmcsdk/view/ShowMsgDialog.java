/*
 * Shows a message dialog whose only action is a confirm button that closes it. The constructor
 * stores the text, and onCreate fills the message view, hides the cancel and look-detail views,
 * and sizes the window to 90% of the screen width.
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

public class ShowMsgDialog extends Dialog {

    private String msg;
    private TextView confirm,tv_message;//确定按钮
    private Context context;

    public ShowMsgDialog(Context context,String msg) {
        super(context, R.style.Dialog);
        this.context=context;
        this.msg=msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_dialog);
        confirm= (TextView) findViewById(R.id.confirm);
        TextView cancel= (TextView) findViewById(R.id.cancel);
        tv_message= (TextView) findViewById(R.id.tv_message);
        tv_message.setText(msg);
        TextView LookDetail=(TextView)findViewById(R.id.look_detail);
        // The listener only dismisses the dialog; nothing is reported back to the caller.
        confirm.setOnClickListener(new clickListener());
        cancel.setVisibility(View.GONE);
        LookDetail.setVisibility(View.GONE);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // For example, a display 1080 pixels wide gives a width of 972 pixels; the cast drops any
        // fraction.
        int weight = (int) (metric.widthPixels * 0.9);
        layoutParams.width = weight;
        window.setAttributes(layoutParams);
    }

    /**
     * confirm is assigned in onCreate, so this works only after the dialog has been created.
     */
    public void setConfirmText(String text){
        confirm.setText(text);
    }
    private class clickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.confirm){
                dismiss();
            }
        }
    }
}
