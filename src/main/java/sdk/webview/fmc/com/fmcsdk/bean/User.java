/*
 * Holds the signed-in user's profile in a nested Record of eleven text fields, reached through
 * getRecord(). The class adds no logic: values come in through setters and go out through getters
 * unchanged, and nothing is validated.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

/**
 * The signed-in user (/uc/user/getUserInfo), kept in the preferences. The app stores the password
 * and the (encoded) access token in the record after login.
 */
public class User extends BaseData {
    /**
     * Null until setRecord is called, so every read of a user field needs a null check on
     * getRecord() first.
     */
    private Record record;

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    /**
     * Named Record rather than RecordBean like the other response beans, so references outside
     * must use User.Record.
     */
    public static class Record {
        private String userId;
        private String loginId;
        private String userName;
        /**
         * password and accessToken are plain String fields set through their setters after login;
         * whatever value the caller passes, encoded or not, is stored and returned as is.
         */
        private String password;
        private String accessToken;
        private String phone;
        private String email;
        private String employeeType;
        private String department;
        /**
         * defaultLang and ownerOrgId are text like the rest; an unset value reads as null rather
         * than an empty string.
         */
        private String defaultLang;
        private String ownerOrgId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmployeeType() {
            return employeeType;
        }

        public void setEmployeeType(String employeeType) {
            this.employeeType = employeeType;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getDefaultLang() {
            return defaultLang;
        }

        public void setDefaultLang(String defaultLang) {
            this.defaultLang = defaultLang;
        }

        public String getOwnerOrgId() {
            return ownerOrgId;
        }

        public void setOwnerOrgId(String ownerOrgId) {
            this.ownerOrgId = ownerOrgId;
        }
    }
}
