package sdk.webview.fmc.com.fmcsdk.base;

import java.io.Serializable;

/**
 * Common part of every server answer: status "200" or "201" is success, "401" an expired login,
 * "500" an error whose text is in message.
 */
public class BaseData implements Serializable {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
