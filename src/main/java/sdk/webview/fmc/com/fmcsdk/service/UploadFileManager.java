/*
 * Uploads the image and video files listed in the local database to a server, commits each
 * uploaded file to its owner, and reports progress through EventBus events and an optional
 * callback. startQueryFile loads both record lists, sizes the video batches from system config,
 * and schedules a delayed message 0 on the shared Handler. Message 0 starts a pass: it starts an
 * upload for every image record, and it turns to videos only when the image table is empty,
 * sending them in windows whose size shrinks and grows with successes. Each upload has two steps:
 * a multipart file upload that returns a file id, then a commitToStore call that, on success,
 * removes the local image or the video's database row. Counters and window indexes are instance
 * fields shared by the Handler and the Rx callbacks, and startQueryFile must run first because it
 * sets the context and preferences the other methods use.
 */
package sdk.webview.fmc.com.fmcsdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideoBean;
import sdk.webview.fmc.com.fmcsdk.bean.WorkOrderNumBean;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelperUpload;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.ImageCompressor;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.RetrofitFactory;

import top.zibin.luban.OnCompressListener;

public class UploadFileManager {
    /**
     * Set by startQueryFile; iswifiupImage is read only there, while iswifiupVideo is checked
     * again each time re_UploadVideo reloads the video table.
     */
    private boolean iswifiupImage = false;
    private boolean iswifiupVideo = false;

    private UploadFileManager() {

    }

