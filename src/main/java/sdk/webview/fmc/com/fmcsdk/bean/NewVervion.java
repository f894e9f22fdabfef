/*
 * Wraps a response whose record names a version id and an apk url, both as text.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class NewVervion extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {
        /**
         * Stored as a String, so compareTo orders ids as text: "10" sorts before "9" unless the
         * value is parsed first.
         */
        private String versionId;
        private String apkurl;

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public String getApkurl() {
            return apkurl;
        }

        public void setApkurl(String apkurl) {
            this.apkurl = apkurl;
        }
    }
}
