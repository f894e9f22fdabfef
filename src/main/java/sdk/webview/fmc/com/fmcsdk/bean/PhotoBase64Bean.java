/*
 * Groups a result code, a message, a type and three owner fields with a list of DataBean entries,
 * each carrying id, ids, content and size as text. Unlike PhotoUploadBean, code and type are
 * Strings here, and the class does not extend BaseData.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

public class PhotoBase64Bean {
    /**
     * Because code is text, comparing it with an int literal won't compile; compare with equals on
     * a String, and note that "1" and the number 1 never match that way.
     */
    private String code;
    private String msg;
    private String type;
    private String ownerId;
    private String ownerObject;
    private String ownerType;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * size is kept as a String, so adding sizes needs parsing first: "3" + "4" concatenates to
     * "34" rather than summing to 7.
     */
    public static class DataBean {
        private String id;
        private String ids;
        private String content;
        private String size;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
