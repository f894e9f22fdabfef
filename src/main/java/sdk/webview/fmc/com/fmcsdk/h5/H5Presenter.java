/*
 * Runs the native work behind the H5 screen: photo uploads after in-place compression, video
 * uploads, and the result beans that describe captured photos and videos. It also checks for a
 * newer app build and offers a download, records the daily login, changes the password in plain or
 * SM2-encrypted form, and registers the device id and push alias. It fetches inspection details,
 * history, a dictionary list and a report list. Each network method builds its URL from
 * getDefaultAddress, calls an API interface, passes the call through ResponseTransformer tied to
 * the activity lifecycle, and handles the outcome in a ResponseSubscriber. The encrypted password
 * change is a chain of two requests: getSM2Key fetches a public key and only then calls
 * modifyPasswordChar. Across calls, shared state is the imei field plus values written to shared
 * preferences, PreferencesHelper, CacheHelper and FMCApplication.shutDownList.
 */
package sdk.webview.fmc.com.fmcsdk.h5;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.king.app.updater.AppUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.CommonApi;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.DailyLoginTime;
import sdk.webview.fmc.com.fmcsdk.bean.JpushAliasBean;
import sdk.webview.fmc.com.fmcsdk.bean.ModfiyPassword;
import sdk.webview.fmc.com.fmcsdk.bean.NewVervion;
import sdk.webview.fmc.com.fmcsdk.bean.OperateReportBean;
import sdk.webview.fmc.com.fmcsdk.bean.PhotoBase64Bean;
import sdk.webview.fmc.com.fmcsdk.bean.PhotoUploadBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideDataBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideoBean;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.util.DateUtil;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageCompressor;
import sdk.webview.fmc.com.fmcsdk.util.JpushUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SM2Utils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;
import sdk.webview.fmc.com.fmcsdk.view.GPSCustomDialog;

import top.zibin.luban.OnCompressListener;

/**
 * Presenter for the H5 screen. Each method sends one request through getApi and reports back to
 * its H5View. Requests are composed with bindToLifeCycle.
 */
