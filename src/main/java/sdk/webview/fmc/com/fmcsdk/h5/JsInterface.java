package sdk.webview.fmc.com.fmcsdk.h5;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

public class JsInterface {
    private final Context context;

    private HtmlInterface htmlInterface;



    public JsInterface(Context context, HtmlInterface htmlInterface) {
        this.context = context;
        this.htmlInterface = htmlInterface;

    }
    /**
     * 用于响应h5中的businessId
     *
     * @param uploadType   上传类型，0：拍照上传，1:相册上传
     * @param uploadMeasureType   附件用途 ：
     *                                1->基础数据-点位，2->基础数据-液位，3->巡检-采集数据，4->故障现场-点位，
     *                                5->故障现场-视频，6->故障排查-解决方案，7->故障确认-解决方案，8->故障确认-视频，
     *                                9->故障确认-附件，10->检查记录，11->巡检，12->巡检-视频
     *                                13->故障，14->预约,15->请求，16->订单
     *
     * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
     *
     * @param useType      跳转的到各个界面
     *                   1是订单，2是巡检，3是故障，4是定点上传 ,5是合到故障处理  6是点检
     *
     * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名，5是上传附件
     * @param state   状态，对应(是否上传视频)
     *
     *
     */
    @JavascriptInterface
    public void takePhoto(String uploadType, String uploadMeasureType, String srcRecordId, String useType, String functionType, String state){
        KLog.e("37");
        htmlInterface.takePhoto(uploadType,uploadMeasureType,srcRecordId,useType,functionType,state);
    };

