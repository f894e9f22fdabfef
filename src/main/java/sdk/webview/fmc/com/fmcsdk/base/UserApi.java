/*
 * Declares the Retrofit service for login, passwords, settings, uploads, downloads, messages and
 * work-order queries; Retrofit generates the HTTP calls from these annotations. Every method takes
 * its target address through @Url, so the base URL set on the Retrofit instance only applies when
 * the address is relative, and an absolute address replaces it. Most calls send the session as an
 * accessToken header, but some send it as a query parameter or a form field instead. Many calls
 * also add a caller-supplied X-Requested-With header. Results arrive as RxJava 1 Observables, or
 * as a Single for one lookup, and no request is sent until something subscribes.
 */
package sdk.webview.fmc.com.fmcsdk.base;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;
import rx.Single;

import sdk.webview.fmc.com.fmcsdk.bean.ApprovalFullLogBean;
import sdk.webview.fmc.com.fmcsdk.bean.Auth;
import sdk.webview.fmc.com.fmcsdk.bean.CheckByUnamepwdResponse;
import sdk.webview.fmc.com.fmcsdk.bean.CheckPhoneSmsBean;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.GetManagerBean;
import sdk.webview.fmc.com.fmcsdk.bean.IconBean;
import sdk.webview.fmc.com.fmcsdk.bean.LoginInfo;
import sdk.webview.fmc.com.fmcsdk.bean.ModfiyPassword;
import sdk.webview.fmc.com.fmcsdk.bean.MyTaskNum;
import sdk.webview.fmc.com.fmcsdk.bean.NewVervion;
import sdk.webview.fmc.com.fmcsdk.bean.OperateReportBean;
import sdk.webview.fmc.com.fmcsdk.bean.ResultBean;
import sdk.webview.fmc.com.fmcsdk.bean.StaffBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysKesDescBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysKeyDescBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysSettingsInfoBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.UcWfTaskDetailBean;
import sdk.webview.fmc.com.fmcsdk.bean.UnCheckPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideoBean;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.bean.UserAgreement;
import sdk.webview.fmc.com.fmcsdk.bean.WfEntityDetailBean;
import sdk.webview.fmc.com.fmcsdk.bean.XiyouLoginBean;
import sdk.webview.fmc.com.fmcsdk.bean.ZhuXBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetResultBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.SelectOrderIdOrderPointBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.StaffteamBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkStatusBean;

/**
 * Retrofit.create builds the implementation from the annotations alone, so changing a parameter
 * annotation changes where that value goes in the request.
 */
public interface UserApi {

    /**
     * Sends only what is already in url, with no headers or parameters added.
     */
    @GET
    Observable<ResultBean> sendUserNameMessage(@Url String url);

    /**
     * Each map entry becomes a URL query parameter on a POST with no body, so every login field is
     * carried in the request line.
     */
    @POST
    Observable<LoginInfo> userLogin(@Url String url, @Header("X-Requested-With") String X_Requested_With, @QueryMap Map<String, String> mapDataToServer);

    /**
     * Multipart login: authType goes in the query string, and each map entry becomes a form-data
     * part named by its key, with its content type taken from the RequestBody.
     */
    @Multipart
    @POST
    Observable<LoginInfo> userLogin2(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Query("authType") String authType, @PartMap Map<String, RequestBody> map);

    /**
     * This login sends no body; the credential travels in a token header next to the authType
     * query parameter.
     */
    @POST
    Observable<LoginInfo> userLogin3(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Query("authType") String authType, @Header("token") String tokenString);

    /**
     * Adds only the X-Requested-With header, with no access token.
     */
    @GET
    Observable<XiyouLoginBean> getXiYouSSOSetting(@Url String url, @Header("X-Requested-With") String X_Requested_With);

    /**
     * Sends the same header pair as getPwdLevel and parses into the same IconBean, so only the url
     * tells the two requests apart.
     */
    @GET
    Observable<IconBean> getIconUrl(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken);

