/*
 * Adds no fields or methods of its own, so it carries only what BaseData declares.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class GetResultBean extends BaseData {
}
