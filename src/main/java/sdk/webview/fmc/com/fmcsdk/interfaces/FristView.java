package sdk.webview.fmc.com.fmcsdk.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;

/**
 * View of the launcher screens (FirstActivity, FristActivity). They ask nothing of a presenter
 * beyond what BaseView offers.
 */
public interface FristView extends BaseView {
}
