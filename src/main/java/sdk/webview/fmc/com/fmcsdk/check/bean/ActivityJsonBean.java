package sdk.webview.fmc.com.fmcsdk.check.bean;

/**
 * A row of the activity_json cache: the activity key and its saved JSON.
 */
public class ActivityJsonBean {
    private String name;
    private String json;

    public ActivityJsonBean() {
    }

    public ActivityJsonBean(String name, String json) {
        this.name = name;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
