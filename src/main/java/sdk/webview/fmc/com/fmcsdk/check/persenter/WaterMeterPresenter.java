/*
 * Sends inspection-point photo and video uploads to the server and reports each outcome to a
 * WaterMeterView. A photo goes through uploadImgForClient, which compresses the local file and
 * posts it as multipart data; updateInspectionPointWorkRequest commits a picture id to a
 * date-stamped storage path with a record id and description. deletePic disables uploaded files by
 * id, and uploadVideo posts a video file without compression. Every request goes through
 * ResponseTransformer bound to the presenter's lifecycle and reports through ResponseSubscriber
 * callbacks. Retry through onRequestAgain re-issues the same call only for the commit and
 * photo-upload paths.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideoBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.WaterMeterView;
import sdk.webview.fmc.com.fmcsdk.util.DateUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageCompressor;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

import top.zibin.luban.OnCompressListener;

public class WaterMeterPresenter extends BasePresenter<WaterMeterView> {

    /**
     * 巡检接口
     */
    public void updateInspectionPointWorkRequest(String picId, String url, String shrinkUrl, String recordId, String loadUrl, String describe, boolean isCompressIng) {
        // The stored path combines today's date and the picture id, so picId "p1" gives
        // "/filestorage/<yyyyMMdd>/p1.jpg"; the thumbnail path differs only by the "thumb_" prefix
        // on the file name.
        String file = "/filestorage/" + DateUtil.getCurrentDate("yyyyMMdd") + "/" + picId + ".jpg";
        String thumbnailFile = "/filestorage/" + DateUtil.getCurrentDate("yyyyMMdd") + "/thumb_" + picId + ".jpg";
        // The pattern joins a slash-separated date and a colon-separated time with a literal '+'
        // sign.
        String time = DateUtil.getCurrentDate("yyyy/MM/dd+HH:mm:ss");
        // Loading is shown before the request, and both the success and error callbacks hide it
        // again.
        view.showLoading();
        // The token is passed in two separate parameters of the UserApi call; UserApi's
        // declaration decides what each one means.
        getApi(UserApi.class).updateInspectionPointWorkRequest(
                getDefaultAddress() + "/file/upload/commitToStore",
                "XMLHttpRequest",
                UserHelper.getToken(),
                UserHelper.getToken(),
                picId,
                recordId,
                "insp_order_chklist",
                "chklist",
                file,
                "jpg",
                thumbnailFile,
                "IMAGE",
                time, describe
        )
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData baseDate) {
                        // The success callback echoes the caller's own arguments back to the view
                        // and ignores the response body.
                        view.updateInspectionPointWorkRequestSuccess(picId, url, shrinkUrl, isCompressIng);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first; the view's failure callback then also
                        // receives loadUrl, which the success callback does not get.
                        super.onError(e);
                        view.updateInspectionPointWorkRequestFail(picId, url, shrinkUrl, loadUrl, isCompressIng);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {
                        // A retry calls the whole method again, so the storage paths and the time
                        // are recomputed at the moment of the retry.
                        updateInspectionPointWorkRequest(picId, url, shrinkUrl,recordId, loadUrl, describe, isCompressIng);
                    }
                });
    }

    /**
     * 压缩并上传图片
     */
    public void uploadImgForClient(final String url, final String loadUrl, final String id) {
        File file = new File(url);
        // When the file is missing, the method returns with no view callback and without showing
        // loading.
        if (!file.exists() && !new File(url).exists()) return;
        ImageCompressor compressor = new ImageCompressor(view.getViewContext());
        // The listener's onStart shows loading, onSuccess uploads the File that the compressor
        // hands back, and onError reports the failure through the same view callback as a failed
        // upload.
        compressor.compressImageInPlace(url, new OnCompressListener() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onSuccess(File file1) {
                // The request has three multipart parts: the compressed file, the id as text, and
                // the current epoch milliseconds as text.
                RequestBody requestBody = RequestBody.create(MediaType
                        .parse("multipart/form-data"), file1);
                RequestBody state = RequestBody.create(MediaType
                        .parse("multipart/form-data"), id);
                RequestBody time = RequestBody.create(MediaType
                        .parse("multipart/form-data"), System.currentTimeMillis() + "");
                getApi(UserApi.class).uploadImgForClient(
                        getDefaultAddress() + "/file/upload/uploadArray",
                        "XMLHttpRequest",
                        UserHelper.getToken(),
                        requestBody, state, time)
                        .compose(new ResponseTransformer<>(bindToLifeCycle(BaseActivity.EVENT_DESTROY)))
                        .subscribe(new ResponseSubscriber<UploadImage>(view) {
                            @Override
                            public void success(UploadImage date) {
                                view.uploadImgForClientSuccess(date, loadUrl);
                                view.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The failure callback passes the original path and not the
                                // compressed file, so a new attempt starts from the source image.
                                view.uploadImgForClientOnError(url, loadUrl, id);
                                view.hideLoading();
                            }

                            @Override
                            public void onRequestAgain() {
                                // A retry calls the outer method again, so the image is compressed
                                // a second time before it is re-uploaded.
                                uploadImgForClient(url, loadUrl, id);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                // A compression failure looks the same to the view as an upload failure, because
                // both use uploadImgForClientOnError with the same arguments.
                view.uploadImgForClientOnError(url, loadUrl, id);
                view.hideLoading();
            }
        });
    }

    /**
     * The server is asked to disable the given ids; the outcome only hides loading, nothing is
     * reported to the view, and onRequestAgain does nothing.
     */
    public void deletePic(String ids, int len, int index) {
        view.showLoading();
        getApi(UserApi.class).deletePic(getDefaultAddress() + "/file/upload/disableByIds",
                UserHelper.getToken(), ids)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData o) {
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
                });
    }

    /**
     * 上传视频接口
     */
    public void uploadVideo(final String loadUrl, final String state, File file) {
        // The video is sent as-is; its parts are the file, the state text and the current epoch
        // milliseconds.
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("multipart/form-data"), file);
        RequestBody time = RequestBody.create(MediaType
                .parse("multipart/form-data"), System.currentTimeMillis() + "");
        RequestBody states = RequestBody.create(MediaType
                .parse("multipart/form-data"), state);
        getApi(UserApi.class).uploadVideo(
                getDefaultAddress() + "/file/upload/uploadVideoFile",
                "XMLHttpRequest",
                UserHelper.getToken(),
                requestBody, states, time)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<UploadVideoBean>(view) {
                    @Override
                    public void success(UploadVideoBean date) {
                        // The view gets the URL and the id from the response's record, together
                        // with the caller's loadUrl.
                        view.uploadVideoSuccess(date.getRecord().getUrl(), loadUrl, date.getRecord().getId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure gets only the base handling, with no view callback, and there
                        // is no retry.
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }
}
