package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * RxBus event telling the web host what to do (uploadImageType names the action).
 */
public class H5UploadImage {
    private String uploadImageType;

    public String getUploadImageType() {
        return uploadImageType;
    }

    public void setUploadImageType(String uploadImageType) {
        this.uploadImageType = uploadImageType;
    }
}
