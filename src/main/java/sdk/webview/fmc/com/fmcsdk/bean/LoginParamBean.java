/*
 * Collects six text fields describing the client device and app, filled one by one through setters
 * on a default-constructed instance.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * Device description sent as the "attachment" of a login request.
 */
public class LoginParamBean {
    /**
     * No field is checked or defaulted, so a setter left uncalled leaves its field null. osVersion
     * and version are kept as text, so compareTo on them orders character by character.
     */
    private String clientType;
    private String imei;
    private String brand;
    private String os;
    private String osVersion;
    private String version;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
