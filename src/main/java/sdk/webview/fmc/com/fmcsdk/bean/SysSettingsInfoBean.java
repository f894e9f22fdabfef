/*
 * Wraps a response whose records list maps each setting code to a value, both text.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class SysSettingsInfoBean extends BaseData {
    private List<SettingInfo> records;

    public List<SettingInfo> getRecords() {
        return records;
    }

    public void setRecords(List<SettingInfo> records) {
        this.records = records;
    }

    public static class SettingInfo {
        private String code;
        /**
         * Kept as a String whatever the setting, so numeric or true/false values have to be parsed
         * by the caller.
         */
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
