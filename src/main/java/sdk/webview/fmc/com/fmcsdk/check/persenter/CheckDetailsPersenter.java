/*
 * Drives the inspection task detail screen. Most public methods show loading on the
 * CheckDetailsView and send one request through UserApi, built from getDefaultAddress() plus a
 * path and the current token. Each request is composed with a ResponseTransformer bound to the
 * lifecycle, and the parsed bean goes to the view or to a caller's listener. Some results are also
 * written to CacheHelper and to static collections on FMCApplication for later offline use. A
 * status change is either sent live (getSpStatus) or stored in the cache (getSpStatusSave). When a
 * live status or point update fails, its parameters go back to the view so they can be kept.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.GetManagerBean;
import sdk.webview.fmc.com.fmcsdk.bean.OperateReportBean;
import sdk.webview.fmc.com.fmcsdk.bean.UnCheckPointBean;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.SelectOrderIdOrderPointBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.CheckDetailsView;
import sdk.webview.fmc.com.fmcsdk.check.listener.OnGetSelectOrderIdOrderPointListener;
import sdk.webview.fmc.com.fmcsdk.check.listener.OnSubmitAcceptanceListener;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

/**
 * 这是详情页面的
 */
public class CheckDetailsPersenter extends BasePresenter<CheckDetailsView> {
    /**
     * Loads one task's detail by id and passes the GetDetailsBean to view.getDetails before hiding
     * loading. If the view has already been detached when the response arrives, success returns
     * early without touching it.
     */
    public void getDetails(String id) {
        view.showLoading();
        getApi(UserApi.class).apiGetDetail(getDefaultAddress() + "/insp/mobtask/getdetail", UserHelper.getToken(), id).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<GetDetailsBean>(view) {
            @Override
            public void success(GetDetailsBean data) {
                // Both calls below go through view, so a null view would throw a
                // NullPointerException here without this guard.
                if (view == null) {
                    return;
                }
                view.getDetails(data);
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // The base subscriber's error handling runs first, then loading is hidden so the
                // screen is not left blocked.
                super.onError(e);
                view.hideLoading();
            }

            // Empty, so this request adds no retry behaviour of its own.
            @Override
            public void onRequestAgain() {
            }
        });
    }

    /**
     * Sends a task status change online as a map of fields, and projId goes as a separate
     * argument. code must not be null, because it is dereferenced before any emptiness check.
     */
    public void getSpStatus(String id, String taskId, String orderOperate, String remark, String code, String projId, String actStartDate, String type, String sendStaffId, String gpsLocDesc, String lat, String lon, boolean isContinue) {
        view.showLoading();
        // Captured once, so the request, the success callback and the failure JSON all carry the
        // same timestamp.
        long time = System.currentTimeMillis();

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("taskId", taskId);
        map.put("orderOperate", orderOperate);
        // The millisecond timestamp is sent as a string, for example 1234 becomes "1234".
        map.put("operateTime", "" + time);
        map.put("actStartDate", actStartDate);
        map.put("remark", remark);
        if (!StringUtils.isEmpty(gpsLocDesc)) {
            map.put("gpsLocDesc", gpsLocDesc);
        }

        // The key is added only when isContinue is true, as the integer 1. When it is false the
        // key is absent rather than 0.
        if(isContinue){
            map.put("isContinue",1);
        }
        // lat and lon are always present. An empty or null value becomes numeric 0, and any other
        // value is sent as the given string, for example "" gives 0 while "31.2" stays "31.2".
        if (TextUtils.isEmpty(lat)) {
            map.put("lat", 0);
        } else {
            map.put("lat", lat);
        }
        if (TextUtils.isEmpty(lon)) {
            map.put("lon", 0);
        } else {
            map.put("lon", lon);
        }
        // code "5" drops code and also type. For example, code "3" with orderOperate "PAUSE" sends
        // both, code "3" with "START" sends code only, and code "5" sends neither. An empty code
        // is still put here, but type is left out by the next check.
        if (!code.equals("5")) {
            map.put("code", code);
        }
        if (!StringUtils.isEmpty(code) && !code.equals("5") && !orderOperate.equals("START")) {
            map.put("type", type);
        }
        if (!StringUtils.isEmpty(sendStaffId)) {
            map.put("sendStaffId", sendStaffId);
        }
        // Marks a live submission, as opposed to the "1" written by getSpStatusSave.
        map.put("isOffline", "0");
        Log.e("huohuohuohuo11111",GsonUtil.BeanToJson(map));
        getApi(UserApi.class).apiGetSpStatus(getDefaultAddress() + "/insp/mobtask/spstatus", UserHelper.getToken(), projId, map)
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        // Passes back the operation and the captured time so the view can record
                        // when the change took effect.
                        view.getSpStatus(orderOperate, time);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // The failure payload is a new map, not the request map. It adds projId,
                        // uses the key "time" instead of "operateTime", and keeps code and type
                        // unconditionally. It leaves out lat, lon, gpsLocDesc, actStartDate,
                        // sendStaffId and isContinue. The JSON is handed to getSpStatusFail.
                        Map<String, Object> map = new HashMap<>();
                        map.put("projId", projId);
                        map.put("id", id);
                        map.put("taskId", taskId);
                        map.put("orderOperate", orderOperate);
                        map.put("time", time);
                        map.put("remark", remark);
                        map.put("code", code);
                        map.put("type", type);
                        map.put("isOffline", "0");
                        view.getSpStatusFail(new Gson().toJson(map));
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    /**
     * 离线保存操作，写入缓存
     */
    public void getSpStatusSave(String id, String taskId, String orderOperate,
                                String remark, String code, String projId,
                                String actStartDate, String type, String sendStaffId,
                                String gpsLocDesc, String lat, String lon, String des, String operateTime) {
        // Offline variant of getSpStatus, with no request and no loading indicator. It applies the
        // same rules for gpsLocDesc, code, type and sendStaffId, but stores lat and lon as given
        // with no zero fallback. It also takes operateTime from the caller and stores projId and
        // des inside the JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("projId", projId);
        map.put("id", id);
        map.put("taskId", taskId);
        map.put("orderOperate", orderOperate);
        map.put("operateTime", operateTime);
        map.put("actStartDate", actStartDate);
        map.put("remark", remark);
        if (!StringUtils.isEmpty(gpsLocDesc)) {
            map.put("gpsLocDesc", gpsLocDesc);
        }
        map.put("lat", lat);
        map.put("lon", lon);
        if (!code.equals("5")) {
            map.put("code", code);
        }
        if (!StringUtils.isEmpty(code) && !code.equals("5") && !orderOperate.equals("START")) {
            map.put("type", type);
        }
        if (!StringUtils.isEmpty(sendStaffId)) {
            map.put("sendStaffId", sendStaffId);
        }
        // Flags the entry as offline so it can be told apart from live submissions that share the
        // same fields.
        map.put("isOffline", "1");
        map.put("des", des);

        String json = new Gson().toJson(map);
        // Stored under the task id along with des, which keeps the payload for a later send.
        CacheHelper.getInstance().addStartPause(id, json, des);
    }

    public void getResult() {
        // Fetches the "SUSPEND_REMARK" dictionary and passes it to view.getResult. No loading
        // indicator is shown, and errors go only to the base handler.
        getApi(UserApi.class).getLangList(getDefaultAddress() + "/sys/common/dd/list", "XMLHttpRequest", UserHelper.getToken(), "SUSPEND_REMARK")
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<DDTypeBean>() {
            @Override
            public void success(DDTypeBean data) {
                view.getResult(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    /**
     * 关机登记
     */
    public void getOperateReportList() {
        // Fetches the report list with the argument "2".
        view.showLoading();
        getApi(UserApi.class).getOperateReportList(getDefaultAddress() + "/asset/common/operate/reportsas/list", UserHelper.getToken(), "2")
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<OperateReportBean>() {
            @Override
            public void success(OperateReportBean data) {
                // Cache and shared list are replaced only when records are non-empty. A null or
                // empty response leaves the previous "ReportList" cache entry and
                // FMCApplication.shutDownList unchanged.
                if (data != null && data.getRecords() != null && !data.getRecords().isEmpty()) {
                    CacheHelper.getInstance().addMapJson("ReportList", GsonUtil.BeanToJson(data.getRecords()));

                    // Clearing and refilling keeps the same shared list instance, so holders of
                    // that reference see the new records.
                    FMCApplication.shutDownList.clear();
                    FMCApplication.shutDownList.addAll(data.getRecords());
                }
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    /**
     * 获取检查结果类型，再逐个加载各类型的字典数据并缓存
     */
    public void getCommonDDListWithString() {

        // Two-stage load. First it fetches the "INSP_CHECK_RESULT_TYPE" list, then it issues one
        // loadSingleCheckResult request per record code.
        getView().showLoading();
        getApi(UserApi.class).getLangList(getDefaultAddress() + "/sys/common/dd/list", "XMLHttpRequest", UserHelper.getToken(), "INSP_CHECK_RESULT_TYPE")
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<DDTypeBean>() {
            @Override
            public void success(DDTypeBean data) {
                // Loading is hidden as soon as the type list arrives. Each follow-up request shows
                // and hides loading on its own.
                getView().hideLoading();
                List<DDTypeBean.RecordsBean> records = data.getRecords();
                // getRecords() must be non-null here. An empty list triggers no follow-up
                // requests. For example, records with codes "A", "" and "B" lead to two requests,
                // for "A" and "B".
                if (!records.isEmpty()) {
                    for (int i = 0; i < records.size(); i++) {
                        String code = records.get(i).getCode();
                        Log.e("huohuohuo", "code===" + code);
                        if (StringUtils.isEmpty(code)) {
                            continue;
                        }
                        loadSingleCheckResult(code);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().hideLoading();
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    /**
     * ddType serves as the dictionary type queried and as the key in both CacheHelper and
     * FMCApplication.typeMap, so later lookups by that code find these records.
     */
    private void loadSingleCheckResult(String ddType) {
        getView().showLoading();
        getApi(UserApi.class).getLangList(getDefaultAddress() + "/sys/common/dd/list", "XMLHttpRequest", UserHelper.getToken(), ddType)
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<DDTypeBean>() {
            @Override
            public void success(DDTypeBean data) {
                getView().hideLoading();
                Log.e("huohuohuo", new Gson().toJson(data.getRecords()));
                List<DDTypeBean.RecordsBean> records = data.getRecords();
                // Records are stored even when empty. Each response overwrites only its own key,
                // so parallel requests for different types do not interfere.
                CacheHelper.getInstance().addMapJson(ddType, GsonUtil.BeanToJson(records));
                FMCApplication.typeMap.put(ddType, records);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().hideLoading();
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    /**
     * 获取责任人
     *
     * @param staffId
     */
    public void getManager(String staffId) {

        view.showLoading();
        // The token is passed twice, filling two separate parameters of UserApi.getManager with
        // the same value.
        getApi(UserApi.class).getManager(getDefaultAddress() + "/pa/common/staffstructure/getManager", UserHelper.getToken(), UserHelper.getToken(), staffId)
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<GetManagerBean>() {
            @Override
            public void success(GetManagerBean data) {
                // Only the single record is passed on, not the whole bean.
                view.getManagerSuccess(data.getRecord());
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only this error path guards against a detached view.
                if (view == null) {
                    return;
                }
                view.hideLoading();
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }

    /**
     * 获取未检查的检查点
     *
     * @param id
     * @param taskId
     */
    public void getUnCheckPoint(String id, String taskId) {
        view.showLoading();
        // Requests the points not yet checked for the given task, and the success path hands the
        // record list straight to the view.
        getApi(UserApi.class).getUnCheckPoint(getDefaultAddress() + "/insp/mobtask/getuncheckpoint", UserHelper.getToken(), id, taskId)
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<UnCheckPointBean>() {
            @Override
            public void success(UnCheckPointBean data) {
                view.getUnCheckPointSuccess(data.getRecords());
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }

            @Override
            public void onRequestAgain() {
            }
        });
    }

    public void getCheckComplete(String id, String taskId, String orderId, String projId, long operateTime, String remark) {
        view.showLoading();
        // operateTime is sent as a decimal string, with "0" in a fixed argument position before
        // remark. Success carries no data back, only a notification.
        getApi(UserApi.class).getCheckComplete(getDefaultAddress() + "/insp/mobtask/complete", UserHelper.getToken(), id, taskId, orderId, projId, operateTime + "", "0", remark)
                .compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<BaseData>() {
            @Override
            public void success(BaseData data) {
                view.getCheckCompleteSuccess();
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
            }

            @Override
            public void onRequestAgain() {

            }
        });
    }


    /**
     * 提交检查点结果
     */
    public void updateInspectionPoint(String projid, Long actUploadDate, List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO> checkList, Long finishDate,
                                      String id, Integer isSkip, String orderId, String remake, String status) {
        // Submits one inspection point's results as a JSON body. The remake argument goes under
        // the key "remake", and checkList is serialized by Gson as nested objects.
        view.showLoading();
        HashMap<String, Object> body = new HashMap<>();
        body.put("actUploadDate", actUploadDate);
        body.put("checkList", checkList);
        body.put("finishDate", finishDate);
        body.put("id", id);
        body.put("isSkip", isSkip);
        body.put("orderId", orderId);
        body.put("remake", remake);
        body.put("status", status);

        Log.e("王五检查参数:", new Gson().toJson(body));
        // The body is the Gson JSON of the map, built once from the same map that is logged above.
        RequestBody requestBody = RequestBody.create(MediaType.parse("raw"), new Gson().toJson(body));
        getApi(UserApi.class)
                .updateInspectionPoint(getDefaultAddress() + "/insp/mobtask/point/update", UserHelper.getToken(), projid, requestBody)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        view.updatePointSuccess();
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Adds "projid" to the map captured by this callback. This happens after
                        // the request body was already serialized, so the value reaches only the
                        // payload handed to updatePointFail.
                        body.put("projid", projid);
                        view.updatePointFail(body);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });
    }

    /**
     * The result goes to the caller's listener rather than the view, and the view is used only for
     * the loading indicator. projid fills two parameter positions of the API call, with id between
     * them.
     */
    public void getSelectOrderIdOrderPoint(String id,String projid,OnGetSelectOrderIdOrderPointListener listener) {
        view.showLoading();
        getApi(UserApi.class)
                .getSelectOrderIdOrderPoint(getDefaultAddress() + "/insp/plan/selectOrderIdOrderPoint",  UserHelper.getToken(), projid,id,projid)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<SelectOrderIdOrderPointBean>() {
                    @Override
                    public void success(SelectOrderIdOrderPointBean data) {
                        Log.e("hahahhaha",GsonUtil.BeanToJson(data));
                        listener.OnSuccessListener(data.getRecord());
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });
    }

    /**
     * 提交验收
     * @param id
     * @param body
     * @param listener
     */
    public void submitAcceptance(String id, Map<String, String> body,OnSubmitAcceptanceListener listener) {
        Log.e("huohuohuohuohuo",GsonUtil.BeanToJson(body));
        // The string map is converted into RequestBody parts before loading is shown.
        Map<String, RequestBody> params = StringUtils.generateRequestBody(body);
        view.showLoading();
        getApi(UserApi.class)
                .submitAcceptance(getDefaultAddress() + "/insp/mobtask/submitAcceptance",  UserHelper.getToken(), id, params)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData data) {
                        // Loading is hidden before the listener runs. On error the listener is
                        // never called, so callers learn of failure only through the base
                        // subscriber's handling.
                        view.hideLoading();
                        listener.submitAcceptanceCallback();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    public void getDetailsHistory(String id,String projId) {
        // id is parsed with Long.valueOf, so a non-numeric id throws NumberFormatException before
        // any request is sent. No loading indicator is used.
        getApi(UserApi.class).apiGetHistory(getDefaultAddress() + "/insp/mobtask/getoptionhist", UserHelper.getToken(), Long.valueOf(id),projId).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<WorkHistoryBean>(view) {
            @Override
            public void success(WorkHistoryBean data) {
                // id and projId are passed back with the data so the view can match the history to
                // the task it asked for.
                view.getHistory(data,id,projId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {
            }
        });
    }
}
