/*
 * Wraps a response whose record carries a public key and a pwdEnforced value.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class ModfiyPassword extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {
        private String publicKey;
        /**
         * Kept as a String rather than a boolean, so any test on it must compare text, and a
         * missing value reads as null.
         */
        private String pwdEnforced;

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public String getPwdEnforced() {
            return pwdEnforced;
        }

        public void setPwdEnforced(String pwdEnforced) {
            this.pwdEnforced = pwdEnforced;
        }
    }
}
