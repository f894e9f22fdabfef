/*
 * Static entry point a host app uses to open the web-based FMC pages in H5Activity. init stores
 * the Context that every other method uses, so it must be called first; the base_address_url
 * preference, written by call or standard, prefixes every request and page URL. call checks a
 * token with getUserInfo followed by getSystemSettingInfo, while push and gotoMainAct check it
 * with a heartbeat request and then open a page. Results return through the static callback
 * interfaces, and saved settings decide which background services startService launches and
 * stopAllService later stops.
 */
package sdk.webview.fmc.com.fmcsdk.manager;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.MyTaskNum;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.service.LocationService;
import sdk.webview.fmc.com.fmcsdk.service.UploadImageService;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;

public class FMSdk {
    private static final String SUCCESS_STATUS = "200";
    /**
     * Set only by init; the standard method's parameter shadows it, so standard does not touch
     * this field.
     */
    private static Context contexts;
    /**
     * Target URL that push builds and sendHeartBeat opens on a 200 reply for type 0.
     */
    private static String loadUrl;
    /**
     * Last callback passed to call; getUserInfo and getSystemSettingInfo report 200, 401 or 500
     * through it.
     */
    private static LoginFMCallBack loginFMCallBack;

    /**
     * Last callback passed to push; sendHeartBeat reports 401 or 500 through it.
     */
    private static PushCallBack pushCallBack;

    private static FMSdk instance;
    /**
     * Kept so stopAllService can stop the LocationService; it stays null if GPS was never enabled
     * in the saved settings.
     */
    private static Intent gpsIntent;
    /**
     * Kept so stopAllService can stop the UploadImageService started by startService.
     */
    private static Intent uploadImageIntent;

    private String messageTitle;
    private String messageSubtitle;
    private String messageReceipt;
    private String messageType;
    private String messageUrl;
    private String messageId;

    /**
     * Last callback passed to gotoMainAct; sendHeartBeat reports type 1 errors and any 401 or 403
     * reply through it.
     */
    private static  GotoMainBack gotoMainBack;

    /**
     * Stores the Context and starts X5 core initialisation; the callback only logs whether loading
     * succeeded and fires after this method returns.
     */
    public static void init(Context contexts) {
        FMSdk.contexts = contexts;
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {


            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                if (arg0) {
                    KLog.e("FMSdk","X5加载成功");
                } else {
                    KLog.e("FMSdk","X5加载失败");
                }
            }

            @Override
            public void onCoreInitFinished() {
                KLog.e("success");
            }
        };
        //x5内核初始化接口
        QbSdk.setDownloadWithoutWifi(true);
        // setDownloadWithoutWifi is called just before this, so the core may download over mobile
        // data as well.
        QbSdk.initX5Environment(contexts, cb);

