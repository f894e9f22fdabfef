/*
 * Plays the video whose address arrives in the "videoUrl" intent extra, using a VideoView with a
 * MediaController. A progress dialog stays up until the player is prepared. A download icon
 * appears only for addresses containing "http"; tapping it saves the video through DonwloadSaveImg
 * on a background thread and reports the outcome in a toast. The close area finishes the activity.
 * The window is sized to full width and content height over a transparent background.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.DonwloadSaveImg;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.view.FMCProgressDialog;

public class VideoPlaybackActivity extends AppCompatActivity {
    private VideoView video_view;
    private RelativeLayout rl_close;
    private FMCProgressDialog fmcProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        fmcProgressDialog = new FMCProgressDialog(this);
        video_view = findViewById(R.id.video_view);
        rl_close = findViewById(R.id.rl_close);
        // The caller must supply the videoUrl extra. The same string is the playback URI, the test
        // for showing the download icon, and the download source.
        String stringExtra = getIntent().getStringExtra("videoUrl");
        Uri parse = Uri.parse(stringExtra);
        video_view.setVideoURI(parse);
        ImageView backIcon = findViewById(R.id.iv_dowm);
        // This is a plain substring test, so "https" addresses also show the icon and local paths
        // hide it. The click listener is attached in both cases, but a GONE icon cannot be tapped.
        if(stringExtra.contains("http")){
            backIcon.setVisibility(View.VISIBLE);
        }else {
            backIcon.setVisibility(View.GONE);
        }
        //设置按钮的点击事件与相应处理
        backIcon.setOnClickListener(view -> {
            // The download runs off the main thread. The toast is posted back with runOnUiThread
            // because views and toasts must be touched on the UI thread. On failure the stack
            // trace is printed and a failure toast is posted the same way.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The activity is captured as the context for the download, and the call
                        // runs synchronously on this worker thread. Any exception thrown by the
                        // download or save leads to the failure toast instead of the success one.
                        DonwloadSaveImg.downloadAndSaveVideo(stringExtra,VideoPlaybackActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(VideoPlaybackActivity.this, getString(R.string.tupianok));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(VideoPlaybackActivity.this, getString(R.string.tupiansji));
                            }
                        });
                    }
                }
            }).start();

        });


        // The controller gives the play, pause and seek bar. Anchoring it to the video view places
        // that bar over the video. requestFocus lets the video view receive key events for the
        // controller.
        MediaController mediaController = new MediaController(this);
        video_view.setMediaController(mediaController);
        mediaController.setAnchorView(video_view);
        video_view.requestFocus();
        // The dialog is shown before preparation and is dismissed in onPrepared, which is also
        // where playback starts, or on a playback error or when the screen is destroyed.
        fmcProgressDialog.show();
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //在此去掉进度条
                fmcProgressDialog.dismiss();
                video_view.start();
            }
        });
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fmcProgressDialog.dismiss();
                // Returning false means the error is not marked handled, so VideoView goes on with
                // its default error handling after the dialog is dismissed.
                return false;
            }
        });
        rl_close.setOnClickListener(view -> {
            finish();
        });

        // This runs after setContentView, so the size and background apply to the window already
        // holding the layout. The activity therefore shows as a full-width panel sized to its
        // content instead of a full-screen page.
        Window window = getWindow();
        if (window !=null){
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置全屏宽度，高度自适应
            window.setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before onCreate reached the line that creates the
        // dialog.
        if (fmcProgressDialog != null) {
            fmcProgressDialog.dismiss();
        }
        super.onDestroy();
    }

}
