/*
 * A response extending BaseData listing the steps of a work history. Each record holds the
 * operation date, its type code and description, a remark, the worker's name and phone, and ids of
 * the flow entity, order and project. Records arrive through setRecords or are built by hand with
 * the four-argument constructor.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class WorkHistoryBean extends BaseData {
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public static class RecordsDTO {
        /**
         * operateDate is a primitive long, so records built without a date read 0.
         */
        private long operateDate;
        private String operateTypeDesc;
        private String operateRemark;
        private String workerName;
        private String workerPhone;
        private String operateType;
        private String wfEntityId;
        /**
         * orderId, wfEntityId and projId are set only through their setters; neither constructor
         * fills them.
         */
        private String orderId;
        private String projId;

        /**
         * Leaves every string null and operateDate 0; the setters then fill fields one by one.
         */
        public RecordsDTO() {
        }

        /**
         * Builds a record from the date, type description, remark and worker name only.
         * workerPhone, operateType and the three ids stay null, so code reading them must allow
         * for null.
         */
        public RecordsDTO(long operateDate, String operateTypeDesc, String operateRemark, String workerName) {
            this.operateDate = operateDate;
            this.operateTypeDesc = operateTypeDesc;
            this.operateRemark = operateRemark;
            this.workerName = workerName;
        }

        public long getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(long operateDate) {
            this.operateDate = operateDate;
        }

        public String getOperateTypeDesc() {
            return operateTypeDesc;
        }

        public void setOperateTypeDesc(String operateTypeDesc) {
            this.operateTypeDesc = operateTypeDesc;
        }

        public String getOperateRemark() {
            return operateRemark;
        }

        public void setOperateRemark(String operateRemark) {
            this.operateRemark = operateRemark;
        }

        public String getWorkerName() {
            return workerName;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        public String getWorkerPhone() {
            return workerPhone;
        }

        public void setWorkerPhone(String workerPhone) {
            this.workerPhone = workerPhone;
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

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProjId() {
            return projId;
        }

        public void setProjId(String projId) {
            this.projId = projId;
        }
    }
}
