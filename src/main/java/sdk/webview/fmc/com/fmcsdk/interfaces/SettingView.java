/*
 * Callbacks a settings screen receives when a language list is set or fetched, or when setting
 * fails.
 */
package sdk.webview.fmc.com.fmcsdk.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;

public interface SettingView extends BaseView {
    void setLangListSuccess(int selectPosition,String info);

    void  getLangSuccess(DDTypeBean info);

    void setLangListError();
}
