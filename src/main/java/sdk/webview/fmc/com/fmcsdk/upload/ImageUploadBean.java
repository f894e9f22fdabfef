package sdk.webview.fmc.com.fmcsdk.upload;

/**
 * One image waiting for upload: the file path, its source uri, the image id (file name without
 * extension), the description shown for it, the check item it belongs to and the point check id.
 */
public class ImageUploadBean {
    private String path;
    private String pathUri;
    private String ids;
    private String des;
    private String pointId;
    private String pointCheckId;

    public ImageUploadBean() {
    }

    public ImageUploadBean(String path, String pathUri, String ids, String des, String pointId, String pointCheckId) {
        this.path = path;
        this.pathUri = pathUri;
        this.ids = ids;
        this.des = des;
        this.pointId = pointId;
        this.pointCheckId = pointCheckId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathUri() {
        return pathUri;
    }

    public void setPathUri(String pathUri) {
        this.pathUri = pathUri;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointCheckId() {
        return pointCheckId;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }
}