    @GET
    Observable<IconBean> getPwdLevel(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken);

    /**
     * clientType is sent as a query parameter alongside the two headers.
     */
    @GET
    Observable<Auth> getAuthInfo(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("clientType") String clientType);

    /**
     * Returns a Single, so the subscriber gets exactly one success value or one error. getLangList
     * below sends the same request shape but returns an Observable.
     */
    @GET
    Single<DDTypeBean> getDdtype(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("ddtype") String ddtype);

    @GET
    Observable<DDTypeBean> getLangList(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("ddtype") String ddtype);

    /**
     * staffId and searchType are primitives, so both query parameters are always sent; Retrofit
     * drops a query parameter only when its value is null, which these types cannot hold.
     */
    @GET
    Observable<UserAgreement> getUserAgreement(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("staffId") long staffId,@Query("searchType") int searchType);

    /**
     * The body is sent as given, and its media type and the explicit Content-Type header both come
     * from the caller.
     */
    @POST
    Observable<BaseData> insertArgeement(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Header("Content-Type")String type, @Body RequestBody body);

    /**
     * Sends the same headers and ddtype query shape as getDdtype, but parses the result into
     * ZhuXBean.
     */
    @GET
    Observable<ZhuXBean> getZhuXiao(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("ddtype") String ddtype);

    /**
     * A POST with no body, token or query; only X-Requested-With is added.
     */
    @POST
    Observable<ModfiyPassword> getSM2Key(@Url String url, @Header("X-Requested-With") String X_Requested_With);

    /**
     * staffId is a long, so the staffId query parameter is always present.
     */
    @GET
    Observable<ModfiyPassword> getpwdEnforced(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("staffId") long staffId);

    /**
     * Sends publicKey along with both passwords, all three as query parameters on the URL of a
     * POST rather than in a body.
     */
    @POST
    Observable<BaseData> modifyPasswordChar(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("publicKey") String publicKey, @Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);

    /**
     * Same request as modifyPasswordChar without the publicKey parameter.
     */
    @POST
    Observable<BaseData> modifyPassword(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);

    /**
     * The token travels in a header and the map entries become multipart parts; unlike the two
     * password calls above, no X-Requested-With header is sent.
     */
    @Multipart
    @POST
    Observable<BaseData> updatePwd(@Url String url, @Header("accessToken") String accessToken, @PartMap Map<String, RequestBody> map);

    /**
     * Here accessToken is a query parameter rather than the header most methods use, so it appears
     * in the URL together with userId and lang.
     */
    @POST
    Observable<BaseData> setLangList(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Query("accessToken") String accessToken, @Query("userId") String userId, @Query("lang") String lang);

    @GET
    Observable<BaseData> logout(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String access_token);

    /**
     * The mes argument is sent under the query name appUniqueNo.
     */
    @GET
    Observable<BaseData> updateDeviceId(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String access_token, @Query("appUniqueNo") String mes);

    /**
     * Same header pair as logout with no parameters; how often it repeats is up to the caller.
     */
    @GET
    Observable<BaseData> sendHeartBeat(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String access_token);

    /**
     * The fixed no-cache headers tell HTTP caches not to answer from a stored response, so each
     * check reaches the server. No token or X-Requested-With header is sent.
     */
    @GET
    @Headers("Cache-Control: no-cache, no-store, must-revalidate")
    Observable<BaseData> serverNginxStatus(@Url String url);

    /**
     * If remark is null, Retrofit leaves that query parameter out and sends only ids.
     */
    @GET
    Observable<BaseData> uploadCallBack(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String access_token, @Query("ids") String ids, @Query("remark") String remark);

    /**
     * The part name carries an embedded quoted filename, so Retrofit writes Content-Disposition as
     * form-data; name="files"; filename="image.png". The client upload time goes in the query
     * string as client_upload_time.
     */
    @Multipart
    @POST
    Observable<UploadImage> uploadImgForClient(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Query("accessToken") String access_token, @Part("files\"; filename=\"image.png\"") RequestBody requestBody, @Query("client_upload_time") String clientUploadTime);

