/*
 * Keeps offline work in two MMKV stores as Gson JSON: an "app" store for per-screen JSON, photo
 * path lists, failed saves, drawings and scan markers, and an "appPp" store for pending-upload
 * queues. Each list method reads the whole stored JSON, edits it in memory and writes it all back,
 * so every change rewrites the whole key. Adding an image, submit point, report status,
 * start/pause or finish record also calls saveUpImageList, which adjusts a per-owner map of image
 * and info counts. getUpImageList prunes that map and empties it once every tracked queue is
 * empty. clearCatch wipes only the queue store.
 */
package sdk.webview.fmc.com.fmcsdk.check;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import sdk.webview.fmc.com.fmcsdk.bean.CaUploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.GETREPORTBean;
import sdk.webview.fmc.com.fmcsdk.bean.StartPauseBean;
import sdk.webview.fmc.com.fmcsdk.bean.SubMitPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImageBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageFileBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.service.UploadEventLoad;
import sdk.webview.fmc.com.fmcsdk.upload.ImageUploadBean;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.KLog;

public class CacheHelper {
    /**
     * Built lazily in getInstance; the constructor reads Utils.getContext(), so the first call
     * sets MMKV up under that context's files directory.
     */
    private static CacheHelper cacheHelper;
    /**
     * Queue store "appPp": pending uploads and their count map; it is the only store clearCatch
     * empties.
     */
    private MMKV catchKv;
    /**
     * User store "app": screen JSON, photo path lists, failed saves, drawings and scan markers.
     */
    private MMKV userKv;

    /**
     * The lock is taken only while no instance exists, and the inner check stops a second thread
     * that waited on it from building another.
     */
    public static CacheHelper getInstance() {
        if (cacheHelper == null) {
            synchronized (CacheHelper.class) {
                if (cacheHelper == null) {
                    cacheHelper = new CacheHelper();
                }
            }
        }
        return cacheHelper;
    }

    /**
     * Both stores share the mmkv folder under the app files directory, which goes to
     * Utils.fileExits and MMKV.initialize before each mmkvWithID call, since MMKV must be
     * initialized before instances open. Fields start null on a new object, so both setup blocks
     * run.
     */
    private CacheHelper() {
        if (userKv == null) {
            Utils.fileExits(Utils.getContext().getFilesDir().getAbsolutePath() + "/mmkv");
            MMKV.initialize(Utils.getContext().getFilesDir().getAbsolutePath() + "/mmkv");
        }
        userKv = MMKV.mmkvWithID("app");
        if (catchKv == null) {
            Utils.fileExits(Utils.getContext().getFilesDir().getAbsolutePath() + "/mmkv");
            MMKV.initialize(Utils.getContext().getFilesDir().getAbsolutePath() + "/mmkv");
        }
        catchKv = MMKV.mmkvWithID("appPp");
    }


    /**
     * Key s is the one passed second to setActivityJson, whose argument order is value first, key
     * second.
     */
    public String getActivityJson(String s) {
        return userKv.decodeString(s);
    }

    /**
     * 保存Item数据
     */
    public void setActivityJson(String json, String s) {
        if (userKv == null) {
            return;
        }
        userKv.encode(s, json);
    }

    /**
     * 获取照片存储列表
     */
    public List<ImageFileBean> getSaveImageFile(String s) {
        List<ImageFileBean> imageFileBeans = new ArrayList<>();
        // Unlike the other getters there is no empty-string check here; the result is whatever
        // GsonUtil.jsonToList gives for the stored value.
        String json = userKv.decodeString(s);
        imageFileBeans = GsonUtil.jsonToList(json, ImageFileBean.class);
        return imageFileBeans;
    }

    /**
     * 添加数据库存储照片path
     */
    public void addSaveImageFile(String json, String path) {
        if (userKv == null) {
            return;
        }
        // Parameter json is the storage key, not JSON. The list is reloaded, appended to and
        // rewritten, so a path added twice is kept twice.
        List<ImageFileBean> imageFileBeans = getSaveImageFile(json);
        ImageFileBean imageFileBean = new ImageFileBean(path);
        imageFileBeans.add(imageFileBean);
        userKv.encode(json, GsonUtil.BeanToJson(imageFileBeans));
    }


