/*
 * Wraps a response whose records list gives, for each code, a specialLabel and three description
 * texts: description, descriptionEn and descriptionOth. The list is stored and returned as given.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class SysKeyDescBean extends BaseData {
    private List<SettingInfo> records;

    public List<SettingInfo> getRecords() {
        return records;
    }

    public void setRecords(List<SettingInfo> records) {
        this.records = records;
    }

    /**
     * Shares its simple name with SysSettingsInfoBean.SettingInfo, so a file using both must
     * qualify one of them with its outer class; the two have different fields.
     */
    public static class SettingInfo {
        private String code;
        private String specialLabel;
        /**
         * Each description field is set on its own; one left unset stays null while the others
         * keep their text.
         */
        private String description;
        private String descriptionEn;
        private String descriptionOth;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescriptionEn() {
            return descriptionEn;
        }

        public void setDescriptionEn(String descriptionEn) {
            this.descriptionEn = descriptionEn;
        }

        public String getDescriptionOth() {
            return descriptionOth;
        }

        public void setDescriptionOth(String descriptionOth) {
            this.descriptionOth = descriptionOth;
        }
    }
}
