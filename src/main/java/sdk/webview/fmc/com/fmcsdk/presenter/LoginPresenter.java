/*
 * Runs the login flow for a LoginView and several account tasks around it, such as the privacy
 * agreement, SMS codes, password checks and changes, and system settings. login sends either a
 * plain multipart form (loginSystem) or, for the "zsj" app, fetches an SM2 public key first and
 * sends an encrypted form (loginSystemChar). A successful login chains getUserInfo, then an
 * optional agreement check (getUserAgreement, insertArgeement), then setUserInfo. setUserInfo
 * starts getPwdLevel and getSystemSettingInfo, and view.loginSuccess fires only when the settings
 * arrive. The captchaKey and codeStr fields are set from outside and are read by both login
 * variants. The authType field is used only by the SM2 path.
 */
package sdk.webview.fmc.com.fmcsdk.presenter;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.CommonApi;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.AgreementBean;
import sdk.webview.fmc.com.fmcsdk.bean.AgreementEntity;
import sdk.webview.fmc.com.fmcsdk.bean.CheckByUnamepwdResponse;
import sdk.webview.fmc.com.fmcsdk.bean.IconBean;
import sdk.webview.fmc.com.fmcsdk.bean.LoginInfo;
import sdk.webview.fmc.com.fmcsdk.bean.LoginParamBean;
import sdk.webview.fmc.com.fmcsdk.bean.ModfiyPassword;
import sdk.webview.fmc.com.fmcsdk.bean.SysKeyDescBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysSettingsInfoBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.bean.UserAgreement;
import sdk.webview.fmc.com.fmcsdk.bean.XiyouLoginBean;
import sdk.webview.fmc.com.fmcsdk.interfaces.LoginView;
import sdk.webview.fmc.com.fmcsdk.util.AESUtil;
import sdk.webview.fmc.com.fmcsdk.util.DESCoder;
import sdk.webview.fmc.com.fmcsdk.util.DesUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SM2Utils;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

