package sdk.webview.fmc.com.fmcsdk.service;

/**
 * 更新事件
 */
public class UploadEventLoad {
}