    /**
     * 删除列表存储照片
     */
    public void deleteSaveImageFile(String json, String path) {
        if (userKv == null) {
            return;
        }
        List<ImageFileBean> imageFileBeans = getSaveImageFile(json);
        for (int i = 0; i < imageFileBeans.size(); i++) {
            if (TextUtils.equals(path, imageFileBeans.get(i).getPath())) {
                // Stepping i back after a removal re-tests the element that shifted into slot i,
                // so every copy of path goes. Example: [a, a, b] removing a tests index 0 twice
                // and leaves [b].
                imageFileBeans.remove(i--);
            }
        }
        userKv.encode(json, GsonUtil.BeanToJson(imageFileBeans));
    }

    /**
     * 添加未保存成功的图片地址
     */
    public void setSaveImageError(String path) {
        // Failed saves live under the fixed key saveList in the user store; duplicates are kept.
        List<String> strings = getSaveImageError();
        strings.add(path);
        userKv.encode("saveList", GsonUtil.BeanToJson(strings));
    }

    public List<String> getSaveImageError() {
        List<String> strings = new ArrayList<>();
        String list = userKv.decodeString("saveList");
        if (!TextUtils.isEmpty(list)) {
            strings = GsonUtil.jsonToList(list, String.class);
        }
        return strings;
    }

    public void removeSaveImageError(String path) {
        List<String> strings = getSaveImageError();
        for (int i = 0; i < strings.size(); i++) {
            if (TextUtils.equals(path, strings.get(i))) {
                // As in deleteSaveImageFile, stepping i back removes every matching entry.
                strings.remove(i--);
            }
        }
        userKv.encode("saveList", GsonUtil.BeanToJson(strings));
    }

    /**
     * 保存上传点Id
     *
     * @param pointId
     */
    public void saveUploadPoint(String pointId) {
        List<String> strings = getUploadPoint();
        // isNet marks that pointId is already stored; only a new id is appended and written, which
        // keeps the list free of duplicates. Nothing is written if catchKv is null.
        boolean isNet = false;
        for (int i = 0; i < strings.size(); i++) {
            if (TextUtils.equals(strings.get(i), pointId)) {
                isNet = true;
            }
        }
        if (!isNet) {
            strings.add(pointId);
            if (catchKv == null) {
                return;
            }
            catchKv.encode("pointIds", GsonUtil.BeanToJson(strings));
        }
    }

    public List<String> getUploadPoint() {
        List<String> strings = new ArrayList<>();
        String list = catchKv.decodeString("pointIds");
        if (!TextUtils.isEmpty(list)) {
            strings = GsonUtil.jsonToList(list, String.class);
        }
        return strings;
    }

    /**
     * 删除保存点的数据
     *
     * @param pointId
     */
    public void deletePoint(String pointId) {
        // Rewrites pointIds without the matching id; saveUploadPoint adds each id once, so one
        // match is the expected case.
        List<String> strings = getUploadPoint();
        for (int i = 0; i < strings.size(); i++) {
            if (TextUtils.equals(pointId, strings.get(i))) {
                strings.remove(i);
            }
        }
        catchKv.encode("pointIds", GsonUtil.BeanToJson(strings));
    }

    /**
     * 图片添加至待上传
     */
    public void addUploadImage(String json, String itemId, ImageUploadBean imagePath, String pontId) {
        //重复添加，list只能存储唯一pointId
        List<CaUploadImage> caUploadImages = getUploadImage();
        // Images are grouped per itemId: a group whose getPointId equals itemId gets the image
        // appended, otherwise a new group is built from json, itemId and pontId.
        boolean isNet = false;
        for (int i = 0; i < caUploadImages.size(); i++) {
            //当pointId与列表中存在相同的，则不添加
            if (TextUtils.equals(caUploadImages.get(i).getPointId(), itemId)) {
                caUploadImages.get(i).getImageList().add(imagePath);
                isNet = true;
            }
        }
        //如果列表不存在相同pointId则添加
        if (!isNet) {
            List<ImageUploadBean> imagePaths = new ArrayList<>();
            imagePaths.add(imagePath);
            caUploadImages.add(new CaUploadImage(json, itemId, imagePaths, pontId));
        }
        if (catchKv == null) {
            return;
        }
        // The queue is written before saveUpImageList so that getUpImageList, run inside it, sees
        // this image and does not treat the queues as empty. The count entry keyed by json,
        // described by pontId, gets one more image, then UploadEventLoad is posted on the default
        // EventBus. If catchKv is null, none of this runs.
        catchKv.encode("UploadImage", GsonUtil.BeanToJson(caUploadImages));
        saveUpImageList(json, pontId, 1, 0);
        EventBus.getDefault().post(new UploadEventLoad());
    }

