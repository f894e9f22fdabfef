// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient reads
// (which providers to use, whether to look up an address, and the scan span).
package com.baidu.location;

public class LocationClientOption {

    /** Which sources a fix may come from. */
    public enum LocationMode {
        /** GPS (when setOpenGps(true)) and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String coorType = "gcj02";
    String addrType = "noaddr";
    int scanSpan;
    boolean needLocationDescribe;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Recorded only: coordinates are reported as the device gives them. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all" asks for an address with each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /**
     * Interval between fixes in milliseconds. Below 1000 each start() gives a single fix; from
     * 1000 on, fixes keep coming at this interval until stop().
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** A location description also needs the address lookup. */
    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    boolean needsAddress() {
        return "all".equals(addrType) || needLocationDescribe;
    }
}
