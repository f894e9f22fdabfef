/*
 * Gathers the values of one login history entry in a single object. The only way to set them is
 * the eleven-argument constructor, and there are no getters. toString is the one method that reads
 * the fields back.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * The fields of a login history entry (/uc/user/addLoginHistory), in the order of the request;
 * toString lists them for the log.
 */
public class DailyLoginTime {
    private String loginId;
    private String authType;
    private String token;
    private String clientType;
    private String imei;
    private String brand;
    private String os;
    private String osVersion;
    private String version;
    private String result;
    private String exception;

    /**
     * Arguments are stored positionally, so callers must pass them in exactly this order; two
     * swapped strings compile without complaint.
     */
    public DailyLoginTime(String loginId, String authType, String token, String clientType, String imei,
                          String brand, String os, String osVersion, String version, String result,
                          String exception) {
        this.loginId = loginId;
        this.authType = authType;
        this.token = token;
        this.clientType = clientType;
        this.imei = imei;
        this.brand = brand;
        this.os = os;
        this.osVersion = osVersion;
        this.version = version;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null'. For example,
        // loginId "a" with every other field null gives DailyLoginTime{loginId='a',
        // authType='null', …, exception='null'}.
        return "DailyLoginTime{" +
                "loginId='" + loginId + '\'' +
                ", authType='" + authType + '\'' +
                ", token='" + token + '\'' +
                ", clientType='" + clientType + '\'' +
                ", imei='" + imei + '\'' +
                ", brand='" + brand + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", version='" + version + '\'' +
                ", result='" + result + '\'' +
                ", exception='" + exception + '\'' +
                '}';
    }
}
