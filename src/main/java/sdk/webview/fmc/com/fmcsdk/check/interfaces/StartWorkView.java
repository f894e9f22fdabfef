/*
 * Callbacks for the work-start screen covering manager lookup, point updates, picture deletion,
 * image and video uploads, inspection point work requests, the run list page and report status.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import java.util.HashMap;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.GetManagerBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;

public interface StartWorkView extends BaseView {
    void getManagerSuccess(GetManagerBean.RecordBean recordBean);
    /**
     * Unlike CheckDetailsView's version, this success hook receives a type string and a boolean
     * flag.
     */
    void updatePointSuccess(String type,boolean isSabei);

    void updatePointFail(HashMap<String, Object> paramsMap);
    void deletePicSuccess(int position,int type);
    void uploadImgForClientSuccess(UploadImage uploadImage,String path);
    /**
     * The error hook gets url, local path and id instead of the UploadImage and path given on
     * success.
     */
    void uploadImgForClientOnError(String url,String localPath,String id);
    void uploadVideoSuccess(String url,String pointId,String checkId);
    void uploadVideoError(String msg,String path);
    void updateInspectionPointWorkRequestSuccess(String id,String url,String thumburl,boolean isPic);
    /**
     * The failure callback carries one more string than the success callback.
     */
    void updateInspectionPointWorkRequestFail(String id,String url,String thumburl,String extra,boolean isPic);
    void getRunListPager(RunListPagerBean runListPagerBean);
    void uploadSuccess(String url);
    void getReportStatus(String status);
}
