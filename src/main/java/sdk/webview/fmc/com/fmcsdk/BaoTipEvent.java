package sdk.webview.fmc.com.fmcsdk;

/**
 * EventBus event: the url of a web page to open.
 */
public class BaoTipEvent {
    private final String url;

    public BaoTipEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
