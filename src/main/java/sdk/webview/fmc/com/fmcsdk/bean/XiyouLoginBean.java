/*
 * A response extending BaseData whose record exposes one public boolean, read directly rather than
 * through accessors; it is false until assigned.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class XiyouLoginBean extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {
        /**
         * Whether the single sign-on login is offered.
         */
        public boolean flag;
    }
}
