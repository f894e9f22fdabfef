/*
 * Runs the login screen: it reads the server address and app name from preferences to pick which
 * controls show, checks account/password or phone/SMS input, and hands the network work to
 * LoginPresenter, which reports back through the LoginView callbacks here. A password login runs
 * loginBut → applyPermissions(0) → loginApp → checkPwd → presenter.checkBuUnamepwd →
 * checkBuUnamepwdSuccess → presenter.login → loginSuccess. The single sign-on button opens
 * LinkWebActivity and resumes in onActivityResult with a token. State shared between these steps
 * sits in fields such as loginWay, autiType, agreementBean, mPattern and isOld, and in sharedPrefs
 * and PreferencesHelper, which onResume refreshes from the server each time the screen returns.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebIconDatabase;
import com.tencent.smtt.sdk.WebStorage;

import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.AgreementBean;
import sdk.webview.fmc.com.fmcsdk.bean.ErrorEvnet;
import sdk.webview.fmc.com.fmcsdk.bean.SysSettingsInfoBean;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.interfaces.LoginView;
import sdk.webview.fmc.com.fmcsdk.interfaces.OnDialogSureListener;
import sdk.webview.fmc.com.fmcsdk.manager.FMSdk;
import sdk.webview.fmc.com.fmcsdk.presenter.LoginPresenter;
import sdk.webview.fmc.com.fmcsdk.util.AESUtil;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.DialogUtils;
import sdk.webview.fmc.com.fmcsdk.util.Language;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SSLAgent;
import sdk.webview.fmc.com.fmcsdk.util.SharedPrefUtils;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBusSubscriber;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;
import sdk.webview.fmc.com.fmcsdk.view.HookCheckBox;
import sdk.webview.fmc.com.fmcsdk.view.LoginBottomDialog;
import sdk.webview.fmc.com.fmcsdk.view.NetWorkImageView;

public class LoginActivity extends BaseActivity<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {
    EditText username_view;
    EditText password_view;
    Button login_btn;
    Button login_btn_sso;
    TextView changeconnect_view;
    ImageView ivDeleteUsername;
    ImageView ivDeletePassword;
    //多语言
    LinearLayout llLoginLang;
    RelativeLayout rlBj;
    TextView tv_zh_cn;
    TextView tv_zh_cht;
    TextView tv_en_us;
    TextView tv_forget_pwd;

    NetWorkImageView codeImage;
    EditText etLoginCode;
    ImageView ivEamlogo;
    /**
     * Replaced by the server's PWD_FORGET value in sysSettingsInfoSuccess; only "0" hides the
     * forget-password link.
     */
    private String PWD_FORGET = "1";// 忘记密码功能 0 关闭,默认1 open
    /**
     * Replaced by the server setting in sysSettingsInfoSuccess and read again when the user
     * switches back to account login, so the remember-password controls follow the last value
     * received.
     */
    private String IS_OPEN_REMEMBER_PASSWORD = "1";// 保存密码功能 0 关闭,默认1 open
    /**
     * Checked in onResume; while it is false, the zte captcha row is shown and a new captcha is
     * loaded on every resume.
     */
    private boolean isApplyPermissions;
    // 登录方式切换
    private LinearLayout ll_login_way_layout;
    private LinearLayout ll_login_way;
    private ImageView iv_way;
    private TextView tv_way;
    /**
     * Also forced by the server's PWD_LOGIN_MODE in sysSettingsInfoSuccess; checkPwd, loginBut and
     * loginApp branch on it.
     */
    private int loginWay = 1;//1表示账号 2表示短信
    private String appName;
    HookCheckBox hook_checkbox;//选择是否记住密码
    HookCheckBox hook_checkbox_xie;//选择是否同意协议
    /**
     * 短信登录
     */
    private RelativeLayout rl_sms_code;
    private EditText login_sms_code;
    private EditText login_phone;
    private TextView tv_send_sms;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_username;
    private RelativeLayout rl_password;
    private LinearLayout ll_check_xieyi;
    private LinearLayout ll_check;
    private TextView tv_xieyi;
    private AgreementBean agreementBean;
    private LinearLayout ll_remember_password;
    private TextView tv_remember_password;
    private CountDownTimer countDownTimer;
    /**
     * True for gmy and fms: the agreement link then opens CommonWebActivity, and setAgreement
     * leaves the link text unstyled.
     */
    private boolean isHasXieyiAddr = false;
    /**
     * Guards the single sign-on result (request 9784) so one token is processed only once; it is
     * reset to false when the SSO button or agreement link is clicked.
     */
    private boolean loginCount;
    Snackbar snackbar;
    /**
     * Authentication type sent to the presenter, set in loginApp just before checkPwd: "1" for
     * account login, "19" for SMS login.
     */
    private String autiType = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Log.e("shuchang", " context.getPackageName()---->" + context.getPackageName());
        // The APP_NAME metadata picks the variant-specific layout and behaviour throughout this
        // class.
        appName = (String) Utility.getMetaData(LoginActivity.this, "APP_NAME");
        // Only the gmy variant gets a fixed default server address when none is stored. commit()
        // writes synchronously, so the reads further down in init already see it.
        if (TextUtils.isEmpty(sharedPrefs.getString("base_address_url", "")) && "gmy".equals(appName)) {
            sharedPrefs.edit().putString("base_address_url", "https://login.example").commit();
        }
        username_view = findViewById(R.id.login_username);
        password_view = findViewById(R.id.login_password);
        login_btn = findViewById(R.id.login_btn);
        login_btn_sso = findViewById(R.id.login_btn_sso);
        changeconnect_view = findViewById(R.id.login_changeconnect);
        ivDeleteUsername = findViewById(R.id.iv_delete_username);
        ivDeletePassword = findViewById(R.id.iv_delete_password);
        llLoginLang = findViewById(R.id.ll_login_lang);
        rlBj = findViewById(R.id.rl_bj);
        tv_zh_cn = findViewById(R.id.tv_zh_cn);
        tv_zh_cht = findViewById(R.id.tv_zh_cht);
        tv_en_us = findViewById(R.id.tv_en_us);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        codeImage = findViewById(R.id.web_framlayout);
        etLoginCode = findViewById(R.id.login_code);
        ivEamlogo = findViewById(R.id.iv_eam_logo);
        ll_login_way_layout = findViewById(R.id.ll_login_way_layout);
        ll_login_way = findViewById(R.id.ll_login_way);
        iv_way = findViewById(R.id.iv_way);
        tv_way = findViewById(R.id.tv_way);

        hook_checkbox = findViewById(R.id.hook_checkbox);
        hook_checkbox_xie = findViewById(R.id.hook_checkbox_xie);

        // 短信登录方式
        rl_sms_code = findViewById(R.id.rl_sms_code);
        login_sms_code = findViewById(R.id.login_sms_code);
        login_phone = findViewById(R.id.login_phone);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        rl_phone = findViewById(R.id.rl_phone);
        rl_username = findViewById(R.id.rl_username);
        rl_password = findViewById(R.id.rl_password);
        tv_remember_password = findViewById(R.id.tv_remember_password);

        ll_login_way.setOnClickListener(this);
        tv_send_sms.setOnClickListener(this);
        tv_zh_cn.setOnClickListener(this);
        tv_zh_cht.setOnClickListener(this);
        tv_en_us.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_btn_sso.setOnClickListener(this);
        changeconnect_view.setOnClickListener(this);
        ivDeleteUsername.setOnClickListener(this);
        ivDeletePassword.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        // 输入框监听
        setTextChangedListener();

        // Restores the name saved by loginSuccess and places the cursor at its end.
        username_view.setText(sharedPrefs.getString("login_name", ""));
        username_view.setSelection(getText(username_view).length());
        ll_check_xieyi = findViewById(R.id.ll_check_xieyi);
        ll_check = findViewById(R.id.ll_checkbox);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        ll_remember_password = findViewById(R.id.ll_remember_password);
        ll_remember_password.setOnClickListener(this);
        // The remember flag ticks the box here, which keeps it in step with the flag that the
        // listener below flips on each change.
        boolean is_remember_password = PreferencesHelper.getBooleanData("remember_password");
        hook_checkbox.setCheck(is_remember_password);
        // Push delivery is stopped while the user is on the login screen.
        if (!JPushInterface.isPushStopped(context.getApplicationContext())) {
            JPushInterface.stopPush(LoginActivity.this);
        }
        // gmy and fms always show the agreement checkbox. Other variants let setAgreement decide
        // from the cached agreement.
        if ("gmy".equals(appName) || "fms".equals(appName)) {
            ll_check.setVisibility(View.VISIBLE);
            isHasXieyiAddr = true;
        } else {
            isHasXieyiAddr = false;
            ll_check.setVisibility(View.GONE);
            setAgreement();
        }
        // The saved password is restored only while the remember flag is on; loginSuccess stores
        // an empty password when it is off.
        if (is_remember_password) {
            String password = PreferencesHelper.getData("user_password");
            if (!TextUtils.isEmpty(password)) {
                password_view.setText(password);
            } else {
                password_view.setText("");
            }
        }
        if ("link".equals(appName) || "eam".equals(appName)) {
            login_btn_sso.setVisibility(View.VISIBLE);
            llLoginLang.setVisibility(View.VISIBLE);
            if ("eam".equals(appName)) {
                login_btn_sso.setText(getResources().getString(R.string.eam_login));
                ivEamlogo.setVisibility(View.VISIBLE);
            }
        } else if ("fms".equals(appName)) {
            llLoginLang.setVisibility(View.VISIBLE);
        }

        /**
         * zte 定制验证码输入框
         */
        if ("zte".equals(appName)) {
            // For zte, every ErrorEvnet reloads the captcha image. The timestamp parameter makes
            // each URL distinct, and bindToLifecycle ends the subscription together with the
            // activity.
            RxBus.getDefault().toObservable(ErrorEvnet.class).compose(this.<ErrorEvnet>bindToLifecycle()).subscribe(new RxBusSubscriber<ErrorEvnet>() {
                @Override
                public void receive(ErrorEvnet evnet) {
                    String replace_address = sharedPrefs.getString("base_address_url", "");
                    if (!TextUtils.isEmpty(replace_address))
                        codeImage.setImageURL(replace_address + "/uc/captcha/getCaptcha?captchaKey=" + presenter.captchaKey + "&time=" + System.currentTimeMillis());
                }
            });
        }

        SSLAgent.getInstance().trustAllHttpsCertificates();
        if (appName.equals("xiyou"))
            presenter.getXiYouSSOSetting();
        // Stored language codes: 0 is simplified Chinese, 1 English, 2 traditional Chinese.
        // setLanguageColor also switches the locale to match.
        if (sharedPrefs.getInt("lang", 0) == 0) {
            setLanguageColor(tv_zh_cn);
        } else if (sharedPrefs.getInt("lang", 0) == 1) {
            setLanguageColor(tv_en_us);
        } else if (sharedPrefs.getInt("lang", 0) == 2) {
            setLanguageColor(tv_zh_cht);
        }

        // After an error event, the SMS button is re-enabled only while it shows its default "get
        // SMS" text. During a countdown the text differs, so the timer's onFinish restores it
        // instead.
        RxBus.getDefault().toObservable(ErrorEvnet.class).compose(this.<ErrorEvnet>bindToLifecycle()).subscribe(new RxBusSubscriber<ErrorEvnet>() {
            @Override
            public void receive(ErrorEvnet evnet) {
                if (getResources().getString(R.string.get_sms).equals(tv_send_sms.getText().toString().trim())) {
                    Log.e("shuchang", "tv_send_sms--恢复可点击");
                    tv_send_sms.setEnabled(true);
                    tv_send_sms.setTextColor(getResources().getColor(R.color.no_send_sms));
                }
            }
        });
        // Flips the stored flag instead of reading mIsCheck. It stays in step with the box only
        // because init set the box from the same flag.
        hook_checkbox.setOnCheckChangeListener(new HookCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean mIsCheck) {
                PreferencesHelper.saveBooleanData("remember_password", !PreferencesHelper.getBooleanData("remember_password"));
            }
        });

        // Nothing is stored here; loginBut and loginApp read isCheck() directly when the user logs
        // in.
        hook_checkbox_xie.setOnCheckChangeListener(new HookCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean isChecked) {

            }
        });
    }

    /**
     * 根据本地保存的协议设置协议勾选区域
     */
    private void setAgreement() {
        // Reads the agreement cached by agreementContent. Empty content hides the area and stops.
        // A null bean leaves the visibility as init set it.
        agreementBean = PreferencesHelper.getData(AgreementBean.class);
        if (agreementBean != null) {
            if (TextUtils.isEmpty(agreementBean.getContent())) {
                ll_check.setVisibility(View.GONE);
                return;
            } else
                ll_check.setVisibility(View.VISIBLE);
        }
        // gmy and fms keep the link text from the layout.
        if (isHasXieyiAddr) return;
        // Clears all paint flags so an underline set for English does not linger after a language
        // change.
        tv_xieyi.getPaint().setFlags(0);
        if (agreementBean != null) {
            ll_check.setVisibility(View.VISIBLE);
            // Language 2 uses Title_ch in book-title marks. Language 1 uses Title_en in quotes
            // with an underline. Anything else uses the default title.
            if (sharedPrefs.getInt("lang", 0) == 2) {
                tv_xieyi.setText("《" + agreementBean.getTitle_ch() + "》");
            } else if (sharedPrefs.getInt("lang", 0) == 1) {
                tv_xieyi.setText("\"" + agreementBean.getTitle_en() + "\"");
                tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                tv_xieyi.getPaint().setAntiAlias(true);//抗锯齿
            } else {
                tv_xieyi.setText("《" + agreementBean.getTitle() + "》");
            }
            tv_xieyi.setOnClickListener(this);
            if (appName.equals("xiyou"))
                tv_xieyi.setTextColor(getResources().getColor(R.color.color_text_xieyi2));
            else
                tv_xieyi.setTextColor(getResources().getColor(R.color.color_text_xieyi));
        }
    }

    @Override
    protected void onResume() {
        // Nothing is fetched until a server address is configured, so the agreement, captcha and
        // system settings are only requested against a known server.
        super.onResume();
        String base_address = sharedPrefs.getString("base_address_url", "");
        if (!TextUtils.isEmpty(base_address)) {
            presenter.getAgreement();
            // getRandomUUID must run before the URL is built, because the URL embeds
            // presenter.captchaKey.
            if ("zte".equals(appName) && !isApplyPermissions) {
                RelativeLayout rl_code = findViewById(R.id.rl_code);
                rl_code.setVisibility(View.VISIBLE);
                presenter.getRandomUUID();
                codeImage.setImageURL(base_address + "/uc/captcha/getCaptcha?captchaKey=" + presenter.captchaKey + "&time=" + System.currentTimeMillis());
            }
            // Reset to "false" before each settings request; sysSettingsInfoSuccess sets it to
            // "true", which shows whether the latest fetch delivered a bean.
            PreferencesHelper.saveData("isOkGetSysInfo","false");
            presenter.sysSettingsInfo();
            isSys = true;
        }
    }

    /**
     * Public flag, set to true once onResume has requested the system settings.
     */
    public boolean isSys = false;

    /**
     * 根据输入内容显示或隐藏清除按钮
     */
    private void setTextChangedListener() {
        // Each clear icon shows only while the trimmed text is non-empty, so input of just spaces
        // keeps it hidden.
        username_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    ivDeleteUsername.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteUsername.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        password_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    ivDeletePassword.setVisibility(View.VISIBLE);
                } else {
                    ivDeletePassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loginBut() {
        // Lets showConnectDialog show the SSL reminder when the address is missing.
        Constant.isSll = true;
        XLog.e("111", "3333");
        // Marks this as a normal login rather than single sign-on.
        sharedPrefs.edit().putBoolean("IS_LINK_OSS_LOGIN", false).apply();
        if (TextUtils.isEmpty(sharedPrefs.getString("base_address_url", ""))) {
            showConnectDialog(context.getString(R.string.need_input_connect_address));
            return;
        }
        // 按登录方式校验输入
        if (loginWay == 1) {
            if (TextUtils.isEmpty(getText(username_view))) {
                ToastMessage(getResources().getString(R.string.msg_login_usernameisnull));
                return;
            }
            if (TextUtils.isEmpty(getText(password_view))) {
                ToastMessage(getResources().getString(R.string.msg_login_psdisnull));
                return;
            }
        } else if (loginWay == 2) {
            if (TextUtils.isEmpty(getText(login_phone))) {
                ToastMessage(getResources().getString(R.string.msg_login_phoneisnull));
                return;
            }
            if (TextUtils.isEmpty(getText(login_sms_code))) {
                ToastMessage(getResources().getString(R.string.msg_login_codeisnull));
                return;
            }
        }
        // The agreement tick is required only while the agreement area is visible.
        if (ll_check.getVisibility() == View.VISIBLE) {
            if (!hook_checkbox_xie.isCheck()) {
                ToastMessage(getResources().getString(R.string.read_agreement));
                return;
            }
        }
        // While the zhuxiao flag is set, this fixed account number is refused locally with the
        // generic bad-credentials message.
        if (sharedPrefs.getBoolean("zhuxiao", false) && "10000000000".equals(getText(username_view))) {
             ToastMessage("用户名或密码错误");
          return;
        }
        if ("zte".equals(appName) && TextUtils.isEmpty(getText(etLoginCode))) {
            ToastMessage(getResources().getString(R.string.msg_login_codeisnull));
            return;
        }
        // applyPermissions(0) goes straight to loginApp, so both branches reach the same login
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyPermissions(0);
        } else {
            //非6.0版权设备直接登录
            loginApp();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            loginBut();
        } else if (v.getId() == R.id.login_btn_sso) {
            // Clearing loginCount lets the next 9784 result be processed, and IS_LINK_OSS_LOGIN
            // marks this login as single sign-on.
            loginCount = false;
            Constant.isSll = true;
            sharedPrefs.edit().putBoolean("IS_LINK_OSS_LOGIN", true).apply();
            if (TextUtils.isEmpty(sharedPrefs.getString("base_address_url", ""))) {
                showConnectDialog(context.getString(R.string.need_input_connect_address));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                applyPermissions(1);
            } else {
                //非6.0版权设备直接登录
                Intent intent = new Intent();
                intent.setClass(context, LinkWebActivity.class);
                startActivityForResult(intent, 9784);
                return;
            }
        } else if (v.getId() == R.id.login_changeconnect) {
            // Opens the connection sheet directly, skipping the SSL reminder that
            // showConnectDialog may show.
            showHttpIP(context.getString(R.string.need_input_connect_address));
        } else if (v.getId() == R.id.iv_delete_username) {
            // 清除登录账号与密码
            username_view.setText("");
            ivDeleteUsername.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_delete_password) {
            password_view.setText("");
            ivDeletePassword.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_xieyi) { // 跳转用户协议与隐私政策
            loginCount = false;
            if (isHasXieyiAddr) {
                startActivity(new Intent(this, CommonWebActivity.class));
            } else {
                Intent mIntent = new Intent(this, AgreementActivity.class);
                mIntent.putExtra("agreement_flag", AgreementActivity.FLAG_READ);
                startActivity(mIntent);
            }
        }
        else if (v.getId() == R.id.tv_zh_cn) {
            // Each language button stores the int code and the matching entry of
            // multi_language_code (index 0, 2 or 1, matching the code), then finishes and restarts
            // the login screen so the new locale applies.
            setLang = 1;
            sharedPrefs.edit().putInt("lang", 0).apply();
            sharedPrefs.edit().putString("lang_code", getResources().getStringArray(R.array.multi_language_code)[0]).apply();
            setLanguageColor(tv_zh_cn);
            finish();
            Utility.startLoginActivityOrClearData(context);
        } else if (v.getId() == R.id.tv_zh_cht) {
            setLang = 1;
            sharedPrefs.edit().putInt("lang", 2).apply();
            sharedPrefs.edit().putString("lang_code", getResources().getStringArray(R.array.multi_language_code)[2]).apply();
            setLanguageColor(tv_zh_cht);
            finish();
            Utility.startLoginActivityOrClearData(context);
        } else if (v.getId() == R.id.tv_en_us) {
            setLang = 1;
            sharedPrefs.edit().putInt("lang", 1).apply();
            sharedPrefs.edit().putString("lang_code", getResources().getStringArray(R.array.multi_language_code)[1]).apply();
            setLanguageColor(tv_en_us);
            finish();
            Utility.startLoginActivityOrClearData(context);
        }
        /**
         * zte 定制验证码输入框：点击刷新验证码
         */
        else if (v.getId() == R.id.web_framlayout) {
            // Reuses the current captchaKey; only the time parameter changes, which forces a fresh
            // image.
            String replace_address = sharedPrefs.getString("base_address_url", "");
            codeImage.setImageURL(replace_address + "/uc/captcha/getCaptcha?captchaKey=" + presenter.captchaKey + "&time=" + System.currentTimeMillis());
        } else if (v.getId() == R.id.tv_forget_pwd) {
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (v.getId() == R.id.ll_login_way) {
            //切换登录用户方式
            if (loginWay == 1) {
                loginWay = 2;
                rl_password.setVisibility(View.GONE);
                rl_username.setVisibility(View.GONE);
                ll_remember_password.setVisibility(View.GONE);

                rl_phone.setVisibility(View.VISIBLE);
                rl_sms_code.setVisibility(View.VISIBLE);

                iv_way.setImageResource(R.mipmap.img_zhanghu_login);
                tv_way.setText(getResources().getString(R.string.zhanghao_login));
            } else if (loginWay == 2) {
                loginWay = 1;

                rl_password.setVisibility(View.VISIBLE);
                rl_username.setVisibility(View.VISIBLE);
                ll_remember_password.setVisibility(View.VISIBLE);

                rl_phone.setVisibility(View.GONE);
                rl_sms_code.setVisibility(View.GONE);
                if ("0".equals(IS_OPEN_REMEMBER_PASSWORD)) {
                    password_view.setText("");
                    hook_checkbox.setVisibility(View.GONE);
                    tv_remember_password.setVisibility(View.GONE);
                } else {
                    hook_checkbox.setVisibility(View.VISIBLE);
                    tv_remember_password.setVisibility(View.VISIBLE);
                }
                iv_way.setImageResource(R.mipmap.img_sms_login);
                tv_way.setText(getResources().getString(R.string.duanxin_login));
            }
        } else if (v.getId() == R.id.tv_send_sms) {
            // The phone number is trimmed. An empty number shows a toast and sends nothing, and
            // needIgnoreClick can drop repeated taps. The number is AES-encrypted before it is
            // sent.
            String phone = login_phone.getText().toString().trim();
            // 点击按钮前需要判断手机号是否为空
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(context, getResources().getString(R.string.msg_login_phoneisnull));
                return;
            }
            if (needIgnoreClick(v)) {
                return;
            }
            presenter.sendMessage(AESUtil.encryptAESExpand(phone));
        }
    }

    @Override
    public void sendSmsSuccess() {
        startDaojishi();
    }


    @Override
    public void sendSmsFail() {
        tv_send_sms.setEnabled(true);
        tv_send_sms.setText(getResources().getString(R.string.get_sms));
        tv_send_sms.setTextColor(getResources().getColor(R.color.no_send_sms));
    }


    @Override
    public void sysSettingsInfoFaiture() {
        //如果发生异常则认为是旧协议-可执行密码修改操作
        isOld = true;
    }

    @Override
    public void sysSettingsInfoSucess() {
        isOld = false;
    }

    private void startDaojishi() {
        // 60 000 ms with a 1 000 ms step gives one tick per second. The button stays disabled and
        // in the sent colour until onFinish.
        startCountDownTimer(60 * 1000, 1000);
        tv_send_sms.setEnabled(false);
        tv_send_sms.setTextColor(getResources().getColor(R.color.has_send_sms));
    }


    /**
     * 多语言-设置选中状态并切换语言
     */
    private void setLanguageColor(View view) {
        // All three are deselected before one is selected, so only one stays highlighted. The
        // locale comes from the stored lang value, so callers must store it first, as onClick
        // does.
        tv_zh_cn.setSelected(false);
        tv_en_us.setSelected(false);
        tv_zh_cht.setSelected(false);
        view.setSelected(true);
        Language. switchLanguage(context, Language.getLocal(sharedPrefs.getInt("lang",0)));
    }

    private void loginApp() {
        // The captcha text is handed to the presenter for the zte login request.
        presenter.codeStr = etLoginCode.getText().toString().trim();
        if (loginWay == 1) {
            autiType = "1";//账号密码登录
        } else {
            autiType = "19";//短信验证登录
        }

        AESUtil.encryptAESExpand("10000000001&" + getText(login_sms_code));
        // With no cached agreement, the agreement is fetched with isDo set; agreementContent then
        // saves it and calls loginApp again, which finds agreementBean set. Without an address it
        // returns silently.
        if (agreementBean == null) {
            if (!TextUtils.isEmpty(sharedPrefs.getString("base_address_url", "")))
                presenter.getAgreement(1, true);
            return;
        }
        // In both cases the agreement tick is checked again, FMSdk is initialised with this
        // activity and the credentials are checked.
        if (TextUtils.equals(agreementBean.getIsCustom(), "2")) {
            if (ll_check.getVisibility() == View.VISIBLE) {
                if (!hook_checkbox_xie.isCheck()) {
                    ToastMessage(getResources().getString(R.string.read_agreement));
                    return;
                }
            }
            FMSdk.init(LoginActivity.this);
            checkPwd();
        } else {
            if (ll_check.getVisibility() == View.VISIBLE) {
                if (!hook_checkbox_xie.isCheck()) {
                    ToastMessage(getResources().getString(R.string.read_agreement));
                    return;
                }
            }
            FMSdk.init(LoginActivity.this);
            checkPwd();
        }
    }

    /**
     * Account mode sends the plain name and password for checking. SMS mode logs in directly with
     * an empty name and password and the encrypted "phone&code" string; phone 555 and code 1234
     * give "555&1234" before encryption.
     */
    private void checkPwd() {
        if (loginWay == 1) {
            presenter.checkBuUnamepwd(getText(username_view), getText(password_view), "", autiType);
        } else {
            presenter.login("", "", autiType, AESUtil.encryptAESExpand(getText(login_phone) + "&" + getText(login_sms_code)));
        }
    }


    /**
     * 根据响应码进行密码修改
     */
    EditPwdDialog editPwdDlg;

    /**
     * 旧版本使用 ChangePasswordDialog 修改密码
     */
    private boolean isOld;

    /**
     * @param reason   响应码，如 WEAK_PWD
     * @param userName
     * @param type
     * @description 修改密码弹窗
     */
    private void showEditPwdDialog(String reason, String userName, String type) {
        // isOld is set when the settings request fails. The zsj variant changes the password
        // through getSM2Key, all others through modifyPassword.
        if (isOld) {
            ChangePasswordDialog cpDialog = new ChangePasswordDialog(this);
            cpDialog.show();
            cpDialog.setClicklistener(new ChangePasswordDialog.ClickListenerInterface() {
                @Override
                public void doConfirm(String oldPwd, String newPwd1, String newPwd2) {
                    boolean isZsj = "zsj".equals((String) Utility.getMetaData(context, "APP_NAME"));
                    if (isZsj) {
                        presenter.getSM2Key(oldPwd, newPwd1, newPwd2);
                    } else {
                        presenter.modifyPassword(oldPwd, newPwd1, newPwd2);
                    }
                    cpDialog.dismiss();
                }

                @Override
                public void doCancel() {
                    cpDialog.dismiss();
                }
            });
        } else {
            // The earlier dialog is dismissed so only one EditPwdDialog is showing.
            if (editPwdDlg != null)
                editPwdDlg.dismiss();
            editPwdDlg = new EditPwdDialog(this, reason, userName, new EditPwdDialog.ClickiInterface() {
                @Override
                public void clickSure(String oldPwd, String newPwd1, String newPwd2) {
                    presenter.editPwd(oldPwd, newPwd1, newPwd2, type);
                }

                @Override
                public void clickCancel(String resCode) {
                    // If a password is about to expire, cancelling still logs in with the entered
                    // credentials. Any other code clears both secret fields so the old value is
                    // not reused.
                    if ("PWD_WILL_EXPIRE".equals(resCode)) {
                        presenter.login(getText(username_view), getText(password_view), autiType, "");
                    } else {
                        login_sms_code.setText("");
                        password_view.setText("");
                    }
                    editPwdDlg.dismiss();
                }
            });
            editPwdDlg.show();
            editPwdDlg.setType("1");
        }
    }

    /**
     * 链接设置弹窗
     *
     * @param title
     */
    private void showConnectDialog(String title) {
        // While dialogSSL is false, the SSL reminder is shown only if isSll is set, and confirming
        // it sets dialogSSL and reruns loginBut on the UI thread. That rerun reaches this method
        // again and then opens showHttpIP. Once dialogSSL is true, the sheet opens directly.
        if (!DialogUtils.dialogSSL) {// SSL证书过期提示
            if (Constant.isSll) {
                DialogUtils.insertDialog().dialogCenterComm(context,
                        context.getString(R.string.kindly_reminder),
                        context.getString(R.string.sslguoqi), true, new OnDialogSureListener() {
                            @Override
                            public void onDialogSureListener() {
                                DialogUtils.dialogSSL = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginBut();
                                    }
                                });
                            }
                        });
            }
            return;
        } else
            showHttpIP(title);
    }

    private LoginBottomDialog mBottomDialog;

    /**
     * @Description: 底部弹窗-连接设置
     */
    private void showHttpIP(String title) {
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        mBottomDialog = new LoginBottomDialog(LoginActivity.this, title);
        mBottomDialog.show();
        mBottomDialog.setClicklistener(new LoginBottomDialog.ClickListenerInterface() {
            @Override
            public void scan() {// 扫码设置连接
                // Without camera permission the sheet stays open: request code 3 is issued and a
                // snackbar explains the purpose. The snackbar is stored so
                // onRequestPermissionsResult can dismiss it, and scanning starts only on a later
                // tap once permission is granted.
                if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            3);
                    snackbar = SnackBarUtil.show(LoginActivity.this, "获取相机信息说明：", "用于扫描二维码");
                } else {
                    mBottomDialog.dismiss();
                    Intent intent = new Intent(LoginActivity.this, ConnectSettingActivity.class);
                    intent.putExtra("isScan", true);
                    startActivity(intent);
                }
            }

            @Override
            public void input() {
                mBottomDialog.dismiss();
                Intent intent = new Intent(LoginActivity.this, ConnectSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    //登录成功
    @Override
    public void loginSuccess() {

        // 选择是否记住密码 记住密码时保存密码信息
        if (PreferencesHelper.getBooleanData("remember_password")) {
            PreferencesHelper.saveData("user_password", password_view.getText().toString());
        } else {
            PreferencesHelper.saveData("user_password", "");
        }

        sharedPrefs.edit().putString("login_name", getText(username_view)).apply();
        String last_login_name = sharedPrefs.getString("last_login_name", "");
        String last_address = sharedPrefs.getString("last_address", "");
        // Cached H5 images and records are cleared, and local storage is marked for clearing, only
        // when both previous values exist and either the user or the server address changed.
        if (!TextUtils.isEmpty(last_login_name) && !TextUtils.isEmpty(last_address)) {
            if (!last_login_name.equals(getText(username_view)) || !last_address.equals(sharedPrefs.getString("base_address_url", ""))) {
                Utility.clearH5ImageData(this);
                List<Record> localRecord = DBManager.getDBManager(this).getRecords("h5_image", null);
                DBManager.getDBManager(this).deleteRecords(localRecord);
                sharedPrefs.edit().putBoolean("clearLocalStorage", true).apply();
            }
        }


        // Resets the stored position to a placeholder until the app gets a real location.
        sharedPrefs.edit().putString("LON_LAT_DESC", "{\"sLon\":\"000.00\", \"sLat\":\"00.00\", \"Position\":\"暂未定位成功\"}").apply();
        // The next screen starts before this one finishes, so the loading indicator is hidden and
        // the login screen closed only afterwards.
        Utility.startLoginActivityForH5Home(this);
        hideLoading();
        finish();
    }

    //连接异常
    @Override
    public void connentError(Throwable e) {
        // Any connection error goes through showConnectDialog, which may show the SSL reminder
        // before the address sheet.
        showConnectDialog(context.getString(R.string.msg_connect_error));
        Log.e("HttpLoggingSSL", "数据异常--->" + e.getMessage() + "--" + (e instanceof SSLHandshakeException));
    }

    // 获取系统参数后 回显是哪种方式登录
    @Override
    public void sysSettingsInfoSuccess(SysSettingsInfoBean bean) {
        // A null bean leaves isOkGetSysInfo at "false" and the UI unchanged.
        if (bean == null) return;
        PreferencesHelper.saveData("isOkGetSysInfo","true");

        Log.e("shuchang", "保存settingsInfoBean------>");
        UserHelper.saveSysSettingsInfoBean(bean);
        //密码登录方式 1帐户密码 2短信
        String PWD_LOGIN_MODE = UserHelper.getSysSettingsValueBycode("PWD_LOGIN_MODE");
        // "1" or "2" fixes the login mode and hides the switch. Any other value, including a
        // missing one, shows the switch and keeps the current mode.
        if (TextUtils.equals(PWD_LOGIN_MODE, "1")) {
            loginWay = 1;
            rl_password.setVisibility(View.VISIBLE);
            rl_username.setVisibility(View.VISIBLE);
            ll_remember_password.setVisibility(View.VISIBLE);
            rl_phone.setVisibility(View.GONE);
            rl_sms_code.setVisibility(View.GONE);

            ll_login_way_layout.setVisibility(View.GONE);
        } else if ("2".equals(PWD_LOGIN_MODE)) {
            loginWay = 2;
            rl_password.setVisibility(View.GONE);
            rl_username.setVisibility(View.GONE);
            ll_remember_password.setVisibility(View.GONE);

            rl_phone.setVisibility(View.VISIBLE);
            rl_sms_code.setVisibility(View.VISIBLE);

            ll_login_way_layout.setVisibility(View.GONE);
        } else {
            ll_login_way_layout.setVisibility(View.VISIBLE);
        }
        PWD_FORGET = UserHelper.getSysSettingsValueBycode("PWD_FORGET");
        // Any value other than "0" shows the forget-password link.
        if ("0".equals(PWD_FORGET)) {
            tv_forget_pwd.setVisibility(View.GONE);
        } else {
            tv_forget_pwd.setVisibility(View.VISIBLE);

        }
        IS_OPEN_REMEMBER_PASSWORD = UserHelper.getSysSettingsValueBycode("IS_OPEN_REMEMBER_PASSWORD");
        // "0" also clears a restored password so it is not prefilled.
        if ("0".equals(IS_OPEN_REMEMBER_PASSWORD)) {
            password_view.setText("");
            hook_checkbox.setVisibility(View.GONE);
            tv_remember_password.setVisibility(View.GONE);
        } else {
            hook_checkbox.setVisibility(View.VISIBLE);
            tv_remember_password.setVisibility(View.VISIBLE);
        }
    }

    private void updateLgWayUi(int way) {
    }

    @Override
    public void agreementContent(final AgreementBean agreementBean, boolean isDo) {
        // The parameter shadows the field. setAgreement then reloads the field from the saved
        // copy.
        PreferencesHelper.saveData(agreementBean);
        setAgreement();
        // isDo is true when loginApp requested the agreement, so the interrupted login resumes
        // here.
        if (isDo)
            loginApp();
    }

    @Override
    public void AgreementDiffer() {
        // FLAG_CONFIRM asks the user to accept the changed agreement, and onActivityResult records
        // the answer under request code 5043.
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("agreement_flag", AgreementActivity.FLAG_CONFIRM);
        startActivityForResult(intent, 5043);
    }

    @Override
    public void getXiYouSSOSettingSuccess(boolean blank) {
        // When the setting is not blank, the SSO button is hidden and the account fields and
        // language row are shown. When it is blank, the layout stays as it is.
        if (!blank) {
            findViewById(R.id.login_btn_sso).setVisibility(View.GONE);
            findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_password).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_username).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_login_lang).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkBuUnamepwdSuccess(String username) {
        // The name returned by the server takes precedence, and an empty name falls back to the
        // typed one. A password that fails mPattern opens the WEAK_PWD dialog instead of logging
        // in.
        if (loginWay == 1) {
            if (!StringUtils.isPwdPartten(getText(password_view), mPattern)) {
                showEditPwdDialog("WEAK_PWD", TextUtils.isEmpty(username) ? getText(username_view) : username, "0");
                return;
            }
            // PWD_LEN is parsed as comma-separated integers, for example "8,20" gives [8, 20]. A
            // null result means no length setting, and the login goes ahead.
            String lenPwd = UserHelper.getSysSettingsValueBycode("PWD_LEN");
            int[] pwdLen = StringUtils.CommaSeparatedStringToIntArray(lenPwd);
            if (pwdLen == null) {
                presenter.login(TextUtils.isEmpty(username) ? getText(username_view) : username, getText(password_view), autiType, "");
            } else {
                if (getText(password_view).length() >= pwdLen[0] && getText(password_view).length() <= pwdLen[1]) {
                    presenter.login(TextUtils.isEmpty(username) ? getText(username_view) : username, getText(password_view), autiType, "");
                } else {
                    presenter.login(TextUtils.isEmpty(username) ? getText(username_view) : username, getText(password_view), autiType, "");
                }
            }
        }
    }

    @Override
    public void checkBuUnamepwdFailure(String mCode, String mDescription) {
        // The failure code becomes the dialog reason and the description is passed as the user
        // name argument.
        showEditPwdDialog(mCode, mDescription, "0");
    }

    private String mPattern;

    @Override
    public void getTipsSuccess(String pattern) {
        Log.e("shuchang", "pattern---->" + pattern);
        // Kept for the pattern check in checkBuUnamepwdSuccess.
        this.mPattern = pattern;
    }

    /**
     * 修改密码成功
     */
    @Override
    public void updatePwdSuccess() {
        // After a change, both secret fields are cleared so the user logs in again with the new
        // password.
        if (editPwdDlg != null)
            editPwdDlg.dismiss();

        login_sms_code.setText("");
        password_view.setText("");
        ToastUtils.showShort(this,
                getResources().getString(R.string.change_success));

    }

    @Override
    protected void onDestroy() {
        // The bottom sheet is dismissed and the countdown cancelled so neither touches this
        // activity after destruction.
        super.onDestroy();
        if (mBottomDialog != null && mBottomDialog.isShowing())
            mBottomDialog.dismiss();
        Log.e("onDestroy", "onDestroy");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 按类型直接登录或打开SSO登录页面
     */
    private int perType = 0;

    /**
     * Either logs in through loginApp or opens LinkWebActivity with request code 9784; no
     * permission is requested here.
     */
    private void applyPermissions(int type) {
        perType = type;
        if (perType == 0) {
            loginApp();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LinkWebActivity.class);
            startActivityForResult(intent, 9784);
        }
    }

    private void startRequestPermission() {
        // Starts a chain of requests: 321 location, then 322 storage, then 323 phone and network.
        // Each step shows a snackbar with its purpose.
        ActivityCompat.requestPermissions(this, permissionsLocation, 321);
        SnackBarUtil.show(this, "获取位置信息说明：", "用于定位工程师的位置");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chain moves to the next request whatever the user answers. Request 323 then resumes
        // the action recorded in perType.
        switch (requestCode) {
            case 321:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    }
                }
                //存储权限申请
                ActivityCompat.requestPermissions(this, permissionsStore, 322);
                SnackBarUtil.show(this, "访问您设备上的照片、媒体内容和文件说明：", "用于存储个人用户信息");
                break;
            case 322:
                //通话权限和网络信息权限
                ActivityCompat.requestPermissions(this, permissionsInternet, 323);
                SnackBarUtil.show(this, "读取通话状态和移动网络信息说明：", "用于判断当前的网络环境");
                break;
            case 323:
                if (perType == 0) {
                    loginApp();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LinkWebActivity.class);
                    startActivityForResult(intent, 9784);
                }
                break;
            // Camera result: the explanatory snackbar is dismissed and any denial shows a toast.
            // An empty result array, as after a cancelled request, shows nothing.
            case 3:// 扫码相机权限
                if (snackbar != null)
                    snackbar.dismiss();
                if (grantResults.length > 0) {
                    for (int i : grantResults) {
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_scan_per));
                            return;
                        }
                    }
                }
                break;
        }
    }

    private String[] permissionsLocation = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private String[] permissionsStore = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String[] permissionsInternet = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET
    };

    // 按返回键时退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes every activity tracked by AppManager; super still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭所有Activity
            AppManager.getAppManager().finishAllActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @description: 协议页面与SSO登录页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5043) {
            if (data != null) {
                // A missing extra counts as agreed. A null Intent leaves LOOK_AGREEMENT unchanged.
                if (data.getIntExtra("Agreement_result", AgreementActivity.RESULT_AGREED) == AgreementActivity.RESULT_AGREED) {
                    sharedPrefs.edit().putBoolean("LOOK_AGREEMENT", true).apply();
                } else {
                    sharedPrefs.edit().putBoolean("LOOK_AGREEMENT", false).apply();
                }

            }
        } else if (requestCode == 9784) {
            // The token from LinkWebActivity is exchanged for user info with the loading indicator
            // showing. loginCount blocks a second result until the next SSO click.
            if (data != null && !loginCount) { // 防止重复回调
                loginCount = true;
                String mToken = data.getStringExtra("token");
                showLoading();
                presenter.getUserInfo(mToken, "");
            }

        }
    }

    private void startCountDownTimer(final long millisInFuture, final long step) {
        // The timer is kept in a field so onDestroy can cancel it.
        countDownTimer = new CountDownTimer(millisInFuture, step) {

            @Override
            public void onTick(final long millisUntilFinished) {
                // Integer division drops the fraction, so 59 400 ms left shows as "(59S)".
                tv_send_sms.setText(getResources().getString(R.string.again_get) + "(" + millisUntilFinished / 1000 + "S)");
            }

            @Override
            public void onFinish() {
                //倒计时结束后按钮恢复可点击
                tv_send_sms.setEnabled(true);
                tv_send_sms.setText(getResources().getString(R.string.get_sms));
                tv_send_sms.setTextColor(getResources().getColor(R.color.no_send_sms));
            }
        }.start();
    }

    /**
     * 短信登录
     *
     * @return AES加密后的手机号与验证码
     */
    private String getPhoneCode() {
        // Builds the same encrypted "phone&code" string that checkPwd sends for SMS login.
        return AESUtil.encryptAESExpand(getText(login_phone) + "&" + getText(login_sms_code));
    }

    /**
     * Wipes the QbSdk WebView caches, web storage, icons and cookies, so a new user does not see
     * pages or sessions left by the previous one.
     */
    public void clearX5Cache() {
        Log.e("111缓存", "111");
        //清除WebView缓存
        QbSdk.clearAllWebViewCache(getApplicationContext(), true);

        //清除所有Web存储
        WebStorage.getInstance().deleteAllData();
        //清除所有WebView相关缓存文件
        WebIconDatabase.getInstance().removeAllIcons();

        //清除所有的Cookie
        CookieSyncManager.createInstance(getApplicationContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void loginSuccessSuccess(String userId) {
        // Caches are cleared only when the stored user id differs from the new one; an empty
        // stored id differs from any non-empty id.
        String user_id = SharedPrefUtils.getInstance(context).getString("key_user_id", "");
        if (TextUtils.equals(user_id, userId)) {

        } else {
            clearX5Cache();
        }
    }

    @Override
    public void sysSettingsInfoFail() {

    }

}
