/*
 * Gathers the string keys, integer request codes, directory suffixes and app-name values that
 * other code refers to by name instead of by literal. Most members are final constants, but
 * H5ActivityUrl, isBao, isSll and allNum are mutable statics shared by every class in the process,
 * so their value is whatever code last assigned. Two keys with the same value could not be told
 * apart, so each new value must differ from all the others.
 */
package sdk.webview.fmc.com.fmcsdk.util;

public class Constant {

    /**
     * Starts as null until some code assigns it, so readers must handle null.
     */
    public static String H5ActivityUrl;

    /**
     * Starts false and is not final, so any class can change it at run time, and every reader sees
     * the change.
     */
    public static boolean isBao = false;

    /**
     * Same as isBao: a process-wide flag that starts false and can be set by any class.
     */
    public static boolean isSll = false;


    /**
     * Lookups match on the string value, not the field name, and String.equals is case-sensitive,
     * so "Base_Address_Url" would not match this key.
     */
    public static final String BASE_ADDRESS_URL = "base_address_url";

    public static final String BASE64_RESULT = "result";

    /**
     * The four upload codes "1" to "4" are strings rather than ints, so they must be compared with
     * equals and not ==, and each must stay distinct.
     */
    public static final String UPLOAD_IMAGE_BASE64 = "1";

    public static final String UPLOAD_IMAGE_NETWORK = "2";

    public static final String UPLOAD_VIDEO_SUCCESS = "3";

    public static final String UPLOAD_VIDEO_NETWORK = "4";

    public static final String BASE64_CODE = "code";

    public static final String BASE64_FILESIZE = "fileSize";

    public static final String TIMESTAMP = "timeStamp";

    public static final String VERSIONID = "versionId";

    //上传图片的

    public static final String IMAGE_SIZE = "image_size";

    public static final String UPLOAD_IAMGE_NAME = "imagName";

    public static final String UPLOAD_IAMGE_LOCAL_PATH = "imaglocalpath";


    //判断应用在前台还是后台

    public static final String ISFOREGROUND = "isforeground";


    /**
     * These two values form a pair; code that tests connectivity state can only tell them apart by
     * comparing the exact strings.
     */
    public static final String HAVE_CONNECT = "haveConnect";

    public static final String NOT_HAVE_CONNECT = "notHaveConnect";


    public static final String CLEAR_LOCAL_STORAGE = "clearLocalStorage";
    /**
     * 调用摄像头
     */
    public static final int PHOTO_CAMERA = 10001;

    /**
     * 打开相册
     */
    public static final int PHOTO_PHOTO = 10002;

    /**
     * Declared as a float, so division by it stays fractional: for example 1 / 4.0f gives 0.25,
     * where dividing by the int 4 would give 0.
     */
    public static final float VIEWPAGER_PAGE_SIZE = 4.0f;


    /**
     * 用于存放本地静态唯一标识的buid
     */
    public static final String BUID = "buid";

    /**
     * ID
     */
    public static final String DEVICE_ID = "deviceID";


    /**
     * TASK_NUMBER   待办任务的数量
     */
    public static final String TASK_NUMBER = "task_number";
    /**
     * Has its own value, distinct from TASK_NUMBER's "task_number", so the two counts are kept
     * under separate keys.
     */
    public static final String MESSAGE_NUMBER = "message_number";

    //后台上传消息
    public static final String UPLOAD_MESSAGE_NUMBER = "uploadMessageNumber";

    /**
     * 重新登录的标志位
     */
    public static final String ISLOGIN = "fmc_islogin";


    /**
     * DEXCRCC
     */
    public static final String DEXCRCC = "DEXCRCC";
    /**
     * 是否显示头像
     */
    public static final String ISSHOWAVATAR = "ISSHOWAVATAR";
    /**
     * 扫码是否开启nfc 通知
     */
    public static final String SCAN_TO_OPEN_NFC = "scanToOpenNfc";
    /**
     * 记录当前登录用户登录时间
     */
    public static final String LOGIN_TIME = "login_time";
    /**
     * 用于存放本地的是否是第一次登录
     */
    public static final String FIRST_OPEN = "firstOpen";
    /**
     * 用于存放本地的是否是第一次同意了隐私协议
     */
    public static final String FIRST_OPEN_AGREE = "firstOpenAgree";

    /**
     * 用于存放本地图片的个数
     */
    public static final String IMAGECOUNT = "imageCount";
    /**
     * 用于存放本地的版本号
     */
    public static final String VERSION = "version";

    /**
     * 用于存放本地的usr
     */
    public static final String LOGIN_NAME = "login_name";
    /**
     * 用于存放登录页面上的用户名（上次登录成功方式密码登录）
     */
    public static final String LAST_LOGIN_NAME = "last_login_name";
    /**
     * 用于存放本地的password
     */
    public static final String PASSWORD = "password";

    /**
     * 用于存放本地的密码等级
     */
    public static final String PSD_LEVEL = "psd_level";

    /**
     * 密码等级
     */
    public static final String STANDARD="standard";

    /**
     * 用于存放本地的address
     */
    public static final String ADDRESS = "address";
    /**
     * 用于存放上次登录的巴枪的IP地址
     */
    public static final String LAST_ADDRESS = "last_address";


    /**
     * 用于存放currentlocation
     */
    public static final String LON_LAT_DESC = "LON_LAT_DESC";
    /**
     * 用于存放currentlocationForUpload
     */
    public static final String LON_SHISHI_LAT_DESC = "LON_SHISHI_LAT_DESC";
    /**
     * 用于存放lon_lat_desc_addr
     */
    public static final String LON_LAT_DESC_ADDR = "LON_LAT_DESC_ADDR";


    public static final String IS_LINK_OSS_LOGIN = "IS_LINK_OSS_LOGIN";

