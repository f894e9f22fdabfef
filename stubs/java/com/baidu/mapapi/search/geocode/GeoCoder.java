// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding hands on to
// android.location.Geocoder on a background thread; the result is delivered to the listener on
// the main thread. Coordinates are passed through as given (no datum conversion).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reverse lookups take this path: reverseGeoCode checks the coder's state, then hands lookUp to
 * one daemon worker thread that every coder shares, and deliver posts each outcome to the main
 * thread. There, a result is dropped if destroy() has run or no listener is set. Without privacy
 * consent, a PERMISSION_UNFINISHED result is posted at once and the worker is skipped. lookUp asks
 * the platform geocoder for up to ten addresses. The result's address and adcode come from the
 * first address, and the adcode is 0 when its extras lack one. Named addresses become places. A
 * place without a position is always kept, and a radius of 0 or less keeps every place.
 */
public class GeoCoder {

    /** How many addresses are asked of the platform geocoder for one lookup. */
    private static final int MAX_RESULTS = 10;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GeoCoder");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder(Context context) {
        this.context = context;
    }

    /**
     * Creates a coder. As with the SDK, SDKInitializer.initialize must have been called first.
     */
    public static GeoCoder newInstance() {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) must be called before GeoCoder.newInstance()");
        }
        return new GeoCoder(context);
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a reverse lookup. Returns false when the request cannot be sent (destroyed coder or no
     * position); otherwise the listener later receives exactly one result. Results that arrive
     * after destroy() are dropped.
     */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng position = option.location;
        if (!SDKInitializer.isAgreePrivacy()) {
            deliver(new ReverseGeoCodeResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED, position));
            return true;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                deliver(lookUp(position, option.radius));
            }
        });
        return true;
    }

    /** Releases the coder: no further requests are sent and pending results are not delivered. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private ReverseGeoCodeResult lookUp(LatLng position, int radius) {
        if (!Geocoder.isPresent()) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, position);
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(position.latitude, position.longitude, MAX_RESULTS);
        } catch (IOException | IllegalArgumentException e) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, position);
        }
        if (addresses == null || addresses.isEmpty()) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, position);
        }
        Address first = addresses.get(0);
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, position);
        result.setAddress(formatAddress(first));
        Bundle extras = first.getExtras();
        if (extras != null) {
            result.setAdcode(extras.getInt("adcode", 0));
        }
        List<PoiInfo> pois = new ArrayList<>();
        for (Address address : addresses) {
            String name = placeName(address);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.address = formatAddress(address);
            if (address.hasLatitude() && address.hasLongitude()) {
                poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                float[] distance = new float[1];
                Location.distanceBetween(position.latitude, position.longitude,
                        address.getLatitude(), address.getLongitude(), distance);
                if (radius > 0 && distance[0] > radius) {
                    continue;
                }
            }
            pois.add(poi);
        }
        result.setPoiList(pois);
        return result;
    }

    private static String placeName(Address address) {
        if (!TextUtils.isEmpty(address.getFeatureName())) {
            return address.getFeatureName();
        }
        if (!TextUtils.isEmpty(address.getPremises())) {
            return address.getPremises();
        }
        return address.getThoroughfare();
    }

    static String formatAddress(Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                if (!TextUtils.isEmpty(line)) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(line);
                }
            }
            if (sb.length() > 0) {
                return sb.toString();
            }
        }
        StringBuilder sb = new StringBuilder();
        String[] parts = {address.getCountryName(), address.getAdminArea(), address.getLocality(),
                address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare()};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part);
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private void deliver(final ReverseGeoCodeResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }
}
