/*
 * Shows a dialog where the user enters the current password and a new one twice. It checks them
 * against the saved user's password and against a strength level read from default shared
 * preferences under psd_level, and reports each failure with a short toast. Only input that passes
 * every check goes to the ClickListenerInterface set by setClicklistener, which does the actual
 * change; cancel is forwarded there too. Level "2" routes input to checkPasswordChar and any other
 * value to checkPassword. forcePasswordChange puts the dialog into a mode that cannot be cancelled
 * and pre-fills the current password; it needs views that exist only after onCreate has run.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

public class ChangePasswordDialog extends Dialog {

    private Context context;
    /**
     * Confirm and cancel taps call this without a null check, so it must be set before the user
     * can tap them.
     */
    private ClickListenerInterface clickListenerInterface;

    /**
     * Assigned in onCreate, so they are null until the dialog has been shown.
     */
    private EditText et_initial_password,et_new_password,et_again_new_password;

    public ChangePasswordDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    public interface ClickListenerInterface {

        /**
         * Called only after validation succeeds; all three values are trimmed field text, and the
         * new and repeated values are equal.
         */
        void doConfirm(String initial_password,String new_password,String again_new_password);

        void doCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_dialog);

        TextView confirm = (TextView) findViewById(R.id.confirm);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        ImageView iv_tips= (ImageView) findViewById(R.id.iv_tips);

        et_initial_password = (EditText) findViewById(R.id.et_initial_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_again_new_password = (EditText) findViewById(R.id.et_again_new_password);

        // Each view gets its own listener instance, and clickListener dispatches on the view id,
        // so one class serves all three.
        confirm.setOnClickListener(new clickListener());
        iv_tips.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 90% of the screen width, truncated to int: a display 1080 px wide gives 972 px.
        lp.width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.9); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Must be called after show(), because it looks up views and writes to et_initial_password,
     * which onCreate assigns.
     */
    public void forcePasswordChange(boolean isForce){
        ImageView iv_tips= (ImageView) findViewById(R.id.iv_tips);
        if(isForce){
            iv_tips.setVisibility(View.VISIBLE);
            // Pre-filled with the stored password so the user need not type it; checkPassword
            // later compares the field against this same stored value.
            String password = UserHelper.getSavedUser().getRecord().getPassword();
            ((TextView) findViewById(R.id.tv_title)).setText(context.getResources().getString(R.string.change_password_title));
            et_initial_password.setText(password);
            // Back press and outside touch no longer close the dialog, so in forced mode closing
            // is left to the buttons and the listener.
            setCancelable(false);
        }else{
            iv_tips.setVisibility(View.GONE);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;

    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.confirm) {
                // Fields are trimmed, so leading or trailing spaces never count, and a field
                // holding only spaces counts as empty.
                String initial_password = et_initial_password.getText().toString().trim();
                String new_password = et_new_password.getText().toString().trim();
                String again_new_password = et_again_new_password.getText().toString().trim();
                //1,判断密码的长度，2,判断密码是否为纯数字或纯字母

                String app_name = (String)Utility.getMetaData(context, "APP_NAME");
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing key defaults to "0"; only an exact "2" selects the stricter checker.
                String psdLevel = settings.getString("psd_level", "0");
                if(psdLevel.equals("2")){
                    checkPasswordChar(initial_password, new_password, again_new_password);
                }else {
                    checkPassword(initial_password,new_password,again_new_password);
                }
            } else if (id == R.id.cancel) {
                clickListenerInterface.doCancel();
            } else if (id == R.id.iv_tips) {
                // Opens a new tips dialog on each tap, showing the rules for the current level.
                new ChangePasswordTipsDialog(context).show();
            }

        }
    }

    private void checkPassword(String initial_password,String new_password,String again_new_password){
        SharedPreferences value = PreferenceManager.getDefaultSharedPreferences(context);
        String psdLevel = value.getString("psd_level", "0");
        XLog.i("psdLevel--" + psdLevel);
        String oldPassword=UserHelper.getSavedUser().getRecord().getPassword();
        // First gate: the entered old password must match the saved one exactly and
        // case-sensitively; only the input side has been trimmed.
        if(initial_password.equals(UserHelper.getSavedUser().getRecord().getPassword())){
            if(new_password.equals(again_new_password)){

                if(new_password.equals(initial_password)){
                    ToastUtils.showShort(context,context.getResources().getString(R.string.msg_setting_psdequalsodlpsw));return;
                }

                // Empty input also ends up here, since length 0 is below 6; level "1" shows its
                // 8-character message because that level's minimum is 8.
                if (new_password.length() < 6) {

                    if (psdLevel.equals("1")) {
                        ToastUtils.showShort(context, context.getResources().getString(R.string.msg_setting_psdlengtherror8));
                    } else {
                        ToastUtils.showShort(context, context.getResources().getString(R.string.msg_setting_psdlengtherror));
                    }
                } else {
                    if (psdLevel.equals("1")) {
                        // Level "1" example: "abcdefgh" passes the length test but fails
                        // isContainAll because it lacks an uppercase letter and a digit, while
                        // "Abcdefg1" passes both.
                        if (new_password.length()<8) {
                            ToastUtils.showShort(context, context.getResources().getString(R.string.msg_setting_psdlengtherror8));
                            return;
                        }
                        if(!isContainAll(new_password)){
                            ToastUtils.showShort(context, context.getResources().getString(R.string.msg_setting_psdlengtherror_letter));
                            return;}
                    }

                    // Reached for level "0" with at least 6 characters, or for level "1" after
                    // both the length test and the character-mix test pass.
                    clickListenerInterface.doConfirm(initial_password,new_password,again_new_password);
                }
            }else {
                ToastUtils.showShort(context,context.getResources().getString(R.string.hint_setting_psdisdifferent));}
        }
        else {
            ToastUtils.showShort(context,context.getResources().getString(R.string.msg_setting_psdiserror));
        }
    }

    private void checkPasswordChar(String initial_password,String new_password,String again_new_password){
        SharedPreferences value = PreferenceManager.getDefaultSharedPreferences(context);
        String psdLevel = value.getString("psd_level", "0");
        XLog.i("psdLevel--" + psdLevel);
        String oldPassword=UserHelper.getSavedUser().getRecord().getPassword();
        if(initial_password.equals(UserHelper.getSavedUser().getRecord().getPassword())){
            // Unlike checkPassword, empty fields get their own messages before the two new
            // passwords are compared.
            if(TextUtils.isEmpty(new_password)){
                ToastUtils.showShort(context,context.getResources().getString(R.string.hint_setting_input_newpsd));
                return;
            }
            if(TextUtils.isEmpty(again_new_password)){
                ToastUtils.showShort(context,context.getResources().getString(R.string.hint_setting_agine_input_newpsd));
                return;
            }
            if(new_password.equals(again_new_password)){
                if(new_password.equals(initial_password)){
                    ToastUtils.showShort(context,context.getResources().getString(R.string.msg_setting_psdequalsodlpsw));
                }else {

                    if (new_password.length() < 6) {
                        if(psdLevel.equals("0")){
                            ToastUtils.showShort(context, context.getResources().getString(R.string.password_change_content1));
                        }else if (psdLevel.equals("1")){
                            ToastUtils.showShort(context, context.getResources().getString(R.string.password_change_content2));
                        }else if(psdLevel.equals("2")){
                            ToastUtils.showShort(context, context.getResources().getString(R.string.password_change_content3));
                        }
                    } else {
                        if (psdLevel.equals("1")) {
                            if (new_password.length()<8) {
                                ToastUtils.showShort(context, context.getResources().getString(R.string.password_change_content2));
                                return;
                            }
                            if(!isContainAll(new_password)){
                                ToastUtils.showShort(context, context.getResources().getString(R.string.password_change_content2));
                                return;}
                        }

                        if (psdLevel.equals("2")) {
                            // Level "2" keeps the 8-character minimum and also requires the
                            // stricter mix checked by isContainAllChar.
                            if (new_password.length()<8) {
                                ToastUtils.showShort(context, context.getResources().getString(R.string.password_change_content3));
                                return;
                            }
                            if(!isContainAllChar(new_password)){
                                ToastUtils.showShort(context, context.getResources().getString(R.string.password_change_content3));
                                return;}
                        }
                        clickListenerInterface.doConfirm(initial_password,new_password,again_new_password);
                    }
                }

            }else {
                ToastUtils.showShort(context,context.getResources().getString(R.string.hint_setting_psdisdifferent));
            }
        }
        else {
            ToastUtils.showShort(context,context.getResources().getString(R.string.msg_setting_psdiserror));
        }
    }

    /**
     * Returns true only when the string has at least one ASCII uppercase letter, one ASCII
     * lowercase letter and one digit; length is not checked here.
     */
    public static boolean isContainAll(String password) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isUpperCase = false;
        boolean isLowerCase = false;
        // 至少1个大写字母，1个小写字母和1个数字：
        isUpperCase = password.matches(".*[A-Z].*");
        isLowerCase = password.matches(".*[a-z].*");
        isDigit = password.matches(".*\\d.*");

        return isUpperCase && isLowerCase && isDigit;
    }

    /**
     * The Character checks accept any Unicode digit or cased letter, so the regex below adds the
     * ASCII requirements on top of them.
     */
    public static boolean isContainAllChar(String password) {
        boolean isUpperCase = false;
        boolean isLowerCase = false;
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        //用循环判断所有的字符是否包括数字、小写字母和大写字母
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i)))  {//用charAt第i个字符，利用Character.isDigit()
                isDigit = true;//判断是否是数字，是的话，将isDigit改为true

            } else if (Character.isLowerCase(password.charAt(i))) {
                isLowerCase = true;
            } else if (Character.isUpperCase(password.charAt(i))) {
                isUpperCase = true;
            }
        }
        // 至少8个字符，至少1个大写字母，1个小写字母和1个数字：
        String regex = "^(?![A-Za-z0-9]+$)(?=.[^%&',;=?$\\x22])(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{8,20}$";
        // The regex requires 8 to 20 characters, at least one each of a-z, A-Z and 0-9, and at
        // least one character outside A-Za-z0-9. Example: "Abc12345" fails because it is all
        // letters and digits, while "Abc1234!" passes.
        boolean isRight =  isDigit && isUpperCase && isLowerCase && password.matches(regex);
        return isRight;
    }

}
