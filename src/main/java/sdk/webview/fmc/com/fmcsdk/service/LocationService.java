/*
 * Runs a location client in the background that reports a fix every cycle, stores the latest
 * usable fix for the page and posts it to the server. onStartCommand reads the cycle from the
 * intent and either starts the client, restarts it with a new scan span, or leaves the running one
 * alone. The client then calls the listener on its own; the listener drops unusable fixes, writes
 * the preferences and hands each kept fix to sendFix. onCreate subscribes to the logout event and
 * onDestroy stops the client and releases that subscription.
 */
package sdk.webview.fmc.com.fmcsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.GPSBean;
import sdk.webview.fmc.com.fmcsdk.bean.H5UploadImage;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.Url;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;

/**
 * Track recording, started by the H5 home and FMSdk when the server settings have IS_GPS = "1".
 * Extra "gpsTime": the cycle in seconds (TRAJECTORY_CYCLE). A fix is taken every cycle and each
 * one is sent to the server (UserApi.sendRecordGps, Url.RECORD_GPS) as JSON
 * {"staffId", "longitude", "latitude", "address", "locateTime"} with the user's token, and kept
 * as the latest position (GPSBean JSON under LON_LAT_DESC) that the page reads with getLongAndLat.
 * <p>
 * Stops with stopService and on logout (RxBus H5UploadImage of type "LOGOUT_CLOSE_GPS").
 */
public class LocationService extends Service {
    /**
     * Read with getStringExtra and parsed by parseCycle, so an int extra under this key is not
     * read and counts as missing.
     */
    public static final String EXTRA_GPS_TIME = "gpsTime";

    /**
     * Location types of a usable fix: GPS, network, offline.
     */
    private static final int LOC_TYPE_GPS = 61;
    private static final int LOC_TYPE_NETWORK = 161;
    private static final int LOC_TYPE_OFFLINE = 66;
    /**
     * Content type of the body that sendFix posts.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null until a start with a valid cycle, and again after a failed start or onDestroy;
     * onStartCommand reads null as "not locating".
     */
    private LocationClient locationClient;
    /**
     * Built together with the client and reused on each restart; only the scan span changes after
     * that.
     */
    private LocationClientOption option;
    /**
     * Cycle in seconds now in use; 0 before the first start.
     */
    private int cycleSeconds;
    /**
     * Held so onDestroy can unsubscribe; it lives exactly as long as the service.
     */
    private Subscription logoutSubscription;

