package sdk.webview.fmc.com.fmcsdk.bean;

/**
 * A position as sent to the page: longitude, latitude (as text) and a place description.
 */
public class GPSBean {
    public String sLon;
    public String sLat;
    public String Position;
}