    /**
     * Same request without client_upload_time. Java picks the overload by argument count, while
     * passing null to the longer overload would also leave that query parameter out.
     */
    @Multipart
    @POST
    Observable<UploadImage> uploadImgForClient(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Query("accessToken") String access_token, @Part("files\"; filename=\"image.png\"") RequestBody requestBody);

    /**
     * Sends the picture with the filename image.jpg and puts ids and clientUploadTime in their own
     * multipart parts rather than the query string. It also adds the fixed no-cache headers.
     */
    @Headers("Cache-Control: no-cache, no-store, must-revalidate")
    @Multipart
    @POST
    Observable<UploadImage> uploadImgForClient(@Url String url, @Header("X-Requested-With") String X_Requested_With,
                                               @Query("accessToken") String access_token,
                                               @Part("files\"; filename=\"image.jpg\"") RequestBody file,
                                               @Part("ids") RequestBody ids,
                                               @Part("clientUploadTime") RequestBody clientUploadTime);


    @FormUrlEncoded
    @POST
    Observable<BaseData> uploadImgForServer(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Query("accessToken") String queryAccessToken, @Field("accessToken") String fieldAccessToken, @Query("ownerId") String ownerId, @Query("ownerObject") String ownerObject, @Query("ownerType") String ownerType, @Query("ids") String ids);

    /**
     * No X-Requested-With header; ids is a single query string, so a list of ids has to be joined
     * before the call.
     */
    @POST
    Observable<BaseData> deletePic(@Url String url, @Header("accessToken") String access_token, @Query("ids") String ids);

    /**
     * Sends no token or X-Requested-With header; everything the call needs travels in the
     * multipart parts built from the map.
     */
    @Multipart
    @POST
    Observable<BaseData> sendMessage(@Url String url, @PartMap Map<String, RequestBody> map);

    /**
     * ids is a boxed Long, so a null value drops that query parameter; sendMessageReceipt below
     * treats id the same way.
     */
    @POST
    Observable<BaseData> sendMessageRead(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String access_token, @Query("receiptNo") String receiptNo, @Query("ids") Long ids);

    @POST
    Observable<BaseData> sendMessageReceipt(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String access_token, @Query("receiptNo") String receiptNo, @Query("id") Long id);

    /**
     * The log is sent as one multipart part whose filename is always test.log, whatever the source
     * file is called.
     */
    @Multipart
    @POST
    Observable<BaseData> uploadLog(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Part("files\"; filename=\"test.log\"") RequestBody file);

    /**
     * Adds only the accessToken header, with no X-Requested-With.
     */
    @GET
    Observable<SysKesDescBean> sysKehdesc(@Url String url, @Header("accessToken") String accessToken);

    /**
     * projId travels as a header, while wfEntityId is a query parameter.
     */
    @GET
    Observable<ApprovalFullLogBean> getApprovalFullLog(@Url String url,
                                                       @Header("accessToken") String access_token,
                                                       @Header("projId") String projId,
                                                       @Query("wfEntityId") String wfEntityId);

    /**
     * Overloaded by the QueryMap version that follows. This one sends the staff id under the query
     * name id and puts the projId header last in its parameter list.
     */
    @GET
    Observable<WorkHistoryBean> apiGetHistory(@Url String url,
                                              @Header("accessToken") String access_token,
                                              @Query("id") Long staffId,
                                              @Header("projId") String projId
    );
    //查询所有工单
    @GET
    Observable<RunListPagerBean> apiGetHistory(@Url String url,@Header("accessToken") String access_token, @Header("projId") String  header_projId, @QueryMap Map<String, Object> map);
    //查询问题忽略-已发布状态
    @GET
    Observable<BaseData> apiGetSpStatus(
            @Url String url,
            @Header("accessToken") String access_token,
            @Header("projId") String  header_projId,
            @QueryMap Map<String, Object> map);
    //查询问题直接任务忽略---已被生成工单的服务工作问题
    @GET
    Observable<RunListPagerBean> apiRunListPager(@Url String url,@Header("accessToken") String access_token,
                                                 @Query("assetId") String assetId,
                                                 @Query("pageNum") String pageNum,
                                                 @Query("pageSize") String pageSize,
                                                 @Query("type") String type);

