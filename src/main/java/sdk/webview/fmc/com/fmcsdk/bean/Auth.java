package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

/**
 * Answer of the auth-info request; kept in the preferences and removed at logout.
 */
public class Auth extends BaseData {
}