public class H5Presenter extends BasePresenter<H5View> {
    /**
     * Device identifier sent with the daily login record. dailyLoginTime sets it again on every
     * call and uses "pad" when Utility.getIMEI returns null or an empty string.
     */
    private String imei = "";
    /**
     * Uploads one local photo to /file/upload/uploadArray. A retry through onRequestAgain
     * re-enters this method with the original arguments, so the file lookup and the compression
     * both run again.
     */
    public void uploadImgForClient(final String urlName, final String ids) {
        XLog.i("!!!!!!" + urlName + "----" + ids);

        // Every "jpg" in the path is replaced by "jpeg" and that file is tried first, so /x/a.jpg
        // is looked up as /x/a.jpeg. The path exactly as given is used only when the replaced one
        // does not exist.
        File file = new File(urlName.replace("jpg","jpeg"));
        if (!file.exists()) {
            file = new File(urlName);
            // When neither path exists, the method returns before compressing, and no request is
            // sent.
            if (!file.exists()){
                uploadCallBack(ids.split("\\.")[0],"reload123："  + ids);
                return;
            }
        }
        uploadCallBack(ids.split("\\.")[0],"reload123："+ urlName + "--" + ids);

        XLog.i(file.getPath() + "!!!!!!" + urlName + "--" + ids);

        // 上传前先压缩图片
        ImageCompressor imageCompressor = new ImageCompressor(view.getViewContext());

        // Compression runs asynchronously and the request starts only in onSuccess. If compression
        // fails, no request is sent and the view gets the error and end callbacks.
        imageCompressor.compressImageInPlace(file.getPath(), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File compressedFile) {

                // The request has three multipart parts: the compressed file, the part of ids
                // before the first dot, and the current time in milliseconds as a string. For
                // example, ids "a1.jpg" sends "a1".
                RequestBody fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
                RequestBody appIdQR = RequestBody.create(MediaType.parse("multipart/form-data"), ids.split("\\.")[0]);
                RequestBody tempNum = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
                // This request is bound to the activity's destroy event. The other requests here
                // call bindToLifeCycle with no argument.
                getApi(UserApi.class).uploadImgForClient(getDefaultAddress() + "/file/upload/uploadArray", "XMLHttpRequest", UserHelper.getToken(), fileRQ, appIdQR, tempNum)
                        .compose(new ResponseTransformer<>(bindToLifeCycle(BaseActivity.EVENT_DESTROY)))
                        .subscribe(new ResponseSubscriber<UploadImage>(view) {
                            @Override
                            public void success(UploadImage uploadImage) {
                                // Assumes the response holds at least one record, since get(0)
                                // reads the first record's server id. The original ids goes to the
                                // view, not the trimmed prefix.
                                view.uploadImgForClientSuccess(uploadImage, ids);
                                uploadCallBack(uploadImage.getRecord().get(0).getId(), "reload123："  + "成功");
                                // uploadImgOrVideoEnd ends each outcome: success, request error
                                // and compression error all call it after their own callback.
                                view.uploadImgOrVideoEnd();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Code 0 is passed both here and for a compression failure, so the
                                // view cannot tell the two failures apart by code.
                                view.uploadImgForClientOnError(0, ids);
                                uploadCallBack(ids.split("\\.")[0], "reload123："  +"uploadImgForClientOnError");

                                view.uploadImgOrVideoEnd();
                            }

                            @Override
                            public void onRequestAgain() {
                                uploadImgForClient(urlName, ids);
                            }
                        });


            }

            @Override
            public void onError(Throwable e) {
                // Compression failed, so no request was made. The view gets the same error and end
                // calls as for a failed request.
                view.uploadImgForClientOnError(0, ids);
                uploadCallBack(ids.split("\\.")[0], "reload123："  +"uploadImgForClientOnError");
                view.uploadImgOrVideoEnd();
            }
        });
    }

    private void uploadCallBack(final String id ,String msg){
    }

    /**
     * Wraps the first record of an upload response in a type 2 bean with code 1 and a fixed
     * message. It copies that record's type, id, suffix, thumbnail url and url. Records after the
     * first are not copied.
     */
    public  PhotoUploadBean getUploadImageSuccessList(UploadImage uploadImage) {
        PhotoUploadBean photoUploadBean = new PhotoUploadBean();
        // Integer.parseInt("2") yields the int 2.
        photoUploadBean.setType(Integer.parseInt("2"));
        photoUploadBean.setCode(1);
        photoUploadBean.setMsg("拍照成功");
        List<PhotoUploadBean.RecordBean> photoUploadBeanRecord = new ArrayList<>();
        PhotoUploadBean.RecordBean photoUploadBeanItem = new PhotoUploadBean.RecordBean();
        photoUploadBeanItem.setType(uploadImage.getRecord().get(0).getType());
        photoUploadBeanItem.setId(uploadImage.getRecord().get(0).getId());
        photoUploadBeanItem.setSuffix(uploadImage.getRecord().get(0).getSuffix());
        photoUploadBeanItem.setThumburl(uploadImage.getRecord().get(0).getThumburl());
        photoUploadBeanItem.setUrl(uploadImage.getRecord().get(0).getUrl());
        photoUploadBeanRecord.add(photoUploadBeanItem);
        photoUploadBean.setRecord(photoUploadBeanRecord);
        return photoUploadBean;

    }

    /**
     * Builds the type "4" result for an uploaded video. The one server id is set as both id and
     * ids, and the message, both URLs and the three owner fields are copied unchanged.
     */
    public UploadVideDataBean getUploadVideoSuccessList(String msg ,String url , String localUrl, String id ,String OwnerId ,String OwnerObject ,String OwnerType ){
        UploadVideDataBean uploadVideDataBean = new UploadVideDataBean();
        uploadVideDataBean.setOwnerId(OwnerId);
        uploadVideDataBean.setOwnerObject(OwnerObject);
        uploadVideDataBean.setOwnerType(OwnerType);
        uploadVideDataBean.setUrl(url);
        uploadVideDataBean.setMsg(msg);
        uploadVideDataBean.setType("4");
        uploadVideDataBean.setLocalUrl(localUrl);
        uploadVideDataBean.setId(id);
        uploadVideDataBean.setIds(id);
        return uploadVideDataBean;
    }

    /**
     * @param bundle 返回图片base64数据 参数
     */
    public PhotoBase64Bean getBase64SuccessList(Bundle bundle , String type,String OwnerId, String OwnerObject, String OwnerType,String ids) {
        // Reads the capture result from the bundle: result is a string, fileSize and timeStamp are
        // longs, and code is an int. A missing key gives null for the string and 0 for the
        // numbers, per Bundle's defaults.
        String resultPath = bundle.getString("result");
        long fileSize = bundle.getLong("fileSize");
        long timeStamp = bundle.getLong("timeStamp");
        int code = bundle.getInt("code");
        PhotoBase64Bean photoBase64Bean = new PhotoBase64Bean();
        photoBase64Bean.setCode(String.valueOf(code));
        photoBase64Bean.setOwnerId(OwnerId);
        photoBase64Bean.setOwnerObject(OwnerObject);
        photoBase64Bean.setOwnerType(OwnerType);
        // The type argument only picks the message. "1" gives the capture-success text and any
        // other value gives the offline-upload text. type must not be null, or equals throws.
        if (type.equals("1")){photoBase64Bean.setMsg("拍照成功");}else {
            photoBase64Bean.setMsg("图片离线上传中");}
        // The bean type is fixed at "1" for photos, whatever type argument was passed.
        photoBase64Bean.setType("1");
        List<PhotoBase64Bean.DataBean> dataBeanList = new ArrayList<>();
        PhotoBase64Bean.DataBean dataBean = new PhotoBase64Bean.DataBean();
        dataBean.setContent(resultPath);
        dataBean.setSize(String.valueOf(fileSize));
        // The capture timestamp doubles as the item id, so a timeStamp of 12345 becomes the id
        // string "12345", and 0 when the key was missing.
        dataBean.setId(String.valueOf(timeStamp));
        // Keeps only the text before the first dot: "a1.png" gives "a1", "a1" stays "a1", and
        // ".png" gives an empty string.
        dataBean.setIds(ids.split("\\.")[0]);
        dataBeanList.add(dataBean);
        photoBase64Bean.setData(dataBeanList);
        return photoBase64Bean;
    }

    /**
     * @param bundle 返回图片base64数据 参数
     */
    public PhotoBase64Bean getBase64SuccessList(Bundle bundle , String type,String OwnerId, String OwnerObject, String OwnerType,String ids ,String localImageUri) {
        // Produces the same bean as the six-argument overload. localImageUri is only written to
        // the log and is not stored in the bean.
        String resultPath = bundle.getString("result");
        long fileSize = bundle.getLong("fileSize");
        long timeStamp = bundle.getLong("timeStamp");
        int code = bundle.getInt("code");
        PhotoBase64Bean photoBase64Bean = new PhotoBase64Bean();
        photoBase64Bean.setCode(String.valueOf(code));
        photoBase64Bean.setOwnerId(OwnerId);
        photoBase64Bean.setOwnerObject(OwnerObject);
        photoBase64Bean.setOwnerType(OwnerType);
        if (type.equals("1")){photoBase64Bean.setMsg("拍照成功");}else {
            photoBase64Bean.setMsg("图片离线上传中");}
        // Logged at error level under the photoTag tag.
        Log.e("photoTag" , "localImageUri" + "--->" + localImageUri);
        photoBase64Bean.setType("1");
        List<PhotoBase64Bean.DataBean> dataBeanList = new ArrayList<>();
        PhotoBase64Bean.DataBean dataBean = new PhotoBase64Bean.DataBean();
        dataBean.setContent(resultPath);
        dataBean.setSize(String.valueOf(fileSize));
        dataBean.setId(String.valueOf(timeStamp));
        dataBean.setIds(ids.split("\\.")[0]);
        dataBeanList.add(dataBean);
        photoBase64Bean.setData(dataBeanList);
        return photoBase64Bean;
    }



    /**
     * @param bundle 视频录制返回的参数
     */
    public PhotoBase64Bean getVideoSuccessList(Bundle bundle , String type,String OwnerId, String OwnerObject, String OwnerType,String ids  ) {
        // Video variant of the capture result: the bean type is "3", and no content or size is
        // set. The timestamp is the item id, as for photos.
        long timeStamp = bundle.getLong("timeStamp");
        int code = bundle.getInt("code");
        PhotoBase64Bean photoBase64Bean = new PhotoBase64Bean();
        photoBase64Bean.setCode(String.valueOf(code));
        photoBase64Bean.setOwnerId(OwnerId);
        photoBase64Bean.setOwnerObject(OwnerObject);
        photoBase64Bean.setType("3");
        photoBase64Bean.setOwnerType(OwnerType);
        // As with photos, type "1" selects the recording-success text and any other value selects
        // the offline-upload text.
        if (type.equals("1")){photoBase64Bean.setMsg("录制视频成功");}else{
            photoBase64Bean.setMsg("视频离线上传中");}

        List<PhotoBase64Bean.DataBean> dataBeanList = new ArrayList<>();
        PhotoBase64Bean.DataBean dataBean = new PhotoBase64Bean.DataBean();

        dataBean.setId(String.valueOf(timeStamp));
        // ids is stored whole here, unlike the photo builders, which keep only the part before the
        // first dot.
        dataBean.setIds(ids);
        dataBeanList.add(dataBean);
        photoBase64Bean.setData(dataBeanList);
        return photoBase64Bean;
    }




    /**
     * Requests the latest build info for the "android" platform and hands it to compareServison. A
     * retry issues the same request again for the same activity.
     */
    public void checkAppVersion(final Activity activity) {
        getApi(UserApi.class).checkNewVersion(getDefaultAddress()+"/uc/mobile/getNewVersion","XMLHttpRequest", UserHelper.getToken(), "android")
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<NewVervion>(view) {
                    @Override
                    public void success(NewVervion vervion) {
                        compareServison(vervion, activity);
                    }

                    @Override
                    public void onRequestAgain() {
                        checkAppVersion(activity);
                    }
                });

    }
    /**
     * Shows the update dialog only when the stored FMC_VERSION_TIME converts, through
     * DateUtil.dateToStamp, to a smaller value than the server's versionId.
     */
    private void compareServison(final NewVervion vervion, Activity activity) {
        XLog.i(vervion.getRecord().getApkurl());
        String version = PreferenceManager.getDefaultSharedPreferences(view.getViewContext()).getString("FMC_VERSION_TIME","");
        // With no stored build time there is nothing to compare, so the method returns without a
        // dialog.
        if (TextUtils.isEmpty(version)) return;

        XLog.i("baseData:" + vervion.getRecord().getVersionId());
        XLog.i("baseData:" + "DateUtil.dateToStamp(version)" + DateUtil.dateToStamp(version));
        // Both strings are converted to stamps and compared. Equal stamps count as current, so the
        // dialog appears only when the server value is strictly later.
        if (DateUtil.dateToStamp(version) < DateUtil.dateToStamp(vervion.getRecord().getVersionId())) {

            // Captured as final so the dialog listener can read it after this method returns.
            final String apkUrl=vervion.getRecord().getApkurl();
            final GPSCustomDialog customDialog = new GPSCustomDialog(view.getViewContext(), view.getViewContext().getString(R.string.update_message));
            customDialog.show();

            customDialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // Confirm starts the download through AppUpdater, closes the dialog and shows
                    // the download_apk_ing toast. Cancel only closes the dialog.
                    new AppUpdater(view.getViewContext(),  apkUrl).start();
                    customDialog.dismiss();
                    ToastUtils.showShort(view.getViewContext(),view.getViewContext().getResources().getString(R.string.download_apk_ing));
                }

                @Override
                public void doCancel() {
                    customDialog.dismiss();
                }
            });


        }

    }

    /**
     * Uploads a recorded video to /file/upload/uploadVideoFile, with ids sent whole as the app id
     * part and a millisecond timestamp part. onRequestAgain has an empty body, so a retry request
     * issues nothing here.
     */
    public void uploadVideo(final String localUrl, final String ids, File file) {

        RequestBody fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody tempNum = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
        RequestBody appIdQR = RequestBody.create(MediaType.parse("multipart/form-data"), ids);


        getApi(UserApi.class).uploadVideo(getDefaultAddress() + "/file/upload/uploadVideoFile","XMLHttpRequest",UserHelper.getToken(), fileRQ, appIdQR, tempNum)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<UploadVideoBean>(view) {
                    @Override
                    public void success(UploadVideoBean uploadVideoBean) {
                        // Here record is read as a single object, not the list found in the photo
                        // upload response. The view receives the server url, the caller's localUrl
                        // and the server id.
                        view.uploadVideoSuccess(uploadVideoBean.getRecord().getUrl(), localUrl, uploadVideoBean.getRecord().getId());
                        view.uploadImgOrVideoEnd();




                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The view receives localUrl and ids, then the same end call as on
                        // success.
                        view.uploadVideoError(localUrl, ids);
                        view.uploadImgOrVideoEnd();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    /**
     * 统计每日登录时间
     */
    public void dailyLoginTime(){

        if (TextUtils.isEmpty(Utility.getIMEI(view.getViewContext()))){
            imei = "pad";
        }else {
            imei = Utility.getIMEI(view.getViewContext());
        }
        // The logged copy of the record shows "***" where the real request sends the token.
        XLog.i(new DailyLoginTime(UserHelper.getUserId(),"1","***","1",imei,android.os.Build.BRAND,"android", android.os.Build.VERSION.RELEASE,"1.0","","").toString());

        // Sends the user id, token, device id, build brand and Android release with the login
        // record.
        getApi(UserApi.class).dailyLoginTime(getDefaultAddress() + "/uc/user/addLoginHistory",UserHelper.getToken(),"XMLHttpRequest",UserHelper.getUserId(),"1",UserHelper.getToken(),"1",imei, android.os.Build.BRAND,"android", android.os.Build.VERSION.RELEASE,"1.0","true","")
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData baseData) {
                        XLog.i("当前时间："+ DateUtil.getCurrentDate());
                        // Only a successful response stores the current date under login_time, so
                        // after a failure the earlier value remains.
                        getSharedPrefs().edit().putString("login_time", DateUtil.getCurrentDate()).apply();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });


    }

    /**
     * Sends the old and new passwords as given, without encryption. showLoading runs before the
     * request, and success reports through modifyPasswordSuccess and the change_success toast.
     */
    public void modifyPassword(final String initialPassword, final String newPassword, final String againPassword){
        view.showLoading();
        getApi(UserApi.class).modifyPassword(getDefaultAddress() + "/uc/mobile/modifyPassword","XMLHttpRequest",UserHelper.getToken(),initialPassword,newPassword)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData baseData) {
                        view.modifyPasswordSuccess();
                        view.ToastMessage(R.string.change_success);
                    }

                    @Override
                    public void onRequestAgain() {
                        // A retry repeats the whole call, showLoading included, with the same
                        // three arguments.
                        modifyPassword(initialPassword,newPassword,againPassword);
                    }
                });


    }


    /**
     * mUserID must be a decimal number string. Long.parseLong throws NumberFormatException on null
     * or non-numeric input before any request is made. This method uses the token passed in rather
     * than UserHelper's.
     */
    public void getpwdEnforced(String token,String mUserID){
        getApi(UserApi.class).getpwdEnforced(getDefaultAddress() + "/pa/common/staff/pwdEnforced","XMLHttpRequest",token,Long.parseLong(mUserID))
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<ModfiyPassword>() {
                    @Override
                    public void success(ModfiyPassword baseData) {
                        XLog.i("getpwdEnforced--"+baseData.getRecord().getPwdEnforced());
                        // Only the pwdEnforced value from the record reaches the view.
                        view.getpwdEnforcedSuccess(baseData.getRecord().getPwdEnforced());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });

    }

    /**
     * 利用唯一ID更新deviceId
     */
    public void updateDeviceId(){
        // Sends Utility.getIMEI's value as is, without the "pad" fallback that dailyLoginTime
        // applies. Neither outcome is reported to the view.
        getApi(UserApi.class).updateDeviceId(getDefaultAddress() + "/uc/common/appUniqueNoToRedis","XMLHttpRequest",UserHelper.getToken(), Utility.getIMEI(view.getViewContext()))
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData baseData) {
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });
    }

    public void getJpushalias() {

        // No token or header is sent with this request.
        getApi(CommonApi.class).getJpushalias(getDefaultAddress() + "/sys/settings/jpushFlagOfEnv")
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<JpushAliasBean>() {
                    @Override
                    public void success(JpushAliasBean bean) {
                        //保存极光的alias参数
                        XLog.i("-----"+ bean.getMessage());
                        // The alias is saved under JPUSH_ALIAS before startPush runs, so the saved
                        // value is already in place when push starts.
                        PreferencesHelper.saveData("JPUSH_ALIAS", bean.getMessage());

                        new JpushUtils().startPush(view.getViewContext());

                    }

                    @Override
                    public void onRequestAgain() {

                    }

                    @Override
                    public void onError(Throwable t) {
                      super.onError(t);
                        // Push still starts when the alias request fails, but no new alias is
                        // saved.
                        new JpushUtils().startPush(view.getViewContext());

                    }
                });

    }


    /**
     * First step of the encrypted password change: it fetches a public key from
     * /uc/rsaData/getRsaPublicKey and passes it, with the old and new passwords, to
     * modifyPasswordChar.
     */
    public void getSM2Key(final String initialPassword, final String newPassword, final String againPassword){
        view.showLoading();
        getApi(UserApi.class).getSM2Key(getDefaultAddress() + "/uc/rsaData/getRsaPublicKey","XMLHttpRequest")
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<ModfiyPassword>() {
                    @Override
                    public void success(ModfiyPassword baseData) {
                        // The loader shown above stays up into the second request. Only this
                        // request's onError hides it here.
                        modifyPasswordChar(baseData.getRecord().getPublicKey(),initialPassword,newPassword);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });

    }



    public void modifyPasswordChar(final String key, final String initialPassword, final String newPassword){
        view.showLoading();
        // The public key travels with the request, and both passwords are encoded with
        // SM2Utils.encode under that same key.
        getApi(UserApi.class).modifyPasswordChar(getDefaultAddress() + "/uc/mobile/modifyPassword","XMLHttpRequest",UserHelper.getToken(),key,SM2Utils.encode(key,initialPassword), SM2Utils.encode(key,newPassword))
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData baseData) {
                        view.modifyPasswordSuccess();
                        view.ToastMessage(R.string.change_success);
                    }

                    @Override
                    public void onRequestAgain() {
                        // 密码在本方法内加密，重试时传入明文
                        modifyPasswordChar(key,initialPassword,newPassword);

                    }
                });


    }

    public void getDetails(String id){
        // id is sent as a string, with the token and no request header.
        getApi(UserApi.class).apiGetDetail(getDefaultAddress() + "/insp/mobtask/getdetail",UserHelper.getToken(), id)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<GetDetailsBean>(view) {
                    @Override
                    public void success(GetDetailsBean bean) {
                        view.getDetailSuccess(bean);
                        view.hideLoading();
                    }
                    @Override
                    public void onError(Throwable t) {
                        // onError replaces the inherited handling entirely: the view gets
                        // getDetailFail, and the loader is hidden as on success.
                        view.getDetailFail();
                        view.hideLoading();
                    }
                    @Override
                    public void onRequestAgain() {
                    }
                });
    }

    public void getResult(){
        view.showLoading();
        // Requests the dictionary entries for the code SUSPEND_REMARK and passes the whole bean to
        // view.getResult.
        getApi(UserApi.class).getLangList(getDefaultAddress() + "/sys/common/dd/list","XMLHttpRequest",UserHelper.getToken(),"SUSPEND_REMARK")
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<DDTypeBean>() {
                    @Override
                    public void success(DDTypeBean bean) {
                        view.getResult(bean);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                     super.onError(t);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });
    }


    public void getOperateReportList() {
        view.showLoading();
        getApi(UserApi.class).getOperateReportList(getDefaultAddress() + "/asset/common/operate/reportsas/list", UserHelper.getToken(),"2")
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<OperateReportBean>() {
                    @Override
                    public void success(OperateReportBean bean) {
                        // The cache and FMCApplication.shutDownList are replaced only when the
                        // response has records. A null or empty response leaves both holding the
                        // previous list.
                        if( bean != null && bean.getRecords() != null && !bean.getRecords().isEmpty()){
                            // Stores the records as JSON under the ReportList key in CacheHelper.
                            CacheHelper.getInstance().addMapJson("ReportList", GsonUtil.BeanToJson(bean.getRecords()));
                            // clear followed by addAll replaces the shared list's contents while
                            // keeping the same list object.
                            FMCApplication.shutDownList.clear();
                            FMCApplication.shutDownList.addAll(bean.getRecords());
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                     super.onError(t);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });
    }


    public void getDetailsHistory(String id,String projId){
        // id must parse as a long, because Long.valueOf throws on non-numeric input before any
        // request is made. The original id and projId are passed back to the view with the
        // history.
        getApi(UserApi.class).apiGetHistory(getDefaultAddress() + "/insp/mobtask/getoptionhist",UserHelper.getToken(), Long.valueOf(id),projId)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<WorkHistoryBean>(view) {
                    @Override
                    public void success(WorkHistoryBean workHistoryBean) {
                        view.getHistory(workHistoryBean,id,projId);
                    }
                    @Override
                    public void onError(Throwable t) {
                     super.onError(t);
                    }
                    @Override
                    public void onRequestAgain() {
                    }
                });
    }
}
