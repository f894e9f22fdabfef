/*
 * Callback handing one selected order-point record to the listener on success.
 */
package sdk.webview.fmc.com.fmcsdk.check.listener;

import sdk.webview.fmc.com.fmcsdk.check.bean.SelectOrderIdOrderPointBean;

public interface OnGetSelectOrderIdOrderPointListener {
    void OnSuccessListener(SelectOrderIdOrderPointBean.RecordsDTO recordsDTO);
}
