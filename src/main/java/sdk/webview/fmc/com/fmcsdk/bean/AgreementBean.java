/*
 * Holds the privacy agreement answer on top of the status and message of BaseData. The records
 * list is what arrives from the server. The remaining fields are plain slots that stay null until
 * they are set. Every field has a getter and setter pair, so the bean can be stored and read back
 * whole.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

/**
 * Privacy agreement settings (/sys/settings/privacyContent). The server sends the records;
 * isCustom, content, version and the titles are filled in by the app from them and the whole bean is
 * kept in the preferences.
 */
public class AgreementBean extends BaseData {
    /**
     * Raw code/value pairs; may be null when the answer carries no records.
     */
    private List<RecordsBean> records;
    /**
     * Held as text, not a boolean, so callers compare it as a string.
     */
    private String isCustom;
    private String content;
    /**
     * Kept as text, so any version comparison is a string comparison.
     */
    private String version;
    private String title;
    /**
     * The three title fields are independent; setting one leaves the others unchanged.
     */
    private String title_en;
    private String title_ch;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public String getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(String isCustom) {
        this.isCustom = isCustom;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_ch() {
        return title_ch;
    }

    public void setTitle_ch(String title_ch) {
        this.title_ch = title_ch;
    }

    /**
     * One setting: a code and its value, both strings.
     */
    public static class RecordsBean {
        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