    /**
     * 离线模式下是否打开指定模式
     */
    public static final String OPEN_OFFLINE_MODE = "open_offLine_mode";

    /**
     * 用于存放离线的时候 打开指定业务的上传模式
     */
    public static final String OPEN_START_MODE = "open_start_mode";

    /**
     * 判断是否将数据自动上传
     */
    public static final String OFFLINE_IS_UPLOADIMAGE = "offlineIsUploadImage";

    /**
     * 用于存放H5的文件上传url
     */
    public static final String H5_URL = "h5_url";


    /**
     * 用于存放 H5返回的，消息文件的本地id
     */
    public static final String H5_MESSAGE_ID = "h5_message_id";

    /**
     * 用于存放是否是H5调试模式
     */
    public static final String H5_TEST = "h5_test";

    public static final String UPLOAD_IMAGE_COMPLETE = "uploadImageComplete";

    /**
     * uploadImageIsWifiUp
     */
    public static final String UPLOAD_IMAGE_ISWIFIUP = "uploadImageIsWifiUp";

    /**
     * uploadImageIng
     */
    public static final String UPLOAD_IMAGE_ING = "uploadImageIng";

    /**
     * uploadedOfflineData
     */
    public static final String UPLOADED_OFFLINE_DATA = "uploadedOfflineData";

    public static final String IS_H5_HOME = "IS_H5_HOME";

    public static final String IS_HTTPS_TEST = "IS_HTTPS_TEST";

    /**
     * logLevel
     */
    public static final String LOGLEVEL = "loglevel";

    /**
     * Each suffix begins with a slash, so appending one to a directory path that has no trailing
     * slash, as base + LOGPATH, gives base/log; a base that already ends in a slash would give a
     * double slash.
     */
    public static final String IMAGEPATH = "/image";//展示H5图片
    public static final String H5FILEPATH = "/H5file";//提供上传文件
    public static final String H5IMAGEPATH = "/h5image";//提供上传图片给H5
    public static final String H5VIDEOPATH = "/H5video";//提供上传视频给H5
    public static final String APKPATH = "/apk";//下载的apk
    public static final String LOGPATH = "/log";//日志文件夹



    /**FMC版本升级session 时间戳*/
    public static final String FMC_VERSION_TIME = "FMC_VERSION_TIME";

    /**默认的地址*/
    public static final String FMC_DEFAULT_ADDRESS = "FMC_DEFAULT_ADDRESS";

    /**
     * Its value differs from UPLOAD_IMAGE_ISWIFIUP's, so the two are separate keys even though
     * their names look alike.
     */
    public static final String WIFI_UP = "wifi_up";

    /**
     * FMC的debug的连接方式
     */
    public static final String FMC_DEBUG_CONNECT = "fmc_true";

    /**
     * 注册极光推送的别名
     */
    public static final String JPUSH_ALIAS = "JPUSH_ALIAS";


    /**通知栏*/
    public static final String SOUND_MESSAGE_NAME = "sound_message_name";
    /**
     * Each sound uses a NAME and URL key pair, and the message, new, expire and grab pairs all
     * follow the same pattern.
     */
    public static final String SOUND_MESSAGE_URL = "sound_message_url";
    public static final String SOUND_NEW_NAME = "sound_new_name";
    public static final String SOUND_NEW_URL = "sound_new_url";
    public static final String SOUND_EXPIRE_NAME = "sound_expire_name";
    public static final String SOUND_EXPIRE_URL = "sound_expire_url";
    public static final String SOUND_GRAB_NAME = "sound_grab_name";
    public static final String SOUND_GRAB_URL = "sound_grab_url";
    public static final String SIGNAL_VALUE = "signal_value";
    /**
     * These background keys have capitalized values, unlike most keys in this class, so any lookup
     * must use this exact case.
     */
    public static final String ABOUT_BG = "AboutBG";
    public static final String LOGIN_BG = "LoginBG";
    public static final String MAIN_BG = "MainBG";
    public static final String START_BG = "StartBG";


    /**
     * APP_NAME is the key, and the lowercase constants below are its possible values; a value
     * compared with equals must match exactly, so "EAM" would not equal APP_NAME_EAM.
     */
    public static final String APP_NAME = "APP_NAME";
    public static final String APP_NAME_EAM = "eam";
    public static final String APP_NAME_FMS = "fms";
    public static final String APP_NAME_LINK = "link";
    public static final String APP_NAME_ZY = "zy";
    public static final String APP_NAME_XIYOU = "xiyou";
    public static final String APP_NAME_GMY = "gmy";
    public static final String APP_NAME_SZW = "szw";
    public static final String APP_NAME_ZSJ = "zsj";
    public static final String APP_NAME_ZTE = "zte";
    public static final String APP_NAME_BAQ = "baq";


    /**更改密码*/
    public static final String PSD_MODIFIY = "PSD_MODIFIY";
    /**是否是检查密码*/
    public static final String ISCHECKPSD = "isCheckPsd";
    /**主动退出，则关闭GPS*/
    public static final String LOGOUT_CLOSE_GPS = "LOGOUT_CLOSE_GPS";

    public static final String LOOK_AGREEMENT = "LOOK_AGREEMENT";
    public static final String SOUND = "sound";
    public static final String VIBRATE = "vibrate";
    /**视频录制好了！*/
    public static final String RECORD_VIDEO_OK = "RECORD_VIDEO_OK";
    /**
     * A mutable counter that starts at 1 and is shared process-wide; it holds whatever value was
     * last assigned.
     */
    public static int allNum = 1;
    public static final String FIRST_NOTICE = "FIRST_NOTICE";
    /**编辑好图片了*/
    public static final int EDITIMAGE_OK = 10;

}
