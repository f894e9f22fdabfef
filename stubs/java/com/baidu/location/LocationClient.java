// Stand-in for the Baidu location SDK's LocationClient: hands on to
// android.location.LocationManager (last known location and location updates) and delivers each
// fix as a BDLocation to the registered listeners on the main thread. With an address-type option
// the address is looked up with android.location.Geocoder on a background thread first.
// Coordinates are reported as the device gives them (no datum conversion).
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class LocationClient {

    /** A single-fix request that gets nothing within this time reports a failure. */
    private static final long SINGLE_FIX_TIMEOUT_MS = 12000;
    /** Scan spans below this give one fix per start(). */
    private static final int MIN_SCAN_SPAN = 1000;

    private static volatile boolean agreePrivacy;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LocationClient");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    /** True between start() and stop(). */
    private boolean started;
    /** True while updates are being received (continuous mode, or a single fix still awaited). */
    private boolean listening;
    /** Bumped by every start() and stop(); deliveries from an older session are dropped. */
    private int session;
    private List<String> providers = new ArrayList<>();
    private Location latest;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!listening || location == null) {
                return;
            }
            latest = newer(latest, location);
            if (!isContinuous()) {
                finishListening();
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!listening) {
                return;
            }
            Location fix = newer(latest, lastKnown());
            if (fix != null) {
                deliver(fix);
            } else {
                deliverFailure(BDLocation.TypeCriteriaException);
            }
            mainHandler.postDelayed(this, option.scanSpan);
        }
    };

    private final Runnable singleTimeout = new Runnable() {
        @Override
        public void run() {
            if (listening && !isContinuous()) {
                finishListening();
                deliverFailure(BDLocation.TypeCriteriaException);
            }
        }
    };

    /**
     * Records the user's privacy consent. It must be given before a client is constructed.
     */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * @throws Exception when privacy consent was not given first, as the SDK does
     */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient.setAgreePrivacy(true) must be called before creating a LocationClient");
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** The option is kept by reference, so later changes to it apply from the next start(). */
    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /**
     * Starts locating. With a scan span of 1000 ms or more a fix (or a failure) is delivered at
     * once and then every scan span until stop(). Otherwise one fix is delivered: the newest known
     * one, or the first update to arrive, or a failure after a timeout. Calling start() while fixes
     * are still awaited does nothing; after a single fix it asks for another.
     */
    public void start() {
        if (listening) {
            return;
        }
        started = true;
        session++;
        latest = null;
        providers = chooseProviders();
        if (providers.isEmpty()) {
            deliverFailure(BDLocation.TypeCriteriaException);
            return;
        }
        listening = true;
        long minTime = isContinuous() ? option.scanSpan : 0;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, minTime, 0f, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            finishListening();
            deliverFailure(BDLocation.TypeServerError);
            return;
        }
        if (isContinuous()) {
            mainHandler.post(tick);
        } else {
            Location known = lastKnown();
            if (known != null) {
                finishListening();
                deliver(known);
            } else {
                mainHandler.postDelayed(singleTimeout, SINGLE_FIX_TIMEOUT_MS);
            }
        }
    }

    /** Stops locating; fixes not yet delivered are dropped. */
    public void stop() {
        finishListening();
        started = false;
        session++;
    }

    private boolean isContinuous() {
        return option.scanSpan >= MIN_SCAN_SPAN;
    }

    private void finishListening() {
        listening = false;
        mainHandler.removeCallbacks(tick);
        mainHandler.removeCallbacks(singleTimeout);
        try {
            locationManager.removeUpdates(platformListener);
        } catch (RuntimeException ignored) {
            // nothing was registered
        }
    }

    private List<String> chooseProviders() {
        List<String> wanted = new ArrayList<>();
        switch (option.locationMode) {
            case Device_Sensors:
                wanted.add(LocationManager.GPS_PROVIDER);
                break;
            case Battery_Saving:
                wanted.add(LocationManager.NETWORK_PROVIDER);
                break;
            default:
                if (option.openGps) {
                    wanted.add(LocationManager.GPS_PROVIDER);
                }
                wanted.add(LocationManager.NETWORK_PROVIDER);
                break;
        }
        List<String> usable = new ArrayList<>();
        if (locationManager == null) {
            return usable;
        }
        List<String> all = locationManager.getAllProviders();
        for (String provider : wanted) {
            if (all != null && all.contains(provider) && locationManager.isProviderEnabled(provider)) {
                usable.add(provider);
            }
        }
        return usable;
    }

    private Location lastKnown() {
        Location best = null;
        for (String provider : providers) {
            try {
                best = newer(best, locationManager.getLastKnownLocation(provider));
            } catch (SecurityException | IllegalArgumentException ignored) {
                // provider not readable
            }
        }
        return best;
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.getTime() > a.getTime() ? b : a;
    }

    private void deliver(final Location fix) {
        final int forSession = session;
        final int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        final long time = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
        if (!option.needsAddress()) {
            dispatch(forSession, new BDLocation(type, fix.getLatitude(), fix.getLongitude(), time, null));
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Address address = lookUpAddress(fix.getLatitude(), fix.getLongitude());
                dispatch(forSession, new BDLocation(type, fix.getLatitude(), fix.getLongitude(), time, address));
            }
        });
    }

    private void deliverFailure(int type) {
        dispatch(session, new BDLocation(type, System.currentTimeMillis()));
    }

    private void dispatch(final int forSession, final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || forSession != session) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private Address lookUpAddress(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            android.location.Address a = found.get(0);
            return new Address(format(a));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String format(android.location.Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            String line = a.getAddressLine(i);
            if (!TextUtils.isEmpty(line)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(line);
            }
        }
        if (sb.length() == 0) {
            String[] parts = {a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                    a.getThoroughfare(), a.getSubThoroughfare()};
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    sb.append(part);
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
