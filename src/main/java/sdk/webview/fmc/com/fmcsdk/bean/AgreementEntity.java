/*
 * Carries the ids and texts of one staff operation log entry. The id fields are primitive longs,
 * so an id that is never set is 0, not null. The text fields stay null until set.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * Staff operation log entry sent to /pa/staff/addStaffOperationLog when a user accepts an agreement
 * version (remark holds the version).
 */
public class AgreementEntity {
    /**
     * Primitive long: defaults to 0 when not set.
     */
    private long id;
    private long orgId;
    private long staffId;
    private long modifyBy;
    /**
     * Free text; for an agreement acceptance it carries the version.
     */
    private String remark;
    private String modifyContent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public long getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(long modifyBy) {
        this.modifyBy = modifyBy;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }
}
