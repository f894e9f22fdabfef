/*
 * Relative endpoint paths for the backend, grouped by feature area, plus four string status codes
 * and one token that is not a path. Callers join each path onto a server base address themselves;
 * nothing here builds full URLs. Several paths are composed from BASE_USER when the class loads,
 * and a few already carry a query string, so what may be appended next differs per constant.
 */
package sdk.webview.fmc.com.fmcsdk.util;

public class Url {
    /*******************
     * 以下URL以相对路径给出,调用时需要自行拼接
     *******************/



    /**前缀*/
    public static final String API = "";


    /**
     * Shared prefix for the user-center mobile paths; it starts and ends with a slash, so names
     * joined to it need none, e.g. SENDMESSAGE_LOGIN is /uc/mobile/sendPhoneMessage.
     */
    public static final String BASE_USER="/uc/mobile/";

    /////////*******基础   begin***************///////
    public static final String LOGIN = "/uc/login";

    public static final String AGREEMENT = "/sys/settings/privacyContent";

    public static final String SENDMESSAGE_LOGIN = BASE_USER + "sendPhoneMessage";
    public static final String CHECK_FW_SMS = BASE_USER + "checkMessage";
    /**
     * Sits at the server root, outside the /uc prefix used by the login paths.
     */
    public static final String LOGOUT = "/logout";//退出
    //密码修改
    public static final String MODIFY_PASSWORD = BASE_USER + "modifyPassword";
    //用户基本信息修改
    public static final String MODIFY_USER_INFO = BASE_USER + "modifyUserInfo";

    public static final String SENDFORGETPWDSMS = BASE_USER + "sendUserNameMessage";

    public static final String SEND_HEARTBEAT = BASE_USER + "heartbeat";

    //////*******基础   end***************///////

    public static final String UPDATE_DEVICEID ="/uc/common/appUniqueNoToRedis";//上传设备id

    //////*******工单   begin***************///////
    public final static String GET_QUEST_REDEPLOY = "/insp/mobtask/transtask";//重新调派
    /**
     * Holds the same path as GET_DD_LIST, but the two are separate constants, so editing one
     * leaves the other unchanged.
     */
    public final static String GET_REDEPLOY_REASON= "/sys/common/dd/list";//重新调派原由
    public final static String GET_DD_LIST= "/sys/common/dd/list";
    public final static String GET_SM2KEY= "/uc/rsaData/getRsaPublicKey";//SM2公钥
    public final static String GET_RUN_LIST_PAGE= "/asset/h5/run/listpage";//下个工单
    public final static String GET_DETAILS= "/insp/mobtask/getdetail";//工单详情
    /**
     * Same path as GET_HISTORY below, held as its own constant.
     */
    public final static String GET_OPRIONHIST= "/insp/mobtask/getoptionhist";//操作记录..
    public final static String GET_STAFFTEAM_LIST= "/insp/common/staffteam/list";   //检测组信息..
    public final static String GET_OPERATE_REPORTSAS_LIST= "/asset/common/operate/reportsas/list";   //字典接口..

    public final static String GET_CHECK_COMPLETE= "/insp/mobtask/complete";   //验收完毕..
    public static final String GET_HISTORY = "/insp/mobtask/getoptionhist";
    //////*******工单   end***************///////




    public static final String ADD_STAFF_OPERATIONLOG =
            "/pa/staff/addStaffOperationLog";
    //查询上次签到时间
    public static final String FIND_LAST_OPERATELOG =
            "/pa/staff/findLastOperateLog";

    //OFFLINE_FILE_DIVIDE查询多少张图片会拆分一次
    public static final String SYS_KEYDESC = "/sys/keyDesc/list?type=OFFLINE_FILE_DIVIDE";


    /////////////////系统设置///////////////////////////////////////////
    public static final String GET_SYS_SETTING = "/uc/mobile/sett";//系统设置
    /**
     * Differs from GET_SYS_SETTING above, which is the literal /uc/mobile/sett: equal to BASE_USER
     * + "sett" but written out, so it does not follow changes to BASE_USER.
     */
    public static final String SYS_SETTING = "/sys/settings/sysSettingsInfo";

    /**
     * Already carries a query with type and code, like SYS_KEYDESC, so further parameters must be
     * joined with & rather than ?.
     */
    public static final String GET_ZHU_SETTING = "/sys/settings/list?type=SYS_MOBILE&code=ENABLELOGOUT";
    public static final String XIYOU_ISOPENSETTING = "/org/common/isOpenSetting";//是否开启系统设置
    //////////////////系统设置/////////////////////////////////////////////


    ///////////////////////任务////////////////////////////////////////////
    public static final String GET_MY_TASKNUM = BASE_USER + "getTodoTaskNumber";//我的任务数

    /**
     * Ends with an empty type= parameter for the caller to fill, e.g. KEYDESC +
     * "OFFLINE_FILE_DIVIDE" gives /sys/keyDesc/list/api?type=OFFLINE_FILE_DIVIDE.
     */
    public static final String KEYDESC ="/sys/keyDesc/list/api?type=";

    ///////////////////////任务////////////////////////////////////////////



