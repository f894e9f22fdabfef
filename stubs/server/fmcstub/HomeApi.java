// Part of the FMC server stand-in (StubServer): the FMC server's H5 home, file and message paths.
package fmcstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The H5 home page and the services around it: settings lists, device id, push flag, shutdown
 * reasons, file upload/commit/serve, app version and package, heartbeat, messages, avatar, user
 * info, feedback, logs, GPS track, task count.
 */
final class HomeApi extends Api {

    HomeApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/h5/mytask/", this::homePage);
        routes.put("/h5/mytask", this::homePage);
        routes.put("/sys/settings/list", this::settingsList);
        routes.put("/uc/common/appUniqueNoToRedis", this::deviceId);
        routes.put("/sys/settings/jpushFlagOfEnv", this::jpushFlag);
        routes.put("/asset/common/operate/reportsas/list", this::operateReports);
        routes.put("/file/upload/uploadArray", r -> upload(r, false));
        routes.put("/file/upload/uploadVideoFile", r -> upload(r, true));
        routes.put("/file/upload/commitToStore", r -> commit(r, false));
        routes.put("/file/upload/replaceToStore", r -> commit(r, true));
        routes.put("/file/upload/disableByIds", this::disable);
        routes.put("/filestorage/*", this::serveFile);
        routes.put("/uc/mobile/getNewVersion", this::newVersion);
        routes.put("/file/download/*", this::servePackage);
        routes.put("/uc/mobile/heartbeat", this::heartbeat);
        routes.put("/uc/msg/receipt", r -> markMessage(r, "received", r.str("id")));
        routes.put("/uc/msg/read", r -> markMessage(r, "read", r.str("ids")));
        routes.put("/uc/user/profilePhoto", this::profilePhoto);
        routes.put("/uc/mobile/modifyUserInfo", this::modifyUserInfo);
        routes.put("/uc/mobile/feedback", this::feedback);
        routes.put("/uc/mobile//uploadLogs", this::uploadLogs);
        routes.put("/uc/mobile/uploadLogs", this::uploadLogs);
        routes.put("/uc/staff/recordGps", this::recordGps);
        routes.put("/h5/guide/", r -> Resp.html(AccountApi.page("通知设置向导",
                "<p>请在系统设置中允许本应用的通知、声音和后台运行。</p>")));
        routes.put("/uc/wf/task/total", this::taskTotal);
    }

    // ---- H5 home -----------------------------------------------------------------------------

    /**
     * The home page the app's WebView loads with ?accessToken=. It lists the user's inspection
     * tasks and opens them through the app's JavaScript bridge (window.android).
     */
    private Resp homePage(Req r) {
        JsonObject user = user(r);
        String script = "<script>function call(m,a){if(window.android&&window.android[m]){"
                + "if(a===undefined){window.android[m]();}else{window.android[m](a);}}}"
                + "function openTask(id,taskId){call('showNativeInspectionDetial',JSON.stringify({id:id,taskId:taskId}));}"
                + "function downloadTask(id,taskId){call('downLoadInspection',JSON.stringify({id:id,taskId:taskId,backFunc:'taskDownloaded'}));}"
                + "function taskDownloaded(){document.getElementById('note').innerText='已下载';}</script>";
        if (user == null) {
            return Resp.html(AccountApi.page("登录已过期", script
                    + "<p>登录已过期，请重新登录。</p><button onclick=\"call('gotoLogin')\">重新登录</button>"
                    + "<script>call('gotoLogin');</script>"));
        }
        StringBuilder list = new StringBuilder("<ul>");
        int count = 0;
        for (JsonElement e : store.tasks) {
            JsonObject t = e.getAsJsonObject();
            if (!s(t, "principalId").equals(s(user, "userId"))) {
                continue;
            }
            count++;
            String args = "'" + html(s(t, "id")) + "','" + html(s(t, "taskId")) + "'";
            list.append("<li><b>").append(html(s(t, "description"))).append("</b> ")
                    .append(html(InspectionApi.statusDesc(s(t, "status"))))
                    .append("<br><button onclick=\"openTask(").append(args).append(")\">查看</button>")
                    .append("<button onclick=\"downloadTask(").append(args).append(")\">下载</button></li>");
        }
        list.append("</ul>");
        int unread = 0;
        for (JsonElement e : store.messages) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "receiverId").equals(s(user, "userId")) && i(m, "read") == 0) {
                unread++;
            }
        }
        String body = script + "<p>" + html(s(user, "userName")) + "，您有 " + count + " 个巡检任务，"
                + unread + " 条未读消息。</p>" + list
                + "<p id=\"note\"></p>"
                + "<button onclick=\"call('openPresionInfoActivity')\">个人信息</button>"
                + "<button onclick=\"call('reloadWebview')\">刷新</button>"
                + "<button onclick=\"call('gotoLogin')\">退出</button>";
        return Resp.html(AccountApi.page("我的任务", body));
    }

    // ---- settings and small services -----------------------------------------------------------

    private Resp settingsList(Req r) {
        if (user(r) == null) {
            return expired();
        }
        String type = r.str("type");
        String code = r.str("code");
        JsonArray records = new JsonArray();
        JsonObject group = store.settingsList.has(type) ? store.settingsList.getAsJsonObject(type) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : group.entrySet()) {
            if (code.isEmpty() || code.equals(e.getKey())) {
                JsonObject o = new JsonObject();
                o.addProperty("code", e.getKey());
                o.addProperty("value", e.getValue().getAsString());
                records.add(o);
            }
        }
        return okList(records);
    }

    private Resp deviceId(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        if (r.str("appUniqueNo").isEmpty()) {
            return error("设备号不能为空");
        }
        store.devices.put(s(user, "userId"), r.str("appUniqueNo"));
        return ok();
    }

    /** The push alias environment flag travels in "message". */
    private Resp jpushFlag(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("message", store.jpushFlag);
        return Resp.json(o);
    }

    private Resp operateReports(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonArray records = new JsonArray();
        String type = r.str("type");
        if (store.operateReports.has(type)) {
            for (JsonElement e : store.operateReports.getAsJsonArray(type)) {
                JsonObject src = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("label", s(src, "label"));
                o.addProperty("value", s(src, "value"));
                records.add(o);
            }
        }
        return okList(records);
    }

    // ---- files -------------------------------------------------------------------------------

    /**
     * Keeps each uploaded file part in memory. The id is the client's "ids" (images) or "id"
     * (video) part when it is a plain name, otherwise a new one. Images answer with a record
     * list, videos with one record; the urls are served by GET below.
     */
    private Resp upload(Req r, boolean video) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonArray records = new JsonArray();
        String clientId = r.str(video ? "id" : "ids");
        for (Req.Part part : r.parts.values()) {
            if (part.filename == null) {
                continue;
            }
            String id = clientId.matches("[A-Za-z0-9_-]{1,64}") && records.size() == 0 ? clientId : "f" + store.nextId();
            String suffix = "jpg";
            int dot = part.filename.lastIndexOf('.');
            if (dot >= 0 && dot < part.filename.length() - 1) {
                suffix = part.filename.substring(dot + 1).toLowerCase();
            }
            String dir = "/filestorage/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
            JsonObject meta = new JsonObject();
            meta.addProperty("id", id);
            meta.addProperty("url", dir + id + "." + suffix);
            meta.addProperty("thumburl", dir + "thumb_" + id + "." + suffix);
            meta.addProperty("type", video ? "VIDEO" : "IMAGE");
            meta.addProperty("suffix", suffix);
            meta.addProperty("fileName", part.filename);
            meta.addProperty("contentType", contentType(suffix));
            meta.addProperty("uploaderId", s(user, "userId"));
            meta.addProperty("clientUploadTime", r.str("clientUploadTime"));
            meta.addProperty("committed", false);
            meta.addProperty("disabled", false);
            store.files.put(id, meta);
            store.fileData.put(id, part.data);
            JsonObject record = new JsonObject();
            for (String key : new String[]{"id", "url", "thumburl", "type", "suffix"}) {
                record.add(key, meta.get(key));
            }
            records.add(record);
        }
        if (records.size() == 0) {
            return error("没有上传文件");
        }
        return video ? ok(records.get(0)) : ok(records);
    }

    /**
     * Binds uploaded files (ids, comma separated) to their owner (ownerId, ownerObject,
     * ownerType). replace disables the owner's earlier files of the same kind first (the avatar).
     */
    private Resp commit(Req r, boolean replace) {
        if (user(r) == null) {
            return expired();
        }
        String ownerId = r.str("ownerId");
        String ownerObject = r.str("ownerObject");
        String ownerType = r.str("ownerType");
        String[] ids = r.str("ids").split(",");
        for (String id : ids) {
            if (!store.files.containsKey(id.trim())) {
                return error("文件不存在: " + id);
            }
        }
        if (replace) {
            for (JsonObject f : store.files.values()) {
                if (s(f, "ownerId").equals(ownerId) && s(f, "ownerObject").equals(ownerObject) && s(f, "ownerType").equals(ownerType)) {
                    f.addProperty("disabled", true);
                }
            }
        }
        for (String id : ids) {
            JsonObject f = store.files.get(id.trim());
            f.addProperty("ownerId", ownerId);
            f.addProperty("ownerObject", ownerObject);
            f.addProperty("ownerType", ownerType);
            f.addProperty("description", r.str("description"));
            f.addProperty("offlineDate", r.str("offlineDate"));
            f.addProperty("committed", true);
            f.addProperty("disabled", false);
        }
        return ok();
    }

    private Resp disable(Req r) {
        if (user(r) == null) {
            return expired();
        }
        int found = 0;
        for (String id : r.str("ids").split(",")) {
            JsonObject f = store.files.get(id.trim());
            if (f != null) {
                f.addProperty("disabled", true);
                found++;
            }
        }
        return found == 0 ? error("文件不存在") : ok();
    }

    /** GET /filestorage/<date>/<id>.<suffix> (or thumb_<id>...): the stored bytes. */
    private Resp serveFile(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.startsWith("thumb_")) {
            name = name.substring("thumb_".length());
        }
        int dot = name.lastIndexOf('.');
        String id = dot > 0 ? name.substring(0, dot) : name;
        JsonObject meta = store.files.get(id);
        if (meta == null || meta.get("disabled").getAsBoolean()) {
            return Resp.notFound();
        }
        return Resp.bytes(store.fileData.get(id), s(meta, "contentType"));
    }

    private static String contentType(String suffix) {
        switch (suffix) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            case "log":
            case "txt":
                return "text/plain";
            default:
                return "application/octet-stream";
        }
    }

    // ---- version and package -------------------------------------------------------------------

    private Resp newVersion(Req r) {
        if (user(r) == null) {
            return expired();
        }
        String os = r.str("os").isEmpty() ? "android" : r.str("os");
        if (!store.version.has(os)) {
            return error("没有该平台的版本: " + os);
        }
        JsonObject v = store.version.getAsJsonObject(os);
        JsonObject record = new JsonObject();
        record.addProperty("versionId", s(v, "versionId"));
        record.addProperty("apkurl", r.origin() + "/file/download/" + s(v, "fileName"));
        return ok(record);
    }

    /** The package a version names: a small archive made from the version data. */
    private Resp servePackage(Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (Map.Entry<String, JsonElement> e : store.version.entrySet()) {
            JsonObject v = e.getValue().getAsJsonObject();
            if (s(v, "fileName").equals(name)) {
                // The archive is a zip whose only entry is version.txt, holding the platform key
                // and versionId (for example "android 12"). It is served with the Android package
                // content type, but it is not an installable APK, since it has no manifest or
                // code.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write((e.getKey() + " " + s(v, "versionId") + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return Resp.bytes(bytes.toByteArray(), "application/vnd.android.package-archive");
            }
        }
        return Resp.notFound();
    }

    /** Counts the user's heartbeats ("heartbeats" on the user); an unknown token is an expired login. */
    private Resp heartbeat(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        user.addProperty("heartbeats", i(user, "heartbeats") + 1);
        return ok();
    }

    // ---- messages ------------------------------------------------------------------------------

    private Resp markMessage(Req r, String flag, String id) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        for (JsonElement e : store.messages) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "id").equals(id) && s(m, "receiverId").equals(s(user, "userId"))) {
                m.addProperty(flag, 1);
                if ("read".equals(flag)) {
                    m.addProperty("received", 1);
                }
                return ok();
            }
        }
        return error("消息不存在: " + id);
    }

    // ---- personal info ------------------------------------------------------------------------

    /** The avatar committed for the user (PA_STAFF / ROLE_APP_ICON) as base64, "" when none. */
    private Resp profilePhoto(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        String userId = r.str("id").isEmpty() ? s(user, "userId") : r.str("id");
        String found = null;
        for (JsonObject f : store.files.values()) {
            if (s(f, "ownerId").equals(userId) && "PA_STAFF".equals(s(f, "ownerObject"))
                    && "ROLE_APP_ICON".equals(s(f, "ownerType")) && !f.get("disabled").getAsBoolean()) {
                found = s(f, "id");
            }
        }
        return ok(found == null ? "" : Base64.getEncoder().encodeToString(store.fileData.get(found)));
    }

    private Resp modifyUserInfo(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        String key = r.str("modifyKey");
        String value = r.str("modifyValue");
        if ("phone".equals(key)) {
            if (!value.matches("1\\d{10}")) {
                return error("手机号格式不正确");
            }
            JsonObject other = store.userByPhone(value);
            if (other != null && other != user) {
                return error("该手机号已被使用");
            }
        } else if ("email".equals(key)) {
            if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error("邮箱格式不正确");
            }
        } else {
            return error("不能修改: " + key);
        }
        user.addProperty(key, value);
        return ok();
    }

    private Resp feedback(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        if (r.str("content").isEmpty()) {
            return error("反馈内容不能为空");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", s(user, "userId"));
        entry.addProperty("content", r.str("content"));
        entry.addProperty("time", System.currentTimeMillis());
        store.feedback.add(entry);
        return ok();
    }

    private Resp uploadLogs(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        int stored = 0;
        for (Req.Part part : r.parts.values()) {
            if (part.filename == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", s(user, "userId"));
            entry.addProperty("fileName", part.filename);
            entry.addProperty("size", part.data.length);
            entry.addProperty("content", new String(part.data, StandardCharsets.UTF_8));
            entry.addProperty("time", System.currentTimeMillis());
            store.logs.add(entry);
            stored++;
        }
        return stored == 0 ? error("没有日志文件") : ok();
    }

    /**
     * Appends the posted GPS point(s) to the user's track: a JSON object (staffId, longitude,
     * latitude, address, locateTime) or an array of them, or lat/lon parameters.
     */
    private Resp recordGps(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonArray points = new JsonArray();
        String text = r.bodyText().trim();
        if (!text.isEmpty() && (text.startsWith("{") || text.startsWith("["))) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonArray()) {
                    points.addAll(e.getAsJsonArray());
                } else {
                    points.add(e);
                }
            } catch (RuntimeException ex) {
                return error("轨迹数据格式错误");
            }
        } else if (!r.str("lat").isEmpty() && !r.str("lon").isEmpty()) {
            JsonObject p = new JsonObject();
            p.addProperty("lat", r.str("lat"));
            p.addProperty("lon", r.str("lon"));
            points.add(p);
        }
        if (points.size() == 0) {
            return error("没有轨迹数据");
        }
        for (JsonElement p : points) {
            JsonObject point = p.isJsonObject() ? p.getAsJsonObject() : null;
            if (point == null || (!point.has("latitude") && !point.has("lat")) || (!point.has("longitude") && !point.has("lon"))) {
                return error("轨迹点缺少经纬度");
            }
            if (point.has("staffId") && !s(point, "staffId").isEmpty() && !s(point, "staffId").equals(s(user, "userId"))) {
                return error("只能上传自己的轨迹");
            }
        }
        JsonArray track = store.gps.get(s(user, "userId"));
        if (track == null) {
            track = new JsonArray();
            store.gps.put(s(user, "userId"), track);
        }
        for (JsonElement p : points) {
            p.getAsJsonObject().addProperty("serverTime", System.currentTimeMillis());
            track.add(p);
        }
        return ok();
    }

    /** Open inspection tasks (assigned, in progress, suspended) of the user. */
    private Resp taskTotal(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        int total = 0;
        for (JsonElement e : store.tasks) {
            JsonObject t = e.getAsJsonObject();
            String status = s(t, "status");
            if (s(t, "principalId").equals(s(user, "userId"))
                    && ("ALLOCATED".equals(status) || "ING".equals(status) || "SUSPEND".equals(status))) {
                total++;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("total", total);
        return ok(record);
    }
}
