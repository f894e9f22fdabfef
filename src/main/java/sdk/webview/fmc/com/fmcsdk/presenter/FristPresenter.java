package sdk.webview.fmc.com.fmcsdk.presenter;

import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.interfaces.FristView;

/**
 * Presenter of the launcher screens. The consent flow runs in the activities themselves, so it
 * adds no behaviour of its own; it only binds FristView to BasePresenter.
 */
public class FristPresenter extends BasePresenter<FristView> {
}
