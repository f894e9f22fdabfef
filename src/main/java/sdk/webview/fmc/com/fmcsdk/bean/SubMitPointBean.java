package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * A point result (/insp/mobtask/point/update) kept until the network is back: json is the
 * request body, listId and des name the task whose upload counter it belongs to.
 */
public class SubMitPointBean {
    private String pointId;
    private String projId;
    private String des;
    private String json;
    private String listId;

    public SubMitPointBean() {
    }

    public SubMitPointBean(String pointId, String projId, String des, String json, String listId) {
        this.pointId = pointId;
        this.projId = projId;
        this.des = des;
        this.json = json;
        this.listId = listId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }
}
