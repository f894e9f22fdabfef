/*
 * Runs as a started Android service that watches connectivity broadcasts and pings a host every
 * three seconds on a background looper. When the host answers, it sends data held in CacheHelper
 * to the server. checkNetworkAndUpload runs one pass: it uploads images, then report statuses,
 * then check and jump points, then start/pause states, and then hands off to UploadFileManager.
 * Successful replies prune their cache entries and post UploadEventLoad, and most of them re-run
 * requestFinish. requestFinish sends the cached completion records only once the other caches are
 * empty. The static isNet flag, set by the ping loop or by a NetworkListEvent, makes the loops
 * stop early when the host is unreachable.
 */
package sdk.webview.fmc.com.fmcsdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.CaUploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.GETREPORTBean;
import sdk.webview.fmc.com.fmcsdk.bean.StartPauseBean;
import sdk.webview.fmc.com.fmcsdk.bean.SubMitPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.UnCheckPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.upload.ImageUploadBean;
import sdk.webview.fmc.com.fmcsdk.util.DateUtil;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelper;
import sdk.webview.fmc.com.fmcsdk.util.FileUtil;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.HttpsUtils;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.UpLoadEvent;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

@BindEventBus
public class NetworkListenerService extends Service {
    /**
     * Kept in a field so onDestroy can unregister the same receiver instance.
     */
    private BroadcastReceiver networkReceiver;
    /**
     * Start time of the latest pass; the ping loop starts another pass once 20 seconds have gone
     * by since this value.
     */
    private long startTime = System.currentTimeMillis();
    private boolean isFinish;
    /**
     * Static and written by the ping thread and by the main-thread event handler: 1 after a
     * successful ping or a reachable event, 0 otherwise. Every upload loop except the jump-point
     * loop checks it before each send.
     */
    private static int isNet = 1;
    /**
     * Read only here, so every request URL uses the base address stored when the service was
     * created; the ping loop reads the preference again on each run.
     */
    private String baseUrl;
    private SharedPreferences defaultSharedPreferences;
    /**
     * Set by failing request callbacks and cleared at the start of each pass.
     */
    boolean isError;
    private DatabaseManager databaseManager;
    private int uploadImgNum;
    /**
     * Number of completion requests sent and not yet answered. It goes up before each
     * getCheckComplete call and down in that request's onCompleted or onError, so requestFinish
     * does not send a second batch while one is in flight.
     */
    private final AtomicInteger finishPending = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed for onMessageEvent to receive NetworkListEvent; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        baseUrl = defaultSharedPreferences.getString("base_address_url", "");
        databaseManager = new DatabaseManager(this);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also fires for the current
        // state soon after registration, which starts the ping loop.
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clearing this makes the first successful ping after each connectivity change run
                // a full pass at once.
                isNetOne = false;
                // The HandlerThread and its handler are created only once, on the first broadcast,
                // and later broadcasts keep posting to it.
                if (backgroundHandler == null) {
                    HandlerThread backgroundThread = new HandlerThread("BackgroundThread");
                    backgroundThread.start(); //在子线程中运行
                    Looper backgroundLooper = backgroundThread.getLooper();
                    backgroundHandler = new Handler(backgroundLooper);
                }
                // The Thread object is never started; it is only used as a Runnable on the
                // background looper, first run one second after the broadcast.
                backgroundHandler.postDelayed(thread,1000);
                // Gives report-status retries in getReportStatus a fresh budget of errors after
                // each connectivity change.
                timeTime = 0;

            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }
    private Handler backgroundHandler;
    /**
     * True once a pass has been started by the ping loop since the latest connectivity broadcast.
     */
    boolean isNetOne;
    /**
     * Reachability loop: one ping per run, blocking only the background looper thread, then it
     * reposts itself three seconds later.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                SharedPreferences defaultSharedPreferences
                        = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String baseUrl = defaultSharedPreferences.getString("base_address_url", "");
                // Pings the first address HttpsUtils returns for the stored base URL, and the
                // fixed fallback host when that list is empty.
                List<String> ips = HttpsUtils.getIps(baseUrl);
                String s = "www.baidu.com";
                if (!HttpsUtils.isEmpty(ips)) {
                    s = ips.get(0);
                }
                // Sends a single echo request through the system ping command; waitFor blocks
                // until it exits, and exit status 0 means a reply came back.
                Process p = Runtime.getRuntime().exec("ping -c 1 " + s);
                int status = p.waitFor();
                p.destroy();
                Message msg = new Message();
                msg.arg1 = status;
                if (status == 0) {
                    isNet = 1;
                    // Only the first success after a broadcast triggers a pass here; later
                    // successes rely on the 20-second check below.
                    if (!isNetOne){
                        checkNetworkAndUpload();
                        isNetOne = true;
                    }
                } else {
                    isNet = 0;
                }
                // For example, a pass at t=0 followed by pings every three seconds makes the ping
                // at about t=21 s start another pass, which resets startTime. So while the host
                // answers, passes repeat about every 20 seconds.
                if (System.currentTimeMillis()-startTime>=20*1000){
                    if (status==0){
                         checkNetworkAndUpload();
                    }
                }
                // If anything above throws, the catch skips this repost and the loop stays idle
                // until the next connectivity broadcast posts it again.
                backgroundHandler.postDelayed(thread,3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    /**
     * Can run on the background ping thread or on the main thread through onMessageEvent. The
     * steps only dispatch asynchronous requests. requestFinish in finally runs before those
     * requests answer, so completions go out here only if every cache is already empty. Exceptions
     * are logged and swallowed so the finish check always runs.
     */
    public synchronized void checkNetworkAndUpload() {
        // Passes also depend on NetworkUtils reporting a connection, whatever the ping result in
        // isNet is.
        if (NetworkUtils.isAvailable(getApplicationContext())) {
            try {
                // Resetting the start time pushes the ping loop's 20-second trigger back by a full
                // interval.
                startTime = System.currentTimeMillis();
                isError = false;
                isFinish = false;
                isNeedUploadPic();
                initGetReportStatus();
                isNeedUploadCheckPoint();
                isNeedUploadCheckState();
                startImg();
            }catch (Exception e){
                Log.e("NetworkListenerService", "upload pass failed", e);
            }finally {
                requestFinish();
            }
        }
    }

    /**
     * Synchronized with checkNetworkAndUpload, so a call from a main-thread reply callback waits
     * while the ping thread is inside a pass.
     */
    private synchronized void requestFinish() {

        List<StartPauseBean> startPause = CacheHelper.getInstance().getStartPause();
        List<CaUploadImage> uploadImage = CacheHelper.getInstance().getUploadImage();
        boolean isUpload = false;
        // isUpload ends up true if any cached group still holds an image; for example, groups with
        // 0 and 3 images give true, and an empty list gives false.
        for (CaUploadImage caUploadImage : uploadImage) {
            for (int i = 0; i < caUploadImage.getImageList().size(); i++) {
                isUpload = true;
            }
        }
        KLog.e(isUpload);
        KLog.e(GsonUtil.BeanToJson(uploadImage));
        List<GETREPORTBean> onLineNoGetReportStatus = CacheHelper.getInstance().getOnLineNoGET_REPORT_STATUS();
        List<SubMitPointBean> submitPoint = CacheHelper.getInstance().getSubmitPoint();
        // The non-short-circuit & evaluates every check; all four caches must be empty before
        // completions are sent.
        if (Utils.isEmpty(startPause) & !isUpload & Utils.isEmpty(onLineNoGetReportStatus) & Utils.isEmpty(submitPoint)) {
            // Returns while earlier completion requests are still unanswered; the counter falls
            // back to 0 once each of them has replied or failed.
            if (finishPending.get() > 0) {
                return;
            }
            List<StartPauseBean> finish = CacheHelper.getInstance().getFinish();
            KLog.e(finish.size());
            for (int i = 0; i < finish.size(); i++) {
                StartPauseBean startPauseBean = finish.get(i);
                // Stops sending when the host is unreachable; requests already sent in this loop
                // stay in flight.
                if (isNet==0){
                    return;
                }
                // On success the entry is looked up again by its id, task and JSON and removed.
                finishPending.incrementAndGet();
                // The loop index is passed along, but the success handler finds the entry again by
                // its contents, because earlier removals may have moved it.
                getCheckComplete(startPauseBean.getId(), startPauseBean.getJson(), startPauseBean.getTaskId(), startPauseBean.getRemark(), startPauseBean.getTime() + "", startPauseBean.getData(), startPauseBean.gettId(),i);
            }
        }
    }

    //上传缓存的检查点和跳过的检查点
    private void isNeedUploadCheckPoint() {
        // Sends every cached check point at once. Points still cached are sent again on the next
        // pass.
        List<SubMitPointBean> submitPoint = CacheHelper.getInstance().getSubmitPoint();
        KLog.e(submitPoint.size());
        // Every cached point goes out in this single loop without waiting for replies, and the
        // loop stops as soon as isNet is 0.
        for (int i = 0; i < submitPoint.size(); i++) {
            SubMitPointBean submitPointBean = submitPoint.get(i);
            if (isNet==0){
                break;
            }
            // The isLast and index arguments are passed, but success removes the entry through a
            // lookup by point id, project and JSON.
            uploadCheckPoint(submitPointBean.getProjId(), submitPointBean.getJson(), submitPointBean.getPointId(), i == (submitPoint.size() - 1),i);
        }
        List<StartPauseBean> jumpPoint = CacheHelper.getInstance().getJumpPoint();
        // Jump points are sent without checking isNet.
        for (int i = 0; i < jumpPoint.size(); i++) {
            StartPauseBean startPauseBean = jumpPoint.get(i);
            uploadCheckPointJump(startPauseBean.getPorId(), startPauseBean.getJson(),i);
        }
    }

    private void isNeedUploadCheckState() {
        List<StartPauseBean> startPause = CacheHelper.getInstance().getStartPause();
        KLog.e(startPause.size());
        // Only the head entry is sent here; the rest go out one by one from uploadCheckState's
        // success handler, so state changes reach the server in cache order.
        if (!startPause.isEmpty()) {
            KLog.e("success"+ GsonUtil.BeanToJson(startPause));
            // The stored JSON becomes the request body map and also supplies projId, taskId,
            // orderOperate, id and des for later steps.
            Map<String, Object> param = GsonUtil.GsonToMaps(startPause.get(0).getJson());
            uploadCheckState(startPause.get(0).getId(),param, 0,startPause);
        }
    }

    /**
     * Sends one start/pause state, and on success moves on to the next head of startPause. The
     * chain runs on the main thread, and the cache and local list shrink together.
     */
    private void uploadCheckState(String projId,Map<String, Object> param, int which, List<StartPauseBean> startPause) {
        KLog.e("success");
        KLog.e("lililili"+ GsonUtil.BeanToJson(param));
        ApiFactory.getFactory().create(UserApi.class)
                .apiGetSpStatus(baseUrl + "/insp/mobtask/spstatus", UserHelper.getToken(), param.get("projId") + "", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the chain; the unsent states stay cached for the next
                        // pass.
                        isError = true;
                        KLog.e("lililili+success");
                    }

                    @Override
                    public void onNext(BaseData info) {
                        KLog.e("lilililisuccess");

                        String orderOperate = (String) param.get("orderOperate");
                        // For example, projId "p1", taskId "t9" and orderOperate "START" give
                        // "p1,t9,1"; any other operation gives "p1,t9,0".
                        String sb = projId + "," +
                                param.get("taskId" )+ "," +
                                (TextUtils.equals(orderOperate, "START") ? "1" : "0");
                        EventBus.getDefault().post(new HandleJsEvent(H5Activity.NOTIFY_INSPECION_STATUS, sb));
                        // which is 0 on every call here (the first call passes 0 and recursion
                        // passes it on), so the head is removed from both the cache and the local
                        // list, and they stay aligned.
                        CacheHelper.getInstance().removeStartPause(which);
                        startPause.remove(which);
                        CacheHelper.getInstance().saveUpImageList(param.get("id").toString(), param.get("des").toString(), 0, -1);
                        KLog.e(which);
                        EventBus.getDefault().post(new UploadEventLoad());
                        if (!Utils.isEmpty(startPause)) {
                            String json = startPause.get(0).getJson();
                            String taskId = startPause.get(0).getId();
                            Map<String, Object> param = GsonUtil.GsonToMaps(json);
                            uploadCheckState(taskId,param, which, startPause);
                        }
                        // Once the chain has emptied the list, requestFinish can go on to the
                        // completion records.
                        if (startPause.size()<=0){
                            requestFinish();
                        }
                    }
                });
    }

    /**
     * Success removes the entry. On failure the point stays cached and is retried on the next
     * pass.
     */
    private void uploadCheckPoint(String projId, String json, String ids, boolean isLast,int which) {
        RequestBody body = RequestBody.create(MediaType.parse("raw"), json);
        ApiFactory.getFactory().create(UserApi.class)
                .updateInspectionPoint(baseUrl + "/insp/mobtask/point/update", UserHelper.getToken(), projId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isError = true;
                    }

                    @Override
                    public void onNext(BaseData info) {
                        // Looked up by contents because other replies may have shifted indices: if
                        // points 0 and 1 are sent and point 0 succeeds first, point 1 now sits at
                        // index 0.
                        int index = findSubmitPointIndex(ids, projId, json);
                        if (index >= 0) {
                            // The index is -1 when no matching entry is left, for example after an
                            // overlapping pass has already removed it, and then nothing is
                            // removed.
                            CacheHelper.getInstance().removeSubmitPoint(ids, projId, index);
                        }
                        EventBus.getDefault().post(new UploadEventLoad());
                        requestFinish();
                    }
                });
    }


    /**
     * Uses the same update endpoint as check points, keyed by the entry's porId.
     */
    private void uploadCheckPointJump(String projId, String json,int which) {
        RequestBody body = RequestBody.create(MediaType.parse("raw"), json);
        ApiFactory.getFactory().create(UserApi.class)
                .updateInspectionPoint(baseUrl + "/insp/mobtask/point/update", UserHelper.getToken(), projId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isError = true;
                    }

                    @Override
                    public void onNext(BaseData info) {
                        int index = findJumpPointIndex(projId, json);
                        if (index >= 0) {
                            CacheHelper.getInstance().removeJumpPoint(index);
                        }
                        EventBus.getDefault().post(new UploadEventLoad());
                        requestFinish();
                    }
                });
    }
    /**
     * Returns the first entry whose point id, project id and JSON all match, or -1 if none do.
     * With duplicates, the earliest one is removed.
     */
    private int findSubmitPointIndex(String pointId, String projId, String json) {
        List<SubMitPointBean> submitPoint = CacheHelper.getInstance().getSubmitPoint();
        for (int i = 0; i < submitPoint.size(); i++) {
            SubMitPointBean bean = submitPoint.get(i);
            if (TextUtils.equals(bean.getPointId(), pointId) && TextUtils.equals(bean.getProjId(), projId)
                    && TextUtils.equals(bean.getJson(), json)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like findSubmitPointIndex, but matches on porId and JSON only.
     */
    private int findJumpPointIndex(String porId, String json) {
        List<StartPauseBean> jumpPoint = CacheHelper.getInstance().getJumpPoint();
        for (int i = 0; i < jumpPoint.size(); i++) {
            StartPauseBean bean = jumpPoint.get(i);
            if (TextUtils.equals(bean.getPorId(), porId) && TextUtils.equals(bean.getJson(), json)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches the completion entry on id, JSON and task id; returns -1 when none match.
     */
    private int findFinishIndex(String id, String json, String taskId) {
        List<StartPauseBean> finish = CacheHelper.getInstance().getFinish();
        for (int i = 0; i < finish.size(); i++) {
            StartPauseBean bean = finish.get(i);
            if (TextUtils.equals(bean.getId(), id) && TextUtils.equals(bean.getJson(), json)
                    && TextUtils.equals(bean.getTaskId(), taskId)) {
                return i;
            }
        }
        return -1;
    }

    //图片上传
    private void isNeedUploadPic() {
        List<CaUploadImage> uploadImage = CacheHelper.getInstance().getUploadImage();

        KLog.e(uploadImage.size());
        KLog.e("开始上传"+uploadImage.size());
        // Sends every image of every cached group at once.
        for (int i = 0; i < uploadImage.size(); i++) {
            CaUploadImage caUploadImage = uploadImage.get(i);
            for (int i1 = 0; i1 < caUploadImage.getImageList().size(); i1++) {
                ImageUploadBean imageUploadBean = caUploadImage.getImageList().get(i1);
                KLog.e("111"+isNet);
                // The break leaves only the inner loop, but each later group breaks on its first
                // image, so with isNet 0 nothing more is sent.
                if (isNet==0){
                    break;
                }
                KLog.e("222");
                KLog.e("开始上传"+i1);
                uploadPic(imageUploadBean.getPath(), imageUploadBean.getIds(),imageUploadBean,  i1 == (caUploadImage.getImageList().size() - 1));
            }
        }
    }

    private void uploadPic(String firstImagePath, String ids, ImageUploadBean imageUploadBean, boolean isLast) {
        KLog.e("开始上传");
        File file = new File(firstImagePath);
        // A missing file ends the upload with no request, and its cache entry stays as it is.
        if (!file.exists()) {
            file = new File(firstImagePath);
            if (!file.exists()) {
                return;
            }
        }
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sends the part of ids before the first dot; for example "abc123.jpg" gives "abc123", and
        // an id without a dot is sent whole.
        RequestBody request1 = RequestBody.create(MediaType.parse("multipart/form-data"), ids.split("\\.")[0]);

        // The third form part is the current time in milliseconds.
        RequestBody request2 = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");

        ApiFactory.getFactory().create(UserApi.class)
                .uploadImgForClient(baseUrl + "/file/upload/uploadArray", "XMLHttpRequest", UserHelper.getToken(), body, request1, request2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadImage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("uploaderror");
                        isError = true;
                    }

                    @Override
                    public void onNext(UploadImage uploadImage) {
                        KLog.e("开始ok");
                        // An empty reply, an empty record list or a null record returns quietly;
                        // the image stays cached and is sent again on the next pass.
                        if (uploadImage == null) {
                            return;
                        }

                        List<UploadImage.RecordBean> record = uploadImage.getRecord();
                        if (record == null || record.isEmpty()) {
                            return;
                        }

                        UploadImage.RecordBean bean = record.get(0);
                        if (bean == null) {
                            return;
                        }
                        EventBus.getDefault().post(new UploadEventLoad());
                        String url = bean.getUrl();
                        KLog.e(url+"-----"+bean.getThumburl());
                        String ids = bean.getId();
                        // Second step: commits the uploaded file under the id the server returned,
                        // passing the returned url as both url arguments.
                        updateInspectionPointWorkRequest(ids, url, url, imageUploadBean.getPointCheckId(), imageUploadBean.getPathUri(), imageUploadBean.getDes(), imageUploadBean);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new broadcasts from posting more ping runs.
        unregisterReceiver(networkReceiver);
        if (backgroundHandler != null) {
            // Drops any pending ping run, then quits the looper so the background HandlerThread
            // can end.
            backgroundHandler.removeCallbacks(thread);
            backgroundHandler.getLooper().quit();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Reports true when the active network is connected or still connecting, and false when
        // there is no active network.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
    /**
     * Count of report-status errors, shared by all report requests and reset on each connectivity
     * broadcast.
     */
    private int timeTime;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkListEvent onToastEvent) {
        if (onToastEvent == null) {
            return;
        }
        isNet =  onToastEvent.getNetWork();
        KLog.e("isNet---"+isNet);
        checkNetworkAndUpload();
    }

    /**
     * Commits a file that is already uploaded to storage, tied to the point check. On success it
     * marks the cached image done, deletes its local H5 copy and re-runs requestFinish.
     */
    public void updateInspectionPointWorkRequest(String ids, String url1, String url2, String pointCheckId, String pathUri, String description, ImageUploadBean imageUploadBean) {

        //storePath 服务器保存路径：图片按日期保存在服务器，格式为:/filestorage/yyyyMMdd/xxx.jpg
        String storePath = "/filestorage/" + DateUtil.getCurrentDate("yyyyMMdd") + "/" + ids + ".jpg";
        // The thumbnail path puts "thumb_" before the id in the same dated folder; for example,
        // ids "f1" gives "/filestorage/<yyyyMMdd>/thumb_f1.jpg".
        String storePath2 = "/filestorage/" + DateUtil.getCurrentDate("yyyyMMdd") + "/" + "thumb_" + ids + ".jpg";
        // The offline date pattern joins the date and the time with "+".
        String offlineDate = DateUtil.getCurrentDate("yyyy/MM/dd+HH:mm:ss");

        // The token is masked in this log, and the other parameters are logged as sent.
        Log.e("李明检查参数：",
                "url==>" + baseUrl + "/file/upload/commitToStore"
                        + "\n" + "X-Requested-With===>XMLHttpRequest"
                        + "\n" + "accessToken===>***"
                        + "\n" + "accessToken ===>***"
                        + "\n" + "ids ===>" + ids
                        + "\n" + "ownerId ===>" + pointCheckId
                        + "\n" + "ownerObject ===>insp_order_chklist"
                        + "\n" + "ownerType ===>chklist"
                        + "\n" + "storePath ===>" + storePath
                        + "\n" + "suffix ===>jpg"
                        + "\n" + "thumbImagePath ===>" + storePath2
                        + "\n" + "type ===>IMAGE"
                        + "\n" + "offlineDate ===>" + offlineDate
                        + "\n" + "description ===>" + description
        );
        ApiFactory.getFactory().create(UserApi.class)
                .updateInspectionPointWorkRequest(baseUrl + "/file/upload/commitToStore", "XMLHttpRequest", UserHelper.getToken(),
                        UserHelper.getToken(), ids, pointCheckId, "insp_order_chklist", "chklist", storePath, "jpg", storePath2, "IMAGE", offlineDate, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData info) {
                        KLog.e("2222","success"+url1);
                        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO urlsDTO = new GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO();
                        urlsDTO.setUrl(url1);
                        urlsDTO.setThumburl(url1);
                        urlsDTO.setId(ids);
                        // The cached image is matched by its local path and point id.
                        CacheHelper.getInstance().setImageSuccess(imageUploadBean.getPath(),
                                imageUploadBean.getPointId());
                        FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageUploadBean.getIds(),NetworkListenerService.this));
                        EventBus.getDefault().post(new UpLoadEvent());
                        EventBus.getDefault().post(new UploadEventLoad());
                        requestFinish();
                    }
                    @Override
                    public void onError(Throwable e) {
                        KLog.e("开始error");
                        super.onError(e);
                    }
                    @Override
                    public void onRequestAgain() {
                        // Re-sends the same commit with identical arguments whenever
                        // ResponseSubscriber asks for another attempt.
                        updateInspectionPointWorkRequest(ids, url1, url2, pointCheckId, pathUri, description, imageUploadBean);
                    }
                });
    }
    public void initGetReportStatus() {
        // Sends every cached report status at once and stops at the first item checked while isNet
        // is 0.
        List<GETREPORTBean> onLineNoGetReportStatus = CacheHelper.getInstance().getOnLineNoGET_REPORT_STATUS();
        KLog.e(onLineNoGetReportStatus.size());
        for (int i = 0; i < onLineNoGetReportStatus.size(); i++) {
            GETREPORTBean s = onLineNoGetReportStatus.get(i);
            if (isNet==0){
                return;
            }
            getReportStatus(s);
        }
    }

    public void getReportStatus(GETREPORTBean s) {
        // Start and end are the same millisecond timestamp.
        String dateEnd = System.currentTimeMillis() + "";
        String dateStart = dateEnd;
        ApiFactory.getFactory().create(UserApi.class)
                .apiReportStatus(baseUrl + "/insp/mobtask/point/reportstatus", UserHelper.getToken(),
                        s.getAssetId(), s.getType(), dateEnd, dateStart, s.getProjId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData info) {
                        KLog.e(GsonUtil.BeanToJson(s));
                        // The sent bean itself is removed from the cache, which keeps removal
                        // independent of list positions.
                        CacheHelper.getInstance().removeGetReportStatus(s);
                        EventBus.getDefault().post(new UploadEventLoad());
                        requestFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isError = true;
                        // Each error adds one and re-sends all the remaining cached reports. Once
                        // the count passes 10 (the 11th error), retries stop until a connectivity
                        // broadcast resets it.
                        timeTime += 1;
                        if (timeTime>10){
                            return;
                        }
                        initGetReportStatus();
                    }

                    @Override
                    public void onRequestAgain() {
                    }
                });
    }


    private void isNeedFinish(String projId, String taskId, String remark, String time) {
        ApiFactory.getFactory().create(UserApi.class)
                .getUnCheckPoint(baseUrl + "/insp/mobtask/getuncheckpoint", UserHelper.getToken(), projId, taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<UnCheckPointBean>() {
                    @Override
                    public void success(UnCheckPointBean info) {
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
     * Success removes the matching finish entry and posts "tid,taskId,2". Failure keeps the
     * entry for a later pass.
     */
    public void getCheckComplete(String id, String json, String taskId, String remark, String time, String data, String tid,int which) {
        ApiFactory.getFactory().create(UserApi.class)
                .getCheckComplete(baseUrl+"/insp/mobtask/complete", UserHelper.getToken(),
                        id, json, taskId, remark, time + "", "1",data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData info) {
                        // The completion entry is found again by id, JSON and task id, since other
                        // replies may have shifted the list.
                        int index = findFinishIndex(id, json, taskId);
                        if (index >= 0) {
                            CacheHelper.getInstance().removeFinish(index);
                        }
                        KLog.e("success");
                        // For example, tid "p1" and taskId "t9" post "p1,t9,2".
                        String sb = tid + "," +
                                taskId + "," + "2";

                        EventBus.getDefault().post(new HandleJsEvent(H5Activity.NOTIFY_INSPECION_STATUS, sb));
                        EventBus.getDefault().post(new UploadEventLoad());
                    }
                    @Override
                    public void onCompleted() {
                        // An Rx stream ends with either onCompleted or onError, so each request
                        // lowers finishPending once, on success or failure.
                        finishPending.decrementAndGet();
                        super.onCompleted();
                    }
                    @Override
                    public void onError(Throwable e) {
                        isError = true;
                        finishPending.decrementAndGet();
                    }
                    @Override
                    public void onRequestAgain() {
                    }
                });
    }

    public void startImg() {

        // Continues only when FastClickHelper.isFastClick returns true; that helper sets how often
        // the file query may run.
        if (!FastClickHelper.isFastClick()) {
            return;
        }
        // Failures in the file query are swallowed so the pass is not affected.
        try {
            startQueryFile(true, true);

        } catch (Exception e) {
        }
    }
    private void startQueryFile(boolean isEnable, boolean isOff){
        // Hands the file query over to the UploadFileManager singleton, passing this service as
        // context and null as the last argument.
        UploadFileManager.getInstance().startQueryFile(this, isEnable, isOff, null);
    }

}
