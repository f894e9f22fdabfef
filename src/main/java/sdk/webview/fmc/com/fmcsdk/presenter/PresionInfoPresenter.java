/*
 * Runs the personal-info screen's network actions and reports each result through PresionInfoView
 * callbacks, with URLs built from getDefaultAddress() and most calls carrying the "XMLHttpRequest"
 * value and the UserHelper token. Image uploads are two chained requests: a multipart upload to
 * /file/upload/uploadArray, then a store or commit call that uses the id of the first returned
 * record. The SM2 password change is also chained: getSM2Key fetches a public key and hands it to
 * modifyPasswordChar. sysSettingsInfo passes fetched settings to UserHelper, and editPwd reads
 * password settings by code from UserHelper.
 */
package sdk.webview.fmc.com.fmcsdk.presenter;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.IconBean;
import sdk.webview.fmc.com.fmcsdk.bean.ModfiyPassword;
import sdk.webview.fmc.com.fmcsdk.bean.SysSettingsInfoBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.ZhuXBean;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.interfaces.PresionInfoView;
import sdk.webview.fmc.com.fmcsdk.util.AESUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.SM2Utils;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

/**
 * Every request is composed with a ResponseTransformer built from bindToLifeCycle() and subscribed
 * with a ResponseSubscriber. Parameters are final so the anonymous subscribers can capture them
 * for their success callbacks and for retries.
 */
public class PresionInfoPresenter extends BasePresenter<PresionInfoView> {

    /**
     * Sends the changed field name (type) and its new value (content) to
     * /uc/mobile/modifyUserInfo. On success it toasts change_success and hands both values back to
     * the view so the view can update what it shows.
     */
    public void modifyUserInfo(final String type, final String content) {
        view.showLoading();
        getApi(UserApi.class).modifyUserInfo(getDefaultAddress() + "/uc/mobile/modifyUserInfo",
                "XMLHttpRequest", UserHelper.getToken(), type, content)
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.ToastMessage(R.string.change_success);
                        view.modifyUserInfoSuccess(type,content);
                    }

