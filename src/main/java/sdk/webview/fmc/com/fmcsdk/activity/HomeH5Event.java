package sdk.webview.fmc.com.fmcsdk.activity;

/**
 * h5和原生交互
 */
public class HomeH5Event {
}
