package sdk.webview.fmc.com.fmcsdk.db;

/**
 * A row of the inspect_state table: an inspection state change kept for upload; isUpload is "N" until it is sent,
 * then "Y".
 */
public class InspectState {
    private final long id;
    private final String data;
    private final String isUpload;
    private final String point;

    public InspectState(long id, String data, String isUpload, String point) {
        this.id = id;
        this.data = data;
        this.isUpload = isUpload;
        this.point = point;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public String getPoint() {
        return point;
    }
}