                    @Override
                    public void onRequestAgain() {
                        // Retry repeats the whole call with the same type and content, so loading
                        // is shown again.
                        modifyUserInfo(type,content);
                    }
                });
    }

    /**
     * Posts the old and new password in the form given to /uc/mobile/modifyPassword. againPassword
     * is not sent; it is carried only so the retry can call this method with the same three
     * arguments.
     */
    public void modifyPassword(final String initialPassword, final String newPassword, final String againPassword) {
        view.showLoading();
        getApi(UserApi.class).modifyPassword(getDefaultAddress() + "/uc/mobile/modifyPassword",
                "XMLHttpRequest", UserHelper.getToken(), initialPassword, newPassword)
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.ToastMessage(R.string.change_success);
                    }

                    @Override
                    public void onRequestAgain() {
                        modifyPassword(initialPassword, newPassword, againPassword);
                    }
                });
    }

    /**
     * Uploads the avatar image that ImageUtils resolves for the name "tempsrcavatar.jpg", then on
     * success chains to uploadFilesServiceToIcon to store it as the user's app icon. OkHttp reads
     * a file body when the request is written, so the file must exist at that path by then.
     */
    public void uploadImgForClient() {
        XLog.i("uploadImgForClient");
        File file = new File(ImageUtils.getImagePath("tempsrcavatar.jpg", view.getViewContext()));
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType
                .parse("multipart/form-data"), file);

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody ownerid = RequestBody.create(MediaType
                .parse("multipart/form-data"), System.currentTimeMillis()+"");

        // The fifth argument is null, and the sixth part carries the current time in milliseconds
        // as a decimal string.
        getApi(UserApi.class).uploadImgForClient(getDefaultAddress() + "/file/upload/uploadArray",
                "XMLHttpRequest", UserHelper.getToken(), requestFile, null,ownerid)
                .compose(new ResponseTransformer<UploadImage>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<UploadImage>(view) {
                    @Override
                    public void success(UploadImage baseData) {
                        XLog.i("uploadImgForClientsuccess");
                        uploadFilesServiceToIcon(baseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Upload failures reach the view after the base error handling, and the
                        // store step reports through the same callback, so the view has one error
                        // path for both steps.
                        view.uploadImgForClientOnError();
                    }

                    @Override
                    public void onRequestAgain() {
                        // Retry rebuilds the request from scratch, so it resolves the same path
                        // again and takes a fresh timestamp.
                        uploadImgForClient();
                    }
                });
    }

    /**
     * Runs the same two-step upload as the no-argument version, but for a caller-supplied file.
     * That file is kept through the chain and handed back to the view on success.
     */
    public void uploadImgForClient(File file1) {
        XLog.i("uploadImgForClient");
        final File file = file1;
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType
                .parse("multipart/form-data"), file);

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody ownerid = RequestBody.create(MediaType
                .parse("multipart/form-data"), System.currentTimeMillis()+"");

        getApi(UserApi.class).uploadImgForClient(getDefaultAddress() + "/file/upload/uploadArray",
                "XMLHttpRequest", UserHelper.getToken(), requestFile, null,ownerid)
                .compose(new ResponseTransformer<UploadImage>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<UploadImage>(view) {
                    @Override
                    public void success(UploadImage baseData) {
                        XLog.i("uploadImgForClientsuccess");
                        uploadFilesServiceToIcon(baseData,file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        view.uploadImgForClientOnError();
                    }

                    @Override
                    public void onRequestAgain() {
                        // Retry reuses the same File object rather than resolving a path again.
                        uploadImgForClient(file);
                    }
                });
    }

    /**
     * Second step of the avatar upload. It sends the id of the first record in the upload response
     * to /file/upload/replaceToStore, along with the user id, "PA_STAFF" and "ROLE_APP_ICON", and
     * the token in two argument positions. The response must hold at least one record, since
     * get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private void uploadFilesServiceToIcon(final UploadImage baseData) {
        getApi(UserApi.class).uploadImgForServer(getDefaultAddress() + "/file/upload/replaceToStore",
                "XMLHttpRequest", UserHelper.getToken(), UserHelper.getToken(), UserHelper.getUserId(), "PA_STAFF",
                "ROLE_APP_ICON", baseData.getRecord().get(0).getId())
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData baseData) {
                        view.uploadImgForClientSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.uploadImgForClientOnError();
                    }

                    @Override
                    public void onRequestAgain() {
                        // Retry resends the same stored id; the image is not uploaded again.
                        uploadFilesServiceToIcon(baseData);
                    }
                });
    }

    /**
     * Same store call as above, but it carries the uploaded file so that uploadImgForClientSuccess
     * receives it.
     */
    private void uploadFilesServiceToIcon(final UploadImage baseData,final File file1) {
        getApi(UserApi.class).uploadImgForServer(getDefaultAddress() + "/file/upload/replaceToStore",
                "XMLHttpRequest", UserHelper.getToken(), UserHelper.getToken(), UserHelper.getUserId(), "PA_STAFF",
                "ROLE_APP_ICON", baseData.getRecord().get(0).getId())
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData baseData) {
                        view.uploadImgForClientSuccess(file1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.uploadImgForClientOnError();
                    }

                    @Override
                    public void onRequestAgain() {
                        uploadFilesServiceToIcon(baseData, file1);
                    }
                });
    }

    /**
     * Uploads an image described by a local record. The path comes from the record's "imageUrl"
     * through ImageUtils.getH5ImagePath, the fifth argument is the record's "timeStamp", and the
     * sixth is the current time in milliseconds. On success the first returned id is committed by
     * uploadFilesService, and index is passed through so the view can tell which record finished.
     */
    public void uploadDBImg(final Record record, final int index) {
        final File file = new File(ImageUtils.getH5ImagePath(record.getString("imageUrl"), view.getViewContext()));
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType
                .parse("multipart/form-data"), file);

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody ownerid = RequestBody.create(MediaType
                .parse("multipart/form-data"), record.getString("timeStamp"));

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody timestamp = RequestBody.create(MediaType
                .parse("multipart/form-data"), System.currentTimeMillis()+"");

        // This subscriber is constructed without the view argument that most calls in this class
        // pass.
        getApi(UserApi.class).uploadImgForClient(getDefaultAddress() + "/file/upload/uploadArray",
                "XMLHttpRequest", UserHelper.getToken(), requestFile, ownerid,timestamp)
                .compose(new ResponseTransformer<UploadImage>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<UploadImage>() {
                    @Override
                    public void success(UploadImage baseData) {
                        uploadFilesService(record, baseData.getRecord().get(0).getId(),index);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        view.uploadDBImgOnError();
                    }

                    @Override
                    public void onNext(UploadImage uploadImage) {
                        super.onNext(uploadImage);
                        // After the base handling of the item, a status of exactly "500" also
                        // reports the error to the view.
                        if(uploadImage.getStatus().equals("500")){
                            view.uploadDBImgOnError();
                        }
                    }

                    @Override
                    public void onRequestAgain() {
                        // Retry reads the record fields again and uploads the file again with a
                        // new timestamp.
                        uploadDBImg(record,index);
                    }
                });
    }

    /**
     * Commits an uploaded file to /file/upload/commitToStore with the owner id, owner object and
     * owner type taken from the record, plus the file id from the upload step. Success hands the
     * same record and index back to the view.
     */
    private void uploadFilesService(final Record record, final String id,final int index) {
        getApi(UserApi.class).uploadImgForServer(getDefaultAddress() + "/file/upload/commitToStore",
                "XMLHttpRequest", UserHelper.getToken(), UserHelper.getToken(), record.getString("ownerId")
                ,record.getString("ownerObject"),record.getString("ownerType"),id)
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData baseData) {
                        view.uploadDBImgsuccess(record,index);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.uploadDBImgOnError();
                    }

                    @Override
                    public void onRequestAgain() {
                        // Retry resends the commit with the same id without uploading again.
                        uploadFilesService(record,id,index);
                    }
                });
    }

    /**
     * Calls /logout with the current token and toasts logout_ok on success, resolving the string
     * through the view's context. onError only defers to the base handling, so no extra view
     * callback runs on failure.
     */
    public void logout() {
        view.showLoading();
        getApi(UserApi.class).logout(getDefaultAddress() + "/logout",
                "XMLHttpRequest", UserHelper.getToken())
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.ToastMessage(view.getViewContext().getString(R.string.logout_ok));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {
                        logout();
                    }
                });
    }

    public void getIconUrl() {
        // The user id is appended to the query string, so the photo requested belongs to whatever
        // user id UserHelper currently holds. Success passes the IconBean record to the view, and
        // failure calls getIconUrlError after the base handling.
        getApi(UserApi.class).getIconUrl(getDefaultAddress() + "/uc/user/profilePhoto?id="+UserHelper.getUserId(),
                "XMLHttpRequest", UserHelper.getToken())
                .compose(new ResponseTransformer<IconBean>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<IconBean>(view) {
                    @Override
                    public void success(IconBean data) {
                        view.getIconUrlSuccess(data.getRecord());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.getIconUrlError();
                    }

                    @Override
                    public void onRequestAgain() {
                        getIconUrl();
                    }
                });
    }

    /**
     * First step of the encrypted password change. It fetches a public key from
     * /uc/rsaData/getRsaPublicKey with no token argument, then passes the key with the old and new
     * password to modifyPasswordChar. againPassword is not used.
     */
    public void getSM2Key(final String initialPassword, final String newPassword, final String againPassword) {
        view.showLoading();
        getApi(UserApi.class).getSM2Key(getDefaultAddress() + "/uc/rsaData/getRsaPublicKey",
                "XMLHttpRequest")
                .compose(new ResponseTransformer<ModfiyPassword>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<ModfiyPassword>() {
                    @Override
                    public void success(ModfiyPassword baseData) {
                        modifyPasswordChar(baseData.getRecord().getPublicKey(), initialPassword, newPassword);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is hidden before the base error handling, since this subscriber
                        // is constructed without the view.
                        view.hideLoading();
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    /**
     * Encrypts the old and new passwords with SM2Utils.encode using the fetched key. It sends the
     * key alongside both ciphertexts to the same /uc/mobile/modifyPassword endpoint that
     * modifyPassword uses. Retry encrypts again with the same key.
     */
    public void modifyPasswordChar(final String key,final String initialPassword, final String newPassword) {
        view.showLoading();
        getApi(UserApi.class).modifyPasswordChar(getDefaultAddress() + "/uc/mobile/modifyPassword",
                "XMLHttpRequest", UserHelper.getToken(), key,
                SM2Utils.encode(key, initialPassword), SM2Utils.encode(key, newPassword))
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.ToastMessage(R.string.change_success);
                    }

                    @Override
                    public void onRequestAgain() {
                        modifyPasswordChar(key, initialPassword, newPassword);
                    }
                });
    }
    /**
     * Fetches system settings from /sys/settings/sysSettingsInfo with no token argument; the third
     * argument is the current time in milliseconds as text. A response whose records are null
     * counts as failure. Otherwise the bean is saved through UserHelper before
     * sysSettingsInfoSucess runs.
     */
    public void sysSettingsInfo() {
        getApi(UserApi.class).sysSettingsInfo(
                getDefaultAddress() + "/sys/settings/sysSettingsInfo",
                "XMLHttpRequest",System.currentTimeMillis()+"")
                .compose(new ResponseTransformer<SysSettingsInfoBean>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<SysSettingsInfoBean>(view) {
                    @Override
                    public void success(SysSettingsInfoBean baseData) {

                        if(baseData.getRecords() == null){
                            view.sysSettingsInfoFaiture();
                        }else {
                            UserHelper.saveSysSettingsInfoBean(baseData);
                            view.sysSettingsInfoSucess();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Failure is reported to the view before the base handling runs.
                        view.sysSettingsInfoFaiture();
                        super.onError(e);
                    }
                    @Override
                    public void onRequestAgain() {
                        // A retry request is turned into a failure report instead of a new call.
                        view.sysSettingsInfoFaiture();
                    }
                });
    }

    /**
     * 修改密码
     */
    public void editPwd(String username, String pwdOld, final String pwdNew,String lang) {


        // Builds the form fields. The old, new and default passwords are each encrypted with
        // AESUtil.encryptAESExpand, while the complexity setting, the length setting and the
        // language type are sent as read. The default password, complexity and length come from
        // UserHelper by code, so they reflect whatever settings it currently holds.
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("loginOldPwd", AESUtil.encryptAESExpand(pwdOld));
        map.put("loginNewPwd", AESUtil.encryptAESExpand(pwdNew));
        map.put("defaultPwd", AESUtil.encryptAESExpand((UserHelper.getSysSettingsValueBycode("PWD_INIT"))));
        map.put("pwdComplexity", UserHelper.getSysSettingsValueBycode("PWD_COMPLEXITY"));
        map.put("pwdLen", UserHelper.getSysSettingsValueBycode("PWD_LEN"));
        map.put("type", lang);
        map.put("encrypted", "3");

        // StringUtils.generateRequestBody turns the field map into RequestBody parts for the
        // multipart call.
        Map<String, RequestBody> param = StringUtils.generateRequestBody(map);

        // Unlike the other calls, this builds the API through ApiFactory directly, passes an empty
        // string where the others pass "XMLHttpRequest", and passes no token argument. Success
        // hands the plain new password back to the view.
        ApiFactory.getFactory().create(UserApi.class).updatePwd(
                getDefaultAddress() + "/pa/common/staff/updateByUnamePwd",
                "", param)
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData baseData) {
                        view.updatePwdSuccess(pwdNew);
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
     * Reads the mobile logout setting using the fixed query type=SYS_MOBILE and code=ENABLELOGOUT,
     * with "PA_DEFAULT_LANG" as the last argument, and forwards the whole ZhuXBean to the view.
     * Failures get only the base handling, and retries do nothing.
     */
    public void getZhuxiao(){
        getApi(UserApi.class).getZhuXiao(
                getDefaultAddress() + "/sys/settings/list?type=SYS_MOBILE&code=ENABLELOGOUT",
                "XMLHttpRequest", UserHelper.getToken(), "PA_DEFAULT_LANG")
                .compose(new ResponseTransformer<ZhuXBean>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<ZhuXBean>() {
                    @Override
                    public void success(ZhuXBean baseData) {
                        // The response is serialized to JSON with Gson and written to the error
                        // log before the view callback runs.
                        Log.e("11111",new Gson().toJson(baseData));
                        view.getZhuSuccess(baseData);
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
