/*
 * Groups nine text fields for a video: a message, a type, three owner fields, a server url, a
 * local url, an id and ids. It has no constructor beyond the default and does not extend BaseData,
 * so every field starts null and is filled through setters.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

public class UploadVideDataBean {
    private String msg;
    private String type;
    private String ownerId;
    private String ownerObject;
    private String ownerType;
    /**
     * url and localUrl are independent fields; setting one leaves the other untouched, so each
     * must be set on its own.
     */
    private String url;
    private String localUrl;
    /**
     * id and ids are kept as two separate strings, as in PhotoBase64Bean.DataBean.
     */
    private String id;
    private String ids;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerObject() {
        return ownerObject;
    }

    public void setOwnerObject(String ownerObject) {
        this.ownerObject = ownerObject;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