    //下载apk
    @Streaming //大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Observable<ResponseBody> downApk(@Url String url);

    //下载文件
    @Streaming //大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Observable<ResponseBody> downFile(@Url String url);


    /**
     * 方法描述：下载图片
     */
    @Streaming
    @GET
    Observable<ResponseBody> downImage(@Url String url);

    /**
     * query work status
     *
     * @param url
     * @param access_token
     * @param StaffStructureId
     * @param orgType
     * @param userName
     * @return
     */
    @GET
    Observable<WorkStatusBean> apiWorkStatus(@Url String url, @Header("accessToken") String access_token, @Query("staffStructureId") String StaffStructureId, @Query("orgType") String orgType, @Query("userName") String userName);

    /**
     * 报到
     *
     * @param url
     * @param access_token
     * @param assetId
     * @param type
     * @param dateTime
     * @param changeDate
     * @param projId
     * @return
     */
    @GET
    Observable<BaseData> apiReportStatus(@Url String url, @Header("accessToken") String access_token, @Query("assetId") String assetId, @Query("type") String type, @Query("dateTime") String dateTime, @Query("changeDate") String changeDate, @Header("projId") String projId);

    /**
     * 获取运营报表列表
     * @param url
     * @return
     */
    @GET
    Observable<OperateReportBean> getOperateReportList(@Url String url, @Header("accessToken") String access_token, @Query("type") String type);

    /**
     * 获取系统设置信息
     * @param url
     * @return
     */
    @GET
    Observable<SystemSetting> getSystemSettingInfo(@Url String url, @Header("X-Requested-With") String header_X_requested_With, @Header("accessToken") String access_token);

    /**
     * 获取系统设置信息
     * @param url
     * @return
     */
    @POST
    Observable<SysSettingsInfoBean> sysSettingsInfo(@Url String url,
                                                    @Header("X-Requested-With") String header_X_requested_With,
                                                    @Query("timestamp") String time);

    /**
     * 获取CRC大小
     * @param url
     * @return
     */
    @POST
    Observable<ResultBean> getCrcSize(@Url String url, @Query("version") String version);

    //部署原因
    @GET
    Observable<DDTypeBean> apiRedeployReason(@Url String url,
                                             @Header("accessToken") String access_token,
                                             @Query("ddtype") String ddtype);
    //部署
    @GET
    Observable<BaseData> apiQuestRedeploy(@Url String url,
                                          @Header("accessToken") String access_token,
                                          @Header("projid") String projid,
                                          @Query("id") String id,
                                          @Query("taskId") String taskId,
                                          @Query("staffId") String staffId,
                                          @Query("principalId") String principalId,
                                          @Query("remark") String remark,
                                          @Query("sendStaffId") String sendStaffId,
                                          @Query("newStaffTeamId") String newStaffTeamId,
                                          @Query("code") String code,
                                          @Query("type") String type);

    /**
     * 获取不巡检原因
     * @param url
     * @return
     */
    @GET
    Observable<SysKeyDescBean> someTipsOrDec(@Url String url);

    /**
     * 查询工单点位信息
     * @param url
     * @param orderId
     * @return
     */
    @GET
    Observable<SelectOrderIdOrderPointBean> getSelectOrderIdOrderPoint(@Url String url,
                                                                       @Header("accessToken") String access_token,
                                                                       @Header("projId") String projId,
                                                                       @Query("orderId") String orderId,
                                                                       @Query("projId") String projIdFull);
    //查询维修过程状态接口
    @GET
    Observable<WfEntityDetailBean> getWfEntityDetail(@Url String url,
                                                    @Header("accessToken") String access_token,
                                                    @Header("projId") String projId,
                                                    @Query("wfEntityId") String wfEntityId);
    //查询问题点任务（属于工单的执行点位的任务）
    @GET
    Observable<UcWfTaskDetailBean> getUcWfTaskDetail(@Url String url,
                                                     @Header("accessToken") String access_token,
                                                     @Header("projId") String projId,
                                                     @Query("ownerId") String ownerId);

