/*
 * A response extending BaseData listing teams, each with an id, a description and the id of its
 * manager. records is null until set.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class StaffteamBean extends BaseData {
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public static class RecordsDTO {
        /**
         * All three fields are plain strings, so a team without a manager simply keeps managerId
         * null.
         */
        private String id;
        private String description;
        private String managerId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getManagerId() {
            return managerId;
        }

        public void setManagerId(String managerId) {
            this.managerId = managerId;
        }
    }
}
