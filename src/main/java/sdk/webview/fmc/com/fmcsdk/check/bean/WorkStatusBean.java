/*
 * A response extending BaseData listing contact persons. Each has an id, a user name, a status, an
 * admin marker, a url and a work type, plus a public isSelect flag kept beside those fields.
 * Callers read getRecords, which is null until set.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class WorkStatusBean extends BaseData {
    private List<ContactPersonBean> records;

    public List<ContactPersonBean> getRecords() {
        return records;
    }

    public void setRecords(List<ContactPersonBean> records) {
        this.records = records;
    }

    /**
     * isSelect is a public field read and written directly, while every other field goes through
     * its getter and setter; it is false until assigned.
     */
    public static class ContactPersonBean {
        /**
         * Selection state on the people list, set by the app.
         */
        public boolean isSelect;
        private String id;
        private String userName;
        private String status;
        /**
         * isAdmin is a boxed Integer, so it can be null and must be checked before unboxing.
         * Comparing two Integers with == compares references, not values.
         */
        private Integer isAdmin;
        private String url;
        private String workType;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(Integer isAdmin) {
            this.isAdmin = isAdmin;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWorkType() {
            return workType;
        }

        public void setWorkType(String workType) {
            this.workType = workType;
        }
    }
}
