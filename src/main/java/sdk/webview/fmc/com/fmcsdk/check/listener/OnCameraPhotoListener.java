/*
 * cameraPhotoListener receives a type and file path; photoShowListener receives a position and the
 * image selection list.
 */
package sdk.webview.fmc.com.fmcsdk.check.listener;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;

public interface OnCameraPhotoListener {
    void cameraPhotoListener(int type,String path);
    void photoShowListener(int position,List<ImageSelectBean> imageSelectBeans);
}
