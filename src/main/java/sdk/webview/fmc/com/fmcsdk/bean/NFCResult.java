package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * RxBus event: a code read from an NFC tag; scanToOpenNfc tells whether the read was started
 * by the scan-to-open path.
 */
public class NFCResult {
    private final String code;
    private final boolean scanToOpenNfc;

    public NFCResult(String code, boolean scanToOpenNfc) {
        this.code = code;
        this.scanToOpenNfc = scanToOpenNfc;
    }

    public String getCode() {
        return code;
    }

    public boolean isScanToOpenNfc() {
        return scanToOpenNfc;
    }
}
