/*
 * Runs as a started service that holds a partial wake lock, listens for connectivity broadcasts,
 * and pings a host every few seconds on a background looper thread to track whether the network is
 * reachable. Each change in reachability is posted as an EventBus event, and on regaining reach
 * the service passes file querying to UploadFileManager. It also holds a grouped uploader for the
 * H5 image and video records stored in DBManager: each file is uploaded, then committed to storage
 * with its owner fields, then removed locally, and every outcome becomes a message to a
 * main-thread handler. That handler adjusts the group size, starts the next group, and moves from
 * images to videos or restarts after an error. The image and video passes share one set of index
 * and group-size fields, so only one pass can run at a time.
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
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideoBean;
import sdk.webview.fmc.com.fmcsdk.check.HideLoadEvent;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelper;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.HttpsUtils;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;

public class UploadImageService extends Service {
    /**
     * The most recent connectivity broadcast, stored by the receiver and read by startImg for its
     * network info extra.
     */
    private Intent intentNew;
    /**
     * Static, so the last recorded network type persists across service instances within the same
     * process.
     */
    private static int lastType = -1;
    /**
     * Handler on the looper thread created by startnetWork; it stays null until the first
     * connectivity broadcast arrives.
     */
    private Handler backgroundHandler;
    private SharedPreferences defaultSharedPreferences;
    private PowerManager.WakeLock wakeLock;
    List<Record> imagList;
    List<Record> vedioList;
    private int imageListSize = 0;
    private boolean iswifiupImage = false;
    /**
     * Gates the video pass in re_UploadVideo, which starts only when this is true.
     */
    private boolean iswifiupVideo = false;

    @Override
    public void onCreate() {
        super.onCreate();
        XLog.i("UploadImageService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XLog.i("UploadImageService onStart");
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A null wake lock marks the first start, so the lock is acquired and the receiver
        // registered once however many start commands arrive.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LocationService.class.getName());
            wakeLock.acquire();
            registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // its process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Registering for CONNECTIVITY_ACTION normally delivers the current state at once, which
     * starts the ping loop without waiting for a real change.
     */
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intentNew = intent;
            KLog.e("imgList", "222");
            startnetWork();
        }
    };

    /**
     * Set after each failed ping, so startImg runs once on the first success after a failure or at
     * startup, not on every 5-second success.
     */
    private boolean isNetOne = true;
    /**
     * Set after each success, so the 3008 event reaches the JS side only once per run of failed
     * pings.
     */
    private boolean isOne = true;
    /**
     * Used only as a Runnable posted to backgroundHandler, where it reposts itself; its own
     * start() is never called in this class.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String address_url = defaultSharedPreferences.getString("base_address_url", "");
                // Resolves the configured base address to IP addresses and pings the first one,
                // falling back to a fixed public host when none resolve.
                List<String> host1 = HttpsUtils.getIps(address_url);
                String host = "www.baidu.com";
                if (!HttpsUtils.isEmpty(host1)) {
                    host = host1.get(0);
                }
                // ping一次，判断网络是否可用
                Process p = Runtime.getRuntime().exec("ping -c 1 " + host);

                // waitFor returns the ping exit code; 0 means a reply came back, and any other
                // code is treated as unreachable.
                int status = p.waitFor();
                p.destroy();
                Message masg = new Message();
                masg.arg1 = status;
                if (status == 0) {
                    EventBus.getDefault().post(new NetWorkEvent(1));
                    //上传
                    if (isNetOne) {
                        isNetOne = false;
                        startImg();
                    }
                    isOne = true;
                    // While reachable, the check repeats every 5 seconds; while unreachable it
                    // repeats every second, so recovery is noticed quickly.
                    backgroundHandler.postDelayed(thread, 5000);
                } else {
                    EventBus.getDefault().post(new NetWorkEvent(0));
                    EventBus.getDefault().post(new HideLoadEvent());

                    isNetOne = true;
                    if (isOne) {
                        EventBus.getDefault().post(new HandleJsEvent(3008, ""));
                        isOne = false;
                    }
                    backgroundHandler.postDelayed(thread, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    });

    /**
     * Both flags are always true at every call in this class, and the fourth argument is always
     * null.
     */
    private void startQueryFile(boolean uploadImage, boolean uoloadVedio) {
        UploadFileManager.getInstance().startQueryFile(this, uploadImage, uoloadVedio, null);
    }

    /**
     * Posting the removal through the handler makes it run on the looper thread, so a burst of
     * broadcasts leaves only one pending ping runnable.
     */
    private void startnetWork() {
        // The first connectivity broadcast starts the looper thread; each broadcast then
        // reschedules the single ping runnable on it.
        if (backgroundHandler == null) {
            HandlerThread startBT = new HandlerThread("BackgroundThread");
            startBT.start();
            Looper backgroundLooper = startBT.getLooper();
            backgroundHandler = new Handler(backgroundLooper);
        }
        KLog.e("22222");
        final Handler handler = backgroundHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(thread);
                handler.postDelayed(thread, 1000);//1秒后执行一次runnable.
            }
        });
    }

    public void startImg() {
        // If the helper reports false, the call ends at once with no event and no query.
        if (!FastClickHelper.isFastClick()) {
            return;
        }
        EventBus.getDefault().post(new NetworkListEvent(1));
        try {
            // Reads the network info carried by the broadcast stored in intentNew.
            NetworkInfo info = intentNew.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                info.isConnected();
            }
            // With a null info the files are still queried, but the type is not recorded.
            if (info == null) {
                startQueryFile(true, true);
                return;
            }
            int newType = info.getType();
            // Each branch, whatever the wifi_up setting or network type, queries both images and
            // videos.
            if (!defaultSharedPreferences.getBoolean("wifi_up", false)) {
                  startQueryFile(true, true);
            } else {
                if (info.getType() == 1) {
                    startQueryFile(true, true);
                } else {
                    startQueryFile(true, true);
                }
            }
            // Only the type of the latest non-null network info is recorded; reaching the last
            // line records it once per change of type.
            if (lastType == newType) {
                return;
            }
            lastType = newType;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only directories are removed: listFiles returns null for a plain file, so a plain file
     * passed in directly is left in place.
     */
    private void deleteFiles(File file) {
        if (file != null && file.exists()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (File f : file.listFiles()) {
                    if (f.isDirectory()) {
                        deleteFiles(f);
                    } else {
                        f.delete();
                    }
                }
                file.delete();
            }
        }
    }

    private void uploadImageNew(final Record record) {
        // Every "jpg" in the resolved path becomes "jpeg", so "a.jpg" is looked for as "a.jpeg". A
        // missing file sends no message to mHandler, so it neither advances the success count nor
        // triggers a restart.
        File file = new File(ImageUtils.getH5ImagePath(record.getString("imageUrl"), this).replace("jpg", "jpeg"));
        if (!file.exists()) {
            return;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody timeStamp = RequestBody.create(MediaType.parse("multipart/form-data"), record.getString("timeStamp"));
        // The file name part is the current time in milliseconds, not the record's own name.
        RequestBody fileName = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
        ApiFactory.getFactory().create(UserApi.class).uploadImgForClient(defaultSharedPreferences.getString("base_address_url", "")
                        + "/file/upload/uploadArray"
                , "XMLHttpRequest"
                , UserHelper.getToken()
                , fileBody
                , timeStamp
                , fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadImage>() {
                    @Override
                    public void onCompleted() {
                        XLog.i("uploadImage result：onCompleted", UploadImageService.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.i("uploadImage result：timeStamp:" + e, UploadImageService.this);
                        // Any upload error sends 101, which restarts the whole image pass from the
                        // database.
                        mHandler.sendEmptyMessage(101);
                    }

                    @Override
                    public void onNext(UploadImage result) {
                        // The first returned record's id is the server-side path handed to the
                        // commit step with type 0, meaning image.
                        String fileSvrPath = result.getRecord().get(0).getId();
                        uploadFilesService(record, fileSvrPath, 0);
                    }
                });
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread building the
     * service, so all message handling and the index fields it touches run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 0 is the heartbeat message queued by xintiaoHand; it reloads and restarts
                // the image pass.
                case 0:
                    serverNginxStatus();
                    break;
                // What 100 is an image commit. The success index counts completions starting from
                // -1, so with group 0..9 the tenth success makes it 9, equal to
                // nextTimeImageIndex, and the next group starts. Completion order does not matter,
                // only the count.
                case 100:
                    mCurUploadImageSuccessIndex = mCurUploadImageSuccessIndex + 1;
                    mHasSunccessNum = mHasSunccessNum + 1;
                    meiyizudeNum();
                    Log.e("shuchang1", "上传成功，当前文件的下标--->" + mCurUploadImageSuccessIndex);
                    if (mCurUploadImageSuccessIndex < imagList.size() - 1) {
                        if (mCurUploadImageSuccessIndex == nextTimeImageIndex) {
                            startUploadImage();
                        }

                    } else {
                        // The index has reached the last image, for example 24 of 25 records, so
                        // the pass moves on to videos.
                        re_UploadVideo();
                    }
                    break;
                // What 101 is a failure from any upload or commit: the backoff exponent and
                // success count reset, the group size shrinks, and the image pass reloads at once.
                case 101://网络不好
                    cishu = 1;
                    mHasSunccessNum = 0;
                    meiyizudeNum();
                    serverNginxStatus();
                    break;
                // What 200 is a video commit, counted as in the image case; after the last video
                // nothing further is started.
                case 200:
                    mCurUploadImageSuccessIndex = mCurUploadImageSuccessIndex + 1;
                    mHasSunccessNum = mHasSunccessNum + 1;
                    meiyizudeNum();
                    if (mCurUploadImageSuccessIndex < vedioList.size() - 1) {
                        if (mCurUploadImageSuccessIndex == nextTimeImageIndex) {
                            startUploadVideo();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * jiangeTime holds the last computed backoff in seconds, and cishu is its exponent, reset to 1
     * on failure and by initMeiyizudeNum.
     */
    private long jiangeTime = 2;
    private int cishu = 1;

    /**
     * Queues a heartbeat message 0 with the exponential backoff delay from jiangeXintiaoTime.
     */
    private void xintiaoHand() {
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessageDelayed(message, jiangeXintiaoTime());
    }

    private int lastTimeImageIndex = -1;//一组图片的开始位置
    private int nextTimeImageIndex = -1;//一组图片的结束位置
    /**
     * A count of successes in the current pass, compared with the group end index to decide when
     * the next group may start.
     */
    private int mCurUploadImageSuccessIndex = -1;//上传成功图片的下标位置

    /**
     * Commits an uploaded file to storage under the record's owner fields; type 0 marks an image
     * and any other value a video. The user token is passed twice, as two separate arguments of
     * the API call.
     */
    private void uploadFilesService(final Record record, String fileSvrPath, final int type) {
        ApiFactory.getFactory().create(UserApi.class).uploadImgForServer(defaultSharedPreferences.getString("base_address_url", "")
                        + "/file/upload/commitToStore",
                "XMLHttpRequest",
                UserHelper.getToken(),
                UserHelper.getToken(), record.getString("ownerId"),
                record.getString("ownerObject"),
                record.getString("ownerType"),
                fileSvrPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(101);
                        XLog.i("uploadFilesService result：onError:" + e, UploadImageService.this);
                    }

                    @Override
                    public void onNext(BaseData result) {
                        // For images the local H5 image is removed through Utility; for videos the
                        // database record is deleted directly.
                        if (type == 0) {
                            //提交成功，删除本地图片
                            Utility.deleteH5Image(UploadImageService.this, record);
                            mHandler.sendEmptyMessage(100);
                        } else {
                            DBManager.getDBManager(UploadImageService.this).delete(record);
                            mHandler.sendEmptyMessage(200);
                        }
                    }
                });
    }


    private void uploadVideo(final Record record) {
        // The video path is taken as stored, with no extension rewrite, and a missing file sends
        // no message to mHandler, as in uploadImageNew.
        File file = new File(record.getString("videoLocalUrl"));
        if (!file.exists()) {
            return;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody vedioName = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
        RequestBody timeStamp = RequestBody.create(MediaType.parse("multipart/form-data"), record.getString("timeStamp"));
        ApiFactory.getFactory().create(UserApi.class).uploadVideo(defaultSharedPreferences.getString("base_address_url", "") + "/file/upload/uploadVideoFile",
                "XMLHttpRequest",
                UserHelper.getToken(), fileBody, timeStamp, vedioName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadVideoBean>() {
                    @Override
                    public void onCompleted() {
                        XLog.i("uploadImage result：onCompleted", UploadImageService.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.i("uploadImage result：onError:" + e, UploadImageService.this);
                        mHandler.sendEmptyMessage(101);
                    }

                    @Override
                    public void onNext(UploadVideoBean result) {
                        // The returned record id is turned into a string and committed with type
                        // 1, meaning video.
                        uploadFilesService(record, result.getRecord().getId() + "", 1);
                    }
                });
    }

    /**
     * Reached from heartbeat and error messages; it always restarts at the image pass.
     */
    private void serverNginxStatus() {
        re_UploadImage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the background thread and any queued ping; clearing the field
        // lets a later startnetWork build a new thread.
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler.getLooper().quit();
            backgroundHandler = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // The field is set at construction and never cleared, so unregister runs on every destroy.
        if (mConnectivityChanged != null) {
            unregisterReceiver(mConnectivityChanged);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private long jiangeXintiaoTime() {
        // The delay doubles per call, 2, 4, 8, 16 seconds, and is capped at
        // OFFLINE_HEART_INTERVAL; with a cap of 30 it runs 2, 4, 8, 16, 30, 30. The setting must
        // parse as an integer or parseInt throws.
        jiangeTime = 1 << cishu;
        cishu++;
        String sysXinTiao = UserHelper.getSysKeyDescValueBycode("OFFLINE_HEART_INTERVAL");
        int mysysXinTiao = Integer.parseInt(sysXinTiao);
        if (jiangeTime >= mysysXinTiao) {
            Log.e("shuchang1", "心跳的间隔时间----" + ">" + mysysXinTiao);
            return 1000 * mysysXinTiao;
        } else {
            Log.e("shuchang1", "心跳的间隔时间----" + ">" + jiangeTime);
            return 1000 * jiangeTime;
        }
    }

    /**
     * 启动图片的上传
     */
    private void startUploadImage() {
        // Because this overwrites lastTimeImageIndex, a group starts after whatever
        // nextTimeImageIndex holds; only initMeiyizudeNum resets that to -1.
        lastTimeImageIndex = nextTimeImageIndex;
        if (lastTimeImageIndex < imagList.size() - 1) {
            // The group spans indices last+1 through next, with next clamped to the last item.
            // With 25 records and a size of 10 this gives 0..9, then 10..19, then 20..24.
            nextTimeImageIndex = lastTimeImageIndex + mCurMeiZuNum;
            if (nextTimeImageIndex >= imagList.size() - 1) {
                nextTimeImageIndex = imagList.size() - 1;
            }
            // Each upload in the group is fired at once and runs concurrently; results arrive
            // through mHandler in any order.
            for (int i = 0; i < imagList.size(); i++) {
                if (i > lastTimeImageIndex && i < nextTimeImageIndex + 1) {
                    uploadImageNew(imagList.get(i));
                }
            }
        }
    }

    private void re_UploadImage() {
        lastTimeImageIndex = -1;
        mCurUploadImageSuccessIndex = -1;
        // The image list is reloaded from the database each time, so records already committed and
        // deleted drop out of the retry.
        imagList = DBManager.getDBManager(UploadImageService.this).getRecords("h5_image", null);
        KLog.e(imagList.size());
        if (imagList.size() > 0) {
            startUploadImage();
        } else {
            re_UploadVideo();
        }

    }

    //上传视频
    private void startUploadVideo() {
        lastTimeImageIndex = nextTimeImageIndex;
        if (lastTimeImageIndex < vedioList.size() - 1) {
            nextTimeImageIndex = lastTimeImageIndex + mCurMeiZuNum;
            if (nextTimeImageIndex >= vedioList.size() - 1) {
                nextTimeImageIndex = vedioList.size() - 1;
            }
            for (int i = 0; i < vedioList.size(); i++) {
                if (i > lastTimeImageIndex && i < nextTimeImageIndex + 1) {
                    uploadVideo(vedioList.get(i));
                }
            }
        }
    }

    private void re_UploadVideo() {
        lastTimeImageIndex = -1;
        mCurUploadImageSuccessIndex = -1;
        vedioList = DBManager.getDBManager(this).getRecords("h5_videos", null);
        // The video list is reloaded even when no video pass starts, and this replaces the list
        // that case 200 checks.
        if (vedioList.size() > 0 && iswifiupVideo) {
            startUploadVideo();
        }
    }

    private int allFileSize = 0;//文件的总的数量
    //计算每一组的文件个数 FILE_DIVIDE_NUM
    private int mCurMeiZuNum = 10;
    /**
     * The size a group starts with, and the ceiling that doubling in meiyizudeNum may not exceed.
     */
    private int mStartMeizuNum = 10;
    //每一组每一张没有成功、有一次成功
    private int mHasSunccessNum = 0;

    /**
     * Called on each success and failure. Only a success count of exactly 10 doubles the size, up
     * to mStartMeizuNum; any other count halves it, rounding up. Starting from 10, successive
     * successes give 5, 3, 2, 1, and the size never drops below 1.
     */
    private void meiyizudeNum() {
        if (mHasSunccessNum == 10) {
            if (mCurMeiZuNum < mStartMeizuNum) {
                mCurMeiZuNum = mCurMeiZuNum * 2;
                if (mCurMeiZuNum > mStartMeizuNum) {
                    mCurMeiZuNum = mStartMeizuNum;
                }
            }

        } else {
            if (mCurMeiZuNum > 1) {
                mCurMeiZuNum = (int) Math.ceil(mCurMeiZuNum / 2.0);//向上取行
            }
        }
        Log.e("shuchang", "每一组的数量---->" + mCurMeiZuNum);
    }

    //初始化数据
    private void initMeiyizudeNum() {
        // Both imagList and vedioList must be loaded before this runs, since it adds their sizes.
        cishu = 1;
        lastTimeImageIndex = -1;
        nextTimeImageIndex = -1;
        mCurUploadImageSuccessIndex = -1;
        String uloadNum = UserHelper.getSysKeyDescValueBycode("FILE_DIVIDE_NUM");
        String fenzu = UserHelper.getSysKeyDescValueBycode("FILE_DIVIDE_GROUPS");
        allFileSize = imagList.size() + vedioList.size();
        Log.e("shuchang", "文件的总的数量---->" + allFileSize);
        // The number of groups is the total divided by FILE_DIVIDE_NUM, rounded up and capped at
        // FILE_DIVIDE_GROUPS; the group size is then the total spread over that many groups.
        double allFileSize1 = allFileSize / Double.valueOf(uloadNum);
        allFileSize1 = Math.ceil(allFileSize1);//向上取行
        if (allFileSize1 > Integer.parseInt(fenzu)) {
            allFileSize1 = Integer.parseInt(fenzu);
        }
        // With 45 files, FILE_DIVIDE_NUM 10 and FILE_DIVIDE_GROUPS 3: 4.5 rounds to 5 groups,
        // capped to 3, giving size 15. With zero files the division is 0 by 0.0, NaN, which the
        // cast turns into 0.
        mCurMeiZuNum = (int) Math.ceil(allFileSize / allFileSize1);//向上取行
        mStartMeizuNum = mCurMeiZuNum;

    }
}
