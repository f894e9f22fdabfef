/*
 * Holds one settings record, nested under a single record field, whose twelve values are all kept
 * as strings, including ones the comments describe as minutes, seconds, pixels, colors and a
 * yes/no flag. Nothing here parses or checks them, so any caller needing a number, color or
 * boolean must convert the string itself and cope with null or malformed text. Each value is
 * reached only through its own getter and setter pair, and nothing links one setting to another.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;

/***
 * 系统设置数据
 */

public class SystemSetting extends BaseData {

    /**
     * Null until setRecord is called, so callers of getRecord must check it before reading any
     * setting.
     */
    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public static class RecordBean {

        /**
         * The only field here without a describing comment; like the rest it is stored as unparsed
         * text.
         */
        private String APP_VOICE_SIZE;
        /**
         * Unlike its neighbours this field uses camel case, so its accessors are getLoginTime and
         * setLoginTime rather than an upper-case form.
         */
        private String loginTime;                               //登录超时时间 单位 分钟min
        private String COMPRESSION_SIZE;                        //上传时图片的压缩尺寸（像素）
        private String MOBILE_TITLE_LEFT_COLOR;               //客户端页面头部左端颜色（RGB颜色）
        private String MOBILE_BUTTON_COLOR;                   //客户端按钮颜色（RGB颜色）
        /**
         * Seconds held as text; for example a caller wanting milliseconds must parse "30" to 30
         * and multiply by 1000 to get 30000.
         */
        private String TRAJECTORY_CYCLE;                        //客户端轨迹上传间隔（单位秒s)
        private String APP_START_PAGE_IMG;                    //客户端启动页图片
        private String MOBILE_INDEX_ORG_NAME;                 //客户端首页显示的公司名
        /**
         * Kept as a string rather than a boolean, so whichever code reads it decides which text
         * means the flag is on.
         */
        private String IS_GPS;                                  //客户端是否定位
        private String MOBILE_FONT_COLOR;                     //客户端字体颜色
        private String MOBILE_TITLE_RIGHT_COLOR;              //客户端页面头部右端颜色（RGB颜色）
        private String ABOUT_PAGE_IMG;                         //客户端关于界面公司图片

        /**
         * Accessors for the upper-case fields keep the underscored names verbatim, so the getter
         * here is getAPP_VOICE_SIZE rather than a camel-case form.
         */
        public String getAPP_VOICE_SIZE() {
            return APP_VOICE_SIZE;
        }

        public void setAPP_VOICE_SIZE(String APP_VOICE_SIZE) {
            this.APP_VOICE_SIZE = APP_VOICE_SIZE;
        }

        public String getCOMPRESSION_SIZE() {
            return COMPRESSION_SIZE;
        }

        public void setCOMPRESSION_SIZE(String COMPRESSION_SIZE) {
            this.COMPRESSION_SIZE = COMPRESSION_SIZE;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public String getMOBILE_TITLE_LEFT_COLOR() {
            return MOBILE_TITLE_LEFT_COLOR;
        }

        public void setMOBILE_TITLE_LEFT_COLOR(String MOBILE_TITLE_LEFT_COLOR) {
            this.MOBILE_TITLE_LEFT_COLOR = MOBILE_TITLE_LEFT_COLOR;
        }

        public String getMOBILE_BUTTON_COLOR() {
            return MOBILE_BUTTON_COLOR;
        }

        public void setMOBILE_BUTTON_COLOR(String MOBILE_BUTTON_COLOR) {
            this.MOBILE_BUTTON_COLOR = MOBILE_BUTTON_COLOR;
        }

        public String getTRAJECTORY_CYCLE() {
            return TRAJECTORY_CYCLE;
        }

        public void setTRAJECTORY_CYCLE(String TRAJECTORY_CYCLE) {
            this.TRAJECTORY_CYCLE = TRAJECTORY_CYCLE;
        }

        public String getAPP_START_PAGE_IMG() {
            return APP_START_PAGE_IMG;
        }

        public void setAPP_START_PAGE_IMG(String APP_START_PAGE_IMG) {
            this.APP_START_PAGE_IMG = APP_START_PAGE_IMG;
        }

        public String getMOBILE_INDEX_ORG_NAME() {
            return MOBILE_INDEX_ORG_NAME;
        }

        public void setMOBILE_INDEX_ORG_NAME(String MOBILE_INDEX_ORG_NAME) {
            this.MOBILE_INDEX_ORG_NAME = MOBILE_INDEX_ORG_NAME;
        }

        public String getIS_GPS() {
            return IS_GPS;
        }

        public void setIS_GPS(String IS_GPS) {
            this.IS_GPS = IS_GPS;
        }

        public String getMOBILE_FONT_COLOR() {
            return MOBILE_FONT_COLOR;
        }

        public void setMOBILE_FONT_COLOR(String MOBILE_FONT_COLOR) {
            this.MOBILE_FONT_COLOR = MOBILE_FONT_COLOR;
        }

        public String getMOBILE_TITLE_RIGHT_COLOR() {
            return MOBILE_TITLE_RIGHT_COLOR;
        }

        public void setMOBILE_TITLE_RIGHT_COLOR(String MOBILE_TITLE_RIGHT_COLOR) {
            this.MOBILE_TITLE_RIGHT_COLOR = MOBILE_TITLE_RIGHT_COLOR;
        }

        public String getABOUT_PAGE_IMG() {
            return ABOUT_PAGE_IMG;
        }

        public void setABOUT_PAGE_IMG(String ABOUT_PAGE_IMG) {
            this.ABOUT_PAGE_IMG = ABOUT_PAGE_IMG;
        }
    }
}
