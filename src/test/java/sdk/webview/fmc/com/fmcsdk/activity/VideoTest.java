/*
 * Opens the two video screens through the page bridge of a logged-in home and checks that playback
 * starts. The stream screen is built from the details passed to openRtmpVideoActivity; the
 * small-video screen plays only after its surface exists. Playback runs on Robolectric shadows, so
 * the small-video test registers media info for its URL and captures the player the screen
 * creates.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.videoview.IjkVideoView;

/** The camera stream (openRtmpVideoActivity) and a small video (openSmallVideo) from the page. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private Application app;
    private StubServer server;
    private H5Activity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        // Each test reads the next started activity from this home.
        home = H5Home.start(app).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cameraStreamPlaysWithItsDetails() {
        // The second argument is shown as the name, the fourth as the address, and status "1" as
        // the status text asserted below.
        H5Home.bridge().openRtmpVideoActivity("7", "东门", "球机", "一号楼东门", "1", "rtmp://cam.example/live/7");
        RtmpVideoActivity video = Robolectric.buildActivity(RtmpVideoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs posted work, so the details are shown and playback has started before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("东门", ((TextView) video.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals("一号楼东门", ((TextView) video.findViewById(R.id.tv_video_address)).getText().toString());
        assertEquals("在线", ((TextView) video.findViewById(R.id.tv_video_status)).getText().toString());
        assertTrue(((IjkVideoView) video.findViewById(R.id.video_view)).isPlaying());
        // The loading layout must be hidden once the stream plays.
        assertEquals(View.GONE, video.findViewById(R.id.rl_loading_layout).getVisibility());
    }

    @Test
    public void smallVideoPlaysOnceTheSurfaceIsThere() {
        String url = server.url() + "/file/video/1.mp4";
        // MediaInfo takes a duration of 5000 ms and a preparation delay of 100 ms; without
        // registered info the shadow player would not accept this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(5000, 100));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        // The screen creates its own player, so the listener captures it for the final check.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(mediaPlayer));
        H5Home.bridge().openSmallVideo(url);
        MediaSurfaceActivity video = Robolectric.buildActivity(MediaSurfaceActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SurfaceView surface = video.findViewById(R.id.id_surfaceview);
        // The fake holder never calls surfaceCreated itself, so the test calls each registered
        // callback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // 200 ms covers the 100 ms preparation delay, so preparation completes and playback
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(player.get().isPlaying());
    }
}