    public List<CaUploadImage> getUploadImage() {
        List<CaUploadImage> caUploadImages = new ArrayList<>();
        String list = catchKv.decodeString("UploadImage");
        if (!TextUtils.isEmpty(list)) {
            caUploadImages = GsonUtil.jsonToList(list, CaUploadImage.class);
        }
        return caUploadImages;
    }

    /**
     * 上传成功后数据删除
     */
    public void setImageSuccess(String path, String itemId) {
        // In the group whose getPointId equals itemId, drops the image with this path, and for
        // each removed image takes 1 off the image counts keyed by the group's getListId. Counts
        // change before the queue is rewritten, so the getUpImageList call inside still sees the
        // old queue; emptied groups stay in the list with no images.
        List<CaUploadImage> caUploadImages = getUploadImage();
        for (int i = 0; i < caUploadImages.size(); i++) {
            if (TextUtils.equals(itemId, caUploadImages.get(i).getPointId())) {
                for (int j = 0; j < caUploadImages.get(i).getImageList().size(); j++) {
                    if (TextUtils.equals(path, caUploadImages.get(i).getImageList().get(j).getPath())) {
                        caUploadImages.get(i).getImageList().remove(j);
                        saveUpImageList(caUploadImages.get(i).getListId(), caUploadImages.get(i).getDes(), -1, 0);

                    }
                }
            }
        }
        if (catchKv == null) {
            return;
        }
        catchKv.encode("UploadImage", GsonUtil.BeanToJson(caUploadImages));
    }

    //判断存在是否存在,不存在进行存储,并且上传
    public void addSubmitPoint(String pointId, String projId, String status, String viewUrl, String json) {
        // Upsert keyed by the pair pointId and projId: a match is replaced in place, otherwise the
        // entry is appended. Either way the info count for json gets +1, with status stored as its
        // description.
        if (catchKv == null) {
            return;
        }
        KLog.e("------", pointId + "---" + projId);
        List<SubMitPointBean> submitPointBeans = new ArrayList<>();
        submitPointBeans = getSubmitPoint();
        boolean isSame = false;
        for (int i = 0; i < submitPointBeans.size(); i++) {
            if (TextUtils.equals(pointId, submitPointBeans.get(i).getPointId()) && TextUtils.equals(projId, submitPointBeans.get(i).getProjId())) {
                isSame = true;
                submitPointBeans.set(i, new SubMitPointBean(pointId, projId, status, viewUrl, json));
            }
        }
        if (!isSame) {
            submitPointBeans.add(new SubMitPointBean(pointId, projId, status, viewUrl, json));
        }
        KLog.e("22223333", submitPointBeans.size());
        // Runs before the new list is written, so emptiness is judged on the previous submit list.
        // With every queue empty, the map is cleared first and this entry starts at remaining 1,
        // total 1.
        saveUpImageList(json, status, 0, 1);
        catchKv.encode("SubmitPoint", GsonUtil.BeanToJson(submitPointBeans));
    }

