// Stand-in for the Baidu location SDK's BDLocation: one fix as a LocationClient delivers it,
// built from an android.location.Location (or a failure code when there is none).
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    /** Fix from the GPS provider. */
    static final int TypeGpsLocation = 61;
    /** No usable source: nothing enabled or nothing received in time. */
    static final int TypeCriteriaException = 62;
    /** Fix from the network (or another non-GPS) provider. */
    static final int TypeNetWorkLocation = 161;
    /** Location refused, e.g. the location permission is not granted. */
    static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String time;
    private final Address address;

    /** A successful fix. */
    BDLocation(int locType, double latitude, double longitude, long timeMillis, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
        this.address = address == null ? Address.empty() : address;
    }

    /** A failure: like the SDK, latitude and longitude are Double.MIN_VALUE. */
    BDLocation(int failureType, long timeMillis) {
        this(failureType, Double.MIN_VALUE, Double.MIN_VALUE, timeMillis, null);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Time of the fix as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    /** Never null; its address is null when none is known. */
    public Address getAddress() {
        return address;
    }

    /** The full address, or null. */
    public String getAddrStr() {
        return address.address;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", time=" + time + ", addr=" + address.address + "}";
    }
}