    ////////////////////////签到////////////////////////////////////////////
    public final static String GET_USER_INFO = "/uc/user/getUserInfo";//获取用户信息
    public final static String GET_AUTH_INFO = "/uc/user/getAuthModuleAndApps";//获取模块权限
    //日常签到
    public static final String DAILYLOGINTIME ="/uc/user/addLoginHistory";
    //记录经纬度
    public static final String RECORD_GPS ="/uc/staff/recordGps";
    public static final String GET_WORK_STATUS = "/uc/staff/getWorkStatus";
    public static final String GET_PSD_ENFORCED="/pa/common/staff/pwdEnforced";
    //查看密码等级
    public static final String GET_PSD_LEVEL="/pa/common/staff/getPwdLevel";//弹出密码强度

    public static final String SERVER_NGINXSTATUS ="/nginxStatus";
    public static final String JPUSHFLAGOFENV="/sys/settings/jpushFlagOfEnv";
    ////////////////////////签到////////////////////////////////////////////



////////////////////////////////////我的////////////////////////////////////////////



    public static final String CHANGE_USER_LANG = "/uc/user/changeUserLang";//更改用户语言

    /**
     * Lives under /insp/mobtask like the work-order paths, though it is listed with the profile
     * ones.
     */
    public static final String GET_WORK_STAFF = "/insp/mobtask/rejecttask/staff";//指派人

    // App获取更新
    public static final String CHECKNEWVERSION = BASE_USER+"getNewVersion";
    /**
     * The /pa/common/staff paths here and in GET_PSD_ENFORCED and GET_PSD_LEVEL are each written
     * out in full, with no shared prefix constant.
     */
    public static final String CHECK_BY_UNAMEPWD = "/pa/common/staff/checkByUnamePwd";  //检测密码是否正确

    public static final String UPDATE_PWD = "/pa/common/staff/updateByUnamePwd";  //修改密码

    public static final String PROFILE_PHOTO = "/uc/user/profilePhoto";  //获取头像

    public static final String GET_MESSAGENUM ="/uc/msg/noReadCount";//未读消息数
    // 消息阅读
    public static final String H5_MESSAGE_READ = "/uc/msg/read";
    //消息回执
    public static final String H5_MESSAGE_RECEIPT = "/uc/msg/receipt";


    public static final String GET_MANAGER = "/pa/common/staffstructure/getManager";//查询用户的用户中心组织下面的人员

    public static final String GET_UNCHECK_POINT = "/insp/mobtask/getuncheckpoint";

    ////////////////////////////////////我的////////////////////////////////////////////
    //////////////////////////我的反馈//////////////////////////////////////////////

    public static final String FEEDBACK =BASE_USER+ "feedback"; // 提交反馈

    // android 上传日志文件
    public static final String UPLOAD_LOG = BASE_USER + "uploadLogs";
    //////////////////////////我的反馈//////////////////////////////////////////////

    //////////////////////工单--电子签名 begin//////////////////////////
    public static final String POST_SUBMIT_ACCEPTANCE = "/insp/mobtask/submitAcceptance";
    /**
     * UPLOAD_IMG, UPLOAD_VIDEO, UPLOAD_FILES_SERVICE, POST_DELETE_PIC, REPLACE_TOSTORE and
     * UPLOAD_CALLBACK all sit under /file/upload, each as a full literal.
     */
    public static final String UPLOAD_IMG = "/file/upload/uploadArray";  //上传图片
    public static final String UPLOAD_VIDEO = "/file/upload/uploadVideoFile";  //视频上传
    public static final String UPLOAD_FILES_SERVICE = "/file/upload/commitToStore";  //上传工单图片
    /**
     * Status codes are strings, not ints, so comparisons against them need string equality, e.g.
     * "200".equals(code).
     */
    public static final String ERROR_STATUS = "500";  //服务器错误状态码
    public static final String SUCCESS_STATUS = "200";  //成功状态码
    /**
     * With 500 and 200 above, these make up the four status strings this class defines.
     */
    public static final String TOKEN_ERROR_STATUS = "401";
    public static final String TOKEN_FORBIDDEN = "403";



    /**
     * POST_UPDATE_POINT and GET_REPORT_STATUS both sit under /insp/mobtask/point.
     */
    public static final String POST_UPDATE_POINT="/insp/mobtask/point/update";
    //获取工单状态
    public static final String GET_SPSTATUS="/insp/mobtask/spstatus";
    public static final String GET_REPORT_STATUS="/insp/mobtask/point/reportstatus";
    //////////////////////wrokform-- end//////////////////////////

    //////////////////////////journey//////////////////////////////////////////////
    public static final String GET_SELECT_ORDER_ID_ORDER_POINT="/insp/plan/selectOrderIdOrderPoint";
    /////////////////////删除图片//////////////////////////////////////////////
    public static final String POST_DELETE_PIC = "/file/upload/disableByIds";
    /**
     * Built from BASE_USER like the other /uc/mobile paths, so it moves if that prefix changes.
     */
    public static final String GETCRCSIZE = BASE_USER+"getCrcSize";

    //////////////////////////线上工单 begin//////////////////////////////////////////////

    public static final String GET_UC_WF_TASK_DETAIL="/uc/wf/task/detail";
    public static final String GET_UC_WF_ENTITY_DETAIL="/uc/wf/getWfEntityDetail";
    public static final String GET_UC_WF_getApprovalFullLog="/uc/wf/getApprovalFullLog";

    //////////////////////////线上对接   end//////////////////////////////////////////////

    public static final String REPLACE_TOSTORE = "/file/upload/replaceToStore";


    /////////**************电子签名上传************////////////
    public static final String UPLOAD_CALLBACK="/file/upload/uploadCallBack";
    /////////**************电子签名上传************////////////
    public static final String XMLHTTPREQUEST ="XMLHttpRequest";


}
