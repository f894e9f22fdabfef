/*
 * Shows read-only hints about password rules. The main text is picked from psd_level in default
 * shared preferences, matching the levels ChangePasswordDialog checks, and a second text is set
 * when PSD_MODIFIY is "0". The only interaction is the cancel button, which dismisses the dialog.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

public class ChangePasswordTipsDialog extends Dialog {

    private Context context;

    public ChangePasswordTipsDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_tips_dialog);

        TextView cancel = (TextView) findViewById(R.id.cancel);

        TextView et_tips = (TextView) findViewById(R.id.tv_tips);
        TextView tv_level_tips = (TextView) findViewById(R.id.tv_level_tips);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        SharedPreferences value = PreferenceManager.getDefaultSharedPreferences(context);
        String psdLevel = value.getString("psd_level", "0");

        // Values other than "0", "1" and "2" leave the layout's own text in place.
        if(psdLevel.equals("0")){
            et_tips.setText(context.getResources().getString(R.string.password_change_content1));
        }else if (psdLevel.equals("1")){
            et_tips.setText(context.getResources().getString(R.string.password_change_content2));
        } else if(psdLevel.equals("2")) {
            et_tips.setText(context.getResources().getString(R.string.password_change_content3));
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String psdModfiy = settings.getString("PSD_MODIFIY", "0"); //密码修改
        // A missing key counts as "0"; for any other value tv_level_tips keeps its layout text.
        if (psdModfiy.equals("0")){
            tv_level_tips.setText(context.getResources().getString(R.string.password_change_content4));
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Takes 90% of the screen width, as ChangePasswordDialog does.
        lp.width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.9); // 宽度
        dialogWindow.setAttributes(lp);
    }
}
