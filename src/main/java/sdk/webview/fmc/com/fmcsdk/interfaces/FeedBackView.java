package sdk.webview.fmc.com.fmcsdk.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;

public interface FeedBackView extends BaseView {
    /**
     * Called by FeedBackPresenter once the server accepted the feedback.
     */
    void submitSuccess();
}
