/*
 * A full-size `SurfaceView` inside a black `FrameLayout` shows an IjkMediaPlayer. The surface
 * callback keeps `surfaceHolder` current and attaches or detaches it from whatever player exists.
 * `openVideo` builds a fresh player, with listeners that update two fields: `currentState`, what
 * the player has reached, and `targetState`, what the caller asked for. `start` sets
 * `targetState`, and `onPrepared` acts on it. `release` frees the native player on reload, on
 * `stopPlayback` and on detach.
 */
package sdk.webview.fmc.com.fmcsdk.videoview;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over an ijkplayer IjkMediaPlayer drawing into a SurfaceView. setVideoURI opens the
 * source (a new player each time, e.g. for a reload) and prepares it asynchronously; start plays
 * once prepared (a start asked for earlier waits for the prepare); stopPlayback ends and
 * releases the player. The prepared / info listeners set on the view are passed on.
 */
public class IjkVideoView extends FrameLayout {

    private static final String TAG = "IjkVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private Uri uri;
    /**
     * `currentState` follows the player (idle, preparing, prepared, playing, error). `targetState`
     * records a requested start so it can be applied once preparation ends.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Covers a surface that appears after the player was opened; `openVideo` handles
                // the reverse order.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceHolder = holder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the display so the player no longer holds a surface that is going away.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * Opens this source (rtmp, http, file ...) and prepares it; any earlier player is released.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Passes false so `targetState` survives: after `start()` and then `setVideoURI` with a
        // new source, `targetState` is still PLAYING and the new player starts once prepared.
        release(false);
        // A null URI leaves no player and the state IDLE.
        if (uri == null) {
            return;
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Ignores callbacks from a player that has since been released and replaced, since
                // `mediaPlayer` always points to the newest one.
                if (mp != mediaPlayer) {
                    return;
                }
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (targetState == STATE_PLAYING && currentState != STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Without a listener, returns false, so the info is reported as unhandled.
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error " + what + "/" + extra + " " + uri);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                return true;
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Back to PREPARED so `start()` is accepted again after the end; `targetState` is
                // lowered too, so nothing restarts on its own.
                currentState = STATE_PREPARED;
                targetState = STATE_PREPARED;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            // Returns at once; the result arrives later through `onPrepared` or `onError`.
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // The failed player stays in `mediaPlayer` but in ERROR, so `start` will not touch it;
            // the next open or `release` frees it.
            Log.e(TAG, "unable to open " + uri, e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /**
     * Plays now if prepared, else as soon as the prepare finishes.
     */
    public void start() {
        // Only a prepared or playing player is started; otherwise the call just records the wish
        // below.
        if (mediaPlayer != null && (currentState == STATE_PREPARED || currentState == STATE_PLAYING)) {
            try {
                mediaPlayer.start();
                currentState = STATE_PLAYING;
            } catch (IllegalStateException e) {
                Log.e(TAG, "start failed", e);
                currentState = STATE_ERROR;
            }
        }
        // Set even with no player or after an error, so the next successful prepare will start
        // playback.
        targetState = STATE_PLAYING;
    }

    /**
     * Stops and releases the player; setVideoURI opens it again.
     */
    public void stopPlayback() {
        release(true);
    }

    public boolean isPlaying() {
        // Requires both the view's own state and the player's report; after completion
        // `currentState` is PREPARED, so this gives false.
        return mediaPlayer != null && currentState == STATE_PLAYING && mediaPlayer.isPlaying();
    }

    private void release(boolean clearTarget) {
        if (mediaPlayer != null) {
            IMediaPlayer player = mediaPlayer;
            // Cleared before stopping, so late callbacks from this player fail the identity check
            // in `onPrepared`.
            mediaPlayer = null;
            try {
                // `stop` is called only in states where it is expected to succeed; an
                // `IllegalStateException` from it is ignored so that `release` still runs.
                if (currentState == STATE_PREPARED || currentState == STATE_PLAYING) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
        currentState = STATE_IDLE;
        // `stopPlayback` and detaching pass true and drop a pending start; `openVideo` passes
        // false.
        if (clearTarget) {
            targetState = STATE_IDLE;
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the native player when the view leaves its window; `setVideoURI` must be called
        // again to play after reattaching.
        release(true);
        super.onDetachedFromWindow();
    }
}