    @JavascriptInterface
    public void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid  ){
        KLog.e("54");
        htmlInterface.takePhoto(uploadType,uploadMeasureType,srcRecordId,useType,functionType,state,uuid);
    };

    /**
     * 用于响应h5中的dirName文件路径
     *
     * @param uploadType   上传类型，0：拍照上传，1:相册上传
     * @param uploadMeasureType   附件用途 ：
     *                                1->基础数据-点位，2->基础数据-液位，3->巡检-采集数据，4->故障现场-点位，
     *                                5->故障现场-视频，6->故障排查-解决方案，7->故障确认-解决方案，8->故障确认-视频，
     *                                9->故障确认-附件，10->检查记录，11->巡检，12->巡检-视频
     *                                13->故障，14->预约,15->请求，16->订单
     *
     * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
     *
     * @param useType      跳转的到各个界面
     *                   1是订单，2是巡检，3是故障，4是定点上传，5是合到故障处理,6是请求 7是订单 8是试运行工单 9是维修故障工单  10是关怀故障工单 11是定点上传
     *
     * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名，5是上传附件
     * @param state   状态，对应(是否上传视频)
     * @param uuid        id
     * @param dirName        本地文件路径
     *
     *
     */


    @JavascriptInterface
    public void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName  ){
        KLog.e("73");
        htmlInterface.takePhoto(uploadType,uploadMeasureType,srcRecordId,useType,functionType,state,uuid,dirName);
    };


    /**
     * 用于响应h5中的dirName文件路径
     *
     * @param uploadType   上传类型，0：拍照上传，1:相册上传
     * @param uploadMeasureType   附件用途 ：
     *                                1->基础数据-点位，2->基础数据-液位，3->巡检-采集数据，4->故障现场-点位，
     *                                5->故障现场-视频，6->故障排查-解决方案，7->故障确认-解决方案，8->故障确认-视频，
     *                                9->故障确认-附件，10->检查记录，11->巡检，12->巡检-视频
     *                                13->故障，14->预约,15->请求，16->订单
     *
     * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
     *
     * @param useType      跳转的到各个界面
     *                   1是订单，2是巡检，3是故障，4是定点上传，5是合到故障处理,6是请求 7是订单 8是试运行工单 9是维修故障工单 10是关怀故障工单 11是定点上传 12是总包才使用 13是仓库才使用
     *
     * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名，5是上传附件
     * @param state   状态，对应(是否上传视频)
     * @param uuid        相册上传 id
     * @param dirName        相机上传 本地文件路径
     * @param taskName        相机上传 水印标题  （公共数据common，巡检单等）
     *
     *
     */


    @JavascriptInterface
    public void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName, String taskName  ){
        KLog.e("90");
        htmlInterface.takePhoto(uploadType,uploadMeasureType,srcRecordId,useType,functionType,state,uuid,dirName,taskName);
    };


    /**
     * 用于响应h5中的dirName文件路径
     *
     * @param uploadType   上传类型，0：拍照上传，1:相册上传
     * @param uploadMeasureType   附件用途 ：
     *                                1->基础数据-点位，2->基础数据-液位，3->巡检-采集数据，4->故障现场-点位，
     *                                5->故障现场-视频，6->故障排查-解决方案，7->故障确认-解决方案，8->故障确认-视频，
     *                                9->故障确认-附件，10->检查记录，11->巡检，12->巡检-视频
     *                                13->故障，14->预约
     *
     * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
     *
     * @param useType      跳转的到各个界面
     *                   1是订单，2是巡检，3是故障，4是定点上传，5是合到故障处理
     *
     * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名，5是上传附件
     * @param pictureId   获取视频id
     * @param uuid        id
     * @param dirName        本地文件路径
     * @param taskName        水印标题
     * @param poleInspId        巡检id
     *
     */
    @JavascriptInterface
    public void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName, String taskName   ,String poleInspId ,String wayinsp ,String pictureId  ){
        KLog.e("113");
        htmlInterface.takePhoto(uploadType,uploadMeasureType,srcRecordId,useType,functionType,state,uuid,dirName,taskName,poleInspId,wayinsp,pictureId);
    };


    /**
     * 用于响应h5中的dirName文件路径
     *
     * @param uploadType   上传类型，0：拍照上传，1:相册上传
     * @param uploadMeasureType   附件用途 ：
     *                                1->基础数据-点位，2->基础数据-液位，3->巡检-采集数据，4->故障现场-点位，
     *                                5->故障现场-视频，6->故障排查-解决方案，7->故障确认-解决方案，8->故障确认-视频，
     *                                9->故障确认-附件，10->检查记录，11->巡检，12->巡检-视频
     *                                13->故障，14->预约
     *
     * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
     *
     * @param useType      跳转的到各个界面
     *                   1是订单，2是巡检，3是故障，4是定点上传，5是合到故障处理
     *
     * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名，5是上传附件
     * @param uuid        id
     * @param dirName        本地文件路径
     * @param taskName        水印标题
     * @param poleInspId        巡检id
     * @param wayinsp        路灯id
     * @param pictureId       视频id
     * @param datatype       6是上传视频的时候才传
     *
     */
    @JavascriptInterface
    public void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName, String taskName,String poleInspId,String wayinsp , String pictureId, String datatype  ){
        KLog.e("120");
        htmlInterface.takePhoto(uploadType,uploadMeasureType,srcRecordId,useType,functionType,state,uuid,dirName,taskName,poleInspId,wayinsp,pictureId,datatype);
    };



    @JavascriptInterface
    public void openScan(String id) {
        htmlInterface.openScan(id);
    }

    @JavascriptInterface
    public void getInspOfflineTaskStatus(String s) {
        htmlInterface.getInspOfflineTaskStatus(s);
    }

    @JavascriptInterface
    public void getInspOffineUploadTask() {
        KLog.e("getInspOffineUploadTask");
        htmlInterface.getInspOffineUploadTask();
    }

    @JavascriptInterface
    public void gotoIndex() {
        htmlInterface.gotoIndex();
    }

    @JavascriptInterface
    public void gotoLogin() {
        htmlInterface.gotoLogin();
    }

    @JavascriptInterface
    public void getAccessToken(String  uuid) {
        htmlInterface.getAccessToken(uuid);
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        htmlInterface.callPhone(phone);
    }

    @JavascriptInterface
    public void back() {
        htmlInterface.back();
    }

    @JavascriptInterface
    public void downloadFile(String url, String fileid, String fileType) {
        htmlInterface.downloadFile(url, fileid, fileType);
    }

    @JavascriptInterface
    public void delPhoto(String path) {
        // 此处执行删除照片的操作
        htmlInterface.delPhoto(path);

    }

    /**
     *某类型文件夹里面的照片  普通
     * srcRecordId 对应跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
     * useType 1是订单，2是巡检，3是故障，4是定点上传，5合并执行订单
     * uploadMeasureType 对应 服务->工单
     * uuid  唯一id
     */
    @JavascriptInterface
    public void getBasePicture(String srcRecordId, String useType, String  uploadMeasureType , String uuid ){
        htmlInterface.getBasePicture(srcRecordId,useType,uploadMeasureType,uuid);
    }

    /**
     * 离线获取数据
     */
    @JavascriptInterface
    public void uploadedOfflineData(String taskName) {
        htmlInterface.uploadedOfflineData(taskName);

    }

    /**
     * 获取当前语言
     */
    @JavascriptInterface
    public void getNativeCurrentLanguage(String s) {
        htmlInterface.getNativeCurrentLanguage(s);
    }

    @JavascriptInterface
    public void getWorkStatus() {
        htmlInterface.getWorkStatus();
    }

    @JavascriptInterface
    public void reloadWebview() {
        htmlInterface.reloadWebview();
    }

    @JavascriptInterface
    public void openPresionInfoActivity() {
        htmlInterface.openPresionInfoActivity();
    }

    @JavascriptInterface
    public void getLongAndLat(String jvalue) {
        htmlInterface.getLongAndLat(jvalue);
    }


    @JavascriptInterface
    public void getCurrentTimeLongAndLat(String jvalue) {
        htmlInterface.getCurrentTimeLongAndLat(jvalue);
    }

    @JavascriptInterface
    public void setBadgeNumber(int number) {
        htmlInterface.setBadgeNumber(number);
    }
    @JavascriptInterface
    public void setNetworkMode(String type){ htmlInterface.setNetworkMode(type); }
    @JavascriptInterface
    public void initCallback(String callback) {  htmlInterface.initCallback(callback);  }

    @JavascriptInterface
    public void openNfc(String datatype) {
        htmlInterface.openNfc(datatype);
    }


    /**
     * 步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名
     *
     * srcRecordId  服务订单
     * sincoSrcRecordId 巡检单
     * inspectXjItemId  故障单
     *
     *一体机请求需要用到
     *1是服务
     *2是巡检
     *3是故障
     *4是点检和预约 requirement-number 服务单
     *datatype ：6 巡检的时候的条目
     *logFunc 的id和血压对应的inpectTaskId
     */
    @JavascriptInterface
    public void openRtmpVideoActivity(String functionType,String srcRecordId,String sincoSrcRecordId,String inspectXjItemId,String datatype,String logFunc) {
        htmlInterface.openRtmpVideoActivity(functionType,srcRecordId,sincoSrcRecordId,inspectXjItemId,datatype,logFunc);
    }

    @JavascriptInterface
    public void openSmallVideo(String id) {
        htmlInterface.openSmallVideo(id);
    }


    @JavascriptInterface
    public void setAvatarAuth(String id) {
        htmlInterface.setAvatarAuth(id);
    }

    @JavascriptInterface
    public void getWifiStatus(String id) {
        htmlInterface.getWifiStatus(id);
    }

    @JavascriptInterface
    public void isShowHomeBack(String id) {
        htmlInterface.isShowHomeBack(id);
    }

    @JavascriptInterface
    public void openExternalBrowser(String url) {
        htmlInterface.openExternalBrowser(url);
    }

    @JavascriptInterface
    public void openShare(String url) {
        htmlInterface.openShare(url);
    }

    @JavascriptInterface
    public void openShare(String url,String type) {
        htmlInterface.openShare(url,type);
    }
    @JavascriptInterface
    public void openShareAddTitle(String url,String title) {
        htmlInterface.openShareAddTitle(url,title);
    }


    @JavascriptInterface
    public void getStatusBar(String color) {
        htmlInterface.getStatusBar(color);
    }

    @JavascriptInterface
    public void changStatusBarColor(int color) {
        htmlInterface.changStatusBarColor(color);
    }

    @JavascriptInterface
    public void getNoUploadFileNum(String number) {
        htmlInterface.getNoUploadFileNum(number);
    }

    @JavascriptInterface
    public void startUploadFile(String number) {
        htmlInterface.startUploadFile(number);
    }

    @JavascriptInterface
    public void startBatchUploadFile() {
        htmlInterface.startBatchUploadFile("");
    }

    @JavascriptInterface
    public void showNativeInspectionDetial(String sincoInspId) {
        htmlInterface.showNativeInspectionDetial(sincoInspId);
    }

    @JavascriptInterface
    public void downLoadInspection(String name) {
        htmlInterface.downLoadInspection(name);
    }




    @JavascriptInterface
    public void backNativeLastPage() {
        htmlInterface.backNativeLastPage();
    }

    @JavascriptInterface
    public void reportOrderSuccess(String id) {
        htmlInterface.reportOrderSuccess(id);
    }

    @JavascriptInterface
    public void reportRequirementSuccess(String id) {
        htmlInterface.reportOrderSuccess(id);
    }
    @JavascriptInterface
    public void changeInspectionState(String id) {
        Log.e("huohuohuohuohuo",id);
        htmlInterface.changeInspectionState(id);
    }
    @JavascriptInterface
    public void getNativeFileData(String id) {
        htmlInterface.getNativeFileData(id);
    }
    @JavascriptInterface
    public void saveQRCodeImage(String type,String id) {
        Log.e("2222222",type+id);
        htmlInterface.saveQRCodeImage(type,id);
    }

    /**
     * 获取语音权限
     * @param value
     */
    @JavascriptInterface
    public void getVoiceAuth(String value){
        XLog.e("3333","44444"+value);
        htmlInterface.getVoiceAuth(value);
    }



    public interface HtmlInterface {

        /**
         * 拍照和相册上传
         *
         * @param uploadType   上传类型，0：拍照上传，1:相册上传
         * @param uploadMeasureType   拍照用途，对应1->服务工单
         * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
         * @param useType      跳转的到各个界面   1是订单，2是巡检，3是故障，4是定点上传 历史遗留
         * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名
         * @param state   状态,对应(是否上传视频)
         *
         */
        void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state);
        /**
         * 拍照和相册上传
         *
         * @param uploadType   上传类型，0：拍照上传，1:相册上传
         * @param uploadMeasureType   拍照用途，对应1->服务工单
         * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
         * @param useType      跳转的到各个界面   1是订单，2是巡检，3是故障，4是定点上传 历史遗留
         *
         * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名
         * @param state   状态，对应(是否上传视频)
         * @param uuid        id,针对巡检这个用到这两个字段
         *
         */
        void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid);
        /**
         * 拍照和相册上传
         *
         * @param uploadType   上传类型，0：相机上传，1:相册上传
         * @param uploadMeasureType   拍照用途，对应1->服务工单
         * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
         * @param useType      跳转的到各个界面   1是订单，2是巡检，3是故障，4是定点上传 历史遗留
         * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名
         * @param state   状态，对应(是否上传视频)
         * @param uuid        相册上传 id
         * @param dirName   相机上传 本地文件路径
         *
         */
        void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName);
        /**
         * 拍照和相册上传
         *
         * @param uploadType   上传类型，0：相机上传，1:相册上传
         * @param uploadMeasureType   拍照用途，对应1->服务工单
         * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
         * @param useType      跳转的到各个界面   1是订单，2是巡检，3是故障，4是定点上传 历史遗留
         * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名
         * @param state   状态，对应(是否上传视频)
         * @param uuid        相册上传 id
         * @param dirName   相机上传 本地文件路径
         * @param taskName   特殊日志上传
         *
         */
        void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName,String taskName);

        void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName,String taskName,String poleInspId,String devId,String pictureId);
        /**
         * 拍照和相册上传
         *
         * @param uploadType   上传类型，0：相机上传，1:相册上传
         * @param uploadMeasureType   拍照用途，对应1->服务工单
         * @param srcRecordId  步骤跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
         * @param useType      跳转的到各个界面   1是订单，2是巡检，3是故障，4是定点上传 5是定点并拆... 历史遗留
         * @param functionType   步骤枚举值：10是订单，1是预约，2是拍照，3是检查单，4是获取签名
         * @param state   状态，对应(是否上传视频)
         * @param uuid        相册上传 id
         * @param dirName   相机上传 本地文件路径
         * @param taskName   特殊日志上传
         * @param datatype   snosincpoSrcRecordId 故障id(照片)/连接状态 checktask模块(告警关闭), 20告警备注 异常上报可用java8aeb(语音上传) null ,
         */
        void takePhoto(String uploadType , String uploadMeasureType , String srcRecordId , String useType, String functionType , String state , String uuid , String dirName, String taskName, String uploadId,String abnormalTag,String idx,String datatype);
        /**
         * 扫码
         */
        void openScan(String dir);

        /**
         * 获取最新的离线数据
         */
        void getInspOfflineTaskStatus(String callback);


        void getInspOffineUploadTask();

        /**
         * H5登陆
         */
        void gotoLogin();

        /**
         * 跳到个人主页
         */

        void gotoIndex();

        /**
         * 获取access_token
         * @param callback 执行方法名
         */
        void getAccessToken(String callback);

        /**
         * 打电话
         * @param phone 电话号码
         */
        void callPhone(String phone);

        /**
         * 返回
         */
        void back();

        /**
         * 视频文件下载
         */
        void downloadFile(String fileUrl_thumb, String fileid, String file_url);

        /**
         * 拍照删除上传原生图片及视频
         * @param path 图片路径.
         */
        void delPhoto(String path);

        /**
         * 某类型文件夹里面的照片  模式 type = 0 普通
         * srcRecordId 对应跳转Id,使用useType分开的时候需要，对应->服务工单(sincoSrcRecordId),巡检(inspectXjItemId),故障(inident_uuid)
         * useType 1是订单，2是巡检，3是故障，4是定点上传，5合并执行订单
         * requirementNumber 对应 服务->工单
         * uuid  唯一id
         */
        void getBasePicture(String srcRecordId , String useType,String  requirementNumber,String uuid);

        /**
         * 离线上传数据
         */
        void uploadedOfflineData(String taskName);
        /**
         * 获取当前语言(0,1)
         */
        void getNativeCurrentLanguage(String s);

        void getWorkStatus();

        /**
         * H5接收原生消息后  判断版本  跳向新的网页
         */
        void reloadWebview();

        /**
         * 跳转到血压模块
         */
        void openPresionInfoActivity();

        /**
         * 获取经度和纬度
         */
        void getLongAndLat(String callback);
        /**
         * 获取经度和纬度和当前时间
         */
        void getCurrentTimeLongAndLat(String callback);
        /**
         * 更新角标
         *
         */
        void setBadgeNumber(int number);

        /**
         * 网络模式设置(0,1)
         *
         */
        void setNetworkMode(String type);

        /*
        初始化js执行方法名
         */
        void initCallback(String callback);
        /**
         * 保存H5 log日志.
         * @param log 所保存日志
         */
        void saveH5DebugLog(String taskName, String log);

        void saveH5DataToLocal(String taskName,String id, String log);
        void getH5DataForLocal(String taskName, String id, String callbackname);

        void deleteH5DataForLocal(String taskName);

        /**
         * 调起nfc
         */
        void openNfc(String datatype);

        void openRtmpVideoActivity(String functionType,String srcRecordId,String sincoSrcRecordId,String inspectXjItemId,String datatype,String logFunc);


        void openSmallVideo(String datatype);


        void setAvatarAuth(String s);


        void getWifiStatus(String ffff);


        void isShowHomeBack(String dir);


        void openExternalBrowser(String url);


        void openShare(String url);
        void openShare(String url,String type);
        void openShareAddTitle(String url,String title);



        void getStatusBar(String ffff);

        void changStatusBarColor(int number);


        void getNoUploadFileNum(String number);

        void startUploadFile(String number);

        void startBatchUploadFile(String number);


        void showNativeInspectionDetial(String inspectId);

        void downLoadInspection(String id);


        void backNativeLastPage();


        void reportOrderSuccess(String id);

        void changeInspectionState(String id);
        void getNativeFileData(String id);
        void saveQRCodeImage(String type,String id);

        void getVoiceAuth(String value);
    }
}
