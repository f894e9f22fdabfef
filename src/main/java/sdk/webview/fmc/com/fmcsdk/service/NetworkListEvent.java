package sdk.webview.fmc.com.fmcsdk.service;

/**
 * EventBus event: network state for the offline uploads, 1 reachable, 0 not.
 */
public class NetworkListEvent {
    private final int netWork;

    public NetworkListEvent(int netWork) {
        this.netWork = netWork;
    }

    public int getNetWork() {
        return netWork;
    }
}
