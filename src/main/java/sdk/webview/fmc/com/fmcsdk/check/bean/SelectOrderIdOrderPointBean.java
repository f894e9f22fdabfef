/*
 * Models a response that extends BaseData and carries one RecordsDTO under record. That record
 * groups inspection points into four categories, abnormal, all, miss and not, each as a list of
 * GetDetailsBean.RecordDTO.PointsDTO paired with an int count. The class only stores these values;
 * nothing here computes the counts from the lists or checks that they agree.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class SelectOrderIdOrderPointBean extends BaseData {
    /**
     * Stays null until setRecord is called, so callers of getRecord() must handle a missing
     * record.
     */
    private RecordsDTO record;

    public RecordsDTO getRecord() {
        return record;
    }

    public void setRecord(RecordsDTO record) {
        this.record = record;
    }

    /**
     * Each list and its count are set separately, so a count such as allInspPoint is not derived
     * from allDataList.size() here. The two can differ if the source supplies values that do not
     * match. Lists default to null and counts to 0.
     */
    public static class RecordsDTO {
        private List<GetDetailsBean.RecordDTO.PointsDTO> abnormalDataList;
        private int abnormalInspPoint;
        private List<GetDetailsBean.RecordDTO.PointsDTO> allDataList;
        private int allInspPoint;
        private List<GetDetailsBean.RecordDTO.PointsDTO> missDataList;
        private int missInspPoint;
        private List<GetDetailsBean.RecordDTO.PointsDTO> notDataList;
        private int notInspPoint;

        public List<GetDetailsBean.RecordDTO.PointsDTO> getAbnormalDataList() {
            return abnormalDataList;
        }

        /**
         * Stores the caller's list reference directly, so later changes to that list show through
         * the getter.
         */
        public void setAbnormalDataList(List<GetDetailsBean.RecordDTO.PointsDTO> abnormalDataList) {
            this.abnormalDataList = abnormalDataList;
        }

        public int getAbnormalInspPoint() {
            return abnormalInspPoint;
        }

        public void setAbnormalInspPoint(int abnormalInspPoint) {
            this.abnormalInspPoint = abnormalInspPoint;
        }

        public List<GetDetailsBean.RecordDTO.PointsDTO> getAllDataList() {
            return allDataList;
        }

        public void setAllDataList(List<GetDetailsBean.RecordDTO.PointsDTO> allDataList) {
            this.allDataList = allDataList;
        }

        public int getAllInspPoint() {
            return allInspPoint;
        }

        public void setAllInspPoint(int allInspPoint) {
            this.allInspPoint = allInspPoint;
        }

        public List<GetDetailsBean.RecordDTO.PointsDTO> getMissDataList() {
            return missDataList;
        }

        public void setMissDataList(List<GetDetailsBean.RecordDTO.PointsDTO> missDataList) {
            this.missDataList = missDataList;
        }

        public int getMissInspPoint() {
            return missInspPoint;
        }

        public void setMissInspPoint(int missInspPoint) {
            this.missInspPoint = missInspPoint;
        }

        public List<GetDetailsBean.RecordDTO.PointsDTO> getNotDataList() {
            return notDataList;
        }

        public void setNotDataList(List<GetDetailsBean.RecordDTO.PointsDTO> notDataList) {
            this.notDataList = notDataList;
        }

        public int getNotInspPoint() {
            return notInspPoint;
        }

        public void setNotInspPoint(int notInspPoint) {
            this.notInspPoint = notInspPoint;
        }
    }
}
