// Stand-in for ijkplayer's IjkMediaPlayer (a native player): a renderer that accepts the source,
// the surface and the state calls, keeps the player state, and reports to the listeners on the
// main thread as a player would (prepared after prepareAsync, rendering start on the first
// start). It opens no stream and draws nothing.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, END }

    private static volatile boolean librariesLoaded;
    private static volatile String profileName;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private String dataSource;
    private SurfaceHolder surfaceHolder;
    private boolean renderingStarted;
    private boolean screenOnWhilePlaying;

    private OnPreparedListener onPreparedListener;
    /**
     * Stored but never called here. A real player reports the end of a stream and failures, such
     * as a source it cannot open, through these listeners.
     */
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    /** Records that the libraries are "loaded"; there is no native code to load. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        librariesLoaded = true;
    }

    /** Records the profiling name; nothing is profiled. */
    public static void native_profileBegin(String libName) {
        profileName = libName;
    }

    public IjkMediaPlayer() {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (holder != null) {
            holder.setKeepScreenOn(screenOnWhilePlaying && state == State.STARTED);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("empty data source");
        }
        dataSource = path;
        state = State.INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        renderingStarted = false;
        // onPrepared follows for any non-empty path because nothing is opened, whereas a real
        // player reports a source it cannot open through the error listener instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                state = State.PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (state != State.PREPARED && state != State.STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == State.STARTED) {
            return;
        }
        state = State.STARTED;
        keepScreenOn();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.STARTED && onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        if (state == State.IDLE || state == State.INITIALIZED || state == State.END) {
            throw new IllegalStateException("stop in state " + state);
        }
        state = State.STOPPED;
        keepScreenOn();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOnWhilePlaying = screenOn;
        keepScreenOn();
    }

    private void keepScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && state == State.STARTED);
        }
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = State.END;
        keepScreenOn();
        surfaceHolder = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }
}