    /**
     * 单例双重校验
     */
    private volatile static UploadFileManager singleton;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads once it is assigned.
     */
    public static UploadFileManager getInstance() {
        if (singleton == null) {
            synchronized (UploadFileManager.class) {
                if (singleton == null) {
                    singleton = new UploadFileManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Supplies base_address_url, the prefix of every request path; it stays null until
     * startQueryFile runs.
     */
    private SharedPreferences defaultSharedPreferences;

    private Context mContext;
    /**
     * Both lists are reloaded from the database in several places, so video indexes refer to
     * whichever snapshot was loaded most recently, including one taken by getWorkOrderList.
     */
    List<Record> imagList;
    List<Record> vedioList;
    private UploadSuccessBack mUploadSuccessBack;


    public interface UploadSuccessBack {
        void uploadFileSuccess(String ownerId);
    }

    /**
     * 开始查询本地图片和视频的文件
     */
    public void startQueryFile(Context context, boolean iswifiupImage, boolean iswifiupVideo, UploadSuccessBack mUploadSuccessBack) {
        // A pass is scheduled only when images exist and iswifiupImage is set, or when there are
        // no images, videos exist and iswifiupVideo is set; in every other case nothing is
        // scheduled.
        KLog.e("11111");
        this.iswifiupImage = iswifiupImage;
        this.iswifiupVideo = iswifiupVideo;
        mContext = context;
        this.mUploadSuccessBack = mUploadSuccessBack;

        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        imagList = DBManager.getDBManager(mContext).getRecords("h5_image", null);
        vedioList = DBManager.getDBManager(mContext).getRecords("h5_videos", null);
        KLog.e(imagList.size());
        allFileSize = imagList.size() + vedioList.size();
        // Reset to 10 here, but initMeiyizudeNum replaces it whenever a pass is scheduled.
        mCurMeiZuNum = 10;
        if (imagList.size() > 0) {
            imageListSize = imagList.size();

            if (iswifiupImage) {
                initMeiyizudeNum();
                xintiaoHand();
            }
        } else {
            if (vedioList.size() > 0 && iswifiupVideo) {
                initMeiyizudeNum();
                xintiaoHand();
            }
        }

    }


    /**
     * Finds the local image, compresses it in place, uploads it, and passes the returned file id
     * to uploadFilesService with type 0; a record whose file is missing under both names is
     * skipped silently, with no event.
     */
    private void uploadImageNew(final Record record, final boolean isLast) {
        KLog.e("11111");

        // String.replace changes every "jpg" in the path, not only the extension, so the .jpeg
        // form of the name is tried first.
        File oldImagePath = new File(ImageUtils.getH5ImagePath(record.getString("imageUrl"), mContext).replace("jpg", "jpeg"));
        if (!oldImagePath.exists()) {
            // a photo that was not edited (picked, or handed over by the page) has only its own name
            oldImagePath = new File(ImageUtils.getH5ImagePath(record.getString("imageUrl"), mContext));
            if (!oldImagePath.exists()) {
                return;
            }
        }

        // A final copy is needed so the anonymous listener can use it.
        final File finalOldImagePath = oldImagePath;
        //压缩图片
        ImageCompressor imageCompressor = new ImageCompressor(mContext);
        imageCompressor.compressImageInPlace(oldImagePath.getPath(), new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The compressed output is sent along with the record's timeStamp and a chunk
                // value equal to the current time in milliseconds.
                RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                RequestBody timestamp = RequestBody.create(MediaType.parse("multipart/form-data"), record.getString("timeStamp"));
                RequestBody chunk = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
                UserApi userApi = ApiFactory.getFactory().create(UserApi.class);
                Observable<UploadImage> observable = userApi.uploadImgForClient(defaultSharedPreferences.getString("base_address_url", "") + "/file/upload/uploadArray",
                        "XMLHttpRequest",
                        UserHelper.getToken(),
                        image,
                        timestamp,
                        chunk);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UploadImage>() {
                            @Override
                            public void onCompleted() {
                                XLog.i("uploadImage result：onCompleted", mContext);
                            }

                            @Override
                            public void onError(Throwable e) {
                                XLog.i("uploadImage result：timeStamp:" + e, mContext);
                                // After a compressed upload fails, 3002 is posted only while the
                                // network is available; the fallback path below posts it
                                // unconditionally.
                                if (NetworkUtils.isAvailable(mContext)) {
                                    EventBus.getDefault().post(new HandleJsEvent(3002, record.getString("ownerId")));
                                }
                            }

                            @Override
                            public void onNext(UploadImage uploadImage) {
                                // Only the first id in the response list is used, since each
                                // request sends one file.
                                uploadFilesService(record, uploadImage.getRecord().get(0).getId(), 0, isLast);
                            }
                        });
            }

            // If compression fails, the uncompressed file found above is uploaded instead.
            @Override
            public void onError(Throwable e) {
                RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), finalOldImagePath);
                RequestBody timestamp = RequestBody.create(MediaType.parse("multipart/form-data"), record.getString("timeStamp"));
                RequestBody chunk = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
                UserApi userApi = ApiFactory.getFactory().create(UserApi.class);
                Observable<UploadImage> observable = userApi.uploadImgForClient(defaultSharedPreferences.getString("base_address_url", "") + "/file/upload/uploadArray",
                        "XMLHttpRequest",
                        UserHelper.getToken(),
                        image,
                        timestamp,
                        chunk);
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UploadImage>() {
                            @Override
                            public void onCompleted() {
                                XLog.i("uploadImage result：onCompleted", mContext);
                            }

                            @Override
                            public void onError(Throwable e) {
                                deleteFiles(finalOldImagePath);
                                XLog.i("uploadImage result：timeStamp:" + e, mContext);
                                EventBus.getDefault().post(new HandleJsEvent(3002, record.getString("ownerId")));
                            }

                            @Override
                            public void onNext(UploadImage uploadImage) {
                                deleteFiles(finalOldImagePath);
                                uploadFilesService(record, uploadImage.getRecord().get(0).getId(), 0, isLast);
                            }
                        });
            }
        });


    }


    /**
     * Deletes children depth first and then the path itself; it acts only when listFiles() is
     * non-null, which java.io.File returns only for existing directories.
     */
    private void deleteFiles(File path) {
        if (path != null && path.exists() && null != path.listFiles())
        {//获取目录下子目录
            for (File file : path.listFiles()) {
                {
                    if (file.isDirectory())//如果文件夹则递归
                        deleteFiles(file);
                    else//如果文件则删除
                        file.delete();
                }
            }
            path.delete();
        }
    }

    /**
     * Backoff state: cishu is the exponent for the next heartbeat delay, and jiangeTime holds the
     * last computed 2^cishu seconds.
     */
    private long jiangeTime = 2;
    private int cishu = 1;

    /**
     * Returns early unless FastClickHelperUpload.isFastClick() is true. Otherwise it drops all
     * in-flight requests, posts 4002, and schedules message 0 after the backoff delay; message 0
     * starts an upload pass.
     */
    private void xintiaoHand() {
        if (!FastClickHelperUpload.isFastClick()) {
            return;
        }
        KLog.e("2222222222", "xintiaoHand");
        RetrofitFactory.clearAllRequest();
        Message message = new Message();
        message.what = 0;
        EventBus.getDefault().post(new HandleJsEvent(4002, ""));
        mHandler.sendMessageDelayed(message, jiangeXintiaoTime());
    }


    /**
     * Second step of every upload: commits the uploaded file id to the record's owner. Type 0
     * means an image and type 1 a video. The type decides what is removed locally and which
     * Handler message follows; a failed image commit sends no message, while a failed video commit
     * sends 201 so its window can still finish.
     */
    private void uploadFilesService(final Record record, String objectId, final int type, final boolean isLast) {
        UserApi userApi = ApiFactory.getFactory().create(UserApi.class);
        Observable<BaseData> observable = userApi.uploadImgForServer(defaultSharedPreferences.getString("base_address_url", "") + "/file/upload/commitToStore",
                "XMLHttpRequest",
                UserHelper.getToken(), UserHelper.getToken(), record.getString("ownerId"), record.getString("ownerObject"), record.getString("ownerType"), objectId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.i("uploadFilesService result：onError:" + e, mContext);
                        EventBus.getDefault().post(new HandleJsEvent(3002, record.getString("ownerId")));
                        if (type == 1) {
                            mHandler.sendEmptyMessage(201);
                        }

                    }

                    @Override
                    public void onNext(BaseData o) {
                        // Carries ownerId to the Handler, which reads it under OWNERID in cases
                        // 100 and 200.
                        Bundle bundle = new Bundle();
                        bundle.putString("OWNERID", record.getString("ownerId"));
                        EventBus.getDefault().post(new HandleJsEvent(3001, record.getString("ownerId"), record.getString("imageUrl")));

                        KLog.e("222222", record.getString("ownerId") + "---" + type);
                        if (type == 0) {
                            // An image record is cleared through Utility.deleteH5Image, while a
                            // video row is deleted directly through DBManager.
                            Utility.deleteH5Image(mContext, record);

                            Message message1 = mHandler.obtainMessage(100);
                            message1.obj = bundle;
                            message1.sendToTarget();
                        } else {
                            DBManager.getDBManager(mContext).delete(record);

                            Message message1 = mHandler.obtainMessage(200);
                            message1.obj = bundle;
                            message1.sendToTarget();
                        }
                        // 3005 follows the commit of the last image in list order, not necessarily
                        // the last commit to finish; videos always pass false.
                        if (isLast) {
                            KLog.e("2223005", "3005");
                            EventBus.getDefault().post(new HandleJsEvent(3005, ""));
                        }
                    }
                });
    }


    /**
     * A missing local file is counted as finished through message 201, so the window counter still
     * reaches its end.
     */
    private void uploadVideo(final Record record) {
        File fileH264 = new File(record.getString("videoLocalUrl"));
        if (!fileH264.exists()) {
            mHandler.sendEmptyMessage(201);
            return;
        }

        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), fileH264);
        RequestBody chunk = RequestBody.create(MediaType.parse("multipart/form-data"), System.currentTimeMillis() + "");
        RequestBody timestamp = RequestBody.create(MediaType.parse("multipart/form-data"), record.getString("timeStamp"));

        UserApi userApi = ApiFactory.getFactory().create(UserApi.class);
        Observable<UploadVideoBean> observable = userApi.uploadVideo(defaultSharedPreferences.getString("base_address_url", "") + "/file/upload/uploadVideoFile",
                "XMLHttpRequest",
                UserHelper.getToken(), file, timestamp, chunk);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadVideoBean>() {
                    @Override
                    public void onCompleted() {
                        XLog.i("uploadImage result：onCompleted", mContext);
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.i("uploadImage result：onError:" + e, mContext);
                        EventBus.getDefault().post(new HandleJsEvent(3002, record.getString("ownerId")));
                        mHandler.sendEmptyMessage(201);
                    }

                    @Override
                    public void onNext(UploadVideoBean uploadVideoBean) {
                        // The video id is converted to a string for the commit.
                        uploadFilesService(record, uploadVideoBean.getRecord().getId() + "", 1, false);
                    }
                });

    }


    /**
     * A Handler built without a Looper binds to the thread that first calls getInstance(), so
     * every case below runs there. Cases 100 and 200 need a Bundle in obj. Cases 0, 101 and 201
     * leave it null and do not read it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = (Bundle) msg.obj;
            KLog.e("mHandler111", msg.what + "");
            switch (msg.what) {
                case 100:
                    //补传数据中
                    if (mUploadSuccessBack != null) {
                        mUploadSuccessBack.uploadFileSuccess(bundle.getString("OWNERID"));
                    }
                    break;
                case 200:
                    if (mUploadSuccessBack != null) {
                        mUploadSuccessBack.uploadFileSuccess(bundle.getString("OWNERID"));
                    }
                    // Starts at -1, so after n finished videos it equals n - 1, the index of the
                    // nth video.
                    mCurUploadImageSuccessIndex++;
                    // Counts successful video commits since case 101 last reset it; meiyizudeNum
                    // compares it with 10.
                    mHasSunccessNum++;
                    meiyizudeNum();
                    // The next window starts only when the counter of finished uploads lands
                    // exactly on the current window end and that end is not the last video.
                    if (mCurUploadImageSuccessIndex < vedioList.size() - 1 && mCurUploadImageSuccessIndex == nextTimeImageIndex) {
                        startUploadVideo();
                    }
                    break;
                // A failed video still finishes its place in the current window.
                case 201:
                    mCurUploadImageSuccessIndex++;
                    if (mCurUploadImageSuccessIndex < vedioList.size() - 1 && mCurUploadImageSuccessIndex == nextTimeImageIndex) {
                        startUploadVideo();
                    }
                    break;
                // The heartbeat fired: posts 4001, then starts a pass.
                case 0:
                    EventBus.getDefault().post(new HandleJsEvent(4001, ""));
                    serverNginxStatus();
                    break;
                // Resets the backoff exponent and the success count before starting a new pass.
                case 101:
                    cishu = 1;
                    mHasSunccessNum = 0;
                    meiyizudeNum();
                    serverNginxStatus();
                    break;
            }
        }
    };
    private int imageListSize = 0;

    /**
     * Posts 3003, then starts a pass that tries images first.
     */
    private void serverNginxStatus() {
        EventBus.getDefault().post(new HandleJsEvent(3003, ""));
        re_UploadImage();
    }

    /**
     * Doubles the delay on each call. With OFFLINE_HEART_INTERVAL at 30, cishu values 1 to 4 give
     * 2, 4, 8 and 16 seconds; cishu 5 gives 32, which is at least 30, so 30000 ms is returned. The
     * config value must parse as an int, or Integer.parseInt throws.
     */
    private long jiangeXintiaoTime() {
        jiangeTime = (1 << cishu);
        cishu++;
        int xintiao = Integer.parseInt(UserHelper.getSysKeyDescValueBycode("OFFLINE_HEART_INTERVAL"));
        if (jiangeTime >= xintiao) {
            KLog.e("shuchang1", "心跳的间隔时间---->" + xintiao);
            return xintiao * 1000;
        }
        KLog.e("shuchang1", "心跳的间隔时间---->" + jiangeTime);
        return jiangeTime * 1000;
    }

    /**
     * Reloads the image table and starts every upload at once, without waiting for earlier ones to
     * finish.
     */
    private void startUploadImage() {
        imagList = DBManager.getDBManager(mContext).getRecords("h5_image", null);
        KLog.e("2222222222", "startUploadImage-----" + imagList.size());
        for (int i = 0; i < imagList.size(); i++) {
            Record record = imagList.get(i);

            uploadImageNew(record, i == imagList.size() - 1);
        }
    }


    /**
     * Counts finished videos in the current pass; comparing it with nextTimeImageIndex decides
     * when the next window starts.
     */
    private int mCurUploadImageSuccessIndex = -1;

    /**
     * Clears window progress and prefers images: videos are started from here only when the image
     * table is empty.
     */
    private void re_UploadImage() {
        lastTimeImageIndex = -1;
        mCurUploadImageSuccessIndex = -1;
        imagList = DBManager.getDBManager(mContext).getRecords("h5_image", null);

        if (imagList.size() > 0) {
            startUploadImage();
        } else {
            re_UploadVideo();
        }
    }


    /**
     * Advances the window from nextTimeImageIndex. With 25 videos, nextTimeImageIndex at -1 and a
     * group size of 10, it uploads indexes 0 to 9 and sets the end to 9. The next call covers 10
     * up to 9 plus the group size at that moment, clamped to 24. Once the previous end is already
     * the last index, nothing starts.
     */
    private void startUploadVideo() {
        lastTimeImageIndex = nextTimeImageIndex;

        if (lastTimeImageIndex < vedioList.size() - 1) {

            nextTimeImageIndex = lastTimeImageIndex + mCurMeiZuNum;
            if (nextTimeImageIndex >= vedioList.size() - 1) {
                nextTimeImageIndex = vedioList.size() - 1;
            }
            // Walks the whole list but uploads only indexes after lastTimeImageIndex up to and
            // including nextTimeImageIndex.
            for (int i1 = 0; i1 < vedioList.size(); i1++) {
                if (i1 > lastTimeImageIndex && i1 < nextTimeImageIndex + 1) {
                    Record record = vedioList.get(i1);
                    uploadVideo(record);
                }
            }
        }

    }


    /**
     * The first window starts after nextTimeImageIndex, which only initMeiyizudeNum resets to -1.
     */
    private void re_UploadVideo() {
        lastTimeImageIndex = -1;
        mCurUploadImageSuccessIndex = -1;
        vedioList = DBManager.getDBManager(mContext).getRecords("h5_videos", null);
        if (vedioList.size() > 0 && iswifiupVideo) {
            startUploadVideo();
        }
    }

    /**
     * mStartMeizuNum is the ceiling set by initMeiyizudeNum, and mCurMeiZuNum is the size the next
     * video window will use.
     */
    private int allFileSize = 0;
    private int mCurMeiZuNum = 10;
    private int mStartMeizuNum = 10;
    private int mHasSunccessNum = 0;

    /**
     * Runs after each successful video commit. When the running success count is exactly 10, the
     * size doubles, capped at mStartMeizuNum; every other success halves it, rounded up, down to a
     * minimum of 1. Starting from 10, successes 1 to 4 give 5, 3, 2 and 1, and the tenth success
     * gives 2.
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
                mCurMeiZuNum = (int) Math.ceil(mCurMeiZuNum / 2.0);
            }
        }
        KLog.e("shuchang", "每一组的数量---->" + mCurMeiZuNum);
    }

    /**
     * Sizes the windows from system config: ceil(total / FILE_DIVIDE_NUM) groups, capped at
     * FILE_DIVIDE_GROUPS, each holding ceil(total / groups) files. For 45 files with settings 10
     * and 3, that gives min(5, 3) = 3 groups of 15. The total includes images, although only
     * videos are windowed, and both lists must be loaded first.
     */
    private void initMeiyizudeNum() {
        cishu = 1;
        lastTimeImageIndex = -1;
        nextTimeImageIndex = -1;
        mCurUploadImageSuccessIndex = -1;
        String value = UserHelper.getSysKeyDescValueBycode("FILE_DIVIDE_NUM");
        String groupNum = UserHelper.getSysKeyDescValueBycode("FILE_DIVIDE_GROUPS");
        allFileSize = imagList.size() + vedioList.size();
        KLog.e("shuchang11", "文件的总的数量---->" + allFileSize);
        int zuofenNum = (int) Math.ceil(allFileSize / Double.valueOf(value));
        if (zuofenNum > Integer.parseInt(groupNum)) {
            zuofenNum = Integer.parseInt(groupNum);
        }
        mCurMeiZuNum = (int) Math.ceil(allFileSize / ((double) zuofenNum));
        mStartMeizuNum = mCurMeiZuNum;
    }

    /**
     * Bounds of the current video window, which covers indexes after lastTimeImageIndex up to and
     * including nextTimeImageIndex.
     */
    private int lastTimeImageIndex = -1;
    private int nextTimeImageIndex = -1;

    /**
     * Returns null before startQueryFile has set a context or when both tables are empty;
     * otherwise it returns one entry per distinct ownerId with its count of pending images and
     * videos.
     */
    public List<WorkOrderNumBean> getWorkOrderList() {
        if (mContext == null) {
            return null;
        }
        List<WorkOrderNumBean> list = null;
        List<Record> mList = new ArrayList<>();
        // Overwrites the shared lists that the video window logic also reads.
        imagList = DBManager.getDBManager(mContext).getRecords("h5_image", null);
        vedioList = DBManager.getDBManager(mContext).getRecords("h5_videos", null);
        mList.addAll(imagList);
        mList.addAll(vedioList);
        List<String> dataList = new ArrayList<>();
        if (mList.size() > 0) {
            list = new ArrayList<>();
            // ArrayMap does not keep insertion order, so the result does not follow record order.
            Map<String, Integer> map = new ArrayMap<>();
            for (Record record1 : mList) {
                dataList.add(record1.getString("ownerId"));
            }
            // For example, ownerIds A, B, A give A=2 and B=1.
            for (String str : dataList) {
                if (map.containsKey(str)) {
                    map.put(str, map.get(str) + 1);
                } else {
                    map.put(str, 1);
                }
            }
            for (String key : map.keySet()) {
                WorkOrderNumBean workOrderNumBean = new WorkOrderNumBean();
                workOrderNumBean.setWorkOrderId(key);
                workOrderNumBean.setNumber(map.get(key));
                list.add(workOrderNumBean);

            }
        }
        if (list == null) {
            return null;
        } else {
            return list;
        }
    }
}
