/*
 * Asks for one line of text: the title and a hint are given to the constructor, and the confirm
 * and cancel buttons report through a listener set with setClicklistener. Confirm passes the
 * trimmed text and cancel passes nothing. Neither button dismisses the dialog, so the listener
 * must close it.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

public class EditTextDialog extends Dialog {

    private Context context;
    private String title, content;
    private EditText et_text;

    public EditTextDialog(Context context,String title, String content) {
        super(context, R.style.Dialog);
        this.context = context;
        this.title=title;
        this.content=content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edittext_dialog);
        TextView tv_title=(TextView) findViewById(R.id.tv_title);
        et_text=(EditText) findViewById(R.id.et_text);
        TextView confirm=(TextView) findViewById(R.id.confirm);
        TextView cancel=(TextView) findViewById(R.id.cancel);
        tv_title.setText(title);
        // content is only the hint, so the field starts empty and confirm returns "" if nothing is
        // typed.
        et_text.setHint(content);
        confirm.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());
        //设置弹出窗体宽度
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        // The dialog takes 90% of the screen width; for example 720 px gives 648 px.
        p.width = (int) (dis.widthPixels * 0.9);
        window.setAttributes(p);
    }

    /**
     * Must be called before either button is clicked, since both click paths call this listener
     * directly.
     */
    public void setClicklistener(EditTextDialog.ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm) {
                // Trimming means text made only of spaces is reported as an empty string.
                clickListenerInterface.doConfirm(et_text.getText().toString().trim());
            } else if (id == R.id.cancel) {
                clickListenerInterface.doCancel();
            }
        }
    }

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {

        public abstract void  doConfirm(String content);
        public abstract void  doCancel();
    }
}