    /**
     * 修改用户信息
     * @param url
     * @param X_Requested_With
     * @param accessToken
     * @param modifyKey
     * @param modifyValue
     * @return
     */
    @POST
    Observable<BaseData> modifyUserInfo(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("modifyKey") String modifyKey, @Query("modifyValue") String modifyValue);

    /**
     * 获取用户信息
     * @param url
     * @param X_Requested_With
     * @param accessToken
     * @return
     */
    @GET
    Observable<User> getUserInfo(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken);

    /**
     * base64Image is a query parameter, so the whole encoded image becomes part of the URL, whose
     * length servers limit. The access_token header name uses an underscore, unlike the
     * accessToken header used elsewhere. The raw ResponseBody is returned unparsed.
     */
    @GET
    Observable<ResponseBody> testhttps(@Url String url, @Header("access_token") String access_token, @Query("app_key") String app_key, @Query("app_secret") String app_secret, @Query("id") String id, @Query("path") String path, @Query("base64Image") String base64Image);

    /**
     * A bare GET that returns the raw ResponseBody, which the subscriber must close to release the
     * connection.
     */
    @GET
    Observable<ResponseBody> testhttps2(@Url String url);

    /**
     * Uses the lower-case projid header; header names are case-insensitive in HTTP, so it is the
     * same header as projId.
     */
    @GET
    Observable<UnCheckPointBean> getUnCheckPoint(@Url String url,  @Header("accessToken") String access_token,@Header("projid") String projid,@Query("id") String id);

    /**
     * 获取我的任务数
     * @return
     */
    @GET
    Observable<MyTaskNum> getMyTaskNum(@Url String url, @Header("accessToken") String accessToken);

    /**
     * No headers; everything the check needs travels in the multipart parts built from the map.
     */
    @Multipart
    @POST
    Observable<CheckByUnamepwdResponse> checkBuUnamepwd(@Url String url, @PartMap Map<String, RequestBody> map);

    /**
     * Same multipart shape as checkBuUnamepwd, parsed into CheckPhoneSmsBean.
     */
    @Multipart
    @POST
    Observable<CheckPhoneSmsBean> checkFpwSms(@Url String url, @PartMap Map<String, RequestBody> map);

    /**
     * 查询负责人信息
     * @param url
     * @param accessToken
     * @param accesstoken
     * @param staffStructureId
     * @return
     */
    @GET
    Observable<GetManagerBean> getManager(@Url String url, @Header("accessToken") String accessToken, @Query("accessToken") String accesstoken, @Query("staffStructureId") String staffStructureId);

    /**
     * 检测版本更新
     * @param url
     * @param X_Requested_With
     * @param accessToken
     * @return
     */
    @GET
    Observable<NewVervion> checkNewVersion(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Header("accessToken") String accessToken, @Query("os") String os);

    /**
     * 上报登录信息
     * @param url
     * @return
     */
    @POST
    Observable<BaseData> dailyLoginTime(@Url String url,
                                        @Header("accessToken") String accessToken,
                                        @Header("X-Requested-With") String X_Requested_With,
                                        @Query("loginId") String loginId,
                                        @Query("authType") String authType,
                                        @Query("token") String token,
                                        @Query("clientType") String clientType,
                                        @Query("imei") String imei,
                                        @Query("brand") String brand,
                                        @Query("os") String os,
                                        @Query("osVersion") String osVersion,
                                        @Query("version") String version,
                                        @Query("result") String result,
                                        @Query("exception") String exception);

