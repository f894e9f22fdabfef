/*
 * Wraps a list of UpDateStatusEvent objects behind a getter and setter; the constructor and setter
 * store the given list reference as is.
 */
package sdk.webview.fmc.com.fmcsdk.check;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.check.listener.UpDateStatusEvent;

public class UpdataPoint {

    private List<UpDateStatusEvent> list;

    public UpdataPoint(List<UpDateStatusEvent> list) {
        this.list = list;
    }

    public List<UpDateStatusEvent> getList() {
        return list;
    }

    public void setList(List<UpDateStatusEvent> list) {
        this.list = list;
    }
}
