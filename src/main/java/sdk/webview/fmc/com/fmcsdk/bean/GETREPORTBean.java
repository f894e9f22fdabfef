/*
 * Holds one queued point status report as five strings, built either empty and filled through
 * setters or all at once through the five-argument constructor; nothing is checked, and every
 * field stays null until set.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * A point status report (/insp/mobtask/point/reportstatus) kept until the network is back.
 * listId and des name the task whose upload counter it belongs to.
 */
public class GETREPORTBean {
    private String assetId;
    private String type;
    private String projId;
    private String listId;
    private String des;

    public GETREPORTBean() {
    }

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles; the
     * order is assetId, type, projId, listId, des, e.g. new GETREPORTBean(a, t, p, l, d) makes
     * getDes() return d.
     */
    public GETREPORTBean(String assetId, String type, String projId, String listId, String des) {
        this.assetId = assetId;
        this.type = type;
        this.projId = projId;
        this.listId = listId;
        this.des = des;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
