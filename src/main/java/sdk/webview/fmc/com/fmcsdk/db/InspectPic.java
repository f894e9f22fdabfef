package sdk.webview.fmc.com.fmcsdk.db;

/**
 * A row of the inspect_pic table: a picture kept for upload; isUpload is "N" until it is sent,
 * then "Y".
 */
public class InspectPic {
    private final long id;
    private final String data;
    private final String isUpload;
    private final String point;
    private final String des;

    public InspectPic(long id, String data, String isUpload, String point, String des) {
        this.id = id;
        this.data = data;
        this.isUpload = isUpload;
        this.point = point;
        this.des = des;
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

    public String getDes() {
        return des;
    }
}
