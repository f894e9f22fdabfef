/*
 * Shows a password-change form, fills its reason and rule texts from a server lookup, and checks
 * the entries locally before handing them to the caller. The constructor reads the language choice
 * from the default SharedPreferences. onCreate binds the views, sizes the window and calls
 * initMsg, which starts two keyDesc requests whose responses write the reason text and the
 * complexity rule, tip and pattern. A confirm click runs the checks in a fixed order and calls
 * ClickiInterface.clickSure only when all of them pass. Neither confirm nor cancel dismisses the
 * dialog; that is left to the callback.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.SysKeyDescBean;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class EditPwdDialog extends Dialog {

    private Context context;
    private TextView confirm, tv_zhuyi_content, tv_error_tip, tv_pwd_guize;
    private EditText ev_yuan_pwd, ev_new_pwd, ev_again_new_pwd;
    private LinearLayout ll_error_tip;
    private RelativeLayout rv_yuan_pwd;
    /**
     * code is sent as the CHG_PWD_REASON lookup code and handed back through clickCancel, and the
     * value "WEAK_PWD" hides rv_yuan_pwd. pattrenPwd stays null until the PWD_COMPLEXITY response
     * sets it from the first record's special label.
     */
    private String code, username, pattrenPwd;
    private ClickiInterface mClickiInterface;
    private ImageView iv_yuanpwd_yanjing, iv_newpwd_yanjing, iv_again_newpwd_yanjing;
    private SharedPreferences sharedPrefs;
    private int language = 0;//1英文，2其他语言，其余为默认
    /**
     * Error text shown when the pattern check fails; it stays null until the PWD_COMPLEXITY
     * response arrives.
     */
    String tipstr;
    /**
     * Collects the numbered rule lines for tv_pwd_guize. initMsg writes to it, and so does the
     * later PWD_COMPLEXITY callback, and the whole buffer is shown again after each write.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    //为1时不需要输入原密码
    private String type = "0";
    private RelativeLayout rv_yuanyin;

    /**
     * Each flag is passed to isShowPassword before it is flipped, so with a start value of false
     * the first tap on an eye icon shows that field's text.
     */
    private boolean isHideOne = false;//如果选择true，显示密码
    private boolean isHideTwo = false;//如果选择true，显示密码
    private boolean isHideThree = false;//如果选择true，显示密码

    public EditPwdDialog(Context context, String code, String username, ClickiInterface mClickiInterface) {
        super(context, R.style.Dialog);
        this.context = context;
        this.code = code;
        this.username = username;
        this.mClickiInterface = mClickiInterface;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The language is read only once here, so a change saved after the dialog is built does
        // not reach it.
        language = sharedPrefs.getInt("lang", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_pwd_dialog);
        confirm = (TextView) findViewById(R.id.confirm);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        tv_zhuyi_content = (TextView) findViewById(R.id.tv_zhuyi_content);
        tv_error_tip = (TextView) findViewById(R.id.tv_error_tip);
        tv_pwd_guize = (TextView) findViewById(R.id.tv_pwd_guize);
        ev_yuan_pwd = (EditText) findViewById(R.id.ev_yuan_pwd);
        ev_new_pwd = (EditText) findViewById(R.id.ev_new_pwd);
        ev_again_new_pwd = (EditText) findViewById(R.id.ev_again_new_pwd);
        ll_error_tip = (LinearLayout) findViewById(R.id.ll_error_tip);
        rv_yuan_pwd = (RelativeLayout) findViewById(R.id.rv_yuan_pwd);
        iv_yuanpwd_yanjing = (ImageView) findViewById(R.id.iv_yuanpwd_yanjing);
        iv_newpwd_yanjing = (ImageView) findViewById(R.id.iv_newpwd_yanjing);
        iv_again_newpwd_yanjing = (ImageView) findViewById(R.id.iv_again_newpwd_yanjing);
        rv_yuanyin = (RelativeLayout) findViewById(R.id.rv_yuanyin);
        confirm.setOnClickListener(new clickListener());
        cancel.setOnClickListener(new clickListener());
        iv_yuanpwd_yanjing.setOnClickListener(new clickListener());
        iv_newpwd_yanjing.setOnClickListener(new clickListener());
        iv_again_newpwd_yanjing.setOnClickListener(new clickListener());
        //设置弹出窗体宽度
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        // The dialog takes 90% of the screen width; for example a 1080 px wide screen gives
        // (int)(1080 * 0.9) = 972 px.
        p.width = (int) (dis.widthPixels * 0.9);
        window.setAttributes(p);
        setCanceledOnTouchOutside(false);
        initMsg();
        // This runs when the dialog is created, so a later setType call replaces the visibility
        // chosen here.
        if ("WEAK_PWD".equals(code)) {
            rv_yuan_pwd.setVisibility(View.GONE);
        } else {
            rv_yuan_pwd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses rv_yuan_pwd, which is only bound in onCreate, so call it after the dialog has been
     * created. Type "1" also turns off the two confirm checks that involve yuan.
     */
    public void setType(String type) {
        this.type = type;
        if ("1".equals(type)) {
            rv_yuan_pwd.setVisibility(View.GONE);
        } else {
            rv_yuan_pwd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs onCreate to have run, for the same reason as setType; "1" hides rv_yuanyin and any
     * other value shows it.
     */
    public void setIsShowYuan(String isshow) {
        if ("1".equals(isshow)) {
            rv_yuanyin.setVisibility(View.GONE);
        } else {
            rv_yuanyin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both requests are only started here. The "1." length line, which shows the raw PWD_LEN
     * setting, is appended at once, and the "2." complexity line is appended later when that
     * response arrives.
     */
    private void initMsg() {
        getTips("CHG_PWD_REASON", code);
        getTips("PWD_COMPLEXITY", UserHelper.getSysSettingsValueBycode("PWD_COMPLEXITY"));
        stringBuffer.append("1." + context.getResources().getString(R.string.mimabixushi) + UserHelper.getSysSettingsValueBycode("PWD_LEN") + context.getResources().getString(R.string.zhijian) + "\n");
        tv_pwd_guize.setText(stringBuffer);
    }

    private void editPwd(String yuan, String xin) {
        mClickiInterface.clickSure(username, yuan, xin);
    }

    /**
     * The parameters hide the fields of the same names, so the branch below tests the lookup type
     * and not the dialog's type field. The URL is the saved base_address_url followed by the
     * keyDesc path with type and code as query values. Only the first record is used, and a null
     * or empty record list leaves the views as they are.
     */
    private void getTips(final String type, final String code) {
        ApiFactory.getFactory().create(UserApi.class)
                .someTipsOrDec(sharedPrefs.getString("base_address_url","")+"/sys/keyDesc/list/api?type=" + type + "&code=" + code)
                .compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<SysKeyDescBean>() {


                    @Override
                    public void success(SysKeyDescBean bean) {
                        List<SysKeyDescBean.SettingInfo> records = bean.getRecords();
                        if (null!=records && !records.isEmpty()){
                            if ("CHG_PWD_REASON".equals(type)) {
                                // Picks the text for the stored language: 2 gives descriptionOth,
                                // 1 gives descriptionEn, and any other value gives description.
                                if (language == 2) {
                                    tv_zhuyi_content.setText(records.get(0).getDescriptionOth());
                                } else if (language == 1) {
                                    tv_zhuyi_content.setText(records.get(0).getDescriptionEn());
                                } else {
                                    tv_zhuyi_content.setText(records.get(0).getDescription());
                                }

                            } else if ("PWD_COMPLEXITY".equals(type)) {
                                if (language == 2) {
                                    tipstr = records.get(0).getDescriptionOth();
                                    stringBuffer.append("2." + records.get(0).getDescriptionOth() + "\n");
                                } else if (language == 1) {
                                    tipstr = records.get(0).getDescriptionEn();
                                    stringBuffer.append("2." + records.get(0).getDescriptionEn() + "\n");
                                } else {
                                    tipstr = records.get(0).getDescription();
                                    stringBuffer.append("2." + records.get(0).getDescription() + "\n");
                                }
                                // The mimabutong text is added with no number after the "2." line,
                                // and then the whole buffer is shown again.
                                stringBuffer.append(context.getResources().getString(R.string.mimabutong));
                                tv_pwd_guize.setText(stringBuffer);
                                pattrenPwd = records.get(0).getSpecialLabel();
                            }
                        }

                    }

                    // Errors only go to the base subscriber, so the texts keep their layout
                    // defaults and tipstr and pattrenPwd stay null.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    /**
     * A false change shows the text with the kaiyan icon, and a true change hides it with the
     * miyan icon. The caller flips its flag after this call.
     */
    private void isShowPassword(boolean change, EditText editText, ImageView imageView) {
        if (!change) {
            imageView.setImageResource(R.mipmap.kaiyan);
            //显示密码
            editText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            imageView.setImageResource(R.mipmap.miyan);
            //隐藏密码
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * One instance is made per view. It keeps no state and picks the action from the clicked
     * view's id.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm) {
                ll_error_tip.setVisibility(View.GONE);
                // The values are trimmed, so text made only of spaces counts as empty, and the
                // trimmed values are what the length check and clickSure receive.
                String yuan = ev_yuan_pwd.getText().toString().trim();
                String xin = ev_new_pwd.getText().toString().trim();
                String zai_xin = ev_again_new_pwd.getText().toString().trim();

                // With type "1", yuan may be empty and is still passed on, as an empty string.
                if (!"1".equals(type) && TextUtils.isEmpty(yuan)) {
                    ToastUtils.showShort(context, context.getString(R.string.hint_setting_original_psd));
                    return;
                }
                if (TextUtils.isEmpty(xin)) {
                    ToastUtils.showShort(context, context.getString(R.string.hint_setting_input_newpsd));
                    return;
                }
                if (TextUtils.isEmpty(zai_xin)) {
                    ToastUtils.showShort(context, context.getString(R.string.hint_setting_agine_input_newpsd));
                    return;
                }
                // The match test runs before the yuan comparison, so a mismatch is reported first.
                if (!xin.equals(zai_xin)) {
                    ToastUtils.showShort(context, context.getString(R.string.new_pwd_buyiyang));
                    return;
                }
                if (!"1".equals(type) && yuan.equals(xin)) {
                    ToastUtils.showShort(context, context.getString(R.string.msg_setting_psdequalsodlpsw));
                    return;
                }
                // When parsing gives an array, ints[0] and ints[1] are used as inclusive length
                // bounds. For example, bounds 8 and 16 reject a 7-character xin and accept one of
                // 16 characters. A null array skips the check.
                int[] ints = StringUtils.CommaSeparatedStringToIntArray(UserHelper.getSysSettingsValueBycode("PWD_LEN"));
                if (null != ints) {
                    if (xin.length() < ints[0] || xin.length() > ints[1]) {
                        ll_error_tip.setVisibility(View.VISIBLE);
                        tv_error_tip.setText(context.getResources().getString(R.string.mimabixushi) + UserHelper.getSysSettingsValueBycode("PWD_LEN") + context.getResources().getString(R.string.zhijian));
                        return;
                    }

                }
                // The pattern check uses pattrenPwd and tipstr from the PWD_COMPLEXITY response.
                if (!StringUtils.isPwdPartten(xin, pattrenPwd)) {
                    ll_error_tip.setVisibility(View.VISIBLE);
                    tv_error_tip.setText(tipstr);
                    return;
                }
                // Reached only when every check above passes. ll_error_tip was hidden at the start
                // of this click, so an earlier error no longer shows.
                editPwd(yuan, xin);
            } else if (id == R.id.cancel) {
                // Cancel only tells the caller, with the dialog's code; the dialog stays open
                // unless the callback closes it.
                mClickiInterface.clickCancel(code);
            } else if (id == R.id.iv_yuanpwd_yanjing) {
                //原密码是否可见
                isShowPassword(isHideOne, ev_yuan_pwd, iv_yuanpwd_yanjing);
                isHideOne = !isHideOne;
            } else if (id == R.id.iv_newpwd_yanjing) {
                //新密码是否可见
                isShowPassword(isHideTwo, ev_new_pwd, iv_newpwd_yanjing);
                isHideTwo = !isHideTwo;
            } else if (id == R.id.iv_again_newpwd_yanjing) {
                //再次输入新密码是否可见
                isShowPassword(isHideThree, ev_again_new_pwd, iv_again_newpwd_yanjing);
                isHideThree = !isHideThree;
            }
        }
    }

    public interface ClickiInterface {
        public abstract void clickSure(String username, String yuan, String xin);

        public abstract void clickCancel(String code);
    }
}
