package sdk.webview.fmc.com.fmcsdk.service;

/**
 * EventBus event: network state seen by the upload service, 1 reachable, 0 not.
 */
public class NetWorkEvent {
    private final int netWork;

    public NetWorkEvent(int netWork) {
        this.netWork = netWork;
    }

    public int getNetWork() {
        return netWork;
    }
}
