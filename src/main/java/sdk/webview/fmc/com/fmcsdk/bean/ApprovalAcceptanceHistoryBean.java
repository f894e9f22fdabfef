package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * One row of the approval history list: a status text, a formatted time and a name.
 */
public class ApprovalAcceptanceHistoryBean {
    private String status;
    private String time;
    private String name;

    public ApprovalAcceptanceHistoryBean() {
    }

    public ApprovalAcceptanceHistoryBean(String status, String time, String name) {
        this.status = status;
        this.time = time;
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
