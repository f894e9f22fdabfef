/*
 * Collects feedback text and passes it to FeedBackPresenter, then closes once submitSuccess, the
 * FeedBackView callback, is invoked. init binds the title bar, text field and submit button, and
 * wires the button to hand the current field text to presenter.submit.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.interfaces.FeedBackView;
import sdk.webview.fmc.com.fmcsdk.presenter.FeedBackPresenter;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.view.FrameStyleColorButton;

public class FeedBackActivity extends BaseActivity<FeedBackView, FeedBackPresenter> implements FeedBackView {
    TitleBar titlebar;
    EditText text;
    FrameStyleColorButton submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        text = (EditText) findViewById(R.id.text);
        submit = (FrameStyleColorButton) findViewById(R.id.submit);
        titlebar.setTitle(getResources().getString(R.string.feed_back));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity does no check on the text; empty input is passed on as is.
                presenter.submit(getText(text));
            }
        });
    }

    @Override
    protected FeedBackPresenter createPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    public void submitSuccess() {
        // Closes with no result set, so nothing is returned to the caller.
        finish();
    }
}
