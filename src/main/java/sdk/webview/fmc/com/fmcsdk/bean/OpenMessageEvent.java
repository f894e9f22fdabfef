package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * RxBus event: open a message page; extras is the url to load.
 */
public class OpenMessageEvent {
    private final String extras;

    public OpenMessageEvent(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