        Log.d("X5Version", "当前TBS内核版本: "+QbSdk.getTbsVersion(contexts));
    }

    /**
     * Reads the SystemSetting saved by getSystemSettingInfo, so that save must happen first.
     * LocationService starts only when IS_GPS is "1" and TRAJECTORY_CYCLE is non-empty, with the
     * cycle sent as the gpsTime extra; e.g. IS_GPS "1" and cycle "30" start it with gpsTime "30",
     * while IS_GPS "0" skips it.
     */
    private static void startService() {
        SystemSetting settingBean = PreferencesHelper.getData(SystemSetting.class);
        if (settingBean != null) {
            SystemSetting.RecordBean systemSetting = settingBean.getRecord();
            if (systemSetting != null) {
                String gpsOnOff = systemSetting.getIS_GPS();
                // 空对象检查，如果是null开启服务会崩溃
                if (!TextUtils.isEmpty(gpsOnOff)) {
                    if(gpsOnOff.equals("1")){
                        //如果GPS开关打开，则开启获取GPS定时器
                        String gpsTime = systemSetting.getTRAJECTORY_CYCLE();
                        if (!TextUtils.isEmpty(gpsTime)) {
                            //        加载系统设置,根据后台的数据决定是否开启gps定位
                            gpsIntent = new Intent(contexts, LocationService.class);
                            gpsIntent.putExtra("gpsTime", gpsTime);
                            //开启定时器
                            contexts.startService(gpsIntent);
                        }
                    }
                }
            }
        }
        // This step sits outside all the settings checks, so the upload service starts even when
        // no settings are saved.
        uploadImageIntent = new Intent(contexts, UploadImageService.class);
        contexts.startService(uploadImageIntent);
    }

    /**
     * 登陆入口
     *
     * @param params          包含url和token
     * @param loginFMCallBack 返回当前的登录状态
     */
    public static void call(Map<String, String> params, LoginFMCallBack loginFMCallBack) {
        // Marks SDK mode before anything else; standard sets this flag back to false.
        PreferenceManager.getDefaultSharedPreferences(contexts).edit().putBoolean("IS_SDK", true).apply();

        FMSdk.loginFMCallBack = loginFMCallBack;
        String baseUrl = "";
        // A null map is treated like a missing url and leads to the stored-address branch.
        if (params == null){
            baseUrl = "";
        }else {
            baseUrl = params.get("url");
        }
        // With no url: if no base address was stored before, the login screen opens; otherwise a
        // fresh H5Activity loads the stored base with UserHelper's token, e.g. base B and token T
        // give B/?accessToken=T&fromUN=true. loginFMCallBack is never called on this path.
        if (TextUtils.isEmpty(baseUrl)) {
            if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", ""))) {
                Intent intent = new Intent();
                intent.setClass(contexts, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contexts.startActivity(intent);
            } else {
                String path = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
                // Closes any open H5Activity first so only the newly started page remains.
                if(AppManager.isActivityExist(H5Activity.class)){
                    AppManager.getAppManager().finishActivity(H5Activity.class);
                }
                startH5(path + "/?accessToken=" + UserHelper.getToken() + "&fromUN=true");

            }
        } else {
            String token = params.get("token");
            // The url is saved before the token check, so it stays stored even when an empty token
            // ends the call; getUserInfo reads it back from preferences.
            PreferenceManager.getDefaultSharedPreferences(contexts).edit().putString("base_address_url", baseUrl).apply();
            if (TextUtils.isEmpty(token)) {
                // An empty token only shows a toast and returns without calling loginFMCallBack.
                Toast.makeText(contexts, "token不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The login result arrives later through loginFMCallBack, after both network requests
            // have finished.
            getUserInfo(token);
        }
    }

    /**
     * 销毁所有service
     */
    public static void onDestroy() {
        // Uses the Context from init, so init must have run first.
        stopAllService(contexts);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(final String accessToken) {
        // Requests base + /uc/user/getUserInfo on the io scheduler and handles the reply on the
        // main thread. A request error reports 500, a status other than "200" reports 401, and
        // success chains into getSystemSettingInfo, which sends the final 200.
        String baseAddressUrl = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
        ApiFactory.getFactory().create(UserApi.class).getUserInfo(baseAddressUrl + "/uc/user/getUserInfo", "XMLHttpRequest", accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loginFMCallBack != null) {
                            loginFMCallBack.loginStatus(500);
                        }
                    }

                    @Override
                    public void onNext(User user) {
                        if (user.getStatus().equals(SUCCESS_STATUS)) {
                            // Puts the token into the record before saveUser stores it.
                            user.getRecord().setAccessToken(accessToken);
                            // The settings request starts before saveUser runs, but its reply is
                            // handled on the main thread only after this onNext returns, so the
                            // user is already saved by then.
                            getSystemSettingInfo(accessToken);
                            UserHelper.saveUser(user);
                            //设置语言
                            String defaultLang = user.getRecord().getDefaultLang();
                            if (!TextUtils.isEmpty(defaultLang)) {
                                XLog.i(defaultLang);
                                // Finds the server's language code in multi_language_code and
                                // stores its index as lang; e.g. a code that is the third entry
                                // gives lang 2. With no match, lang is left unchanged.
                                String[] langsLocal = contexts.getResources().getStringArray(R.array.multi_language_code);
                                for (int i = 0; i < langsLocal.length; i++) {
                                    if(langsLocal[i].equals(defaultLang)){
                                        PreferenceManager.getDefaultSharedPreferences(contexts).edit().putInt("lang",i).apply();
                                    }
                                }
                            }

                        } else {
                            if (loginFMCallBack != null) {
                                loginFMCallBack.loginStatus(401);
                            }
                        }
                    }
                });
    }

    /**
     * 获取系统设置信息
     *
     * @param accessToken
     */
    public static void getSystemSettingInfo(String accessToken) {
        // Requests /uc/mobile/sett. On "200" it saves the settings, reports 200 and starts
        // services; any other status reports 401; a request error reports 500 and shows a toast.
        String baseAddressUrl = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
        ApiFactory.getFactory().create(UserApi.class).getSystemSettingInfo(baseAddressUrl + "/uc/mobile/sett", "XMLHttpRequest", accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SystemSetting>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loginFMCallBack != null) {
                            loginFMCallBack.loginStatus(500);
                        }
                        NetworkUtils.exceptionToast(contexts, e);
                    }

                    @Override
                    public void onNext(SystemSetting settingInfoBean) {
                        if (settingInfoBean.getStatus().equals(SUCCESS_STATUS)) {
                            // Must come before startService, which reads these settings back
                            // through PreferencesHelper.
                            PreferencesHelper.saveData(settingInfoBean);
                            if (loginFMCallBack != null) {
                                loginFMCallBack.loginStatus(200);
                            }
                            startService();
                        } else {
                            if (loginFMCallBack != null) {
                                loginFMCallBack.loginStatus(401);
                            }
                        }
                    }
                });
    }

    /**
     * 获取任务数量
     *
     * @param accessToken
     */
    public static void getMessageCount(String accessToken, final TaskCountCallBack taskCountCallBack) {
        // Fetches /uc/wf/task/total, passing only the URL and token (no "XMLHttpRequest"
        // argument). Results go to the callback given here rather than a stored one: the total on
        // "200", 401 for any other status, and 500 plus a toast on a request error.
        String baseAddressUrl = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
        ApiFactory.getFactory().create(UserApi.class).getMyTaskNum(baseAddressUrl + "/uc/wf/task/total", accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyTaskNum>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (taskCountCallBack != null) {
                            taskCountCallBack.getMessageCountError(500);
                        }
                        NetworkUtils.exceptionToast(contexts, e);
                    }

                    @Override
                    public void onNext(MyTaskNum myTaskNum) {
                        if (myTaskNum.getStatus().equals(SUCCESS_STATUS)) {
                            if (taskCountCallBack != null) {
                                taskCountCallBack.getMessageCountSuccess(myTaskNum.getRecord().getTotal());
                            }
                        } else {
                            if (taskCountCallBack != null) {
                                taskCountCallBack.getMessageCountError(401);
                            }
                        }
                    }
                });
    }

    /**
     * 推送离线消息的入口
     *
     * @param msg
     * @param pushCallBack
     */
    public static void push(String msg, PushCallBack pushCallBack) {
        // msg must be JSON with non-empty token and url fields, otherwise a toast is shown and
        // nothing is sent. Bad JSON only prints a stack trace. pushCallBack is not called on any
        // of these early exits.
        FMSdk.pushCallBack = pushCallBack;
        String url;
        String token = "";
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
        if (!TextUtils.isEmpty(msg)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg);
                url = jsonObject.optString("url");
                token = jsonObject.optString("token");
                if(TextUtils.isEmpty(token)){
                    Toast.makeText(contexts,"token不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(url)){
                    Toast.makeText(contexts,"没有找到指定的跳转页面",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A url that does not start with http is joined to the stored base. In both
                // branches #accessToken# is replaced by the token, e.g. "h5/x?t=#accessToken#"
                // with token T becomes B/h5/x?t=T.
                if(!url.startsWith("http")){
                    loadUrl = baseUrl + "/"+url.replace("#accessToken#",token);
                }else {
                    loadUrl = url.replace("#accessToken#",token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Type 0 makes the heartbeat open loadUrl on success.
            sendHeartBeat(0,token);
        }else {
            Toast.makeText(contexts,"没有找到指定的msg",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送心跳包验证token是否过期
     */
    private static void sendHeartBeat(final int type, final String accessToken) {

        // Checks the token with /uc/mobile/heartbeat. type selects the caller: 0 for push and 1
        // for gotoMainAct. A request error reports 500 only to the callback for that type, then
        // shows a toast.
        final String baseUrl = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
        ApiFactory.getFactory().create(UserApi.class).sendHeartBeat(baseUrl + "/uc/mobile/heartbeat", "XMLHttpRequest",accessToken)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (type == 0 && pushCallBack != null) {
                            pushCallBack.pushStatus(500);
                        } else if (type == 1 && gotoMainBack != null) {
                            gotoMainBack.gotoMainStatus(500);
                        }
                        NetworkUtils.exceptionToast(contexts, e);
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        // 401 and 403 both count as an expired token. Both stored callbacks are
                        // told regardless of type, so a callback left from an earlier push or
                        // gotoMainAct call is told as well.
                        if (baseData.getStatus().equals("401")|| baseData.getStatus().equals("403")) {
                            XLog.i("推送消息token过期.");
                            if (pushCallBack != null) {
                                pushCallBack.pushStatus(401);
                            }
                            if (gotoMainBack !=null){
                                gotoMainBack.gotoMainStatus(401);
                            }
                        } else if (baseData.getStatus().equals("200")) {
                            //TOKEN没有过期，直接从截取的url开始跳转到h5界面
                            if (AppManager.isActivityExist(H5Activity.class)) {
                                AppManager.getAppManager().finishActivity(H5Activity.class);
                            }
                            // Type 0, e.g. loadUrl B/h5/x?t=T, opens B/h5/x?t=T&fromUN=true; type
                            // 1 opens B/h5/mytask/?accessToken=T&fromUN=true. No callback is
                            // called on success.
                            if(type == 0){
                                startH5(loadUrl+"&fromUN=true");
                            }else if(type == 1){
                                startH5(baseUrl + "/h5/mytask/?accessToken=" + accessToken +"&fromUN=true");
                            }

                        } else {
                            // Any other status only shows a toast; neither callback is called.
                            Toast.makeText(contexts, "当前网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Stops only the services whose intents startService stored, using the Context passed in
     * rather than the field.
     */
    public static void stopAllService(Context contexts) {
        if (gpsIntent != null) {
            Log.i("FmsSdk", "关闭定时服务");
            contexts.stopService(gpsIntent);
        }
        if(uploadImageIntent !=null){
            contexts.stopService(uploadImageIntent);
        }
    }

    /**
     * Public route to startService; GPS starts only if getSystemSettingInfo has already saved
     * settings.
     */
    public static void startServices() {
        startService();
    }

    /**
     * Receives 401 for an expired token or 500 for a request error.
     */
    public interface PushCallBack {
        void pushStatus(int status);
    }

    /**
     * Receives 200 after settings are saved, 401 for a non-success status, or 500 for a request
     * error.
     */
    public interface LoginFMCallBack {
        void loginStatus(int status);
    }

    /**
     * Success gets the task total; errors get 401 or 500.
     */
    public interface TaskCountCallBack {
        void getMessageCountSuccess(int count);
        void getMessageCountError(int status);

    }

    /**
     * Receives 401 or 500 from sendHeartBeat; a successful check opens the page without calling
     * it.
     */
    public interface GotoMainBack{
        void gotoMainStatus(int i);
    }


    /**
     * 第三方执行标准化
     *
     * @param isStandard 执行标准化
     * @param appName    app应用名称
     */
    public static void standard(boolean isStandard, String appName, String versionTime, String baseUrl,Context contexts) {
        // Uses its own Context parameter, so it works before init. It clears the IS_SDK flag that
        // call sets and stores the app name, the standard flag and the version time.
        PreferenceManager.getDefaultSharedPreferences(contexts).edit().putBoolean("IS_SDK", false).apply();//取消标签
        PreferenceManager.getDefaultSharedPreferences(contexts).edit().putString("APP_NAME", appName).apply();
        PreferenceManager.getDefaultSharedPreferences(contexts).edit().putBoolean("standard", isStandard).apply();
        PreferenceManager.getDefaultSharedPreferences(contexts).edit().putString("FMC_VERSION_TIME", versionTime).apply();
        // baseUrl is stored only when no address is saved yet, so an address saved earlier by call
        // takes precedence.
        if(TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", ""))){
            PreferenceManager.getDefaultSharedPreferences(contexts).edit().putString("base_address_url", baseUrl).apply();
        }
    }

    /**
     * 直接加载FMS的我的任务的页面
     * @param accessToken
     */
    public static void gotoTaskListAct(String accessToken) {
        // Opens the task page with no token check, e.g. base B and token T give
        // B/h5/mytask/?accessToken=T#/myTask&fromUN=true.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
        startH5(baseUrl + "/h5/mytask/?accessToken=" + accessToken +  "#/myTask&fromUN=true");
    }

    /**
     * 返回Sdk主界面
     * @param accessToken
     */
    public static void gotoMainAct(String accessToken,GotoMainBack gotoMainBack) {
        // Stores the callback, then checks the token by heartbeat when the network is available.
        // When offline it opens the task page directly, with no check and no callback.
        FMSdk.gotoMainBack = gotoMainBack;
        //判断网络是否可用
        if(NetworkUtils.isAvailable(contexts)){
            sendHeartBeat(1,accessToken);
        }else {
            final String baseUrl = PreferenceManager.getDefaultSharedPreferences(contexts).getString("base_address_url", "");
            startH5(baseUrl + "/h5/mytask/?accessToken=" + accessToken+"&fromUN=true");
        }
    }


    /**
     * 根据传入的URL地址跳转H5
     * @param url
     */
    private static void startH5(String url) {
        // Every page opens here with an empty title and a visible header; FLAG_ACTIVITY_NEW_TASK
        // is needed because contexts may not be an Activity.
        Intent intent = new Intent();
        intent.putExtra("h5_title", "");
        intent.putExtra("hideH5Header", false);
        intent.putExtra("h5_url", url);
        intent.setClass(contexts, H5Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contexts.startActivity(intent);
    }
}