    /**
     * Called by the location client once per scan span; a rejected fix leaves the stored position
     * unchanged and sends nothing.
     */
    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!isUsable(location)) {
                XLog.i("LocationService: no fix " + (location == null ? "" : location.getLocType()));
                return;
            }
            GPSBean bean = new GPSBean();
            bean.sLon = String.valueOf(location.getLongitude());
            bean.sLat = String.valueOf(location.getLatitude());
            // A missing address becomes "", so the stored Position is never null.
            bean.Position = location.getAddrStr() == null ? "" : location.getAddrStr();
            // Saved before sending, so the page sees the new fix even when sendFix skips the
            // upload for a missing token or base URL.
            PreferenceManager.getDefaultSharedPreferences(LocationService.this).edit()
                    .putString(Constant.LON_LAT_DESC, new Gson().toJson(bean)).apply();
            sendFix(location);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Every H5UploadImage on the bus arrives here; only the logout type stops the service, and
        // stopSelf leads to onDestroy, which stops the client.
        logoutSubscription = RxBus.getDefault().toObservable(H5UploadImage.class)
                .subscribe(new Action1<H5UploadImage>() {
                    @Override
                    public void call(H5UploadImage event) {
                        if (Constant.LOGOUT_CLOSE_GPS.equals(event.getUploadImageType())) {
                            XLog.i("LocationService: logout, stopping");
                            stopSelf();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        XLog.i("LocationService: " + throwable.getMessage());
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like a missing extra.
        int seconds = parseCycle(intent == null ? null : intent.getStringExtra(EXTRA_GPS_TIME));
        // Example: "abc", "0" or no extra gives 0; with no client yet the service stops itself,
        // otherwise the current cycle keeps running.
        if (seconds <= 0) {
            if (locationClient == null) {
                // stopSelf(startId) stops the service only if no later start has arrived since.
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            // A start without a cycle keeps the running one.
            return START_REDELIVER_INTENT;
        }
        // Restarts only on a first start or a changed cycle; a second start with the same "30"
        // leaves the running client untouched.
        if (locationClient == null || seconds != cycleSeconds) {
            startLocating(seconds);
        }
        // If the process is killed, the system redelivers the last intent, so the cycle is read
        // again.
        return START_REDELIVER_INTENT;
    }

    /**
     * The cycle in seconds, or 0 when the extra is missing or not a positive number.
     */
    static int parseCycle(String gpsTime) {
        if (TextUtils.isEmpty(gpsTime)) {
            return 0;
        }
        try {
            // trim accepts " 30 "; "30s" or "1.5" throws and gives 0, and "-5" also gives 0.
            int seconds = Integer.parseInt(gpsTime.trim());
            return seconds > 0 ? seconds : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void startLocating(int seconds) {
        try {
            if (locationClient == null) {
                // Set before the client is constructed, in this order.
                LocationClient.setAgreePrivacy(true);
                locationClient = new LocationClient(getApplicationContext());
                locationClient.registerLocationListener(listener);
                option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setOpenGps(true);
                // Coordinates come back in the bd09ll system, so the stored and sent latitude and
                // longitude are in that system.
                option.setCoorType("bd09ll");
                option.setAddrType("all");
                option.setIsNeedLocationDescribe(true);
            } else {
                // The running client is stopped so the new option takes effect on a fresh start.
                locationClient.stop();
            }
            // Stored before starting, so a later start with the same cycle is skipped at the check
            // in onStartCommand.
            cycleSeconds = seconds;
            // A span of a second or more keeps fixes coming at that interval until stop().
            option.setScanSpan((int) Math.min(Integer.MAX_VALUE, Math.max(1000L, seconds * 1000L)));
            locationClient.setLocOption(option);
            locationClient.start();
            XLog.i("LocationService: locating every " + seconds + " s");
        } catch (Exception e) {
            XLog.i("LocationService: cannot locate " + e.getMessage());
            // Dropping the client lets a later start build a new one from scratch.
            locationClient = null;
            stopSelf();
        }
    }

    /**
     * Accepts only the three fix types above, then rejects coordinates equal to Double.MIN_VALUE
     * and the exact pair 0,0; a rejected fix is neither stored nor sent.
     */
    private static boolean isUsable(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        if (type != LOC_TYPE_GPS && type != LOC_TYPE_NETWORK && type != LOC_TYPE_OFFLINE) {
            return false;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // Only both values at zero fail: latitude 0.0 with longitude 116.4 passes.
        return lat != Double.MIN_VALUE && lon != Double.MIN_VALUE && !(lat == 0.0 && lon == 0.0);
    }

    /**
     * Sends one fix; a failed send is only logged, the next cycle sends a new one.
     */
    private void sendFix(BDLocation location) {
        String token = UserHelper.getToken();
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("base_address_url", "");
        // Before login, or without a stored base URL, the fix is kept locally but not uploaded.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(baseUrl)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("staffId", UserHelper.getUserId());
            json.put("longitude", String.valueOf(location.getLongitude()));
            json.put("latitude", String.valueOf(location.getLatitude()));
            json.put("address", location.getAddrStr() == null ? "" : location.getAddrStr());
            // locateTime is the fix's own time from the location client, not the time of sending.
            json.put("locateTime", location.getTime());
        } catch (JSONException e) {
            return;
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        // subscribeOn(io) runs the request off the caller's thread; with no observeOn the
        // callbacks also run there, which is fine for logging only.
        ApiFactory.getFactory().create(UserApi.class)
                .sendRecordGps(baseUrl + Url.RECORD_GPS, "XMLHttpRequest", token, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.i("LocationService: send failed " + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseData data) {
                        XLog.i("LocationService: fix sent " + data.getStatus());
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            // Stopped before the reference is dropped, so the listener gets no more fixes.
            locationClient.stop();
            locationClient = null;
        }
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
            logoutSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
