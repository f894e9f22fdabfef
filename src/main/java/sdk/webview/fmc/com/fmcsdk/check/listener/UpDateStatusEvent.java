/*
 * Mutable event object carrying a point id, check id, status string and an int jump flag, with a
 * getter and setter per field. Nothing here validates the values, so any string may be null.
 */
package sdk.webview.fmc.com.fmcsdk.check.listener;

public class UpDateStatusEvent {
    private String status;
    private String checkId;
    private String pointId;
    private int isJump;

    /**
     * Arguments run pointId, checkId, status, isJump, not the field order; swapping the two ids
     * still compiles.
     */
    public UpDateStatusEvent(String pointId,String checkId,String status,int isJump){
        this.pointId=pointId;
        this.checkId=checkId;
        this.status=status;
        this.isJump=isJump;
    }

    public int getIsJump() {
        return isJump;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }
}
