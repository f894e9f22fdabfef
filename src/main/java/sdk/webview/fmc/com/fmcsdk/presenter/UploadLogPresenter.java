/*
 * Uploads one log file with the token and tells the view which file and child value finished. The
 * file path is built from the app's storage directory, the shared-preferences app name and the
 * given file name. The file is sent as a single multipart body.
 */
package sdk.webview.fmc.com.fmcsdk.presenter;

import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.interfaces.UploadLogView;
import sdk.webview.fmc.com.fmcsdk.util.SdkVersionUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class UploadLogPresenter extends BasePresenter<UploadLogView> {
    public void uploadLog(final String name,final int child){
        String filePath = "";
        // When SdkVersionUtils.checkedAndroid_R() is true, the base is the app-specific external
        // Pictures directory; otherwise it is the internal files directory. Both branches append
        // "fmc" and the "APP_NAME" preference, which defaults to "fmsdk".
        if (SdkVersionUtils.checkedAndroid_R()) { // 判断安卓的版本
            filePath = view.getViewContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"
                    + "fmc" + "/"
                    + PreferenceManager.getDefaultSharedPreferences(view.getViewContext()).getString("APP_NAME","fmsdk");
        }else {

            filePath = view.getViewContext().getFilesDir().getAbsolutePath() + "/"
                    + "fmc" + "/"
                    + PreferenceManager.getDefaultSharedPreferences(view.getViewContext()).getString("APP_NAME","fmsdk");
        }
        // Example: with APP_NAME unset and name "a.log", the path is <base>/fmc/fmsdk/log/a.log.
        // OkHttp reads the file when the body is written, so the file must exist by then.
        final File filedir = new File(filePath+"/"+"log"+"/"+name);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data;charset=utf-8"), filedir);
        getApi(UserApi.class).uploadLog(getDefaultAddress()
                + "/uc/mobile//uploadLogs",
                "XMLHttpRequest",
                UserHelper.getToken(),
                requestFile)
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData baseData) {
                        // child is not used in the request; it is only passed back with the file
                        // so the view can match the result to its entry.
                        view.uploadLogSuccess(filedir,child);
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
}
