/*
 * Plays the video named by the "url" extra on a SurfaceView. init creates the MediaPlayer,
 * registers a surface callback and attaches a prepared listener that starts playback. Nothing
 * plays until the surface is created: openVideo then sets the data source, binds the display and
 * prepares asynchronously. When the surface is destroyed the player is released and set to null,
 * and openVideo builds a new one when the surface returns. onStop stops playback whenever a player
 * still exists.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;

public class MediaSurfaceActivity extends BaseActivity {
    private SurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private SurfaceHolder holder;
    private String url;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_surface;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        setVideo();
        setListener();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.id_surfaceview);
        mPlayer = new MediaPlayer();
        holder = mSurfaceView.getHolder();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        url = getIntent().getStringExtra("url");
    }
    private void setVideo() {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // setDisplay needs a live surface, so the video is opened only from this callback
                // and not from init.
                openVideo();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // After reset and release the field is set to null, so openVideo knows to rebuild
                // the player and onStop skips it.
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;

            }
        });
    }

    /**
     * 准备播放视频
     */
    private void openVideo() {
        // 界面重新可见时播放器已在surfaceDestroyed中释放，需重新创建
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // A new player has no prepared listener, and without one it would finish preparing but
            // never start.
            setListener();
        }
        // Calling reset returns even a reused player to the idle state, which setDataSource
        // requires.
        mPlayer.reset();
        Uri uri= Uri.parse(url);
        try {
            mPlayer.setDataSource(MediaSurfaceActivity.this, uri);
            mPlayer.setDisplay(holder);
            //异步准备
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from setDataSource is caught here; in that case the user sees a
            // short toast and playback does not begin.
            Toast.makeText(MediaSurfaceActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    private void setListener() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //设备准备好了，自动播放了
                mPlayer.start();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayer!=null){
            try {
                // stop throws IllegalStateException in states such as idle. The exception is
                // caught so onStop still completes.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
