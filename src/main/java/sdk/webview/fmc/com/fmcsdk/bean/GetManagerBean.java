/*
 * Wraps a response whose single record object carries an id, a user name and a phone number, all
 * as text.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class GetManagerBean extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    /**
     * Static nested type, so it can be created without an outer GetManagerBean; its fields stay
     * null when they are never set.
     */
    public static class RecordBean {
        private String id;
        private String userName;
        private String phone;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
