/*
 * Lets the user set the server base address, typed in or read from a scanned code, and saves it in
 * sharedPrefs under "base_address_url". init fills the field from that key and, when the launching
 * intent carries isScan true, opens CaptureActivity at once; scanaddress opens it the same way.
 * Both launches use SCAN_CODE, so onActivityResult trims the scanned text into an address and only
 * places it in the field. Only the OK button validates and saves, then finishes; the back arrow
 * finishes without saving.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.LoginFrameStyleColorButton;

/*地址输入*/
public class ConnectSettingActivity extends BaseActivity implements View.OnClickListener {

    EditText address;
    TextView tv_title;
    ImageView ivBack;
    LoginFrameStyleColorButton ok_btn;
    /**
     * Request code for CaptureActivity; onActivityResult handles a result only when it carries
     * this code and RESULT_OK.
     */
    final int SCAN_CODE = 0;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; every check and the save happen in this activity.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        address = (EditText) findViewById(R.id.address);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ok_btn = (LoginFrameStyleColorButton) findViewById(R.id.connect_ok);

        //获取跳转数据
        boolean isScan = getIntent().getBooleanExtra("isScan",false);
        // With isScan true the scanner opens before the user types anything, and its result
        // reaches the field through onActivityResult.
        if(isScan){
            //屏幕跳转到扫描页面
            Intent intent_class = new Intent(context, CaptureActivity.class);
            intent_class.putExtra("bletooth", "0");
            startActivityForResult(intent_class, SCAN_CODE);
        }

        tv_title.setText(getString(R.string.address_setting));
        //本地存在地址 回填
        if (!TextUtils.isEmpty(sharedPrefs.getString("base_address_url", ""))) {
            address.setText(sharedPrefs.getString("base_address_url", ""));
        }
        ok_btn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ok_btn) {
            // getText is read anew in each branch, so each test sees the current field text.
            if (getText(address).isEmpty()) {//地址不能为空
                ToastMessage(R.string.address_not_null);
            } else if(getText(address).length() < 15){//地址校验
                ToastMessage(R.string.input_ok_adderss);

            }else if(!getText(address).substring(0,7).equalsIgnoreCase("http://") && !getText(address).substring(0,8).equalsIgnoreCase("https://") ){
                ToastMessage(R.string.input_ok_adderss);
            } else {
                String url = getText(address);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // Drops one trailing slash, so a value ending in "/fmc/" is saved ending in
                // "/fmc"; a second trailing slash would stay.
                if(url.substring(url.length() - 1).equals("/")){
                    editor.putString("base_address_url", url.substring(0,url.length() - 1));
                }else{
                    editor.putString("base_address_url", url);
                }
                // apply writes to disk in the background, but the new value is already visible to
                // later reads of sharedPrefs, so finishing right away is fine.
                editor.apply();
                finish();
            }
        }else if(v == ivBack){//返回登录界面
            //不做数据操作直接关闭
            finish();
        }
    }


    /**
     * Opens the same scanner under SCAN_CODE, so its result also lands in onActivityResult.
     */
    public void scanaddress(View view) {
        Intent intent_class = new Intent(context, CaptureActivity.class);
        intent_class.putExtra("bletooth", "0");
        startActivityForResult(intent_class, SCAN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case SCAN_CODE:
                    String result = data.getStringExtra("scan_result");
                    XLog.i(result);
                    /**
                     扫描设置服务器地址的格式
                     1.含有 /fmc 路径的地址截取到 /fmc 为止
                     2.其他地址截取到域名为止
                     */
                    if(result.startsWith("http")){
                        //截取字符串有几个/
                        int posit = ConnectSettingActivity.getCharacterPosition(result);

                        // A value of 0 or 1 means fewer than two slashes; 2 means exactly two, a
                        // scheme and host with no path, kept whole; anything larger is the index
                        // of the third slash, where the path starts.
                        if(posit >= 2){
                            if(posit == 2){
                                address.setText(result);
                            }else{
                                // The "APP_NAME" metadata decides the trimming: when it is "zy"
                                // the /fmc rule is skipped.
                                String orgCode = (String) Utility.getMetaData(context,"APP_NAME");
                                if(result.contains("/fmc") && !"zy".equals(orgCode)){
                                    address.setText(initHostPrefix(result));
                                }else{
                                    //非FMC工程项目，则直接取scheme的域名内容
                                    address.setText(result.substring(0, posit));
                                }
                            }
                        }else{
                            //当前不是域名
                            ToastMessage(R.string.please_scan);
                        }
                    }else{
                        //当前不是域名
                        ToastMessage(R.string.please_scan);
                    }
                    break;
            }
        }
        // Called for every result, after any scan handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取"/"第三次出现的位置，不足三次时返回出现的次数
     */
    public static int getCharacterPosition(String sourceString){
        //这里是获取"/"符号的位置
        Matcher slashMatcher = Pattern.compile("/").matcher(sourceString);
        // Counts slashes; the matcher stops at the third one.
        int mIdx = 0;
        while(slashMatcher.find()) {
            mIdx++;
            //当"/"符号第三次出现的位置
            if(mIdx == 3){
                // Breaking here leaves the matcher on the third slash, so start() below gives its
                // index.
                break;
            }
        }

        if(mIdx < 3){
            return mIdx;
        }else{
            return slashMatcher.start();
        }
    }

    /**
     * 初始化路径
     */

    public String initHostPrefix(String result){
        // Stays null when the text has no "/fmc"; onActivityResult calls this only after checking
        // that it does.
        String hostPrefix = null;
        //解析添加路径字符串
        if(result.contains("/fmc")){
            //截取路径到 /fmc 为止
            hostPrefix = extractHostPrefix(result);
        }
        return hostPrefix;
    }

    private String extractHostPrefix(String result) {
        // Adding 4, the length of "/fmc", keeps "/fmc" in the prefix; the first occurrence is the
        // one used.
        return result.substring(0,result.indexOf("/fmc")+4);
    }

}