/**
 * 登录presenter
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * Overwritten on every login attempt; password keeps the DESCoder base64 form, not the raw
     * text.
     */
    private String username;
    private String password;
    /**
     * Device identifier put into the attachment JSON; when Utility.getIMEI is empty it falls back
     * to the username plus "pad", e.g. "u01" becomes "u01pad".
     */
    private String imei = "";
    /**
     * Stays empty until getRandomUUID runs; once it is non-empty, both login variants add the
     * captcha fields to their form.
     */
    public String captchaKey = "";
    /**
     * The user's captcha input, sent as captchaValue only while captchaKey is non-empty.
     */
    public String codeStr = "";
    /**
     * Path value for the SM2 login request; loginSystemChar sets it to "9" for the "szw" app and
     * nothing here sets it back, so it keeps that value for the life of this presenter.
     */
    private String authType = "1";//默认是1 代表密码登录

    /**
     * Each call makes a fresh random key, so every captcha round uses a new captchaKey, and
     * calling this is what turns the captcha fields on.
     */
    public void getRandomUUID() {
        captchaKey = UUID.randomUUID().toString();
    }


    /**
     * Chooses the login path by the APP_NAME manifest meta-data; on the "zsj" path authType and
     * phone are dropped and a username and password are always required.
     */
    public void login(String username, String password, String authType, String phone) {
        if (!"zsj".equals(Utility.getMetaData(view.getViewContext(), "APP_NAME")))
            loginSystem(username, password, authType, phone);
        else
            getSM2Key(username, password);
    }

    //获取sm2公钥
    public void getSM2Key(String username, String password) {
        // Loading is hidden here only on failure; on success, loginSystemChar shows it again and
        // its own callbacks hide it.
        view.showLoading();
        getApi(UserApi.class).getSM2Key(getDefaultAddress() + "/uc/rsaData/getRsaPublicKey", "XMLHttpRequest").compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<ModfiyPassword>() {
            @Override
            public void success(ModfiyPassword data) {
                // The same public key is used both to SM2-encode the password and as the publicKey
                // form field.
                loginSystemChar(data.getRecord().getPublicKey(), username, password);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    /**
     * Password-change variant: fetches the SM2 key, then modifyPasswordChar encrypts the old and
     * new passwords with it; againPassword goes no further than this method.
     */
    public void getSM2Key(String initialPassword, String newPassword, String againPassword) {
        view.showLoading();
        getApi(UserApi.class).getSM2Key(getDefaultAddress() + "/uc/rsaData/getRsaPublicKey", "XMLHttpRequest").compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<ModfiyPassword>() {
            @Override
            public void success(ModfiyPassword data) {
                modifyPasswordChar(data.getRecord().getPublicKey(), initialPassword, newPassword);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    public void modifyPasswordChar(String key, String initialPassword, String newPassword) {
        view.showLoading();
        // Both passwords are SM2-encoded with the fetched key and sent along with that key and the
        // stored user token.
        getApi(UserApi.class).modifyPasswordChar(getDefaultAddress() + "/uc/mobile/modifyPassword", "XMLHttpRequest", UserHelper.getToken(), key, SM2Utils.encode(key, initialPassword), SM2Utils.encode(key, newPassword)).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<BaseData>(view) {
            @Override
            public void success(BaseData data) {
                view.ToastMessage(R.string.change_success);
            }

            @Override
            public void onRequestAgain() {
                // On the subscriber's retry hook, the same request is sent again with the same key
                // and passwords.
                modifyPasswordChar(key, initialPassword, newPassword);
            }
        });
    }

    /**
     * 发起登录
     */
    private void loginSystem(String username, String password, String type, String phone) {
//      用户名密码登录
        if ("1".equals(type)) {
            // Only type "1" (password login) needs a username and password; other types, such as
            // the phone-code type, go straight on.
            if (TextUtils.isEmpty(username)) {
                view.ToastMessage(R.string.msg_login_usernameisnull);
                return;
            } else if (TextUtils.isEmpty(password)) {
                view.ToastMessage(R.string.msg_login_psdisnull);
                return;
            }
        }
        if ("19".equals(type)) {
            // Type "19" sets the isOkGetSysInfo preference before the request is sent, so the flag
            // is set even if the login then fails.
            PreferencesHelper.saveData("isOkGetSysInfo", "true");
        }

        this.username = username;
        // The field keeps the DESCoder base64 form, while the form below and the success callback
        // use the password parameter as passed in.
        this.password = new String(DESCoder.encodeToBase64(password));
        view.showLoading();
        if (TextUtils.isEmpty(Utility.getIMEI(view.getViewContext()))) {
            imei = username + "pad";
        } else {
            imei = Utility.getIMEI(view.getViewContext());
        }
        // String form fields are gathered first and turned into RequestBody parts afterwards, so
        // null values can be replaced in one place.
        Map<String, String> map = new HashMap<>();

        // Client metadata (client type, identifier, brand, OS and version) is serialized with Gson
        // into one JSON string that goes out as the attachment field.
        LoginParamBean bean = new LoginParamBean();
        bean.setClientType("1");
        bean.setImei(imei);
        bean.setBrand(Build.BRAND);
        bean.setOs("android");
        bean.setOsVersion(Build.VERSION.RELEASE);
        bean.setVersion("1.0");
        String bena = new Gson().toJson(bean);

        // For non-password types, username and password go out empty and the phone value travels
        // as phoneCode; type "1" sends an empty phoneCode instead.
        map.put("username", "1".equals(type) ? username : "");
        map.put("password", "1".equals(type) ? password : "");
        map.put("attachment", bena);
        // appUniqueNo uses the raw IMEI lookup, so it can be empty even when imei fell back to the
        // username form.
        map.put("appUniqueNo", Utility.getIMEI(view.getViewContext()));
        map.put("setUserLang", String.valueOf(BaseActivity.setLang));
        // Lock threshold and timeout come from UserHelper's settings by code and go to the server
        // as strings.
        map.put("accountLockNum", UserHelper.getSysSettingsValueBycode("ACCOUNT_LOCK_THRESHOLD"));
        if (!TextUtils.isEmpty(captchaKey)) {
            map.put("captchaValue", codeStr); //验证码输入值
            map.put("captchaKey", captchaKey); //验证码参数
            map.put("captcha", "1");
        }

        map.put("loginTimeOut", UserHelper.getSysSettingsValueBycode("LOGIN_TIME_OUT"));
        // The language falls back to "zh-CN" when no lang_code preference exists; setUserInfo
        // writes that preference after a login succeeds.
        map.put("defaultLang", getSharedPrefs().getString("lang_code", "zh-CN"));
        map.put("authType", type);
        map.put("phoneCode", ("1".equals(type)) ? "" : phone);

        XLog.i("setLang:" + String.valueOf(BaseActivity.setLang));
        XLog.i("bena:" + bena);

        Map<String, RequestBody> map1 = new HashMap<>();
        for (String key : map.keySet()) {
            // Each value becomes a multipart/form-data part, and null becomes "" so
            // RequestBody.create never gets a null string.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), map.get(key) == null ? "" : map.get(key));
            map1.put(key, requestBody);
        }
        // Only the path argument changes for "szw": the form's authType field still carries the
        // original type, e.g. type "1" sends path "9" with authType "1".
        String loginType;
        if ("szw".equals(Utility.getMetaData(view.getViewContext(), "APP_NAME"))) {
            loginType = "9";
        } else {
            loginType = type;
        }

        getApi(UserApi.class).userLogin2(getDefaultAddress() + "/uc/login", "XMLHttpRequest", loginType, map1).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<LoginInfo>(view) {

            @Override
            public void success(LoginInfo data) {
                // Resets the language flag so requests made after this login send setUserLang 0.
                BaseActivity.setLang = 0;
                // Passes on the password as given to this method, not the encoded field;
                // getUserInfo stores it on the user record.
                getUserInfo(data.getRecord().getAccessToken(), password);
            }

            @Override
            public boolean operationError(LoginInfo data, String code, String msg) {
                // Server-side business errors show the server's message and stop the loading
                // indicator, and the flow ends here.
                ToastUtils.showShort(view.getViewContext(), msg);
                view.hideLoading();
                return true;
            }

            @Override
            public void onError(Throwable e) {
                // Network failures are reported to the view before the base handling runs.
                view.connentError(e);
                view.hideLoading();
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {
            }
        });

    }

    /**
     * 发起登录
     */
    private void loginSystemChar(String key, String username, String password) {

        // Unlike loginSystem, this path always checks both fields, whatever login type was
        // requested.
        if (TextUtils.isEmpty(username)) {
            view.ToastMessage(R.string.msg_login_usernameisnull);
            return;
        } else if (TextUtils.isEmpty(password)) {
            view.ToastMessage(R.string.msg_login_psdisnull);
            return;
        }
        Log.e("LoginDebug", "username---->" + username);

        this.username = username;
        // Same field update as in loginSystem; the form below sends the SM2-encoded password
        // instead.
        this.password = new String(DESCoder.encodeToBase64(password));
        view.showLoading();
        if (TextUtils.isEmpty(Utility.getIMEI(view.getViewContext()))) {
            imei = username + "pad";
        } else {
            imei = Utility.getIMEI(view.getViewContext());
        }
        Map<String, String> map = new HashMap<>();

        LoginParamBean bean = new LoginParamBean();
        bean.setClientType("1");
        bean.setImei(imei);
        bean.setBrand(Build.BRAND);
        bean.setOs("android");
        bean.setOsVersion(Build.VERSION.RELEASE);
        bean.setVersion("1.0");
        String bena = new Gson().toJson(bean);

        // This form has no accountLockNum, loginTimeOut, authType or phoneCode fields; publicKey
        // is added so the server can match the key used for encryption.
        map.put("username", username);
        map.put("publicKey", key);
        map.put("password", SM2Utils.encode(key, password)); //sm2 加密
        map.put("attachment", bena);
        map.put("appUniqueNo", Utility.getIMEI(view.getViewContext()));
        map.put("defaultLang", getSharedPrefs().getString("lang_code", "zh-CN"));
        map.put("setUserLang", String.valueOf(BaseActivity.setLang));
        if (!TextUtils.isEmpty(captchaKey)) {
            map.put("captchaValue", codeStr); //验证码输入值
            map.put("captchaKey", captchaKey); //验证码参数
            map.put("captcha", "1");
        }

        XLog.i("setLang:" + String.valueOf(BaseActivity.setLang));
        XLog.i("bena:" + bena);

        Map<String, RequestBody> map1 = new HashMap<>();
        // Uses key1 because key already names the public-key parameter.
        for (String key1 : map.keySet()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), map.get(key1) == null ? "" : map.get(key1));
            map1.put(key1, requestBody);
        }

        if ("szw".equals(Utility.getMetaData(view.getViewContext(), "APP_NAME"))) {
            authType = "9";
        }
        // The login type path comes from the authType field, which stays "1" unless the "szw"
        // check above changed it.
        getApi(UserApi.class).userLogin2(getDefaultAddress() + "/uc/login", "XMLHttpRequest", authType, map1).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<LoginInfo>(view) {


            @Override
            public void success(LoginInfo data) {
                BaseActivity.setLang = 0;
                // Success follows the same chain as loginSystem: clear the language flag, then
                // load the user profile with the new token.
                getUserInfo(data.getRecord().getAccessToken(), password);
            }

            @Override
            public boolean operationError(LoginInfo data, String code, String msg) {
                ToastUtils.showShort(view.getViewContext(), msg);
                view.hideLoading();
                return true;
            }


            @Override
            public void onError(Throwable e) {
                view.connentError(e);
                view.hideLoading();
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {
            }
        });

    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final String accessToken, final String password) {
        Log.e("Cook", getDefaultAddress());
        // The access token returned by login authorizes this request.
        getApi(UserApi.class).getUserInfo(getDefaultAddress() + "/uc/user/getUserInfo", "XMLHttpRequest", accessToken).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<User>(view) {

            @Override
            public void success(User data) {
                // The user record is filled in before any save: the password as passed in and a
                // DesUtil-encoded token; if encoding throws, the plain token is stored instead.
                data.getRecord().setPassword(password);
                String realAccessInfo = "";
                try {
                    realAccessInfo = DesUtil.encode(accessToken);
                    data.getRecord().setAccessToken(realAccessInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    data.getRecord().setAccessToken(accessToken);
                }

                // Only a cached AgreementBean with isCustom "1" (which getAgreement sets when the
                // server returns more than one record) sends the flow through the agreement check;
                // a missing bean or any other value saves the user at once.
                AgreementBean agreementBean = PreferencesHelper.getData(AgreementBean.class);
                if (agreementBean != null) {
                    if (TextUtils.equals(agreementBean.getIsCustom(), "1")) {//自定义内容
                        // Follow-up calls get the plain token, not the encoded one stored on the
                        // record.
                        getUserAgreement(accessToken, password, data);
                    } else {
                        setUserInfo(data, accessToken);
                    }
                } else {
                    setUserInfo(data, accessToken);
                }
            }

            @Override
            public void onRequestAgain() {
                getUserInfo(accessToken, password);
            }

            @Override
            public boolean operationError(User data, String code, String msg) {
                ToastUtils.showShort(view.getViewContext(), msg);
                view.hideLoading();
                return true;
            }

            @Override
            public void onError(Throwable e) {
                view.connentError(e);
                view.hideLoading();
                super.onError(e);
            }
        });
    }

    /**
     * 登录成功存入user信息
     */
    private void setUserInfo(User data, String accessToken) {
        // The order matters: the user is saved before the two token-based requests start and
        // before the view is told the user id; the final loginSuccess comes later from
        // getSystemSettingInfo.
        UserHelper.saveUser(data);
        getPwdLevel(accessToken);
        getSystemSettingInfo(accessToken);
        view.loginSuccessSuccess(data.getRecord().getUserId());

        // Maps the server's default language to its index in R.array.multi_language_code, ignoring
        // case; e.g. "EN-US" matching "en-US" at index 1 stores lang=1 and lang_code "EN-US" as
        // the server wrote it. With no match, both preferences stay as they were.
        String lang = data.getRecord().getDefaultLang();
        if (!TextUtils.isEmpty(lang)) {
            XLog.i(lang);
            String[] multi_language_code = view.getViewContext().getResources().getStringArray(R.array.multi_language_code);
            for (int i = 0; i < multi_language_code.length; i++) {
                if (multi_language_code[i].equalsIgnoreCase(lang)) {
                    getSharedPrefs().edit().putInt("lang", i).apply();
                    getSharedPrefs().edit().putString("lang_code", lang).apply();
                }
            }
        }

    }

    private void getUserAgreement(final String accessToken, final String password, final User baseData) {
        // The user id is parsed as a long; an id that is not numeric makes Long.parseLong throw
        // NumberFormatException before the request is built.
        getApi(UserApi.class).getUserAgreement(getDefaultAddress() + "/pa/staff/findLastOperateLog", "XMLHttpRequest", accessToken, Long
                .parseLong(baseData.getRecord().getUserId()), 1).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<UserAgreement>() {

            @Override
            public void onRequestAgain() {

            }

            @Override
            public boolean operationError(UserAgreement data, String code, String msg) {
                // Errors stop the loading indicator only; the login chain does not continue, so
                // the user is not saved.
                view.hideLoading();
                return true;
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                super.onError(e);
            }

            @Override
            public void success(UserAgreement data) {
                // Decision rules: empty agreement content saves the user at once; with no stored
                // consent record, or with a record whose remark differs from the cached version,
                // the user is saved after insertArgeement if LOOK_AGREEMENT is true, and otherwise
                // view.AgreementDiffer is called. A matching version saves the user directly. A
                // null cached bean does nothing.
                AgreementBean agreementBean = PreferencesHelper.getData(AgreementBean.class);
                if (agreementBean != null) {
                    if (TextUtils.isEmpty(agreementBean.getContent())) {
                        setUserInfo(baseData, accessToken);
                    } else {
                        boolean looked = getSharedPrefs().getBoolean("LOOK_AGREEMENT", false);
                        if (data.getRecord() == null) {//用户没有数据表中没有同意记录
                            if (looked) {//点击了查看协议 进行了数据的插入
                                insertArgeement(accessToken, baseData, 0);
                            } else {//跳到协议详情界面 进行数据的插入
                                view.AgreementDiffer();
                            }

                        } else {
                            //判断协议版本是否一致
                            if (agreementBean.getVersion().equals(data.getRecord().getRemark())) {
                                setUserInfo(baseData, accessToken);
                            } else {
                                if (looked) {//点击了查看协议 进行了数据的插入
                                    insertArgeement(accessToken, baseData, 0);
                                } else {//跳到协议详情界面 进行数据的插入
                                    view.AgreementDiffer();
                                }
                            }
                        }


                    }
                }
            }
        });
    }

    //第一次插入表中没有数据,更新版本传入对应的实体类信息
    private void insertArgeement(final String accessToken, User baseData, final int orderInsert) {
        // Records consent for the cached agreement version, using the version as the remark.
        Gson gson = new Gson();
        AgreementBean agreementBean = PreferencesHelper.getData(AgreementBean.class);
        AgreementEntity agreementEntity = new AgreementEntity();
        agreementEntity.setRemark(agreementBean.getVersion());
        agreementEntity.setModifyContent("AGREEMENT");
        agreementEntity.setStaffId(Long.parseLong(baseData.getRecord().getUserId()));
        agreementEntity.setId(0);
        agreementEntity.setOrgId(0);
        agreementEntity.setModifyBy(1);
        // The entity is wrapped as {"entity": ...}; the body's media type is "raw", and
        // "application/json" is passed to the API as a separate argument.
        String json = "{\"entity\":" + gson.toJson(agreementEntity) + "}";
        final RequestBody requestBody = RequestBody.create(MediaType.parse("raw"), json);

        getApi(UserApi.class).insertArgeement(getDefaultAddress() + "/pa/staff/addStaffOperationLog", "XMLHttpRequest", accessToken, "application/json", requestBody).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<BaseData>() {

            @Override
            public void onRequestAgain() {

            }

            @Override
            public boolean operationError(BaseData data, String code, String msg) {
                view.hideLoading();
                return true;
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                super.onError(e);
            }

            @Override
            public void success(BaseData data) {
                // orderInsert 0 (the only value passed in this class) continues to setUserInfo;
                // any other value sends the view to the agreement screen.
                if (orderInsert == 0) {
                    setUserInfo(baseData, accessToken);
                } else {
                    view.AgreementDiffer();
                }
                // Loading is hidden after the branch, even though setUserInfo has started further
                // requests.
                view.hideLoading();
            }
        });
    }

    /**
     * 获取系统设置字段
     */
    private void getSystemSettingInfo(final String accessToken) {
        getApi(UserApi.class).getSystemSettingInfo(getDefaultAddress() + "/uc/mobile/sett", "XMLHttpRequest", accessToken).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<SystemSetting>() {

            @Override
            public void success(SystemSetting data) {
                // Each image setting holds a JSON object whose "url" is downloaded under a name
                // taken from the file part before its first dot; e.g. "/img/a.b.png" gives
                // "a.b.png", then "a", then "a_StartBG". A relative URL gets the default address
                // in front.
                String appStartBgImg = data.getRecord().getAPP_START_PAGE_IMG();
                String appAboutBgImg = data.getRecord().getABOUT_PAGE_IMG();
                try {
                    if (!TextUtils.isEmpty(appStartBgImg)) {
                        // A JSONException in the start-image JSON skips the about image too, but
                        // the saves after the catch still run.
                        JSONObject myJsonObject = new JSONObject(appStartBgImg);
                        String startBgImg = myJsonObject.optString("url");
                        if (!TextUtils.isEmpty(startBgImg)) {
                            String[] split = startBgImg.substring(startBgImg.lastIndexOf("/") + 1).split("\\.");
                            if (!startBgImg.startsWith("http")) {
                                startBgImg = getDefaultAddress() + startBgImg;
                            }
                            ImageUtils.downloadImage(view.getViewContext(), startBgImg, split[0] + "_StartBG", getSharedPrefs());
                        }
                    }

                    if (!TextUtils.isEmpty(appAboutBgImg)) {
                        JSONObject myJsonObject = new JSONObject(appAboutBgImg);
                        String aboutBgImg = myJsonObject.optString("url");
                        if (!TextUtils.isEmpty(aboutBgImg)) {
                            String[] split = aboutBgImg.substring(aboutBgImg.lastIndexOf("/") + 1).split("\\.");
                            if (!aboutBgImg.startsWith("http")) {
                                aboutBgImg = getDefaultAddress() + aboutBgImg;
                            }
                            ImageUtils.downloadImage(view.getViewContext(), aboutBgImg, split[0] + "_AboutBG", getSharedPrefs());

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The settings are saved and the first-open and logged-in flags set before the
                // view learns of the successful login, which is the last step of the chain.
                PreferencesHelper.saveData(data);
                getSharedPrefs().edit().putString("firstOpen", "noFirstOpen").apply();
                getSharedPrefs().edit().putBoolean("fmc_islogin", true).apply();
                // image_size comes straight from COMPRESSION_SIZE and may be null if the server
                // omits it.
                getSharedPrefs().edit().putString("image_size", data.getRecord().getCOMPRESSION_SIZE()).apply();

                view.loginSuccess();
            }

            @Override
            public void onError(Throwable e) {
                view.connentError(e);
                view.hideLoading();
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {
                getSystemSettingInfo(accessToken);
            }

            @Override
            public boolean operationError(SystemSetting data, String code, String msg) {
                ToastUtils.showShort(view.getViewContext(), msg);
                view.hideLoading();
                return true;
            }
        });
    }

    /**
     * 获取密码等级并存入本地
     */
    private void getPwdLevel(String accessToken) {
        // Runs alongside getSystemSettingInfo; the record string is stored as psd_level, and a
        // failure leaves the old value in place.
        getApi(UserApi.class).getPwdLevel(getDefaultAddress() + "/pa/common/staff/getPwdLevel", "XMLHttpRequest", accessToken).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<IconBean>() {
            @Override
            public void success(IconBean data) {
                XLog.i("getPwdLevel--" + data.toString());
                getSharedPrefs().edit().putString("psd_level", data.getRecord()).apply();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    public void getAgreement() {
        // A null or empty record list returns without calling the view.
        getApi(CommonApi.class).getAgreement(getDefaultAddress() + "/sys/settings/privacyContent").compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<AgreementBean>(view) {
            @Override
            public void success(AgreementBean data) {
//                解析集合
                if (data.getRecords() == null || data.getRecords().size() == 0) {
                    return;
                }
                // More than one record means a custom agreement: each record's code picks the
                // field to fill, and codes not listed are ignored. isCustom "1" is what
                // getUserInfo later checks.
                if (data.getRecords().size() > 1) {
                    data.setIsCustom("1");
                    for (AgreementBean.RecordsBean datum : data.getRecords()) {
                        if (datum.getCode().equals("PRIVACY_CONTENT")) {
                            data.setContent(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_VERSION")) {
                            data.setVersion(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_NAME")) {
                            data.setTitle(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_NAME_EN")) {
                            data.setTitle_en(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_NAME_OTH")) {
                            data.setTitle_ch(datum.getValue());
                        }
                    }
                } else {
                    // A single record is treated as the default agreement: its value is the
                    // content, and fixed titles are set in three languages.
                    data.setIsCustom("2");
                    data.setContent(data.getRecords().get(0).getValue());
                    data.setTitle("用户隐私协议");
                    data.setTitle_ch("用戶隱私協定");
                    data.setTitle_en("the user privacy agreement");
                }
                view.agreementContent(data, false);
            }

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
     * Same parsing as getAgreement(), but isAgain goes through to the view and connection errors
     * are also reported; type goes no further than this method.
     */
    public void getAgreement(int type, final boolean isAgain) {
        getApi(CommonApi.class).getAgreement(getDefaultAddress() + "/sys/settings/privacyContent").compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<AgreementBean>(view) {
            @Override
            public void success(AgreementBean data) {
                if (data.getRecords() == null || data.getRecords().size() == 0) {
                    return;
                }
                if (data.getRecords().size() > 1) {
                    data.setIsCustom("1");
                    for (AgreementBean.RecordsBean datum : data.getRecords()) {
                        if (datum.getCode().equals("PRIVACY_CONTENT")) {
                            data.setContent(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_VERSION")) {
                            data.setVersion(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_NAME")) {
                            data.setTitle(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_NAME_EN")) {
                            data.setTitle_en(datum.getValue());
                        } else if (datum.getCode().equals("PRIVACY_NAME_OTH")) {
                            data.setTitle_ch(datum.getValue());
                        }
                    }
                } else {
                    data.setIsCustom("2");
                    data.setContent(data.getRecords().get(0).getValue());
                    data.setTitle("用户隐私协议");
                    data.setTitle_ch("用戶隱私協定");
                    data.setTitle_en("the user privacy agreement");

                }
                view.agreementContent(data, isAgain);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.connentError(e);
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    /**
     * 是否开启SSO登录
     */
    public void getXiYouSSOSetting() {
        // Forwards only the flag from the response record to the view.
        getApi(UserApi.class).getXiYouSSOSetting(getDefaultAddress() + "/org/common/isOpenSetting", "XMLHttpRequest")
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<XiyouLoginBean>(view) {
                    @Override
                    public void success(XiyouLoginBean data) {
                        view.getXiYouSSOSettingSuccess(data.getRecord().flag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    //发送短信接口
    public void sendMessage(String phone) {
        // The phone number is the only field; StringUtils.generateRequestBody turns the map into
        // request parts.
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("phone", phone);
        Map<String, RequestBody> params = StringUtils.generateRequestBody(bodyParams);
        getApi(UserApi.class).sendMessage(getDefaultAddress() + "/uc/mobile/sendPhoneMessage", params)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        // Even a successful response is checked for status "200"; any other
                        // status, a network error or a retry hook all end in sendSmsFail.
                        if ("200".equals(data.getStatus())) {
                            view.sendSmsSuccess();
                        } else {
                            view.sendSmsFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.sendSmsFail();
                    }

                    @Override
                    public void onRequestAgain() {
                        view.sendSmsFail();
                    }
                });
    }

    //校验用户名密码
    public void checkBuUnamepwd(String name, String password, String code, String type) {


        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("username", name);
        // Empty password or code values are sent as ""; non-empty ones, and the initial password
        // from PWD_INIT, are encrypted with AESUtil.encryptAESExpand before sending.
        bodyParams.put("loginPwd", TextUtils.isEmpty(password) ? "" : AESUtil.encryptAESExpand(password));
        bodyParams.put("phone", TextUtils.isEmpty(code) ? "" : AESUtil.encryptAESExpand(code));
        bodyParams.put("defaultPwd", AESUtil.encryptAESExpand(UserHelper.getSysSettingsValueBycode("PWD_INIT")));
        // Lock and expiry policy values are read from UserHelper's settings by code and sent with
        // the check.
        bodyParams.put("pwdFailureCount", UserHelper.getSysSettingsValueBycode("ACCOUNT_LOCK_THRESHOLD"));
        bodyParams.put("pwdLimitTime", UserHelper.getSysSettingsValueBycode("PWD_MAXIMUM_EXP"));
        bodyParams.put("pwdOutTime", UserHelper.getSysSettingsValueBycode("PWD_EXP_ALARM"));
        bodyParams.put("forcePwd", UserHelper.getSysSettingsValueBycode("PWD_MODIFY_FORCE"));

        // encrypted "3" is sent alongside the AES-encoded fields.
        bodyParams.put("encrypted", "3");
        bodyParams.put("clientType", "1");
        bodyParams.put("authType", type);


        Map<String, RequestBody> params = StringUtils.generateRequestBody(bodyParams);
        view.showLoading();
        Log.e("22222", new Gson().toJson(bodyParams));
        getApi(UserApi.class).checkBuUnamepwd(getDefaultAddress() + "/pa/common/staff/checkByUnamePwd", params)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<CheckByUnamepwdResponse>(view) {
                    @Override
                    public void success(CheckByUnamepwdResponse data) {
                        view.hideLoading();
                        // A null record counts as success with an empty login id; a non-empty
                        // pwdChangeDec is passed to checkBuUnamepwdFailure with that message and
                        // the login id.
                        if (data.getRecord() == null) {
                            view.checkBuUnamepwdSuccess("");
                        } else {
                            if (TextUtils.isEmpty(data.getRecord().getPwdChangeDec())) {
                                view.checkBuUnamepwdSuccess(data.getRecord().getLoginId());
                            } else {
                                view.checkBuUnamepwdFailure(data.getRecord().getPwdChangeDec(), data.getRecord().getLoginId());
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network error is reported to the view the same way as a null record:
                        // success with an empty id.
                        view.checkBuUnamepwdSuccess("");
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }


    /**
     * The query uses the PWD_COMPLEXITY setting as its code; a null list skips the view, and only
     * the first record's special label is passed on.
     */
    private void getTips() {
        String url = getDefaultAddress() + "/sys/keyDesc/list/api";
        String params = "type=PWD_COMPLEXITY&code=" + UserHelper.getSysSettingsValueBycode("PWD_COMPLEXITY");

        // Built straight from ApiFactory, with a transformer that has no lifecycle binding, unlike
        // the calls that use getApi.
        ApiFactory.getFactory().create(UserApi.class)
                .someTipsOrDec(url + "?" + params)
                .compose(new ResponseTransformer<SysKeyDescBean>())
                .subscribe(new ResponseSubscriber<SysKeyDescBean>() {
                    @Override
                    public void success(SysKeyDescBean data) {
                        List<SysKeyDescBean.SettingInfo> records = data.getRecords();
                        if (records != null)
                            view.getTipsSuccess(records.get(0).getSpecialLabel());
                    }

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
     * The old, new and initial passwords are AES-encoded; complexity and length rules come from
     * settings, and type is passed through unchanged.
     */
    public void editPwd(String userName, String password, String newPassword, String type) {
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("username", userName);
        bodyParams.put("loginOldPwd", AESUtil.encryptAESExpand(password));
        bodyParams.put("loginNewPwd", AESUtil.encryptAESExpand(newPassword));
        bodyParams.put("defaultPwd", AESUtil.encryptAESExpand(UserHelper.getSysSettingsValueBycode("PWD_INIT")));
        bodyParams.put("pwdComplexity", UserHelper.getSysSettingsValueBycode("PWD_COMPLEXITY"));
        bodyParams.put("pwdLen", UserHelper.getSysSettingsValueBycode("PWD_LEN"));
        bodyParams.put("type", type);
        bodyParams.put("encrypted", "3");
        Map<String, RequestBody> params = StringUtils.generateRequestBody(bodyParams);
        ApiFactory.getFactory().create(UserApi.class)
                .updatePwd(getDefaultAddress() + "/pa/common/staff/updateByUnamePwd", "", params)
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData data) {
                        // Only success reaches the view; errors go to the base handler alone.
                        view.updatePwdSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });

    }

//    获取SysSetting信息
    public void sysSettingsInfo() {
        // The current time in milliseconds is sent as a string, so each request carries a
        // different value.
        getApi(UserApi.class).sysSettingsInfo(getDefaultAddress() + "/sys/settings/sysSettingsInfo", "XMLHttpRequest", System.currentTimeMillis() + "").compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<SysSettingsInfoBean>(view) {
            @Override
            public void success(SysSettingsInfoBean data) {
                // Null records count as failure; otherwise the bean is saved through UserHelper
                // before both success callbacks run, in order.
                if (data.getRecords() == null) {
                    view.sysSettingsInfoFaiture();
                } else {
                    UserHelper.saveSysSettingsInfoBean(data);
                    view.sysSettingsInfoSucess();
                    view.sysSettingsInfoSuccess(data);
                }

            }

            @Override
            public void onError(Throwable e) {
                view.sysSettingsInfoFaiture();
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {
                view.sysSettingsInfoFaiture();
            }
        });
    }

    public void modifyPassword(final String initialPassword, final String newPassword,
                               final String againPassword) {
        view.showLoading();
        // Sends the passwords as given, with no SM2 step, together with the stored token.
        getApi(UserApi.class).modifyPassword(getDefaultAddress() + "/uc/mobile/modifyPassword", "XMLHttpRequest", UserHelper.getToken(), initialPassword, newPassword).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<BaseData>(view) {
            @Override
            public void success(BaseData data) {
                view.ToastMessage(R.string.change_success);
            }

            @Override
            public void onRequestAgain() {
                // On the subscriber's retry hook, the same call is repeated with the same three
                // passwords.
                modifyPassword(initialPassword, newPassword, againPassword);
            }
        });
    }
}