    public List<SubMitPointBean> getSubmitPoint() {
        String pointBeans = catchKv.decodeString("SubmitPoint");
        List<SubMitPointBean> submitPointBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(pointBeans)) {
            submitPointBeans = GsonUtil.jsonToList(pointBeans, SubMitPointBean.class);
        }
        return submitPointBeans;
    }

    /**
     * Removes by position i in the list as stored now, so i must index a fresh getSubmitPoint
     * result; an out-of-range i throws from List.remove. The count map is left unchanged.
     */
    public void removeSubmitPoint(String pointId, String projId, int i) {
        if (catchKv == null) {
            return;
        }
        List<SubMitPointBean> submitPointBeans = new ArrayList<>();
        submitPointBeans = getSubmitPoint();
        submitPointBeans.remove(i);
        KLog.e("------" + submitPointBeans.size());
        catchKv.encode("SubmitPoint", GsonUtil.BeanToJson(submitPointBeans));
    }

    /**
     * GET_REPORTSTATUS
     */
    public void addOnLineNoGET_REPORT_STATUS(GETREPORTBean getREPORTBean) {
        // Upsert keyed by assetId; each call adds 1 to the info count for getListId, described by
        // getDes.
        if (catchKv == null) {
            return;
        }
        List<GETREPORTBean> bean = getOnLineNoGET_REPORT_STATUS();
        boolean isSame = false;
        for (int i = 0; i < bean.size(); i++) {
            if (TextUtils.equals(getREPORTBean.getAssetId(), bean.get(i).getAssetId())) {
                bean.set(i, getREPORTBean);
                isSame = true;
            }
        }
        if (!isSame) {
            bean.add(getREPORTBean);
        }
        saveUpImageList(getREPORTBean.getListId(), getREPORTBean.getDes(), 0, 1);
        catchKv.encode("online", GsonUtil.BeanToJson(bean));
    }

    public void removeGetReportStatus(GETREPORTBean getREPORTBean) {
        // Drops entries with the same assetId, then takes 1 off the info count for getListId even
        // when nothing matched.
        List<GETREPORTBean> bean = getOnLineNoGET_REPORT_STATUS();
        for (int i = 0; i < bean.size(); i++) {
            if (TextUtils.equals(getREPORTBean.getAssetId(), bean.get(i).getAssetId())) {
                bean.remove(i);
            }
        }
        saveUpImageList(getREPORTBean.getListId(), getREPORTBean.getDes(), 0, -1);
        catchKv.encode("online", GsonUtil.BeanToJson(bean));
    }

    public List<GETREPORTBean> getOnLineNoGET_REPORT_STATUS() {
        List<GETREPORTBean> bean = new ArrayList<>();
        String online = catchKv.decodeString("online");
        if (!TextUtils.isEmpty(online)) {
            bean = GsonUtil.jsonToList(online, GETREPORTBean.class);
        }
        return bean;
    }

    /**
     * 开始和暂停
     */
    //保存
    public void addStartPause(String listId, String type, String des) {
        // Appends with no duplicate check, so two calls for the same listId make two records, and
        // each adds 1 to the info count for listId.
        if (catchKv == null) {
            return;
        }
        List<StartPauseBean> startPauseBeans = getStartPause();
        StartPauseBean bean = new StartPauseBean(type, listId);
        startPauseBeans.add(bean);
        KLog.e(GsonUtil.BeanToJson(startPauseBeans));
        saveUpImageList(listId, des, 0, 1);
        catchKv.encode("StartPause", GsonUtil.BeanToJson(startPauseBeans));
    }

    //删除

    public void removeStartPause(int i) {
        // Index-based like removeSubmitPoint; counts are left unchanged.
        List<StartPauseBean> startPauseBeans = getStartPause();
        startPauseBeans.remove(i);
        catchKv.encode("StartPause", GsonUtil.BeanToJson(startPauseBeans));
    }

    //获取数据
    public List<StartPauseBean> getStartPause() {
        List<StartPauseBean> startPauseBeans = new ArrayList<>();
        String json = catchKv.decodeString("StartPause");
        if (!TextUtils.isEmpty(json)) {
            startPauseBeans = GsonUtil.jsonToList(json, StartPauseBean.class);
        }
        // Logs the list on every read, including the reads made inside getUpImageList.
        KLog.e(GsonUtil.BeanToJson(startPauseBeans));
        return startPauseBeans;
    }

    /**
     * 项目结束
     */
    //保存
    public void addFinish(String type, String json, String name, String typeName, String status, String projectId, String startTime, String des) {
        if (catchKv == null) {
            return;
        }
        // Appends a record holding the project fields; the count entry is keyed by json and
        // described by des, which is not passed into the bean.
        List<StartPauseBean> finishBeans = getFinish();
        StartPauseBean bean = new StartPauseBean(type, json, name, typeName, status, projectId, startTime);
        finishBeans.add(bean);
        saveUpImageList(json, des, 0, 1);
        catchKv.encode("Finish", GsonUtil.BeanToJson(finishBeans));
    }


    //删除

    public void removeFinish(int i) {
        List<StartPauseBean> finishBeans = getFinish();
        // The bean is read before removal so its json and getDes can still key the -1 info count
        // afterwards.
        StartPauseBean bean = finishBeans.get(i);
        finishBeans.remove(i);
        saveUpImageList(bean.getJson(), bean.getDes(), 0, -1);
        catchKv.encode("Finish", GsonUtil.BeanToJson(finishBeans));
    }

    //获取数据
    public List<StartPauseBean> getFinish() {
        List<StartPauseBean> finishBeans = new ArrayList<>();
        String json = catchKv.decodeString("Finish");
        if (!TextUtils.isEmpty(json)) {
            finishBeans = GsonUtil.jsonToList(json, StartPauseBean.class);
        }
        return finishBeans;
    }


    /**
     * 清空缓存
     */
    public void clearCatch() {
        // Every pending queue and the count map go, while the user store keeps its data.
        catchKv.clearAll();
    }

    /**
     * 保存图纸
     */
    public void addMapJson(String mapId, String mapJson) {
        if (userKv == null) {
            return;
        }
        // Key is mapId followed by map_json, the same key getMapJson reads.
        userKv.encode(mapId + "map_json", mapJson);
    }

    /**
     * 获取图纸
     */
    public String getMapJson(String mapId) {
        List<String> mapJson = new ArrayList<>();
        String json = userKv.decodeString(mapId + "map_json");
        return json;
    }


    /**
     * 记录扫到的点，下次进入不重复显示
     */
    public void putPointScanMarkers(String pointId) {
        // One boolean key point_<id> per point; getPointScanMarkers returns false for points never
        // marked.
        userKv.encode("point_" + pointId, true);
    }

    public Boolean getPointScanMarkers(String pointId) {
        return userKv.decodeBool("point_" + pointId, false);
    }

    /**
     * n没网络一进来保存几张照片
     */
    public void addNoNetImage(List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> imageList) {
        List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> list = getNoNetImage();
        if (catchKv == null) {
            return;
        }
        // Appends the whole batch; earlier images stay and duplicates are not removed.
        list.addAll(imageList);
        catchKv.encode("getNoNetImage", GsonUtil.BeanToJson(list));
    }


    public List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> getNoNetImage() {
        List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> ca = new ArrayList<>();
        String catch_imageView = catchKv.decodeString("getNoNetImage");
        if (!TextUtils.isEmpty(catch_imageView)) {
            ca = GsonUtil.jsonToList(catch_imageView, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO.class);
        }
        return ca;
    }


    public void saveJumpPoint(String pointId, String listId, String update) {
        if (catchKv == null) {
            return;
        }
        List<StartPauseBean> jumpPoint = getJumpPoint();
        // Built from (listId, pointId) with update set as porId and appended; jump points don't
        // touch the count map.
        StartPauseBean startPauseBean = new StartPauseBean(listId, pointId);
        startPauseBean.setPorId(update);
        jumpPoint.add(startPauseBean);
        catchKv.encode("saveJumpPoint", GsonUtil.BeanToJson(jumpPoint));
    }

    public List<StartPauseBean> getJumpPoint() {
        List<StartPauseBean> bean = new ArrayList<>();
        String json = catchKv.decodeString("saveJumpPoint");
        if (!TextUtils.isEmpty(json)) {
            bean = GsonUtil.jsonToList(json, StartPauseBean.class);
        }
        return bean;
    }


    /**
     * 删除上传成功的数据
     */
    public void removeJumpPoint(int i) {
        // Index-based removal of an uploaded jump point; i must come from a fresh getJumpPoint.
        List<StartPauseBean> jumpPoint = getJumpPoint();
        jumpPoint.remove(i);
        catchKv.encode("saveJumpPoint", GsonUtil.BeanToJson(jumpPoint));
    }


    /**
     * 存储上传列表数量
     */
    public void saveUpImageList(String json, String poiuntId, int img, int info) {
        // img and info are deltas (+1, -1 or 0) applied to the entry keyed by json. On an existing
        // entry, each count moves from its previous value. Example: file total 2, file remaining 2,
        // remaining 1, img 1, info 0 gives file total 3, file remaining 3, remaining 1 and total 4.
        // A new entry with img 0 and info 1 gives file total 0, remaining
        // 1 and total 1.
        Map<String, UploadImageBean> upImageList = getUpImageList();
        // The map comes from getUpImageList, which has already pruned zeroed entries and may have
        // cleared everything, so a key can be missing even after earlier calls. Example: file
        // total 1, file remaining 1, remaining 0 with img -1 drops to all zeros and total 0, and
        // the next read removes it.
        if (upImageList.containsKey(json)) {
            UploadImageBean bean = upImageList.get(json);
            bean.setFileTotalCount(bean.getFileTotalCount() + img);
            bean.setFileSurplusCount(bean.getFileSurplusCount() + img);
            bean.setSurplusCount(bean.getSurplusCount() + info);
            bean.setTotalCount(bean.getSurplusCount() + bean.getFileTotalCount());
            bean.setOwnerId(json);
            bean.setDesc(poiuntId);
            upImageList.put(json, bean);
        } else {
            // A new key starts from the deltas themselves, so a first call with img -1 stores -1
            // file counts and 0 remaining, which the next read prunes because all three are at
            // most zero.
            UploadImageBean bean = new UploadImageBean();
            bean.setFileTotalCount(img);
            bean.setFileSurplusCount(img);
            bean.setSurplusCount(info);
            bean.setDesc(poiuntId);
            bean.setOwnerId(json);
            bean.setTotalCount(img + info);
            upImageList.put(json, bean);
        }
        KLog.e(GsonUtil.BeanToJson(upImageList));
        // The whole map is rewritten under getUpImageBean on each call.
        catchKv.encode("getUpImageBean", GsonUtil.BeanToJson(upImageList));

    }

    /**
     * 计算上传列表数量
     */

    public Map<String, UploadImageBean> getUpImageList() {
        // Reading has side effects: the pruned and possibly cleared map is written back before
        // returning.
        String picture = catchKv.decodeString("getUpImageBean");
        KLog.e(picture);
        Map<String, UploadImageBean> maps = new HashMap<>();
        if (!TextUtils.isEmpty(picture)) {
            maps = GsonUtil.jsonToGenericMap(picture, UploadImageBean.class);
            Iterator<Map.Entry<String, UploadImageBean>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UploadImageBean> uploadImageBeanEntry = iterator.next();
                UploadImageBean value = uploadImageBeanEntry.getValue();
                // An entry is dropped once remaining info, file total and file remaining are all
                // at or below zero; totalCount is not consulted.
                if (value.getSurplusCount() <= 0 && value.getFileTotalCount() <= 0 && value.getFileSurplusCount() <= 0) {
                    iterator.remove();
                }
            }
        }
        CacheHelper cacheHelper = getInstance();
        boolean sa = false;
        List<CaUploadImage> list = cacheHelper.getUploadImage();
        // sa becomes true only when some queued group still holds at least one image; empty groups
        // left by setImageSuccess don't count.
        for (CaUploadImage bean : list) {
            for (int i = 0; i < bean.getImageList().size(); i++) {
                sa = true;
            }
        }
        List<StartPauseBean> startBeans = cacheHelper.getStartPause();
        List<GETREPORTBean> getReportBeans = cacheHelper.getOnLineNoGET_REPORT_STATUS();
        List<SubMitPointBean> submitBeans = cacheHelper.getSubmitPoint();
        List<StartPauseBean> finishBeans = cacheHelper.getFinish();
        // With no start/pause, image, report, submit or finish records left, every count is
        // discarded; jump points and no-network images are not checked.
        if (Utils.isEmpty(startBeans)
                & !sa
                & Utils.isEmpty(getReportBeans)
                & Utils.isEmpty(submitBeans)
                & Utils.isEmpty(getReportBeans)
                & Utils.isEmpty(finishBeans)) {
            maps.clear();
        }
        catchKv.encode("getUpImageBean", GsonUtil.BeanToJson(maps));
        return maps;
    }
}
