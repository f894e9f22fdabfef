package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * An inspection action kept until the network is back.
 * Start/pause and skipped points use (json, id): json is the request as JSON, id the task or project id.
 * A finished task uses (id, json, tId, taskId, remark, time, data): id the project id, json the record id,
 * tId the order id, data the staff ids to notify.
 */
public class StartPauseBean {
    private String id;
    private String json;
    private String tId;
    private String taskId;
    private String remark;
    private String time;
    private String data;
    /**
     * Set by none of the constructors.
     */
    private String des;
    /**
     * The project id a skipped point is sent with.
     */
    private String porId;

    public StartPauseBean() {
    }

    public StartPauseBean(String json, String id) {
        this.json = json;
        this.id = id;
    }

    public StartPauseBean(String id, String json, String tId, String taskId, String remark, String time, String data) {
        this.id = id;
        this.json = json;
        this.tId = tId;
        this.taskId = taskId;
        this.remark = remark;
        this.time = time;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPorId() {
        return porId;
    }

    public void setPorId(String porId) {
        this.porId = porId;
    }
}
