/*
 * Drives the server side of an inspection work screen: image and video uploads, status reports,
 * inspection point updates, committing and disabling stored files, and a manager lookup. Images
 * are first compressed in place with ImageCompressor, and the upload is started from its success
 * callback. Most requests go through getApi with ResponseTransformer bound to the lifecycle, show
 * loading, and route the outcome to a success or failure method on the view. Failure callbacks
 * usually receive the arguments needed to repeat the request. The only shared state is
 * defaultSharedPreferences, which uploadImageNew sets and its upload callback reads.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.GetManagerBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideDataBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideoBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.StartWorkView;
import sdk.webview.fmc.com.fmcsdk.util.DateUtil;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageCompressor;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

import top.zibin.luban.OnCompressListener;

public class StartWorkPersenter extends BasePresenter<StartWorkView> {

    /**
     * Set on each uploadImageNew call and read inside its compression callback to get the base
     * address stored under base_address_url.
     */
    private SharedPreferences defaultSharedPreferences;


    /**
     * Compresses the file in place and uploads it. It returns with no view callback if the file
     * does not exist. A compression or upload error is shown as an upload failure, and on success
     * the view only receives null.
     */
    public void uploadImageNew(File imgFile) {

        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(view.getViewContext());
        if (!imgFile.exists()) {
            return;
        }

        ImageCompressor imageCompressor = new ImageCompressor(view.getViewContext());

        // Compression rewrites the file at imgFile's path, and onSuccess receives the file to
        // send. A compression failure reaches the outer onError and shows the same failure toast
        // as an upload error.
        imageCompressor.compressImageInPlace(imgFile.getPath(), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // Three multipart parts are built: the compressed file, an empty file-name part,
                // and the current time in milliseconds as text.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                RequestBody fileName = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                RequestBody timsStamp = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
                // Unlike the other requests, this one is built through ApiFactory rather than
                // getApi and uses the stored base address, which defaults to an empty string. It
                // is also scheduled by hand, with the network call on Schedulers.io() and
                // callbacks on the main thread, and it has no ResponseTransformer or lifecycle
                // binding.
                ApiFactory.getFactory().create(UserApi.class).uploadImgForClient(defaultSharedPreferences.getString("base_address_url", "") + "/file/upload/uploadArray", "XMLHttpRequest", UserHelper.getToken(), requestBody, fileName, timsStamp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UploadImage>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.ToastMessage(R.string.upload_failure);
                            }

                            @Override
                            public void onNext(UploadImage s) {
                                view.uploadSuccess(null);
                            }

                        });
            }

            @Override
            public void onError(Throwable e) {
                view.ToastMessage(R.string.upload_failure);
            }
        });


    }

    /**
     * Requests run entries by keyword and asset ids, with the two middle arguments fixed so
     * callers can vary only these two. The bean goes to the view unchanged, and no loading is
     * shown.
     */
    public void getRunListPager(String keyWord, String assetIds) {

        getApi(UserApi.class).apiRunListPager(getDefaultAddress() + "/asset/h5/run/listpage", UserHelper.getToken(), keyWord, "1", "50", assetIds).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<RunListPagerBean>(view) {
                    @Override
                    public void success(RunListPagerBean data) {
                        view.getRunListPager(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;

    }

    /**
     * Reports a task status and shows loading until the reply arrives. On success the view gets
     * back the same status string that was passed in.
     */
    public void getReportStatus(String taskId, String status, String statusDescription) {

        view.showLoading();
        // The timestamp is captured once and passed twice, so both time arguments of the request
        // carry the identical millisecond value.
        String timeStamp = System.currentTimeMillis() + "";
        getApi(UserApi.class).apiReportStatus(getDefaultAddress() + "/insp/mobtask/point/reportstatus", UserHelper.getToken(), taskId, status, timeStamp, timeStamp, statusDescription).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.getReportStatus(status);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;

    }

    /**
     * Sends the point's result as a JSON body to the point update endpoint, with id passed as a
     * separate argument. On success the view gets type and isSJump back, and on failure it gets
     * the whole payload.
     */
    public void updateInspectionPoint(String id, Long actEndDate, List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO> checkListDTOList, String comments, Long actStartDate, String orderId, Integer taskSkipFlag, String taskSkipRemark, String wider, String asset, String finishNo, String type, String workOrderId, boolean isSJump) {
        view.showLoading();
        KLog.e(GsonUtil.BeanToJson(checkListDTOList));
        // Several keys take a differently named parameter: actEndDate fills actUploadDate,
        // actStartDate fills finishDate, orderId fills id, asset fills orderId, wider fills
        // offlineDate and taskSkipRemark fills locationDesc.
        HashMap map = new HashMap<>();

        map.put("actUploadDate", actEndDate);
        map.put("checkList", checkListDTOList);
        map.put("description", comments);
        map.put("finishDate", actStartDate);
        map.put("id", orderId);
        map.put("isSkip", taskSkipFlag);
        map.put("locationDesc", taskSkipRemark);
        map.put("offlineDate", wider);
        map.put("orderId", asset);

        map.put("status", finishNo);
        // The workOrderId key is added only when StringUtils.isEmpty reports a non-empty value, so
        // otherwise the JSON has no such key.
        if (!StringUtils.isEmpty(workOrderId)) {
            map.put("workOrderId", workOrderId);
        }

        Gson gson = new Gson();
        String str = gson.toJson(map);
        KLog.e("张三:" + finishNo, str);
        RequestBody requestBody = RequestBody.create(MediaType.parse("raw"), new Gson().toJson(map));
        getApi(UserApi.class).updateInspectionPoint(getDefaultAddress() + "/insp/mobtask/point/update", UserHelper.getToken(), id, requestBody).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.updatePointSuccess(type, isSJump);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The id is added under projid only on failure. The map handed to
                        // updatePointFail is the same instance serialized above, now holding both
                        // the body fields and the id.
                        map.put("projid", id);
                        view.updatePointFail(map);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });

    }

    /**
     * Compresses the local image at url and uploads it, sending id as the file-name part. The
     * value s is never sent and is only echoed back to the view on success and on failure.
     */
    public void uploadImgForClient(String url, String s, String id) {
        // Returns with no view callback when nothing exists at the path.
        if (!new File(url).exists()) {
            if (!new File(url).exists()) return;
        }
        ImageCompressor imageCompressor = new ImageCompressor(view.getViewContext());

        imageCompressor.compressImageInPlace(url, new OnCompressListener() {
            @Override
            public void onStart() {
                // Loading is shown only once compression starts, so a missing file never shows it.
                view.showLoading();
            }

            @Override
            public void onSuccess(File file) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                RequestBody fileName = RequestBody.create(MediaType.parse("multipart/form-data"), id);
                RequestBody timsStamp = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
                // This request is bound to BaseActivity.EVENT_DESTROY rather than the default
                // bindToLifeCycle() used elsewhere in this class.
                getApi(UserApi.class).uploadImgForClient(getDefaultAddress() + "/file/upload/uploadArray", "XMLHttpRequest", UserHelper.getToken(), requestBody, fileName, timsStamp).compose(new ResponseTransformer<>(bindToLifeCycle(BaseActivity.EVENT_DESTROY)))
                        .subscribe(new ResponseSubscriber<UploadImage>(view) {
                            @Override
                            public void success(UploadImage data) {
                                view.uploadImgForClientSuccess(data, s);
                                view.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.uploadImgForClientOnError(url, s, id);
                                view.hideLoading();

                            }

                            @Override
                            public void onRequestAgain() {
                                // A retry repeats the whole method, compressing the file again
                                // before uploading it again.
                                uploadImgForClient(url, s, id);
                            }
                        })

                ;
            }

            @Override
            public void onError(Throwable e) {
                // A compression failure goes to the same error callback, with the same arguments,
                // as an upload failure.
                view.uploadImgForClientOnError(url, s, id);
                view.hideLoading();

            }
        });

    }

    /**
     * Commits a picture to storage, deriving its server paths from picId and the current date. For
     * example, picId p gives /filestorage/<yyyyMMdd>/p.jpg and
     * /filestorage/<yyyyMMdd>/thumb_p.jpg.
     */
    public void updateInspectionPointWorkRequest(String picId, String picUrl, String localUrl, String orderId, String thumbPic, String picType, boolean isPic) {

        String url = "/filestorage/" + DateUtil.getCurrentDate("yyyyMMdd") + "/" + picId + ".jpg";
        String thumbnailUrl = "/filestorage/" + DateUtil.getCurrentDate("yyyyMMdd") + "/thumb_" + picId + ".jpg";
        String addTime = DateUtil.getCurrentDate("yyyy/MM/dd+HH:mm:ss");

        view.showLoading();
        // The token is passed twice, and the owner object, owner type, file type and category are
        // fixed constants. Besides the derived paths and time, only picId, orderId and picType
        // come from the caller.
        getApi(UserApi.class).updateInspectionPointWorkRequest(getDefaultAddress() + "/file/upload/commitToStore", "XMLHttpRequest", UserHelper.getToken(), UserHelper.getToken(), picId, orderId, "insp_order_chklist", "chklist", url, "jpg", thumbnailUrl, "IMAGE", addTime, picType).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.updateInspectionPointWorkRequestSuccess(picId, picUrl, localUrl, isPic);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // thumbPic is returned to the view only on failure. onRequestAgain reruns
                        // the method with the same arguments, which recomputes the paths and the
                        // timestamp.
                        view.updateInspectionPointWorkRequestFail(picId, picUrl, localUrl, thumbPic, isPic);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {
                        updateInspectionPointWorkRequest(picId, picUrl, localUrl, orderId, thumbPic, picType, isPic);
                    }
                })

        ;


    }

    /**
     * Disables the files with the given id on the server. groupPosition and position are not sent
     * and are only echoed to deletePicSuccess. The subscriber is created without the view, unlike
     * most requests here.
     */
    public void deletePic(String id, int groupPosition, int position) {
        view.showLoading();
        getApi(UserApi.class).deletePic(getDefaultAddress() + "/file/upload/disableByIds", UserHelper.getToken(), id).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData data) {
                        view.deletePicSuccess(groupPosition, position);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;

    }

    /**
     * Looks up the manager for id, passing the token twice. The record goes to the view with no
     * null check, and as in deletePic the subscriber is given no view.
     */
    public void getManager(String id) {
        view.showLoading();
        getApi(UserApi.class).getManager(getDefaultAddress() + "/pa/common/staffstructure/getManager", UserHelper.getToken(), UserHelper.getToken(), id).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<GetManagerBean>() {
                    @Override
                    public void success(GetManagerBean data) {
                        view.getManagerSuccess(data.getRecord());
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();

                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;

    }

    /**
     * Uploads imgFile as a video, with no compression and no loading indicator. The part built
     * from path is passed before the part built from the current time.
     */
    public void uploadVideo(String localUrl, String path, File imgFile) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        RequestBody fileName = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
        RequestBody timsStamp = RequestBody.create(MediaType.parse("multipart/form-data"), path);
        getApi(UserApi.class).uploadVideo(getDefaultAddress() + "/file/upload/uploadVideoFile", "XMLHttpRequest", UserHelper.getToken(), requestBody, timsStamp, fileName).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<UploadVideoBean>(view) {
                    @Override
                    public void success(UploadVideoBean data) {
                        // Success reads url and id from the record with no null check, and failure
                        // returns localUrl and path to the view.
                        view.uploadVideoSuccess(data.getRecord().getUrl(), localUrl, data.getRecord().getId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.uploadVideoError(localUrl, path);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                })

        ;
    }

    /**
     * Builds a bean from the arguments without any request. Here type becomes url, name becomes
     * msg, file becomes localUrl and path fills both id and ids, while the bean's own type is
     * always the string "4".
     */
    public UploadVideDataBean getUploadVideoSuccessList(String name, String type, String file, String path, String ownerId, String ownerObject, String ownerType) {
        UploadVideDataBean bean = new UploadVideDataBean();
        bean.setOwnerId(ownerId);
        bean.setOwnerObject(ownerObject);
        bean.setOwnerType(ownerType);
        bean.setUrl(type);
        bean.setMsg(name);
        bean.setType("4");
        bean.setLocalUrl(file);
        bean.setId(path);
        bean.setIds(path);
        return bean;
    }

}
