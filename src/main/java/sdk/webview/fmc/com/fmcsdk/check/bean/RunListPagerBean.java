/*
 * A response extending BaseData whose records each describe one operation: its type code and
 * display name, the ids of a flow entity, a referenced item and a project, a type, a date, a
 * remark and a completion marker. Callers read getRecords, which stays null until set, and then
 * each record's getters.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class RunListPagerBean extends BaseData {
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public static class RecordsDTO {
        /**
         * isComp is a primitive int, so a record where it was never set reads 0.
         */
        private int isComp;
        /**
         * operateType holds the raw type code and operateTypeName its display text; they are
         * separate fields and nothing here keeps them in step.
         */
        private String operateType;
        private String wfEntityId;
        private String refId;
        private String projId;
        private String type;
        /**
         * operateDate is a primitive long, so a missing date reads 0 rather than null.
         */
        private long operateDate;
        private String remark;
        private String operateTypeName;

        public int getIsComp() {
            return isComp;
        }

        public void setIsComp(int isComp) {
            this.isComp = isComp;
        }

        public String getOperateType() {
            return operateType;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public String getWfEntityId() {
            return wfEntityId;
        }

        public void setWfEntityId(String wfEntityId) {
            this.wfEntityId = wfEntityId;
        }

        public String getRefId() {
            return refId;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        public String getProjId() {
            return projId;
        }

        public void setProjId(String projId) {
            this.projId = projId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(long operateDate) {
            this.operateDate = operateDate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOperateTypeName() {
            return operateTypeName;
        }

        public void setOperateTypeName(String operateTypeName) {
            this.operateTypeName = operateTypeName;
        }
    }
}
