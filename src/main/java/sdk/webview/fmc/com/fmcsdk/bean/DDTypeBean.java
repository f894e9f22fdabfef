/*
 * Answer of a dictionary request: the BaseData status plus a list of entries.
 * FMCApplication.typeMap keeps these entry lists keyed by dictionary type, so screens can reuse
 * loaded dictionaries.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class DDTypeBean extends BaseData {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One dictionary entry: a code, its description text and the type it belongs to, all strings.
     */
    public static class RecordsBean {
        private String code;
        private String description;
        private String type;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
