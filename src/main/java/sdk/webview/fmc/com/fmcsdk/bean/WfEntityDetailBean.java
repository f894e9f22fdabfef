/*
 * A response extending BaseData with one nested record describing an entry: its creation date, a
 * creation description, an object type description, and main and sub content texts. Callers go
 * through getRecord, which is null until set, then read the record's fields.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class WfEntityDetailBean extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {
        /**
         * createDate is a primitive long, so an unset value reads 0 rather than null, unlike the
         * string fields, which stay null.
         */
        private long createDate;
        private String createDesc;
        private String objectTypeDesc;
        private String content;
        private String subContent;

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getCreateDesc() {
            return createDesc;
        }

        public void setCreateDesc(String createDesc) {
            this.createDesc = createDesc;
        }

        public String getObjectTypeDesc() {
            return objectTypeDesc;
        }

        public void setObjectTypeDesc(String objectTypeDesc) {
            this.objectTypeDesc = objectTypeDesc;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSubContent() {
            return subContent;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }
    }
}
