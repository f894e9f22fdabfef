/*
 * Wraps a response whose records list describes points, each with its own id, an asset id, an
 * asset description and a location description.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

public class UnCheckPointBean extends BaseData {
    private List<RecordBean> records;

    public List<RecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordBean> records) {
        this.records = records;
    }

    public static class RecordBean {
        /**
         * id and assetId are separate text fields and nothing here ties them together, so a lookup
         * must pick which one it keys on.
         */
        private String id;
        private String assetId;
        private String assetDesc;
        private String locationDesc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAssetId() {
            return assetId;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        public String getAssetDesc() {
            return assetDesc;
        }

        public void setAssetDesc(String assetDesc) {
            this.assetDesc = assetDesc;
        }

        public String getLocationDesc() {
            return locationDesc;
        }

        public void setLocationDesc(String locationDesc) {
            this.locationDesc = locationDesc;
        }
    }
}