    /**
     * baseBizTypeId is the only query parameter; the project goes in the projid header.
     */
    @GET
    Observable<StaffteamBean> apiStaffTeamList(@Url String url,
                                               @Header("accessToken") String accessToken,
                                               @Header("projid") String projid,
                                               @Query("baseBizTypeId") String baseBizTypeId);

    /**
     * The staff id is sent under the query name id, next to the token and projid headers.
     */
    @GET
    Observable<StaffBean> apiStaff(@Url String url,
                                   @Header("accessToken") String accessToken,
                                   @Header("projid") String projid,
                                   @Query("id") String id);


    /**
     * Sends only the accessToken header and the id query parameter, with no project header.
     */
    @GET
    Observable<GetResultBean> apiGetResult(@Url String url,
                                           @Header("accessToken") String accessToken,
                                           @Query("id") String id);

    /**
     * Same request shape as apiGetResult, parsed into GetDetailsBean.
     */
    @GET
    Observable<GetDetailsBean> apiGetDetail(@Url String url,
                                            @Header("accessToken") String accessToken,
                                            @Query("id") String id);
    //获取签到功能检测结果接口
    @GET
    Observable<BaseData> getCheckComplete(@Url String url,
                                          @Header("accessToken") String accessToken,
                                          @Header("projid") String projid,
                                          @Query("id") String id,
                                          @Query("taskId") String taskId,
                                          @Query("compRemark") String compRemark,
                                          @Query("operateTime") String operateTime,
                                          @Query("isOffline") String isOffline,
                                          @Query("pushStaffIds") String pushStaffIds);

    /**
     * The headers carry the token and project, and each map entry becomes a named multipart part.
     */
    @Multipart
    @POST
    Observable<BaseData> submitAcceptance(@Url String url,
                                          @Header("accessToken") String accessToken,
                                          @Header("projId") String projId,
                                          @PartMap Map<String, RequestBody> map);

    /**
     * The part name is file, not the files used by the image uploads, and its embedded filename is
     * always video.mp4.
     */
    @Multipart
    @POST
    Observable<UploadVideoBean> uploadVideo(@Url String url, @Header("X-Requested-With") String X_Requested_With,
                                            @Query("accessToken") String accessToken,
                                            @Part("file\"; filename=\"video.mp4\"") RequestBody file);



    /**
     * Adds id and clientUploadTime as extra multipart parts; the caller picks the overload by how
     * many parts it has.
     */
    @Multipart
    @POST
    Observable<UploadVideoBean> uploadVideo(@Url String url, @Header("X-Requested-With") String X_Requested_With,
                                            @Query("accessToken") String accessToken,
                                            @Part("file\"; filename=\"video.mp4\"") RequestBody file,
                                            @Part("id") RequestBody id,
                                            @Part("clientUploadTime") RequestBody clientUploadTime);

    //巡检记录GPS定位
    @POST
    Observable<BaseData> sendRecordGps(@Url String url, @Header("X-Requested-With") String X_Requested_With, @Query("accessToken") String Header_accessToken, @Body RequestBody body);

    //巡点异常更新
    @POST
    Observable<BaseData> updateInspectionPoint(@Url String url, @Header("accessToken") String Header_accessToken, @Header("projid") String projId, @Body RequestBody body);

    //巡检版本log相关接口
    @FormUrlEncoded
    @POST
    Observable<BaseData> updateInspectionPointWorkRequest(@Url String url,
                                                          @Header("X-Requested-With") String X_Requested_With,
                                                          @Query("accessToken") String Query_accessToken,
                                                          @Field("accessToken") String accessToken,
                                                          @Query("ids") String ids,
                                                          @Query("ownerId") String ownerId,
                                                          @Query("ownerObject") String ownerObject,
                                                          @Query("ownerType") String ownerType,
                                                          @Query("storePath") String storePath,
                                                          @Query("suffix") String suffix,
                                                          @Query("thumbImagePath") String thumbImagePath,
                                                          @Query("type") String type,
                                                          @Query("offlineDate") String offlineDate,
                                                          @Query("description") String description);

}
