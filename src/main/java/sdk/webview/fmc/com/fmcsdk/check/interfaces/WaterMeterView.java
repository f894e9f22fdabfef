/*
 * Upload callbacks for the water meter screen; every method here has the same name and parameters
 * as one in StartWorkView, which declares more.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;

public interface WaterMeterView extends BaseView {
    void uploadImgForClientSuccess(UploadImage uploadImage,String path);
    void uploadImgForClientOnError(String url,String localPath,String id);
    void uploadVideoSuccess(String url,String pointId,String checkId);
    void updateInspectionPointWorkRequestSuccess(String id, String url, String thumburl, boolean isPic);
    void updateInspectionPointWorkRequestFail(String id,String url,String thumburl,String extra,boolean isPic);
}
