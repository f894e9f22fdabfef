/*
 * Holds an owner id, a description and six int counters arranged as total, surplus and fail counts
 * for two groups, one with a file prefix and one without. Every field is read and written only
 * through its own getter and setter.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

public class UploadImageBean {
    /**
     * Both strings start null until set, while every int counter starts at zero.
     */
    private String ownerId;
    private String desc;
    /**
     * Nothing ties the counters together: setting totalCount does not change surplusCount or
     * failCount, so callers must update each one themselves.
     */
    private int totalCount;
    private int surplusCount;
    /**
     * The file group mirrors the plain one, totals, surplus and fails, but is stored separately
     * and never derived from it.
     */
    private int fileTotalCount;
    private int fileSurplusCount;
    private int fileFailCount;
    private int failCount;

    public int getFileFailCount() {
        return fileFailCount;
    }

    public void setFileFailCount(int fileFailCount) {
        this.fileFailCount = fileFailCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getFileSurplusCount() {
        return fileSurplusCount;
    }

    public void setFileSurplusCount(int fileSurplusCount) {
        this.fileSurplusCount = fileSurplusCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
    }

    public int getFileTotalCount() {
        return fileTotalCount;
    }

    public void setFileTotalCount(int fileTotalCount) {
        this.fileTotalCount = fileTotalCount;
    }
}
