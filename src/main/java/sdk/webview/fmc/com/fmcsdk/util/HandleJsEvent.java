package sdk.webview.fmc.com.fmcsdk.util;

/**
 * EventBus event for the web host: status names what happened (141, 142, 145, 3001, 3002...),
 * ownId the object it concerns and imgName the image, when there is one (null otherwise).
 */
public class HandleJsEvent {
    private final int status;
    private final String ownId;
    private final String imgName;

    public HandleJsEvent(int status, String ownId) {
        this(status, ownId, null);
    }

    public HandleJsEvent(int status, String ownId, String imgName) {
        this.status = status;
        this.ownId = ownId;
        this.imgName = imgName;
    }

    public int getStatus() {
        return status;
    }

    public String getOwnId() {
        return ownId;
    }

    public String getImgName() {
        return imgName;
    }
}
