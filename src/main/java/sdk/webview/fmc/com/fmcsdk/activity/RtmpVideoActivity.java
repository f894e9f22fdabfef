/*
 * Plays a live video stream with ijkplayer and shows the camera's name, type, address and online
 * state from the launching intent. init sets up the audio, binds the views, then loads the player
 * library and sets the stream URI. The URI must already be read from the intent at that point. The
 * player starts itself once prepared, and a loading overlay follows buffering events. Lifecycle
 * callbacks give up focus and stop playback on stop, then reload the stream on restart. A
 * full-screen toggle and the back key switch between landscape and a portrait layout that is 220dp
 * high.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.videoview.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class RtmpVideoActivity extends BaseActivity implements View.OnClickListener {
    private IjkVideoView mVideoView;
    private int mCurrentVolume;
    private AudioManager mAudioManager;
    /**
     * Holds the stream's maximum volume times ten once initAudio runs. The 10 is only its starting
     * value.
     */
    private int mMaxVolume = 10;
    private TitleBar titlebar;
    private ImageView iv_screen;
    private RelativeLayout rl_top;
    private LinearLayout ll_bottom;
    private RelativeLayout mLoadingLayout;
    /**
     * Set from the "rtmpUrl" extra in initView. initVideo, onRestart and the refresh button each
     * parse it into a new video URI.
     */
    private String mUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rtmp_video;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: initView reads mUrl and binds mVideoView, and initVideo needs both.
        initAudio();
        initView();
        initVideo();
    }

    private void initAudio() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Hardware volume keys then control the music stream that the player uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Volume steps are scaled by ten, so a stream with 15 steps gives mMaxVolume 150 and a
        // current step of 7 gives mCurrentVolume 70.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10;
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10;
    }

    private void initView() {
        String rtmpId = getIntent().getStringExtra("rtmpId");
        String rtmpName = getIntent().getStringExtra("rtmpName");
        String rtmpType = getIntent().getStringExtra("rtmpType");
        String rtmpAddress = getIntent().getStringExtra("rtmpAddress");
        String rtmpStatus = getIntent().getStringExtra("rtmpStatus");
        mUrl = getIntent().getStringExtra("rtmpUrl");
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitle("视频监控");
        mLoadingLayout = findViewById(R.id.rl_loading_layout);
        TextView tvVideoName = findViewById(R.id.tv_video_name);
        tvVideoName.setText(rtmpName);
        TextView tvVideoAddress = findViewById(R.id.tv_video_address);
        tvVideoAddress.setText(rtmpAddress);
        TextView tvVideoType = findViewById(R.id.tv_video_type);
        tvVideoType.setText(rtmpType);
        TextView tvVideoAddress2 = findViewById(R.id.tv_video_address2);
        tvVideoAddress2.setText(rtmpAddress);

        TextView tvVideoStatus = findViewById(R.id.tv_video_status);
        // Any non-empty rtmpStatus shows the online label. A missing or empty one shows the
        // offline label.
        if (TextUtils.isEmpty(rtmpStatus)) {
            tvVideoStatus.setText("离线");
        } else {
            tvVideoStatus.setText("在线");
        }

        mVideoView = (IjkVideoView) this.findViewById(R.id.video_view);

        iv_screen = (ImageView) this.findViewById(R.id.iv_screen);
        ll_bottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
        rl_top = (RelativeLayout) this.findViewById(R.id.rl_top);
        iv_screen.setOnClickListener(this);
        ImageView ivUpdate = findViewById(R.id.iv_update);
        ivUpdate.setOnClickListener(this);
    }

    private void initVideo() {
        // The native libraries must be loaded before setVideoURI creates a player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Playback starts only after preparation, so every setVideoURI call (in init,
                // onRestart and refresh) starts playing on its own.
                mVideoView.start();
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    // 视频开始播放
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // 缓冲结束
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mLoadingLayout.setVisibility(View.GONE);
                        break;
                    // 缓冲开始
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning false reports the info event as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested again each time the activity comes to the front, because onStop gives
        // it up.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped playback, so coming back shows the overlay and reloads the stream from
        // mUrl.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(mUrl));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAudioManager.abandonAudioFocus(null);
        if (mVideoView != null)
            mVideoView.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_screen) {
            // The width is read before the switch to landscape, so the portrait width becomes the
            // landscape height. On a 1080-pixel-wide screen with a 63-pixel status bar, the video
            // gets 1017 pixels.
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // A hidden title bar is the only record of full-screen mode. onKeyDown checks it to
            // decide whether back should leave full screen or finish.
            titlebar.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            iv_screen.setVisibility(View.GONE);
            //获取状态栏高度
            int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // If the status-bar dimension is not found, subtracting -1 makes the height one pixel
            // larger than the width.
            int statusBarHeight = -1;
            if (statusBarId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
            }
            //设置视频高度 = 屏幕高度
            mVideoView.getLayoutParams().height = screenWidth - statusBarHeight;
            rl_top.getLayoutParams().height = screenWidth - statusBarHeight;
        } else if (v.getId() == R.id.iv_update) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            // Refresh reloads the same URL, and the prepared listener starts playback again.
            mVideoView.setVideoURI(Uri.parse(mUrl));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            // In full screen, back restores portrait, the hidden views and a 220dp height instead
            // of closing. Either branch consumes the key by returning true.
            if (titlebar.getVisibility() == View.GONE) {
                titlebar.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_screen.setVisibility(View.VISIBLE);
                mVideoView.getLayoutParams().height = dip2px(220);
                rl_top.getLayoutParams().height = dip2px(220);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public int dip2px(float dpValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 220dp at density
        // 2.75 gives 605.5, which becomes 605.
        return (int) (dpValue * scale + 0.5f);
    }

}
