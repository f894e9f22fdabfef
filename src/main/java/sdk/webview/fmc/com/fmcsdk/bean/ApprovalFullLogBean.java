/*
 * Holds a list of record entries, each pairing a change timestamp with an executor description and
 * a status string; fields are reached only through plain getters and setters.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class ApprovalFullLogBean extends BaseData {

    /**
     * Stays null until setRecords is called; getRecords returns this same list reference, so
     * callers share and can change it.
     */
    private List<RecordBean> records;

    public List<RecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordBean> records) {
        this.records = records;
    }

    public static class RecordBean {
        /**
         * A boxed Long, so it can be null when no value was set, and unboxing it to a long then
         * throws NullPointerException.
         */
        private Long changeDate;
        private String executorDesc;
        private String status;

        public Long getChangeDate() {
            return changeDate;
        }

        public void setChangeDate(Long changeDate) {
            this.changeDate = changeDate;
        }

        public String getExecutorDesc() {
            return executorDesc;
        }

        public void setExecutorDesc(String executorDesc) {
            this.executorDesc = executorDesc;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }


}
