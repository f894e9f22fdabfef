/*
 * Groups an integer result code and type, a message, three owner fields and a list of RecordBean
 * entries that each give an id, url, thumbnail url, type and suffix. It mirrors PhotoBase64Bean
 * but holds code and type as ints and lists uploaded records instead of content strings.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

public class PhotoUploadBean {
    /**
     * As primitive ints, code and type read 0 until set, so an unset code cannot be told apart
     * from a code of 0.
     */
    private int code;
    private String msg;
    private int type;
    private String ownerId;
    private String ownerObject;
    private String ownerType;
    /**
     * Named record though it holds a list; the getter returns the stored list itself, so changes a
     * caller makes to it show up here too.
     */
    private List<RecordBean> record;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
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

    public List<RecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    /**
     * Same five fields as UploadImage.RecordBean, but a distinct type, so one cannot be assigned
     * to the other.
     */
    public static class RecordBean {
        private String id;
        private String url;
        private String thumburl;
        private String type;
        private String suffix;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumburl() {
            return thumburl;
        }

        public void setThumburl(String thumburl) {
            this.thumburl = thumburl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
