package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * RxBus event: a notification arrived and the task list should be refreshed; extras is its extras JSON.
 */
public class NotificationUpdateTaskList {
    private final String extras;

    public NotificationUpdateTaskList(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
