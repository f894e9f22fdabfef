/*
 * Checks the track LocationService records while the H5 home runs, and the position answers the
 * home's page bridge gives, against a StubServer and Robolectric's shadow LocationManager. setUp
 * logs in as tom, initializes the SDKs, grants location permissions, enables GPS and saves the
 * server's system settings. Tests supply GPS fixes, run the service or call the bridge, then read
 * the track the server received or the JSON handed to the page in a javascript: url. MapServer
 * replaces Geocoder in this class and answers every lookup with one fixed place, so the place text
 * is predictable.
 */
package sdk.webview.fmc.com.fmcsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import sdk.webview.fmc.com.fmcsdk.activity.H5Home;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.H5UploadImage;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;

/** The track the H5 home records with LocationService, and the page's position requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.MapServer.class)
public class LocationServiceTest {
    private Application app;
    private StubServer server;
    /**
     * Robolectric's shadow of the system LocationManager; tests set the last known fix and feed
     * new ones through it.
     */
    private ShadowLocationManager gps;

    /** Plays the map server: every point lies on the same street near the same place. */
    @Implements(Geocoder.class)
    public static class MapServer {
        /**
         * Reports Geocoder as available whatever the test machine provides.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max, so every fix resolves to the same one-address list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "上海市黄浦区人民大道200号");
            address.setFeatureName("人民广场");
            List<Address> found = new ArrayList<>();
            found.add(address);
            return found;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        SDKInitializer.setAgreePrivacy(app, true); // as FirstActivity does on every start
        SDKInitializer.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the server settings the login keeps (IS_GPS, TRAJECTORY_CYCLE)
        PreferencesHelper.saveData(ApiFactory.getFactory().create(UserApi.class)
                .getSystemSettingInfo(server.url() + "/uc/mobile/sett", "XMLHttpRequest", UserHelper.getToken())
                .toBlocking().first());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void homeRecordsTheTrackEveryCycleUntilLogout() throws Exception {
        // The last known fix is the first point expected in the track.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2304, 121.4737));
        H5Home.start(app);
        Intent start;
        // The home starts several services; intents are discarded until the LocationService one
        // appears.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!LocationService.class.getName().equals(start.getComponent().getClassName()));
        // The expected 60 matches the 60 seconds the looper is advanced by below.
        assertEquals("60", start.getStringExtra("gpsTime"));
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and taken through onCreate and onStartCommand.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);

        // Sending happens off the test thread, so the server's track is polled.
        TestSupport.waitUntil(() -> server.gpsTrack("tom").contains("31.2304"));
        gps.simulateLocation(fix(31.2311, 121.4750));
        // Advancing the main looper by one 60-second cycle lets the next record go out, and that
        // record must carry the new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitUntil(() -> server.gpsTrack("tom").contains("31.2311"));
        assertTrue(server.gpsTrack("tom").contains("上海市黄浦区人民大道200号"));

        H5Home.bridge().getLongAndLat("onGps");
        TestSupport.waitUntil(() -> H5Home.page().getLastLoadedUrl().startsWith("javascript:onGps("));
        String answer = H5Home.page().getLastLoadedUrl();
        // The bridge answers by loading javascript:onGps(...); the JSON between the first { and
        // the last } is cut out and parsed.
        JsonObject position = JsonParser.parseString(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getAsJsonObject();
        assertEquals("31.2311", position.get("sLat").getAsString());
        // The simulated 121.4750 reads back as 121.475, since a double's string form drops the
        // trailing zero.
        assertEquals("121.475", position.get("sLon").getAsString());

        H5UploadImage logout = new H5UploadImage();
        logout.setUploadImageType("LOGOUT_CLOSE_GPS");
        // Logout reaches the service as a LOGOUT_CLOSE_GPS event on the RxBus; the stop is checked
        // right after send with no looper idling, so the service must stop itself before send
        // returns.
        RxBus.getDefault().send(logout);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void pageGetsTheCurrentPositionWithItsPlace() throws Exception {
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2304, 121.4737));
        H5Home.start(app);
        // No LocationService is built in this test, so the answer rests on the last known fix.
        H5Home.bridge().getCurrentTimeLongAndLat("onNow");
        TestSupport.waitUntil(() -> H5Home.page().getLastLoadedUrl().startsWith("javascript:onNow("));
        String answer = H5Home.page().getLastLoadedUrl();
        JsonObject position = JsonParser.parseString(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getAsJsonObject();
        assertEquals("31.2304", position.get("sLat").getAsString());
        // Position joins MapServer's address line, its feature name and a fixed suffix, in that
        // order.
        assertEquals("上海市黄浦区人民大道200号人民广场附近", position.get("Position").getAsString());
    }
}
