package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * RxBus event: a notification arrived; extras is its extras JSON.
 */
public class NotificationSound {
    private final String extras;

    public NotificationSound(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
