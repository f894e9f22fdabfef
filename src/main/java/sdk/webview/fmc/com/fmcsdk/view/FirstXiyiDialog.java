/*
 * Agreement notice whose text is made of three string resources, with the middle one turned into a
 * link that opens CommonWebActivity. Confirm and cancel each call the matching ClickiInterface
 * method and then dismiss the dialog. The dialog does not close on touches outside it.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.CommonWebActivity;

public class FirstXiyiDialog extends Dialog {

    private Context context;
    private TextView confirm, tv_message;
    private ClickiInterface mClickiInterface;

    public FirstXiyiDialog(Context context, ClickiInterface mClickiInterface) {
        super(context, R.style.Dialog);
        this.context = context;
        this.mClickiInterface = mClickiInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_xieyi_dialog);
        confirm = (TextView) findViewById(R.id.confirm);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        tv_message = (TextView) findViewById(R.id.tv_message);
        confirm.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());
        //设置弹出窗体宽度
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        p.width = (int) (dis.widthPixels * 0.9);
        window.setAttributes(p);
        setCanceledOnTouchOutside(false);
        initMsg();
    }


    /**
     * The message is xieyi_first_one, then xieyi_first_two, then xieyi_first_three, and only the
     * xieyi_first_two part can be clicked.
     */
    private void initMsg() {
        String msg_two = context.getString(R.string.xieyi_first_two);
        String msg = context.getString(R.string.xieyi_first_one);
        msg = msg + msg_two;
        msg = msg + context.getString(R.string.xieyi_first_three);
        SpannableString ss = new SpannableString(msg);
        // The span opens CommonWebActivity with no extras, using the dialog's context. It draws
        // the link blue and without an underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        // indexOf finds the first match, so the link covers the first place msg_two appears. For
        // example, with parts "ab", "cd" and "ef" the message is "abcdef" and the span covers
        // positions 2 to 4. An empty msg_two gives a zero-length span at 0.
        int start = msg.indexOf(msg_two);
        ss.setSpan(clickableSpan, start, start + msg_two.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //SpannableString对象设置给TextView
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_message.setText(ss);
    }


    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm) {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                mClickiInterface.clickSure();
                dismiss();
            } else if (id == R.id.cancel) {
                mClickiInterface.clickCancel();
                dismiss();
            }
        }
    }

    public interface ClickiInterface {
        void clickSure();

        void clickCancel();
    }

}
