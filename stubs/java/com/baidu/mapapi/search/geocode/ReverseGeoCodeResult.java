// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a position and
// the places near it, as filled in by the GeoCoder stand-in from android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private String address;
    private List<PoiInfo> poiList;
    private int adcode;
    private LatLng location;

    ReverseGeoCodeResult(ERRORNO error, LatLng location) {
        super(error);
        this.location = location;
    }

    void setAddress(String address) {
        this.address = address;
    }

    void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    void setAdcode(int adcode) {
        this.adcode = adcode;
    }

    /** The formatted address, or null when none was found. */
    public String getAddress() {
        return address;
    }

    /** The places near the position, nearest first as the geocoder gave them; may be null. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /**
     * The administrative area code. Android's geocoder has none of its own; it is read from the
     * address extras ("adcode") when the geocoder supplies one, else 0 (unknown).
     */
    public int getAdcode() {
        return adcode;
    }
}
