/*
 * Opens the page for a tapped push message. If a user token exists, an OpenMessageEvent carrying
 * the URL is posted on RxBus when an H5Activity already exists. Otherwise a new H5Activity is
 * started with the message URL, or with the my-message page when no URL was given. Either way this
 * activity then finishes. Without a token nothing is sent or started, and the notice layout stays
 * on screen.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.bean.OpenMessageEvent;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;

public class NoticeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        String messageUrl = getIntent().getStringExtra("h5_url");
        if (!TextUtils.isEmpty(UserHelper.getToken())) {
            XLog.i("存在H5Activity=");
            // When an H5Activity already exists, the URL is posted as an event rather than
            // starting a second instance.
            if (AppManager.isActivityExist(H5Activity.class)){
                RxBus.getDefault().send(new OpenMessageEvent(messageUrl));
            }else {
                Intent intent =new Intent();
                intent.putExtra("h5_title","推送消息");
                intent.putExtra("hideH5Header",false);
                XLog.i("messageUrl="+messageUrl,context);
                if (TextUtils.isEmpty(messageUrl)){
                    // The default URL is base_address_url plus /h5/mytask, with the current token
                    // as accessToken and #/myMessage as the fragment.
                    intent.putExtra("h5_url",sharedPrefs.getString("base_address_url","") + "/h5/mytask?accessToken="+UserHelper.getToken()+"#/myMessage");
                }else {
                    intent.putExtra("h5_url",messageUrl);
                }
                intent.setClass(context,H5Activity.class);
                context.startActivity(intent);
            }
            // This activity finishes in both branches, but only when a token exists.
            finish();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
