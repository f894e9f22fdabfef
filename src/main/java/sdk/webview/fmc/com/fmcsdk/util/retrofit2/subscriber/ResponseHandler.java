/*
 * Routes the outcome of one request to a CustomHandler callback and falls back to default feedback
 * on the attached BaseView when the callback declines. onNext converts a BaseData response to JSON
 * and branches on its "status" text: 200 and 201 mean success, 500 is an operation error, 401 is
 * token expiry, and anything else shows a dialog or toast. onError lets the callback handle the
 * error first and otherwise falls back to handleException, which picks a toast or an SSL dialog by
 * exception type. After onNext or onCompleted, release drops the view and the callback unless a
 * 401 was seen, so the callback is reachable only until release.
 */
package sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.adapter.rxjava.HttpException;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.ForgetPwdActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.activity.PresionInfoActivity;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.ErrorEvnet;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.interfaces.OnDialogSureListener;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.DialogUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.ErrorDialog;

/**
 * 对返回的值的处理方式
 * 1.状态码,token过期时的处理方式
 * 2.网络异常的处理方式
 * 3.其他错误的处理方式
 */
public class ResponseHandler<T> {

    public static final String SUCCESS_STATUS = "200";//正常的，返回码为200的
    public static final String SUCCESS_STATUS_OTHER = "201";//正常的，但是，状态码为201的
    private static final String ERROR_STATUS = "500";//不正常的
    private static final String ERROR_STATUS_2 = "503";//不正常的
    public static final String TOKEN_ERROR_STATUS = "401";//401，token过期时的反馈码

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * requestAgain runs on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //重新请求
                handler.requestAgain();
            }
        }
    };

    /**
     * Set by the constructors and nulled by release.
     */
    private CustomHandler<T> handler;

    /**
     * Optional. When it is null, all dialogs, toasts and loading changes tied to a view are
     * skipped.
     */
    private BaseView view;
    //token是否过期
    private boolean isTokenExpired = false;

    public ResponseHandler(CustomHandler<T> customHandler) {
        this.handler = customHandler;
    }

    public ResponseHandler(CustomHandler<T> customHandler, BaseView baseView) {
        this.handler = customHandler;
        this.view = baseView;
    }

    /**
     * 正常结束后
     */
    public void onCompleted() {
        // After a 401, the view and callback are kept so that a retry through
        // onRequestAgainProtocol can still reach them.
        if (isTokenExpired) {
            //不做任何处理
        }else {
            //正常结束后,视图控件释放
            release();
        }
    }

    public void onRequestAgainProtocol() {
        // Posting message 0 defers requestAgain to mhandler's looper instead of calling it on the
        // current thread.
        mhandler.sendEmptyMessage(0);
    }

    public void onError(Throwable e) {
        resetLoadingStatus();

        e.printStackTrace();

        // The callback returns true when it has dealt with the error itself, which suppresses the
        // default handling.
        boolean key = handler.error(e);

        //回调未处理时，使用默认的异常处理
        if (!key)
            handleException(e);
    }


    /**
     * 根据返回数据的status字段分别处理
     *
     * @param response
     */
    public void onNext(T response) {
        resetLoadingStatus();

        if(response instanceof BaseData){
            // The flag is cleared for each new response, so only the latest status decides whether
            // release happens.
            isTokenExpired = false;
            // The status is read as text from the JSON form of the response bean.
            JSONObject result = (JSONObject) JSON.toJSON(response);
            final String status = result.getString("status");

            Log.v("HttpLogging","onNext---->"+status);

            // A missing or empty status calls no callback and goes straight to the release step.
            if (!TextUtils.isEmpty(status)) {

                //status为200的时候，获取正常数据
                if (status.equalsIgnoreCase(SUCCESS_STATUS)) {
                    handler.success(response);
                } else if (status.equalsIgnoreCase(SUCCESS_STATUS_OTHER)) {
                    handler.success(response);
                }
                //status为500时，获取错误信息
                else if (status.equalsIgnoreCase(ERROR_STATUS)) {
                    String message = result.getString("message");

                    // An ErrorEvnet is posted on the bus for every 500 before the callback runs,
                    // whether or not the callback handles it.
                    RxBus.getDefault().send(new ErrorEvnet());
                    boolean key = handler.operationError(response, status, message);
                    if (!key)
                        handleOperationError(message);
                }
                //status为401时，token过期
                else if (status.equals(TOKEN_ERROR_STATUS)) {
                    // Setting the flag here skips release at the end of this method.
                    isTokenExpired = true;

                    // A redirect needs all of these: the response is not a SystemSetting, a view
                    // is attached, the "standard" preference is true, and the view is not
                    // LoginActivity. PresionInfoActivity receives success instead of a redirect,
                    // and LoginActivity gets nothing.
                    if(!(response instanceof SystemSetting) && view != null){
                        boolean standards = PreferenceManager.getDefaultSharedPreferences(view.getViewContext()).getBoolean("standard", false);
                        if( standards){
                            if(!(view instanceof LoginActivity)){
                                if(view instanceof PresionInfoActivity){
                                    handler.success(response);
                                }else {
                                    Utility.startLoginActivity(view.getViewContext());
                                }
                            }
                        }
                    }

                }

                else {
                    // Any other status, for example "503", lands here and is shown only when a
                    // view and a message both exist.
                    String message = result.getString("message");

                    if (view != null && message != null) {
                        //若页面不是LoginActivity或ForgetPwdActivity，弹出错误对话框
                        if (!(view instanceof LoginActivity) && !(view instanceof ForgetPwdActivity)) {
                            String messagess = message;
                            // Messages containing "Authentication" are shown as the localised
                            // tips_authentication text, while the raw message is still passed to
                            // the dialog.
                            if(message.contains("Authentication")){
                                messagess = view.getViewContext().getResources().getString(R.string.tips_authentication);
                            }else{
                                messagess = message;
                            }
                            ErrorDialog errorDialog = new ErrorDialog(view.getViewContext(), messagess,message);
                            errorDialog.show();
                            view.hideLoading();
                        }else{
                            // On the login and forgot-password screens, messages containing
                            // "ResponseResult" or "accessToken" are dropped, and all other
                            // messages become a toast.
                            if(message.contains("ResponseResult")){

                            }else if(message.contains("accessToken")){

                            }else{
                                ToastUtils.showShort(view.getViewContext(), message);
                            }
                        }
                    }
                }
            }
        }else if (view != null) {
            // Responses that are not BaseData never reach success, and only this toast is shown
            // when a view exists.
            ToastUtils.showShort(view.getViewContext(), "数据异常，请再试一次。");
        }

        if (isTokenExpired) {
            //不做任何处理

        }else {
            //正常结束后,视图控件释放
            release();
        }
    }


    /**
     * 隐藏加载状态
     */
    public void resetLoadingStatus() {
        // The view is not told to hide its loading state while H5Activity.isDuoxuan is true.
        if(!H5Activity.isDuoxuan)
        if (view != null)
            view.hideLoading();
    }

    /**
     * After this call, the handler's methods that use the callback cannot reach it.
     */
    public void release() {
            view = null;
            handler = null;
    }


    /**
     * 异常
     *
     * 根据异常类型给予对应提示
     *
     */
    public void handleException(Throwable e) {
        Log.e("HttpLogging3333","数据异常--->"+e.getMessage());

        // With no view attached, exceptions are only logged.
        if ((view != null)) {
            //无网，请求超时，请求异常
            if ((e instanceof ConnectException)) {

            } else if ((e instanceof HttpException)) {                 //HTTP错误
                // HTTP errors produce a server-error toast everywhere except on LoginActivity.
                if (view instanceof LoginActivity) {
                } else {
                    ToastUtils.showShort(view.getViewContext(), view.getViewContext().getString(R.string.network_server_error));
                }


            } else if (e instanceof UnknownHostException) {

            } else if (e instanceof SocketTimeoutException) {
                ToastUtils.showShort(view.getViewContext(), view.getViewContext().getString(R.string.network_timeout));
            } else if (e instanceof ConnectException) {
                //忽略此异常
            } else if (e instanceof SSLHandshakeException) {
                XLog.i("isHttps----");
                if (this.view instanceof LoginActivity) {

                } else {
                    // The dialog appears only when Constant.isSll is set and the view is not
                    // LoginActivity. Confirming it sets DialogUtils.dialogSSL, which makes
                    // RetrofitFactory.getRetrofit rebuild its client on the next call.
                    if (Constant.isSll) {
                        DialogUtils.insertDialog().dialogCenterComm(this.view.getViewContext(), this.view.getViewContext().getString(R.string.kindly_reminder), this.view.getViewContext().getString(R.string.sslguoqi), false, new OnDialogSureListener() {
                            @Override
                            public void onDialogSureListener() {
                                DialogUtils.dialogSSL = true;

                            }
                        });
                    }
                }

                Log.e("HttpLoggingSSL1","数据异常--->"+e.getMessage());
            } else {
                Log.e("HttpLogging","数据异常--->"+e.getMessage());
                //其他异常统一提示
                ToastUtils.showShort(view.getViewContext(), view.getViewContext().getString(R.string.network_other));
            }
        }
    }


    /**
     * 操作之后出现问题，
     */
    public void handleOperationError(String error) {
        // The Application context comes from reflection rather than the view, so the toast can
        // appear even after release. A null application or an empty message shows nothing.
        if (getAppication() != null) {
            if (!TextUtils.isEmpty(error))
                ToastUtils.showShort(getAppication(), error);
        }
    }

    /**
     * Reads ActivityThread.mInitialApplication from the current ActivityThread through reflection.
     * Any reflective failure is printed and null is returned.
     */
    public Application getAppication() {
        Application app = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Field appField = atClass.getDeclaredField("mInitialApplication");
            Object thread = atClass.getMethod("currentActivityThread").invoke(null);
            appField.setAccessible(true);
            app = (Application) appField.get(thread);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return app;
    }

    //请求结果的回调
    public interface CustomHandler<T> {

        /**
         * HTTP错误
         */
        boolean error(Throwable e);

        /**
         * 返回错误状态码（500）时的操作
         */
        boolean operationError(T response, String status, String error);

        /**
         * Invoked on mhandler's looper each time onRequestAgainProtocol posts message 0.
         */
        void requestAgain();

        /**
         * 请求成功后的操作
         */
        void success(T response);
    }

}
