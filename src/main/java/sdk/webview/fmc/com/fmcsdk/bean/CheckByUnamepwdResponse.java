/*
 * Answer of a user name and password check: the BaseData status and message plus one record with a
 * login id and a pwdChangeDec text.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class CheckByUnamepwdResponse extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    /**
     * Both fields are strings and stay null when the answer omits them.
     */
    public static class RecordBean {
        private String loginId;
        private String pwdChangeDec;

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getPwdChangeDec() {
            return pwdChangeDec;
        }

        public void setPwdChangeDec(String pwdChangeDec) {
            this.pwdChangeDec = pwdChangeDec;
        }
    }
}
