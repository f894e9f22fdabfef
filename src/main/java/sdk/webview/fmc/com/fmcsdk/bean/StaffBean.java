/*
 * Wraps a response whose record is a StaffData holding an id and a name.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class StaffBean extends BaseData {
    private StaffData record;

    public StaffData getRecord() {
        return record;
    }

    public void setRecord(StaffData record) {
        this.record = record;
    }

    /**
     * Named StaffData rather than RecordBean, yet still stored in the field called record, so code
     * reading it goes through getRecord().
     */
    public static class StaffData {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
