package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * Handler payload: a base64 image and the page function (action) to call with it.
 */
public class UploadHandlerBean {
    private final String base64;
    private final String action;

    public UploadHandlerBean(String base64, String action) {
        this.base64 = base64;
        this.action = action;
    }

    public String getBase64() {
        return base64;
    }

    public String getAction() {
        return action;
    }
}
