package sdk.webview.fmc.com.fmcsdk.check.listener;

/**
 * EventBus event: the JSON a web page handed back to the native screen.
 */
public class StartH5Event {
    private final String json;

    public StartH5Event(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
