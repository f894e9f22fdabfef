/*
 * Delivers push messages through JPushDelivery to the app's registered service and checks what
 * follows. That covers the notification posted under id 1, the message state and heartbeat count
 * the StubServer records, the WebView call on an open home, and the screens started. setUp gives
 * each test a fresh RxBus subject, a server on its own port, a logged-in user, the SDK initialised
 * and no open activity. It keeps the token for building expected URLs. deliver posts a message and
 * fetches its notification, and chooseBundledSounds picks sounds through the settings screens.
 */
package com.telvator.client.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.telvator.client.app.R;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushDelivery;
import cn.jpush.android.api.NotificationMessage;
import fmcstub.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.activity.NoticeActivity;
import sdk.webview.fmc.com.fmcsdk.activity.SettingActivity;
import sdk.webview.fmc.com.fmcsdk.activity.SoundSettingAcitivity;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;

/**
 * A push message arriving, its notification opened, and a tap on the app's notification,
 * delivered by the push stand-in to the service the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    /**
     * The url is relative and carries the #accessToken# marker. The tests expect it resolved on
     * the base address with the token in place of the marker, which leaves #/msg/20001 as the
     * fragment, exactly as messageUrl builds it.
     */
    private static final String EXTRA = "{\"id\":\"20001\",\"type\":\"待办\",\"title\":\"新的巡检任务\",\"receipt\":\"true\","
            + "\"url\":\"/h5/mytask/?accessToken=#accessToken##/msg/20001\"}";
    private Application app;
    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the H5 homes of earlier tests in this JVM are never destroyed and stay on the RxBus; a phone has one home
        Field bus = RxBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        // Works through the private field named bus. A new SerializedSubject over a fresh
        // PublishSubject leaves every earlier subscriber behind.
        bus.set(RxBus.getDefault(), new SerializedSubject<>(PublishSubject.create()));
        // The server has to run before loginAs, which asks it for the user's token.
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app); // as the app starts once consent is given
        AppManager.getAppManager().finishAllActivity(); // no screen of the app is open
        // Read after loginAs, so it is the token just saved.
        token = UserHelper.getToken();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String messageUrl() {
        return server.url() + "/h5/mytask/?accessToken=" + token + "#/msg/20001";
    }

    private Notification deliver() throws Exception {
        return deliver(EXTRA);
    }

    /** Delivers the custom message and returns the notification the app posts after the sound delay. */
    private Notification deliver(String extra) throws Exception {
        CustomMessage message = new CustomMessage();
        message.extra = extra;
        JPushDelivery.deliverCustomMessage(app, message);
        // Moves the paused looper's clock on by one second, which covers the delay before the
        // post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing has been posted under id 1. A later delivery replaces the
        // earlier notification under that same id.
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void customMessageIsReceiptedAndNotifiedWithTheTaskSound() throws Exception {
        Notification notification = deliver();
        // Polls until the server has the message as received and exactly one heartbeat for the
        // user.
        TestSupport.waitUntil(() -> "received".equals(server.messageState("20001")) && server.heartbeats("tom") == 1);
        assertNotNull("a notification is posted", notification);
        assertEquals("新的巡检任务", notification.extras.getString(Notification.EXTRA_TEXT));
        // The sound is an android.resource Uri whose last segment is the raw resource id, so its
        // entry name tells which bundled file was chosen for the message type.
        int soundId = Integer.parseInt(notification.sound.getLastPathSegment());
        assertEquals("newtask", app.getResources().getResourceEntryName(soundId));
    }

    /** Chooses the bundled sound on the settings' new-task and grab rows; returns every source a MediaPlayer is given. */
    private List<DataSource> chooseBundledSounds() {
        List<DataSource> played = new ArrayList<>();
        // Records each source handed to a MediaPlayer. The empty MediaInfo lets the shadow accept
        // a source it has no data for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int row : new int[]{R.id.rl_new_task_sound, R.id.rl_grab_task_sound}) {
            // The row click starts SoundSettingAcitivity, which is built from the started intent.
            // Clicking the first view with id sound_item_rl and then confirming stores that sound
            // for the row's message type.
            settings.findViewById(row).performClick();
            SoundSettingAcitivity sound = Robolectric.buildActivity(SoundSettingAcitivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            sound.findViewById(R.id.sound_item_rl).performClick();
            sound.findViewById(R.id.sound_sure_button).performClick();
        }
        return played;
    }

    @Test
    public void eachMessageTypePlaysTheSoundChosenForIt() throws Exception {
        chooseBundledSounds();
        // With the bundled sounds chosen, a message of the type tied to the grab row must carry
        // newgrab, not the task sound.
        Notification notification = deliver("{\"id\":\"20002\",\"type\":\"抢单\",\"title\":\"可抢工单\"}");
        int soundId = Integer.parseInt(notification.sound.getLastPathSegment());
        assertEquals("newgrab", app.getResources().getResourceEntryName(soundId));
    }

    @Test
    public void notificationMessageOnTheHomeUpdatesTheTaskListAndPlaysTheSoundChosenForItsType() throws Exception {
        List<DataSource> played = chooseBundledSounds();
        // H5Activity.webView is static, so the home built here is the one the arriving message
        // updates.
        Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("h5_url", server.url() + "/h5/mytask/?accessToken=" + token)).setup();
        String extras = "{\"id\":\"20003\",\"type\":\"抢单\",\"title\":\"可抢工单\"}";
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        JPushDelivery.deliverNotificationArrived(app, message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // JSONObject.quote wraps the extras in double quotes and escapes the inner ones, so the
        // script receives the JSON as a single string argument.
        assertEquals("javascript:updateTaskList(" + JSONObject.quote(extras) + ")",
                shadowOf((WebView) H5Activity.webView.getView()).getLastLoadedUrl());
        Uri grab = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.newgrab);
        // The last recorded source must be the newgrab raw resource. played.get throws if nothing
        // was played at all.
        assertEquals("the sound chosen for grab plays", DataSource.toDataSource(app, grab), played.get(played.size() - 1));
    }

    @Test
    public void aMessageWithoutUrlDoesNotCarryThePreviousMessagesPage() throws Exception {
        // The second message has no url, so its notification intent must carry an empty messageUrl
        // rather than the first message's page.
        deliver();
        Notification notification = deliver("{\"id\":\"20002\",\"type\":\"通知\",\"title\":\"系统维护\"}");
        assertEquals("", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("messageUrl"));
    }

    @Test
    public void notificationTapMarksReadAndOpensTheMessagePage() throws Exception {
        Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("h5_url", server.url() + "/h5/mytask/?accessToken=" + token)).setup();
        // Drops the intents recorded so far, so the next one read comes from the tap.
        shadowOf(app).clearNextStartedActivities();
        deliver().contentIntent.send();
        // Polls until the server holds the message as read, then reads the page intent.
        TestSupport.waitUntil(() -> "read".equals(server.messageState("20001")));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(messageUrl(), page.getStringExtra("h5_url"));
    }

    @Test
    public void openedNotificationIsReceiptedAndShownThroughNoticeActivity() throws Exception {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = EXTRA;
        JPushDelivery.deliverNotificationOpened(app, message);
        // An opened notification gets the same receipt and single heartbeat as a custom message.
        TestSupport.waitUntil(() -> "received".equals(server.messageState("20001")) && server.heartbeats("tom") == 1);
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        // Once built, NoticeActivity starts H5Activity with the resolved message URL.
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(messageUrl(), page.getStringExtra("h5_url"));
    }

    @Test
    public void aRelativeUrlWithTheBracedTokenOpensOnTheBaseAddress() throws Exception {
        // The same message, with the marker written as {accessToken}. Both the notification intent
        // and the NoticeActivity route must resolve it to the same messageUrl.
        String extra = EXTRA.replace("#accessToken#", "{accessToken}");
        Notification notification = deliver(extra);
        assertEquals(messageUrl(), shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("messageUrl"));
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extra;
        JPushDelivery.deliverNotificationOpened(app, message);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(messageUrl(), shadowOf(notice).getNextStartedActivity().getStringExtra("h5_url"));
    }

    @Test
    public void anEmptyOrMalformedCustomMessageNeitherCrashesNorRepostsThePreviousMessage() throws Exception {
        deliver(""); // the first message of the service: no type has been read yet
        deliver();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll(); // the user clears the shade
        // The valid message posted under id 1 and cancelAll emptied the shade, so a non-null
        // result here would mean a notification was posted again for the truncated JSON.
        assertNull("nothing is posted for a malformed message", deliver("{\"id\":"));
    }

    @Test
    public void expiredLoginOnAPushOpensLogin() throws Exception {
        // A new server on a new port replaces the one that issued the saved token, and startServer
        // points base_address_url at it. The saved login stays as it was.
        server.stop();
        server = TestSupport.startServer(app);
        deliver();
        TestSupport.waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so the loop passes over other
            // started screens until a LoginActivity intent appears.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
