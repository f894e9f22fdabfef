package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

/**
 * The push alias comes back in the message of the response.
 */
public class JpushAliasBean extends BaseData {
}
