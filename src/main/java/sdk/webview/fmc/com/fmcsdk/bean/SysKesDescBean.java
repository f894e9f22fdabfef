/*
 * Wraps a response whose records list holds code and specialLabel pairs.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class SysKesDescBean extends BaseData {
    private List<SysDescInfo> records;

    public List<SysDescInfo> getRecords() {
        return records;
    }

    public void setRecords(List<SysDescInfo> records) {
        this.records = records;
    }

    /**
     * Holds only two of the five fields in SysKeyDescBean.SettingInfo; the two classes are
     * unrelated types, so converting between them means copying field by field.
     */
    public static class SysDescInfo {
        private String code;
        private String specialLabel;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSpecialLabel() {
            return specialLabel;
        }

        public void setSpecialLabel(String specialLabel) {
            this.specialLabel = specialLabel;
        }
    }
}
