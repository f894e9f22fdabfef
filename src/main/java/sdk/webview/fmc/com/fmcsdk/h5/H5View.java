/*
 * Declares the callbacks a view implements, on top of BaseView, to receive the results of
 * asynchronous work it starts: password change, image and video uploads, work history, inspection
 * types, checklist details, exception descriptions and access tokens. Most operations have a
 * paired success and failure method, and the view must handle both.
 */
package sdk.webview.fmc.com.fmcsdk.h5;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysKesDescBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;

public interface H5View extends BaseView {
    //屏幕状态
    void isBackground(int position);

    //修改密码回调
    void modifyPasswordSuccess();

    //上传图片回调
    void uploadImgForClientSuccess(UploadImage uploadImage, String path);

    //上传图片失败
    void uploadImgForClientOnError(int code, String message);

    //上传视频成功
    void uploadVideoSuccess(String fileUrl_thumb, String file_url, String videid);

    //上传视频失败
    void uploadVideoError(String filePath, String message);

    //视频图片增加完成
    void uploadImgOrVideoEnd();

    //获取历史记录
    void getHistory(WorkHistoryBean seralObject, String startPostion, String endPostion);

    //获取质检类型
    void getResult(DDTypeBean seralObject);

    //获取检查单接口成功
    void getDetailSuccess(GetDetailsBean seralObject);

    //获取检查单详情错误
    void getDetailFail();

    //获取巡检的异常描述成功回调
    void sysKehdescSuccess(SysKesDescBean result);

    //获取巡检的异常描述失败回调
    void sysKehdescFail();


    /**
     * Receives the token result as a plain string, with no parsing done here.
     */
    void getAccessTokenSuccess(String result);

    /**
     * Carries no code or message, unlike the upload error callbacks.
     */
    void getAccessTokenOnError();

    void getpwdEnforcedSuccess(String seralObject);
}
