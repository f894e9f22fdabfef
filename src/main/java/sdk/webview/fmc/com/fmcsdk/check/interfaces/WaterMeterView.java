package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;

/**
 * Repeats part of StartWorkView's signatures. With no uploadVideoError, video failures reach no
 * method here.
 */
public interface WaterMeterView extends BaseView {
    void uploadImgForClientSuccess(UploadImage uploadImage,String path);
    void uploadImgForClientOnError(String code,String msg,String path);
    void uploadVideoSuccess(String url,String pointId,String checkId);
    void updateInspectionPointWorkRequestSuccess(String status, String checkId, String pointId, boolean b);
    void updateInspectionPointWorkRequestFail(String code,String msg,String status,String checkId,boolean b);
}
