/*
 * Wraps a response whose record carries only the current handle task, as text.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class UcWfTaskDetailBean extends BaseData {
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {
        /**
         * Stays null when never set, and getRecord itself is null until a record is set.
         */
        private String currentHandleTask;

        public String getCurrentHandleTask() {
            return currentHandleTask;
        }

        public void setCurrentHandleTask(String currentHandleTask) {
            this.currentHandleTask = currentHandleTask;
        }
    }
}
