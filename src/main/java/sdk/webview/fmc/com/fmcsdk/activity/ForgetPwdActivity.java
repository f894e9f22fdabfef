/*
 * Runs the forgotten-password flow: request an SMS code for a username, verify it, then set a new
 * password in a dialog. The send tap records the username and asks ForgetPwdPresenter for a code;
 * sendSmsSuccess stores the phone and locks the send button for 60 seconds. The next tap needs a
 * known phone, a typed code and an unchanged username, then submits the encrypted phone and code.
 * checkForpwdSmsSuccess opens EditPwdDialog, its confirm calls presenter.editPwd, and
 * updatePwdSuccess closes the screen.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.ErrorEvnet;
import sdk.webview.fmc.com.fmcsdk.interfaces.ForgetPwdView;
import sdk.webview.fmc.com.fmcsdk.presenter.ForgetPwdPresenter;
import sdk.webview.fmc.com.fmcsdk.util.AESUtil;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBusSubscriber;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;
import sdk.webview.fmc.com.fmcsdk.view.LoginBottomDialog;

public class ForgetPwdActivity extends BaseActivity<ForgetPwdView, ForgetPwdPresenter> implements ForgetPwdView, View.OnClickListener {
    private  LoginBottomDialog loginBottomDialog;
    private TitleBar titlebar;
    private EditText login_username;
    private EditText login_sms_code;
    private TextView tv_send_sms;
    private CountDownTimer countDownTimer;
    private TextView tv_haoma_tip;
    private Button next;
    private TextView login_changeconnect;
    /**
     * Set only by sendSmsSuccess; while empty, the next step is blocked.
     */
    private String mPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle(getResources().getString(R.string.forget_password_title));
        login_username = (EditText) findViewById(R.id.login_username);
        login_sms_code = (EditText) findViewById(R.id.login_sms_code);
        tv_send_sms = (TextView) findViewById(R.id.tv_send_sms);
        tv_haoma_tip = (TextView) findViewById(R.id.tv_haoma_tip);
        next = findViewById(R.id.next);
        login_changeconnect = findViewById(R.id.login_changeconnect);
        tv_send_sms.setOnClickListener(this);
        next.setOnClickListener(this);
        login_changeconnect.setOnClickListener(this);

        // bindToLifecycle ends this subscription together with the activity, so the handler never
        // runs after the screen is gone.
        RxBus.getDefault().toObservable(ErrorEvnet.class).compose(this.<ErrorEvnet>bindToLifecycle()).subscribe(new RxBusSubscriber<ErrorEvnet>() {
            @Override
            public void receive(ErrorEvnet event) {
                //需要在界面停留时间超过倒计时时长情况下 再把此事件处理了
                if (getResources().getString(R.string.get_sms).equals(tv_send_sms.getText().toString().trim())){
                    // During a countdown the button shows the remaining seconds, so the text test
                    // fails and the error is ignored; onFinish re-enables it instead.
                    Log.e("ForgetPwdActivity","tv_send_sms--恢复可点击");
                    tv_send_sms.setEnabled(true);
                    tv_send_sms.setTextColor(getResources().getColor(R.color.no_send_sms));
                }
            }
        });
    }
    @Override
    protected ForgetPwdPresenter createPresenter() {
        return new ForgetPwdPresenter();
    }

    private String userStr;
    /**
     * Set before the request goes out, so it holds the last requested username even when that send
     * fails.
     */
    private String sendSmsUname;
    private String checkSmsUname;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every tap, including the address-dialog tap, so the checks below see the current
        // field.
        userStr = login_username.getText().toString().trim();
        if(id == R.id.next){
            String smscode = login_sms_code.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)){
                ToastUtils.showShort(context, getResources().getString(R.string.sms_shuru));
                return;
            }
            if (TextUtils.isEmpty(smscode)){
                ToastUtils.showShort(context, getResources().getString(R.string.msg_login_codeisnull));
                return;
            }
            // Refuses a code when the username was edited after sending, since the code went to
            // the first name's phone.
            if (!userStr.equals(sendSmsUname)){
                ToastUtils.showShort(context, getResources().getString(R.string.sms_error));
                return;
            }
           checkSmsUname = userStr;
           sureSms(smscode);
        }else if (id == R.id.tv_send_sms){
            if (TextUtils.isEmpty(userStr)){
                ToastUtils.showShort(context, getResources().getString(R.string.msg_login_usernameisnull));
                return;
            }
            // needIgnoreClick from the base class decides whether this tap is dropped and no code
            // is requested.
            boolean ignore = needIgnoreClick(v);
            if (!ignore){
                sendSms(userStr);
            }
        }else if (id == R.id.login_changeconnect){
            //扫描修改IP
            showConnectDialog(context.getString(R.string.need_input_connect_address));
        }
    }

    private void sureSms(String smscode) {
        //        手机号+&+验证码加密
        String phoneNum = mPhone;
        // The plain text is phone, "&", code, e.g. code 1234 gives "<phone>&1234" before AES
        // encryption.
        String needJiemi = phoneNum+"&"+ smscode;
        String sms = AESUtil.encryptAESExpand(needJiemi);
        presenter.checkForpwdSms(sms);
    }

    private void sendSms(String userStr) {
        sendSmsUname = userStr;
        presenter.sendUserNameMessage(userStr);
    }

    private void startDaojishi() {
        // 60 seconds in 1-second ticks; the button is disabled and grey until onFinish.
        startCountDownTimer(60000,1000);
        tv_send_sms.setEnabled(false);
        tv_send_sms.setTextColor(getResources().getColor(R.color.has_send_sms));
    }

    @Override
    public void sendSmsSuccess(String phone) {
        mPhone = phone;
        tv_haoma_tip.setVisibility(View.VISIBLE);
        // Only a masked form of the phone is shown.
        tv_haoma_tip.setText( getResources().getString(R.string.sms_has_send_to) + StringUtils.maskPhoneNumber(phone));
        startDaojishi();
    }

    @Override
    public void sendSmsFail() {
        // Restores the button to its initial text, color and enabled state so the user can retry.
        tv_send_sms.setEnabled(true);
        tv_send_sms.setText(getResources().getString(R.string.get_sms));
        tv_send_sms.setTextColor(getResources().getColor(R.color.no_send_sms));
    }

    /**
     * checkSmsUname holds the username that passed the sendSmsUname check on the last next tap.
     */
    @Override
    public void checkForpwdSmsSuccess() {
        showEditPwdDialog("PWD_FORGOT",checkSmsUname);

    }

    @Override
    public void updatePwdSuccess() {
        // Null until the first successful check, hence the guard.
        if (editPwdDialog!=null)
            editPwdDialog.dismiss();
        toast("密码修改成功");
        //去登录
        finish();
    }

    private EditPwdDialog editPwdDialog;
    private void showEditPwdDialog(String pwdType, String username) {
        // Each successful check builds a new dialog and replaces this reference, so later
        // dismissals reach only the newest one.
        editPwdDialog = new EditPwdDialog(this,pwdType,username,new EditPwdDialog.ClickiInterface() {
            @Override
            public void clickSure(String oldPwd, String newPwd, String confirmNewPwd) {
                // The fixed "1" matches the type set on the dialog below.
                presenter.editPwd(oldPwd,newPwd,confirmNewPwd,"1");
            }

            @Override
            public void clickCancel(String pwdType) {
                if (editPwdDialog!=null)
                    editPwdDialog.dismiss();
            }
        });
        editPwdDialog.show();
        // The type is set only after show.
        editPwdDialog.setType("1");
    }













    @Override
    protected void onDestroy() {
        // Cancelling stops ticks and onFinish from touching this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    private void startCountDownTimer(long millisInFuture, long countDownInterval) {
        countDownTimer = new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 45500 ms left shows "(45S)".
                tv_send_sms.setText(getResources().getString(R.string.again_get)+"(" + millisUntilFinished / 1000 +"S)");
            }

            @Override
            public void onFinish() {
                tv_send_sms.setEnabled(true);
                tv_send_sms.setText(getResources().getString(R.string.get_sms));
                tv_send_sms.setTextColor(getResources().getColor(R.color.no_send_sms));
            }

        }.start();
    }

    private void showConnectDialog(String titlestr) {
        loginBottomDialog = new LoginBottomDialog(this,titlestr);
        loginBottomDialog.show();
        loginBottomDialog.setClicklistener(new LoginBottomDialog.ClickListenerInterface() {
            @Override
            public void scan() {
                // Without camera permission it only asks, with request code 3, and leaves the
                // dialog open; the user must tap scan again.
                if ((ContextCompat.checkSelfPermission(ForgetPwdActivity.this,
                        Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
                    //申请相机权限
                    ActivityCompat.requestPermissions(ForgetPwdActivity.this, new String[]{Manifest.permission.CAMERA},
                            3);

                }else{
                    loginBottomDialog.dismiss();
                    Intent intent1 = new Intent(ForgetPwdActivity.this, ConnectSettingActivity.class);
                    // isScan true makes ConnectSettingActivity open the scanner as soon as it
                    // starts.
                    intent1.putExtra("isScan",true);
                    startActivity(intent1);
                }
            }

            @Override
            public void input() {
                loginBottomDialog.dismiss();
                // Without isScan the address screen opens for typing.
                Intent intent1 = new Intent(ForgetPwdActivity.this, ConnectSettingActivity.class);
                startActivity(intent1);
            }

        });

    }

}
