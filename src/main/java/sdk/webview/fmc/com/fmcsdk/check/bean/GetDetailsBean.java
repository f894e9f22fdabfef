/*
 * Holds a detail response as a tree of plain beans: GetDetailsBean wraps one RecordDTO, which
 * carries record-level counts, dates and descriptions, an optional ExceptionReportDTO and a list
 * of PointsDTO. Each point holds a list of CheckListDTO items, and each item holds a list of
 * PictureUrlsDTO. Most String getters in the tree turn a value that StringUtils.isEmpty rejects
 * into an empty string. Object, number and list getters return the stored value unchanged. Two
 * CheckListDTO getters, getImageList and getMeterRead, rewrite the field they read, so even a
 * plain read changes the bean's state.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

/**
 * Extends BaseData, whose members are not shown here. The only state of its own is the single
 * record, which nothing in this class creates.
 */
public class GetDetailsBean extends BaseData {

    /**
     * Stays null until setRecord is called, so getRecord can return null and callers must check it
     * before walking into points or check items.
     */
    private RecordDTO record;

    public RecordDTO getRecord() {
        return record;
    }

    public void setRecord(RecordDTO record) {
        this.record = record;
    }

    /**
     * One record with its counters, dates, people, service types and points. Counters and flags
     * are primitive ints, so an unset one reads as 0 and cannot be told apart from a real zero.
     * String getters fall back to "" except getPrincipalDesc, which falls back to "--".
     */
    public static class RecordDTO {

        /**
         * fixedRoute, isStart, allowAllNormal, isActive and pushed are stored as ints rather than
         * booleans, so callers test them against numbers; this class gives no meaning to any
         * particular value.
         */
        private int fixedRoute;
        /**
         * qtyTotal, qtyUnChecked, qtyChecked, qtyReported, qtyMissChecked and qtyAbnormal are
         * stored independently. Nothing in this class checks that they add up, so a caller must
         * not assume, for example, that qtyChecked plus qtyUnChecked equals qtyTotal.
         */
        private int qtyTotal;
        private int qtyUnChecked;
        private int isStart;
        /**
         * supervisorId, pushDate, actHrs, manHrs, reportServiceTypeDesc and actFinishDate are
         * typed Object. Their getters hand back whatever runtime type was stored, so callers must
         * check the type before casting.
         */
        private Object supervisorId;
        private String principalDesc;
        private String compRemark;
        /**
         * year, month and day are separate ints with no validation here, so a 0 in any of them
         * means either unset or zero, and no combined date is built from them.
         */
        private int month;
        /**
         * actStartDate is text, while expStartDate and expExpirDate are long values, so the two
         * kinds of date need different handling; the long ones read as 0 when never set.
         */
        private String actStartDate;
        private Object pushDate;
        private String status;
        private String projId;
        private int qtyChecked;
        private String description;
        private String principalId;
        private String remark;
        private String checkRange;
        private int qtyReported;
        private String sysServiceTypeDesc;
        private String statusDesc;
        private int allowAllNormal;
        private String sysServiceTypeId;
        private int qtyMissChecked;
        private int isActive;
        /**
         * A plain double with no range check; nothing here derives it from, or relates it to, the
         * qty counters.
         */
        private double checkPercent;
        private long expStartDate;
        private int year;
        private String baseBizTypeId;
        private String reportStaffTeamId;
        /**
         * Nested exception report, returned by its getter without any default, so it is null when
         * the record carries none.
         */
        private ExceptionReportDTO exceptionReport;
        private String reportStaffTeamDesc;
        private String woNo;
        private long expExpirDate;
        private String reportServiceTypeId;
        private String workTypeDesc;
        private int pushed;
        private String id;
        private Object actHrs;
        private String planId;
        private String reportWorkerId;
        private double stdManHours;
        private String staffTeamId;
        private int day;
        private String baseBizTypeDesc;
        private Object manHrs;
        private int qtyAbnormal;
        private String planTimeStaffId;
        private String workType;
        private Object reportServiceTypeDesc;
        private Object actFinishDate;
        private String reportWorkerDesc;
        /**
         * The field name starts with a capital letter while its accessors are getPoints and
         * setPoints. Anything that maps by field name sees "Points", not "points".
         */
        private List<PointsDTO> Points;

        public String getReportStaffTeamDesc() {
            // Like the other String getters of this class, returns "" whenever StringUtils.isEmpty
            // accepts the stored value, so a blank team description and an unset one look the same
            // to callers.
            return StringUtils.isEmpty(reportStaffTeamDesc)?"":reportStaffTeamDesc;
        }

