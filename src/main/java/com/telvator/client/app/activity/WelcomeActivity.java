/*
 * Shows a splash image that fades in over two seconds, then opens either the login screen or the
 * H5 home, depending on the stored fmc_islogin flag. The wait runs on the application's shared
 * thread pool. That thread sleeps and then posts message 1 (not logged in) or 2 (logged in) to a
 * main-thread handler. The handler starts the next screen and finishes this one.
 */
package com.telvator.client.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.telvator.client.app.R;
import com.telvator.client.app.application.FMApplication;

import java.lang.ref.WeakReference;

import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.Utility;

public class WelcomeActivity extends BaseActivity {

    ImageView imageView1;

    private boolean islogin = false;
    /**
     * Created while the activity is constructed on the main thread, so the handler binds to the
     * main looper and handleMessage runs there.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void init(Bundle savedInstanceState) {
        imageView1 = findViewById(R.id.imageView1);
        // StartBG points to a stored background image. If the file is missing or fails to decode,
        // decodeFile returns null and the layout's own image stays.
        Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.getBackgroundImagePath(sharedPrefs.getString("StartBG", ""), this));
        if (bitmap != null) {
            imageView1.setImageBitmap(bitmap);
        }
        imageView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);
        imageView1.setAnimation(alphaAnimation);
        // Read before the task is submitted, so the pool thread sees this value.
        islogin = sharedPrefs.getBoolean("fmc_islogin", false);

        FMApplication application = (FMApplication) getApplication();
        application.getExecutor().execute(runnable);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // An interrupt is only logged, and the message is still sent, just earlier.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                logger.info("WelcomeActivity", e.getMessage());
            }
            // 1: 未登录, 2: 已登录
            if (!islogin)
                handler.sendEmptyMessage(1);
            else handler.sendEmptyMessage(2);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private class MyHandler extends Handler {
        /**
         * The weak reference lets a destroyed activity be collected during the delay.
         * handleMessage then gets null and does nothing.
         */
        private final WeakReference<WelcomeActivity> mActivty;

        public MyHandler(WelcomeActivity activty) {
            mActivty = new WeakReference<WelcomeActivity>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = mActivty.get();
            super.handleMessage(msg);
            if (activity != null) {// 当Activity还存在时，继续处理业务
                switch (msg.what) {
                    case 1:
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    case 2:
                        Utility.startLoginActivityForH5Home(WelcomeActivity.this);
                        activity.finish();
                        break;
                }
            }
        }
    }

}
