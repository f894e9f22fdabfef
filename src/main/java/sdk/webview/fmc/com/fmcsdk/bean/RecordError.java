package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * RxBus event: video recording failed.
 */
public class RecordError {
}