        public void setReportStaffTeamDesc(String reportStaffTeamDesc) {
            this.reportStaffTeamDesc = reportStaffTeamDesc;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getQtyUnChecked() {
            return qtyUnChecked;
        }

        public void setQtyUnChecked(int qtyUnChecked) {
            this.qtyUnChecked = qtyUnChecked;
        }

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public String getBaseBizTypeId() {
            return StringUtils.isEmpty(baseBizTypeId)?"":baseBizTypeId;
        }

        public void setBaseBizTypeId(String baseBizTypeId) {
            this.baseBizTypeId = baseBizTypeId;
        }

        public double getStdManHours() {
            return stdManHours;
        }

        public void setStdManHours(double stdManHours) {
            this.stdManHours = stdManHours;
        }

        public String getReportWorkerId() {
            return StringUtils.isEmpty(reportWorkerId)?"":reportWorkerId;
        }

        public void setReportWorkerId(String reportWorkerId) {
            this.reportWorkerId = reportWorkerId;
        }

        public String getWoNo() {
            return StringUtils.isEmpty(woNo)?"":woNo;
        }

        public void setWoNo(String woNo) {
            this.woNo = woNo;
        }

        /**
         * Read as a long with no default handling; an unset expiry reads as 0, which callers
         * comparing dates must treat as absent rather than as a real instant.
         */
        public long getExpExpirDate() {
            return expExpirDate;
        }

        public void setExpExpirDate(long expExpirDate) {
            this.expExpirDate = expExpirDate;
        }

        public String getReportStaffTeamId() {
            return StringUtils.isEmpty(reportStaffTeamId)?"":reportStaffTeamId;
        }

        public void setReportStaffTeamId(String reportStaffTeamId) {
            this.reportStaffTeamId = reportStaffTeamId;
        }

        public ExceptionReportDTO getExceptionReport() {
            // Returns the nested report as stored; unlike the String getters there is no fallback
            // object, so callers must null-check before reading its fields.
            return exceptionReport;
        }

        public void setExceptionReport(ExceptionReportDTO exceptionReport) {
            this.exceptionReport = exceptionReport;
        }

        public String getReportServiceTypeId() {
            return StringUtils.isEmpty(reportServiceTypeId)?"":reportServiceTypeId;
        }

        public void setReportServiceTypeId(String reportServiceTypeId) {
            this.reportServiceTypeId = reportServiceTypeId;
        }

        public String getWorkTypeDesc() {
            return StringUtils.isEmpty(workTypeDesc)?"":workTypeDesc;
        }

        public void setWorkTypeDesc(String workTypeDesc) {
            this.workTypeDesc = workTypeDesc;
        }

        public Object getActHrs() {
            // Typed Object, so the caller must inspect the runtime type before treating it as a
            // number.
            return actHrs;
        }

        public void setActHrs(Object actHrs) {
            this.actHrs = actHrs;
        }

        public String getPlanId() {
            return StringUtils.isEmpty(planId)?"":planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getId() {
            return StringUtils.isEmpty(id)?"":id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getStaffTeamId() {
            return StringUtils.isEmpty(staffTeamId)?"":staffTeamId;
        }

        public void setStaffTeamId(String staffTeamId) {
            this.staffTeamId = staffTeamId;
        }

        public String getBaseBizTypeDesc() {
            return StringUtils.isEmpty(baseBizTypeDesc)?"":baseBizTypeDesc;
        }

        public void setBaseBizTypeDesc(String baseBizTypeDesc) {
            this.baseBizTypeDesc = baseBizTypeDesc;
        }

        public int getFixedRoute() {
            return fixedRoute;
        }

        public void setFixedRoute(int fixedRoute) {
            this.fixedRoute = fixedRoute;
        }

        public int getQtyTotal() {
            return qtyTotal;
        }

        public void setQtyTotal(int qtyTotal) {
            this.qtyTotal = qtyTotal;
        }

        public int getIsStart() {
            return isStart;
        }

        public void setIsStart(int isStart) {
            this.isStart = isStart;
        }

        public Object getSupervisorId() {
            return supervisorId;
        }

        public void setSupervisorId(Object supervisorId) {
            this.supervisorId = supervisorId;
        }

        public String getPrincipalDesc() {
            // Unlike the neighbouring getters, falls back to "--" rather than "", so an empty
            // principal shows a dash. Code that tests this value for emptiness must compare
            // against "--", not "".
            return StringUtils.isEmpty(principalDesc)?"--":principalDesc;
        }

        public void setPrincipalDesc(String principalDesc) {
            this.principalDesc = principalDesc;
        }

        public String getCompRemark() {
            return StringUtils.isEmpty(compRemark)?"":compRemark;
        }

        public void setCompRemark(String compRemark) {
            this.compRemark = compRemark;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getActStartDate() {
            return StringUtils.isEmpty(actStartDate)?"":actStartDate;
        }

        public void setActStartDate(String actStartDate) {
            this.actStartDate = actStartDate;
        }

        public Object getPushDate() {
            return pushDate;
        }

        public void setPushDate(Object pushDate) {
            this.pushDate = pushDate;
        }

        public String getStatus() {
            return StringUtils.isEmpty(status)?"":status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getProjId() {
            return StringUtils.isEmpty(projId)?"":projId;
        }

        public void setProjId(String projId) {
            this.projId = projId;
        }

        public int getQtyChecked() {
            return qtyChecked;
        }

        public void setQtyChecked(int qtyChecked) {
            this.qtyChecked = qtyChecked;
        }

        public String getDescription() {
            return StringUtils.isEmpty(description)?"":description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrincipalId() {
            return StringUtils.isEmpty(principalId)?"":principalId;
        }

        public void setPrincipalId(String principalId) {
            this.principalId = principalId;
        }

        public String getRemark() {
            return StringUtils.isEmpty(remark)?"":remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCheckRange() {
            return StringUtils.isEmpty(checkRange)?"":checkRange;
        }

        public void setCheckRange(String checkRange) {
            this.checkRange = checkRange;
        }

        public int getQtyReported() {
            return qtyReported;
        }

        public void setQtyReported(int qtyReported) {
            this.qtyReported = qtyReported;
        }

        public List<PointsDTO> getPoints() {
            // Returns the stored list itself, not a copy, so it may be null and any edit through
            // it changes this record.
            return Points;
        }

        public void setPoints(List<PointsDTO> points) {
            // Stores the caller's list reference directly, so later edits the caller makes to that
            // list show through getPoints.
            Points = points;
        }

        public String getSysServiceTypeDesc() {
            return StringUtils.isEmpty(sysServiceTypeDesc)?"":sysServiceTypeDesc;
        }

        public void setSysServiceTypeDesc(String sysServiceTypeDesc) {
            this.sysServiceTypeDesc = sysServiceTypeDesc;
        }

        public String getStatusDesc() {
            return StringUtils.isEmpty(statusDesc)?"":statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public int getAllowAllNormal() {
            return allowAllNormal;
        }

        public void setAllowAllNormal(int allowAllNormal) {
            this.allowAllNormal = allowAllNormal;
        }

        public Object getManHrs() {
            // Typed Object, like actHrs; no conversion or default is applied.
            return manHrs;
        }

        public void setManHrs(Object manHrs) {
            this.manHrs = manHrs;
        }

        public String getPlanTimeStaffId() {
            return StringUtils.isEmpty(planTimeStaffId)?"":planTimeStaffId;
        }

        public void setPlanTimeStaffId(String planTimeStaffId) {
            this.planTimeStaffId = planTimeStaffId;
        }

        public String getSysServiceTypeId() {
            return StringUtils.isEmpty(sysServiceTypeId)?"":sysServiceTypeId;
        }

        public void setSysServiceTypeId(String sysServiceTypeId) {
            this.sysServiceTypeId = sysServiceTypeId;
        }

        public int getQtyMissChecked() {
            return qtyMissChecked;
        }

        public void setQtyMissChecked(int qtyMissChecked) {
            this.qtyMissChecked = qtyMissChecked;
        }

        public Object getActFinishDate() {
            return actFinishDate;
        }

        public void setActFinishDate(Object actFinishDate) {
            this.actFinishDate = actFinishDate;
        }

        public int getQtyAbnormal() {
            return qtyAbnormal;
        }

        public void setQtyAbnormal(int qtyAbnormal) {
            this.qtyAbnormal = qtyAbnormal;
        }

        public double getCheckPercent() {
            return checkPercent;
        }

        public void setCheckPercent(double checkPercent) {
            this.checkPercent = checkPercent;
        }

        public String getWorkType() {
            return StringUtils.isEmpty(workType)?"":workType;
        }

        public void setWorkType(String workType) {
            this.workType = workType;
        }

        public long getExpStartDate() {
            // Long value read without defaulting; 0 means it was never set.
            return expStartDate;
        }

        public void setExpStartDate(long expStartDate) {
            this.expStartDate = expStartDate;
        }

        public Object getReportServiceTypeDesc() {
            // Returned as Object, unlike reportServiceTypeId, whose getter defaults to "". An
            // unset description comes back here as null, not as "".
            return reportServiceTypeDesc;
        }

        public void setReportServiceTypeDesc(Object reportServiceTypeDesc) {
            this.reportServiceTypeDesc = reportServiceTypeDesc;
        }

        public int getPushed() {
            // An int flag, separate from pushDate; setting one does not change the other.
            return pushed;
        }

        public void setPushed(int pushed) {
            this.pushed = pushed;
        }

        public String getReportWorkerDesc() {
            return StringUtils.isEmpty(reportWorkerDesc)?"":reportWorkerDesc;
        }

        public void setReportWorkerDesc(String reportWorkerDesc) {
            this.reportWorkerDesc = reportWorkerDesc;
        }

        /**
         * Exception report attached to a record. Its String getters default to "" like
         * RecordDTO's, while changeDate, createBy, isActive and priorityCode are primitives that
         * read 0 when unset, and createDate is an Object.
         */
        public static class ExceptionReportDTO {

            private String id;
            private String structureId;
            private String baseBizTypeId;
            private String changeBy;
            /**
             * changeDate is a long, but createDate below is an Object, so the two timestamps need
             * different handling by callers.
             */
            private long changeDate;
            private String synConf;
            private String exceptionReport;
            private String remark;
            private String workType;
            /**
             * createBy is an int while changeBy is a String, so the two user references cannot be
             * compared as stored.
             */
            private int createBy;
            private int isActive;
            private int priorityCode;
            private Object createDate;
            private String workTypeDesc;
            private String structureIdDesc;
            private String changeByDesc;
            private String synConfDesc;
            private String baseBizTypeIdDesc;
            private String defaultLang;
            private String exceptionReportDesc;

            public String getBaseBizTypeId() {
                return StringUtils.isEmpty(baseBizTypeId)?"":baseBizTypeId;
            }

            public void setBaseBizTypeId(String baseBizTypeId) {
                this.baseBizTypeId = baseBizTypeId;
            }

            public String getBaseBizTypeIdDesc() {
                return StringUtils.isEmpty(baseBizTypeIdDesc)?"":baseBizTypeIdDesc;
            }

            public void setBaseBizTypeIdDesc(String baseBizTypeIdDesc) {
                this.baseBizTypeIdDesc = baseBizTypeIdDesc;
            }

            public String getChangeBy() {
                return StringUtils.isEmpty(changeBy)?"":changeBy;
            }

            public void setChangeBy(String changeBy) {
                this.changeBy = changeBy;
            }

            public String getChangeByDesc() {
                return StringUtils.isEmpty(changeByDesc)?"":changeByDesc;
            }

            public void setChangeByDesc(String changeByDesc) {
                this.changeByDesc = changeByDesc;
            }

            public long getChangeDate() {
                return changeDate;
            }

            public void setChangeDate(long changeDate) {
                this.changeDate = changeDate;
            }

            public int getCreateBy() {
                return createBy;
            }

            public void setCreateBy(int createBy) {
                this.createBy = createBy;
            }

            public Object getCreateDate() {
                return createDate;
            }

            public void setCreateDate(Object createDate) {
                this.createDate = createDate;
            }

            public String getDefaultLang() {
                return StringUtils.isEmpty(defaultLang)?"":defaultLang;
            }

            public void setDefaultLang(String defaultLang) {
                this.defaultLang = defaultLang;
            }

            public String getExceptionReport() {
                // Not to be confused with RecordDTO.getExceptionReport, which returns this whole
                // object; here it is a String field defaulted to "".
                return StringUtils.isEmpty(exceptionReport)?"":exceptionReport;
            }

            public void setExceptionReport(String exceptionReport) {
                this.exceptionReport = exceptionReport;
            }

            public String getExceptionReportDesc() {
                return StringUtils.isEmpty(exceptionReportDesc)?"":exceptionReportDesc;
            }

            public void setExceptionReportDesc(String exceptionReportDesc) {
                this.exceptionReportDesc = exceptionReportDesc;
            }

            public String getId() {
                return StringUtils.isEmpty(id)?"":id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getIsActive() {
                return isActive;
            }

            public void setIsActive(int isActive) {
                this.isActive = isActive;
            }

            public int getPriorityCode() {
                // Returns 0 when never set; nothing here restricts the range or orders reports by
                // it.
                return priorityCode;
            }

            public void setPriorityCode(int priorityCode) {
                this.priorityCode = priorityCode;
            }

            public String getRemark() {
                return StringUtils.isEmpty(remark)?"":remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getStructureId() {
                return StringUtils.isEmpty(structureId)?"":structureId;
            }

            public void setStructureId(String structureId) {
                this.structureId = structureId;
            }

            public String getStructureIdDesc() {
                return StringUtils.isEmpty(structureIdDesc)?"":structureIdDesc;
            }

            public void setStructureIdDesc(String structureIdDesc) {
                this.structureIdDesc = structureIdDesc;
            }

            public String getSynConf() {
                return StringUtils.isEmpty(synConf)?"":synConf;
            }

            public void setSynConf(String synConf) {
                this.synConf = synConf;
            }

            public String getSynConfDesc() {
                return StringUtils.isEmpty(synConfDesc)?"":synConfDesc;
            }

            public void setSynConfDesc(String synConfDesc) {
                this.synConfDesc = synConfDesc;
            }

            public String getWorkType() {
                return StringUtils.isEmpty(workType)?"":workType;
            }

            public void setWorkType(String workType) {
                this.workType = workType;
            }

            public String getWorkTypeDesc() {
                return StringUtils.isEmpty(workTypeDesc)?"":workTypeDesc;
            }

            public void setWorkTypeDesc(String workTypeDesc) {
                this.workTypeDesc = workTypeDesc;
            }
        }

        /**
         * One point of a record, with location and asset references, status, a sequence number and
         * the check items to fill in. Its String getters default to "", except getFinishdate,
         * which returns the raw value.
         */
        public static class PointsDTO {

            private String abnormal;
            private String assetDesc;
            private String assetId;
            private Object assetNo;
            private String assetStatus;
            private String categoryId;
            private List<CheckListDTO> checkList;
            /**
             * finishDate, a long, and finishdate, a String, are two separate fields whose names
             * differ only in case. Each has its own accessor pair, and setting one never updates
             * the other.
             */
            private long finishDate;
            private String finishdate;
            private String id;
            private int isActive;
            /**
             * A boolean whose accessors are isScanCode and setScanCode; mustScan, by contrast, is
             * stored as a String and is not derived from this flag.
             */
            private boolean isScanCode;
            private int isSkip;
            private String location;
            private String locationDesc;
            private String locationId;
            private String mustScan;
            private String orderId;
            private String planPointId;
            /**
             * A plain int; nothing here sorts points or check items by it, so lists come back in
             * stored order, whatever their seq values.
             */
            private int seq;
            private String status;
            private String statusDesc;
            private String type;
            private String workorderId;

            public boolean isScanCode() {
                return isScanCode;
            }

            public void setScanCode(boolean scanCode) {
                isScanCode = scanCode;
            }

            public int getIsSkip() {
                return isSkip;
            }

            public void setIsSkip(int isSkip) {
                this.isSkip = isSkip;
            }

            public String getStatusDesc() {
                return StringUtils.isEmpty(statusDesc)?"":statusDesc;
            }

            public void setStatusDesc(String statusDesc) {
                this.statusDesc = statusDesc;
            }

            public String getOrderId() {
                return StringUtils.isEmpty(orderId)?"":orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getMustScan() {
                // Returned as text defaulting to "", so an empty result means either unset or
                // blank, and callers compare it as a string, not as a boolean.
                return StringUtils.isEmpty(mustScan)?"":mustScan;
            }

            public void setMustScan(String mustScan) {
                this.mustScan = mustScan;
            }

            public Object getAssetNo() {
                // Typed Object, unlike assetId and assetDesc, so it has no "" default and may be
                // null.
                return assetNo;
            }

            public void setAssetNo(Object assetNo) {
                this.assetNo = assetNo;
            }

            public String getType() {
                return StringUtils.isEmpty(type)?"":type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getIsActive() {
                return isActive;
            }

            public void setIsActive(int isActive) {
                this.isActive = isActive;
            }

            public String getPlanPointId() {
                return StringUtils.isEmpty(planPointId)?"":planPointId;
            }

            public void setPlanPointId(String planPointId) {
                this.planPointId = planPointId;
            }

            public String getWorkorderId() {
                return StringUtils.isEmpty(workorderId)?"":workorderId;
            }

            public void setWorkorderId(String workorderId) {
                this.workorderId = workorderId;
            }

            public String getAbnormal() {
                return StringUtils.isEmpty(abnormal)?"":abnormal;
            }

            public void setAbnormal(String abnormal) {
                this.abnormal = abnormal;
            }

            public String getLocationId() {
                return StringUtils.isEmpty(locationId)?"":locationId;
            }

            public void setLocationId(String locationId) {
                this.locationId = locationId;
            }

            public String getAssetId() {
                return StringUtils.isEmpty(assetId)?"":assetId;
            }

            public void setAssetId(String assetId) {
                this.assetId = assetId;
            }

            public List<CheckListDTO> getCheckList() {
                // Returns the stored list itself, possibly null; unlike the String getters there
                // is no empty default, so callers must null-check before iterating.
                return checkList;
            }

            public void setCheckList(List<CheckListDTO> checkList) {
                this.checkList = checkList;
            }

            public String getLocationDesc() {
                return StringUtils.isEmpty(locationDesc)?"":locationDesc;
            }

            public void setLocationDesc(String locationDesc) {
                this.locationDesc = locationDesc;
            }

            public String getLocation() {
                return StringUtils.isEmpty(location)?"":location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public Long getFinishDate() {
                // Declared to return Long but backed by a primitive long, so the value is
                // autoboxed and is never null; an unset date reads as 0.
                return finishDate;
            }

            public void setFinishDate(long finishDate) {
                this.finishDate = finishDate;
            }

            public String getFinishdate() {
                // Returns the raw String with no "" default, so it can be null when unset, unlike
                // the other String getters of this class.
                return finishdate;
            }

            public void setFinishdate(String finishdate) {
                this.finishdate = finishdate;
            }

            public String getId() {
                return StringUtils.isEmpty(id)?"":id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAssetStatus() {
                return StringUtils.isEmpty(assetStatus)?"":assetStatus;
            }

            public void setAssetStatus(String assetStatus) {
                this.assetStatus = assetStatus;
            }

            public String getCategoryId() {
                return StringUtils.isEmpty(categoryId)?"":categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getStatus() {
                return StringUtils.isEmpty(status)?"":status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAssetDesc() {
                return StringUtils.isEmpty(assetDesc)?"":assetDesc;
            }

            public void setAssetDesc(String assetDesc) {
                this.assetDesc = assetDesc;
            }

            /**
             * One check item of a point: the standard to check against, result fields, an optional
             * meter reading with alert limits, photo requirements and the photos themselves. It
             * also holds an image list whose getter edits it, and a meter reading whose getter
             * rewrites it.
             */
            public static class CheckListDTO {

                private boolean isBei;
                private boolean isCamera;
                private String standard;
                private int year;
                private Object total_read;
                private Object importance;
                private String checkResultType;
                private Object diffReading;
                private Object readTime;
                /**
                 * mustTakePic, mustFillRemark, hasMeter, hasAttach, checked, abnormal and
                 * readingAbnormal are ints rather than booleans, so callers compare them with
                 * numbers, and an unset one reads 0.
                 */
                private int mustTakePic;
                private String remark;
                private String checkResultTypeDesc;
                private String title;
                private String period;
                /**
                 * Typed Object here, whereas RecordDTO, ExceptionReportDTO and PointsDTO store
                 * isActive as an int, so the value cannot be compared the same way across levels.
                 */
                private Object isActive;
                private int readingAbnormal;
                private int times;
                /**
                 * alertUpLimit and alertLowLimit are BigDecimal and may be null. Nothing in this
                 * class compares a reading against them. Because reading is an Object and
                 * meterRead a String, a caller doing that comparison has to convert first.
                 */
                private BigDecimal alertUpLimit;
                private String checkResultDesc;
                private int checked;
                private String id;
                private int day;
                private int month;
                private String importanceDesc;
                private int abnormal;
                private int seq;
                private BigDecimal alertLowLimit;
                private Object rectification;
                private String rectificationDesc;
                private String workOrderId;
                private String readDate;
                /**
                 * reading is an Object, while meterRead below is a String with its own trimming
                 * getter; the two are separate fields, and setting one does not update the other.
                 */
                private Object reading;
                private String meterRead;
                private Object meterUnit;
                private String meterName;
                private String meterId;
                private int mustFillRemark;
                private Object ratio;
                private String orderPointId;
                private Object preReadDate;
                private Object preReading;
                private Object meterType;
                private String planChklistId;
                private int hasMeter;
                private int periodInterval;
                private List<PictureUrlsDTO> pictureUrls;
                private String checkResult;

                private boolean isCheckError;

                private int hasAttach;

                /**
                 * The only field in this class with an explicit initial value, so a freshly built
                 * item reports true from isHasMasterShow until setHasMasterShow(false) is called.
                 */
                private boolean isHasMasterShow = true;

                /**
                 * Holds picked photos plus placeholder entries of type 0. getImageList adds or
                 * removes placeholders in this same list, and getImageListShowNoUpload filters
                 * them out into a copy.
                 */
                private List<ImageSelectBean> imageList;

                private List<ImageSelectBean> imageListShow;

                public void setImageListShow(List<ImageSelectBean> imageListShow) {
                    this.imageListShow = imageListShow;
                }

                public boolean isHasMasterShow() {
                    return isHasMasterShow;
                }

                public void setHasMasterShow(boolean hasMasterShow) {
                    isHasMasterShow = hasMasterShow;
                }

                public String getWorkOrderId() {
                    // Returns the raw value with no "" default, unlike PointsDTO.getWorkorderId,
                    // so it can be null.
                    return workOrderId;
                }

                public void setWorkOrderId(String workOrderId) {
                    this.workOrderId = workOrderId;
                }

                /**
                 * Keeps one add-picture placeholder (type 0) in the list while it holds fewer than 9 photos;
                 * at 9 or more photos the placeholders are removed.
                 */
                public List<ImageSelectBean> getImageList() {
                    // Utils.isEmpty decides this case. A new list with exactly one placeholder
                    // replaces the stored one, so the field is non-null after the first call, even
                    // on an item that never had images.
                    if (Utils.isEmpty(imageList)){
                        imageList = new ArrayList<>();
                        imageList.add(new ImageSelectBean("",0));
                    }else if (getImageListShowNoUpload().size()>=9){
                        // Walks backwards so each removal shifts only entries already visited; a
                        // forward loop calling remove(i) would skip the entry right after each
                        // removal. Every type-0 entry goes, not just the first.
                        for (int i = imageList.size()-1;i>=0;i--){
                            if (imageList.get(i).getType()==0){
                                imageList.remove(i);
                            }
                        }
                    }else {
                        // With fewer than 9 photos, the loop only looks for a placeholder. If
                        // several exist, all are kept, since this branch can add but never
                        // removes.
                        boolean has = false;
                        for (int i = 0;i<imageList.size();i++){
                            if (imageList.get(i).getType()==0){
                                has = true;
                            }
                        }
                        if (!has){
                            // Inserted at index 0, so the placeholder leads the list. For example,
                            // 8 photos and no placeholder become 9 entries, with the placeholder
                            // first and the photos in their old order after it.
                            imageList.add(0,new ImageSelectBean("",0));
                        }
                    }
                    // Returns the field itself, not a copy, so edits by the caller change this
                    // item's state, and the next call applies the placeholder rule to them again.
                    return imageList;
                }

                public List<ImageSelectBean> getImageListShow() {
                    // Returns the image list exactly as stored, without the placeholder adjustment
                    // getImageList applies, so it may be null or still hold type-0 entries.
                    return imageList;
                }

                public List<ImageSelectBean> getImageListShowNoUpload() {
                    // Builds a fresh list of every entry whose type is not 0, in original order.
                    // For example, [placeholder, A, B] yields [A, B], and removing from the result
                    // leaves imageList untouched.
                    List<ImageSelectBean> imageList1 = new ArrayList<>();
                    // Reads imageList with no emptiness check, so the field must already be set.
                    // getImageList only reaches this call after its own Utils.isEmpty test has
                    // passed over the list.
                    for (int i = 0;i<imageList.size();i++){
                        if (imageList.get(i).getType()!=0){
                            imageList1.add(imageList.get(i));
                        }
                    }
                    return imageList1;
                }

                public void setImageList(List<ImageSelectBean> imageList) {
                    // Stores the caller's list as-is, and the caller still holds it. getImageList
                    // may later add or remove entries in that same list, so it must be a mutable
                    // list such as an ArrayList.
                    this.imageList = imageList;
                }

                public boolean isBei() {
                    return isBei;
                }

                public void setBei(boolean bei) {
                    isBei = bei;
                }

                public boolean isCamera() {
                    return isCamera;
                }

                public void setCamera(boolean camera) {
                    isCamera = camera;
                }

                public boolean isCheckError() {
                    return isCheckError;
                }

                public void setCheckError(boolean checkError) {
                    isCheckError = checkError;
                }

                public String getStandard() {
                    return StringUtils.isEmpty(standard)?"":standard;
                }

                public void setStandard(String standard) {
                    this.standard = standard;
                }

                public Object getTotal_read() {
                    return total_read;
                }

                public void setTotal_read(Object total_read) {
                    this.total_read = total_read;
                }

                public int getYear() {
                    return year;
                }

                public void setYear(int year) {
                    this.year = year;
                }

                public Object getImportance() {
                    return importance;
                }

                public void setImportance(Object importance) {
                    this.importance = importance;
                }

                public Object getDiffReading() {
                    return diffReading;
                }

                public void setDiffReading(Object diffReading) {
                    this.diffReading = diffReading;
                }

                public Object getReadTime() {
                    return readTime;
                }

                public void setReadTime(Object readTime) {
                    this.readTime = readTime;
                }

                public String getRemark() {
                    return StringUtils.isEmpty(remark)?"":remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getCheckResultTypeDesc() {
                    return StringUtils.isEmpty(checkResultTypeDesc)?"":checkResultTypeDesc;
                }

                public void setCheckResultTypeDesc(String checkResultTypeDesc) {
                    this.checkResultTypeDesc = checkResultTypeDesc;
                }

                public String getTitle() {
                    return StringUtils.isEmpty(title)?"":title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public Object getIsActive() {
                    // Returned as Object, so callers cannot treat it as the int flag used by the
                    // enclosing classes without checking its type.
                    return isActive;
                }

                public void setIsActive(Object isActive) {
                    this.isActive = isActive;
                }

                public String getCheckResult() {
                    return StringUtils.isEmpty(checkResult)?"":checkResult;
                }

                public void setCheckResult(String checkResult) {
                    this.checkResult = checkResult;
                }

                public int getReadingAbnormal() {
                    return readingAbnormal;
                }

                public void setReadingAbnormal(int readingAbnormal) {
                    this.readingAbnormal = readingAbnormal;
                }

                public int getTimes() {
                    return times;
                }

                public void setTimes(int times) {
                    this.times = times;
                }

                public BigDecimal getAlertUpLimit() {
                    return alertUpLimit;
                }

                public void setAlertUpLimit(BigDecimal alertUpLimit) {
                    this.alertUpLimit = alertUpLimit;
                }

                public String getCheckResultDesc() {
                    return StringUtils.isEmpty(checkResultDesc)?"":checkResultDesc;
                }

                public void setCheckResultDesc(String checkResultDesc) {
                    this.checkResultDesc = checkResultDesc;
                }

                public int getChecked() {
                    return checked;
                }

                public void setChecked(int checked) {
                    this.checked = checked;
                }

                public String getId() {
                    return StringUtils.isEmpty(id)?"":id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getDay() {
                    return day;
                }

                public void setDay(int day) {
                    this.day = day;
                }

                public String getImportanceDesc() {
                    return StringUtils.isEmpty(importanceDesc)?"":importanceDesc;
                }

                public void setImportanceDesc(String importanceDesc) {
                    this.importanceDesc = importanceDesc;
                }

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public int getMustTakePic() {
                    return mustTakePic;
                }

                public void setMustTakePic(int mustTakePic) {
                    this.mustTakePic = mustTakePic;
                }

                public String getPeriod() {
                    return StringUtils.isEmpty(period)?"":period;
                }

                public void setPeriod(String period) {
                    this.period = period;
                }

                public List<PictureUrlsDTO> getPictureUrls() {
                    // Returns the stored list of picture references, possibly null, with no empty
                    // default.
                    return pictureUrls;
                }

                public void setPictureUrls(List<PictureUrlsDTO> pictureUrls) {
                    this.pictureUrls = pictureUrls;
                }

                public String getMeterName() {
                    return StringUtils.isEmpty(meterName)?"":meterName;
                }

                public void setMeterName(String meterName) {
                    this.meterName = meterName;
                }

                public BigDecimal getAlertLowLimit() {
                    return alertLowLimit;
                }

                public void setAlertLowLimit(BigDecimal alertLowLimit) {
                    this.alertLowLimit = alertLowLimit;
                }

                public Object getRectification() {
                    return rectification;
                }

                public void setRectification(Object rectification) {
                    this.rectification = rectification;
                }

                public String getReadDate() {
                    return StringUtils.isEmpty(readDate)?"":readDate;
                }

                public void setReadDate(String readDate) {
                    this.readDate = readDate;
                }

                public Object getReading() {
                    // Typed Object; no trimming or conversion is applied, unlike getMeterRead.
                    return reading;
                }

                public void setReading(Object reading) {
                    this.reading = reading;
                }

                public String getRectificationDesc() {
                    return StringUtils.isEmpty(rectificationDesc)?"":rectificationDesc;
                }

                public void setRectificationDesc(String rectificationDesc) {
                    this.rectificationDesc = rectificationDesc;
                }

                /**
                 * Strips trailing zeros (and a trailing decimal point) from a decimal reading.
                 */
                public String getMeterRead() {
                    // The dot check keeps whole numbers intact. Without it, the pattern would also
                    // strip the zeros from "100" and leave "1".
                    if (meterRead!=null&&meterRead.contains(".")){
                        // Removes a final run of zeros, and the dot before them if nothing else
                        // follows it: "12.500" becomes "12.5", "12.000" becomes "12", "0.0"
                        // becomes "0". The pattern works on the text only and never parses the
                        // value. The result is written back to the field, so later reads see the
                        // shortened text.
                        meterRead = meterRead.replaceAll("\\.?0*$", "");
                    }
                    return meterRead;
                }

                public void setMeterRead(String meterRead) {
                    // Stores the text unchanged; trailing zeros are trimmed only when getMeterRead
                    // is called.
                    this.meterRead = meterRead;
                }

                public int getHasMeter() {
                    return hasMeter;
                }

                public void setHasMeter(int hasMeter) {
                    // An int flag like hasAttach; this class does not tie it to meterId or
                    // meterRead being present.
                    this.hasMeter = hasMeter;
                }

                public int getHasAttach() {
                    return hasAttach;
                }

                public void setHasAttach(int hasAttach) {
                    this.hasAttach = hasAttach;
                }

                public String getOrderPointId() {
                    return StringUtils.isEmpty(orderPointId)?"":orderPointId;
                }

                public void setOrderPointId(String orderPointId) {
                    this.orderPointId = orderPointId;
                }

                public int getAbnormal() {
                    return abnormal;
                }

                public void setAbnormal(int abnormal) {
                    this.abnormal = abnormal;
                }

                public String getPlanChklistId() {
                    return StringUtils.isEmpty(planChklistId)?"":planChklistId;
                }

                public void setPlanChklistId(String planChklistId) {
                    this.planChklistId = planChklistId;
                }

                public int getMonth() {
                    return month;
                }

                public void setMonth(int month) {
                    this.month = month;
                }

                public String getCheckResultType() {
                    return StringUtils.isEmpty(checkResultType) ? "" : checkResultType;
                }

                public void setCheckResultType(String checkResultType) {
                    this.checkResultType = checkResultType;
                }

                public int getPeriodInterval() {
                    return periodInterval;
                }

                public void setPeriodInterval(int periodInterval) {
                    this.periodInterval = periodInterval;
                }

                public String getMeterId() {
                    // Defaults to "" like the other identifiers, so an empty result means no meter
                    // id was stored or it was blank.
                    return StringUtils.isEmpty(meterId) ? "" : meterId;
                }

                public void setMeterId(String meterId) {
                    this.meterId = meterId;
                }

                public Object getMeterType() {
                    return meterType;
                }

                public void setMeterType(Object meterType) {
                    this.meterType = meterType;
                }

                public Object getMeterUnit() {
                    return meterUnit;
                }

                public void setMeterUnit(Object meterUnit) {
                    this.meterUnit = meterUnit;
                }

                public Object getPreReadDate() {
                    return preReadDate;
                }

                public void setPreReadDate(Object preReadDate) {
                    this.preReadDate = preReadDate;
                }

                public Object getPreReading() {
                    return preReading;
                }

                public void setPreReading(Object preReading) {
                    this.preReading = preReading;
                }

                public int getMustFillRemark() {
                    // An int with no validation; this class does not check the remark against it.
                    return mustFillRemark;
                }

                public void setMustFillRemark(int mustFillRemark) {
                    this.mustFillRemark = mustFillRemark;
                }

                public Object getRatio() {
                    return ratio;
                }

                public void setRatio(Object ratio) {
                    this.ratio = ratio;
                }

                /**
                 * Image reference of a check item, with an id, a thumbnail URL and a full URL.
                 * Unlike most beans in this file, its getters return raw values, so any of them
                 * can be null.
                 */
                public static class PictureUrlsDTO {

                    private String id;

                    private String thumburl;
                    /**
                     * The full-size address, kept apart from thumburl; setting one leaves the
                     * other unchanged, and neither is derived from the other.
                     */
                    private String url;

                    public String getThumburl() {
                        return thumburl;
                    }

                    public void setThumburl(String thumburl) {
                        this.thumburl = thumburl;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }
                }
            }
        }
    }
}
