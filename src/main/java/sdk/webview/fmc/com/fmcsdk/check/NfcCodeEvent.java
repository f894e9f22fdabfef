package sdk.webview.fmc.com.fmcsdk.check;

/**
 * EventBus event: a code read from an NFC tag and the screen that asked for it (from).
 */
public class NfcCodeEvent {
    private final String from;
    private final String nfcCode;

    public NfcCodeEvent(String from, String nfcCode) {
        this.from = from;
        this.nfcCode = nfcCode;
    }

    public String getFrom() {
        return from;
    }

    public String getNfcCode() {
        return nfcCode;
    }
}
