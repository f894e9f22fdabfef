package sdk.webview.fmc.com.fmcsdk.base;

import android.content.Context;

/**
 * What a presenter may ask of its screen.
 */
public interface BaseView {
    Context getViewContext();

    void showLoading();

    void hideLoading();

    void ToastMessage(int resId);

    void ToastMessage(String message);
}
