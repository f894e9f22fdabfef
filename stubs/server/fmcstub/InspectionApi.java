// Part of the FMC server stand-in (StubServer): the FMC server's inspection and workflow paths.
package fmcstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inspection tasks: detail, start/suspend/continue, points, completion, acceptance, history,
 * the device run records (health card), machine start/stop, teams and people for a transfer, and
 * the approval workflow paths. Operations change the task kept in the store, so the detail and
 * history answers follow them.
 */
final class InspectionApi extends Api {

    /** Item fields a point submission may change. */
    private static final List<String> ITEM_RESULT_FIELDS = Arrays.asList("checked", "abnormal", "checkResult",
            "checkResultDesc", "remark", "reading", "meterRead", "readDate", "readTime", "diffReading", "total_read",
            "rectification", "rectificationDesc", "readingAbnormal", "workOrderId");

    InspectionApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/insp/mobtask/getdetail", this::getDetail);
        routes.put("/insp/mobtask/spstatus", this::spStatus);
        routes.put("/insp/mobtask/getuncheckpoint", this::uncheckedPoints);
        routes.put("/insp/mobtask/complete", this::complete);
        routes.put("/insp/mobtask/point/update", this::updatePoint);
        routes.put("/insp/plan/selectOrderIdOrderPoint", this::pointGroups);
        routes.put("/insp/mobtask/submitAcceptance", this::submitAcceptance);
        routes.put("/insp/mobtask/getoptionhist", this::history);
        routes.put("/asset/h5/run/listpage", this::runListPage);
        routes.put("/insp/mobtask/point/reportstatus", this::reportStatus);
        routes.put("/pa/common/staffstructure/getManager", this::manager);
        routes.put("/insp/common/staffteam/list", this::teams);
        routes.put("/uc/staff/getWorkStatus", this::workStatus);
        routes.put("/insp/mobtask/rejecttask/staff", this::sender);
        routes.put("/insp/mobtask/transtask", this::transfer);
        routes.put("/uc/wf/task/detail", this::wfTaskDetail);
        routes.put("/uc/wf/getWfEntityDetail", this::wfEntityDetail);
        routes.put("/uc/wf/getApprovalFullLog", this::wfApprovalLog);
    }

    static String statusDesc(String status) {
        switch (status) {
            case "INIT":
                return "待派发";
            case "ALLOCATED":
                return "待执行";
            case "ING":
                return "执行中";
            case "SUSPEND":
                return "已暂停";
            case "COMP":
                return "已完成";
            case "CLOSED":
                return "已关闭";
            case "EXPIRED":
                return "已超期";
            case "CANCEL":
                return "已取消";
            default:
                return status;
        }
    }

    private static boolean finished(JsonObject task) {
        String status = s(task, "status");
        return "COMP".equals(status) || "CLOSED".equals(status) || "CANCEL".equals(status);
    }

    private static boolean skipped(JsonObject point) {
        return i(point, "isSkip") == 1;
    }

    private static boolean checked(JsonObject point) {
        return "3".equals(pointStatus(point));
    }

    private static String pointStatus(JsonObject point) {
        String status = s(point, "status");
        return status.isEmpty() ? "1" : status;
    }

    private static boolean abnormal(JsonObject point) {
        for (JsonElement e : items(point)) {
            if (i(e.getAsJsonObject(), "abnormal") == 1) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray points(JsonObject task) {
        return task.has("points") ? task.getAsJsonArray("points") : new JsonArray();
    }

    private static JsonArray items(JsonObject point) {
        return point.has("checkList") ? point.getAsJsonArray("checkList") : new JsonArray();
    }

    private static String date(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- detail ------------------------------------------------------------------------------

    /** The task as GetDetailsBean reads it, counters and point states computed from the stored task. */
    private JsonObject detail(JsonObject task) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : task.entrySet()) {
            if (!"points".equals(e.getKey()) && !"history".equals(e.getKey())) {
                d.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        String status = s(task, "status");
        d.addProperty("statusDesc", statusDesc(status));
        d.addProperty("principalDesc", store.userName(s(task, "principalId")));
        d.addProperty("reportWorkerId", s(task, "principalId"));
        d.addProperty("reportWorkerDesc", store.userName(s(task, "principalId")));
        JsonObject team = store.team(s(task, "staffTeamId"));
        d.addProperty("reportStaffTeamId", s(task, "staffTeamId"));
        d.addProperty("reportStaffTeamDesc", team == null ? "" : s(team, "description"));
        d.addProperty("isStart", "ING".equals(status) || "SUSPEND".equals(status) || finished(task) ? 1 : 0);
        d.addProperty("isActive", 1);
        d.addProperty("actStartDate", l(task, "actStartDate") > 0 ? String.valueOf(l(task, "actStartDate")) : "");
        if (l(task, "actFinishDate") > 0) {
            d.addProperty("actFinishDate", l(task, "actFinishDate"));
        }
        d.addProperty("compRemark", s(task, "compRemark"));
        d.addProperty("remark", s(task, "remark"));
        long expStart = l(task, "expStartDate");
        String[] ymd = new SimpleDateFormat("yyyy-M-d").format(new Date(expStart)).split("-");
        d.addProperty("year", Integer.parseInt(ymd[0]));
        d.addProperty("month", Integer.parseInt(ymd[1]));
        d.addProperty("day", Integer.parseInt(ymd[2]));

        JsonArray points = new JsonArray();
        int total = 0;
        int done = 0;
        int unchecked = 0;
        int abnormalCount = 0;
        int missed = 0;
        int reported = 0;
        for (JsonElement e : points(task)) {
            JsonObject p = e.getAsJsonObject();
            points.add(point(task, p));
            total++;
            if (checked(p) && !skipped(p)) {
                done++;
            } else if (skipped(p) || finished(task)) {
                missed++;
            } else {
                unchecked++;
            }
            if (abnormal(p)) {
                abnormalCount++;
            }
            if (!s(p, "workorderId").isEmpty()) {
                reported++;
            }
        }
        d.add("points", points);
        d.addProperty("qtyTotal", total);
        d.addProperty("qtyChecked", done);
        d.addProperty("qtyUnChecked", unchecked);
        d.addProperty("qtyAbnormal", abnormalCount);
        d.addProperty("qtyMissChecked", missed);
        d.addProperty("qtyReported", reported);
        return d;
    }

    private JsonObject point(JsonObject task, JsonObject p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!"checkList".equals(e.getKey())) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonObject asset = store.asset(s(p, "assetId"));
        o.addProperty("orderId", s(task, "id"));
        o.addProperty("assetDesc", s(asset, "description"));
        o.addProperty("assetNo", s(asset, "assetNo"));
        o.addProperty("assetStatus", s(asset, "status"));
        o.addProperty("locationId", s(asset, "locationId"));
        o.addProperty("location", s(asset, "locationDesc"));
        o.addProperty("locationDesc", s(asset, "locationDesc"));
        String status = pointStatus(p);
        o.addProperty("status", status);
        o.addProperty("statusDesc", "3".equals(status) ? "已检" : "2".equals(status) ? "部分已检" : "未检");
        o.addProperty("isSkip", i(p, "isSkip"));
        o.addProperty("abnormal", abnormal(p) ? "1" : "0");
        o.addProperty("mustScan", s(p, "mustScan").isEmpty() ? "0" : s(p, "mustScan"));
        o.addProperty("finishDate", l(p, "finishDate"));
        o.addProperty("finishdate", date(l(p, "finishDate")));
        o.addProperty("workorderId", s(p, "workorderId"));
        o.addProperty("isActive", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : items(p)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("orderPointId", s(p, "id"));
            item.addProperty("remark", s(item, "remark"));
            item.addProperty("checked", i(item, "checked"));
            item.addProperty("abnormal", i(item, "abnormal"));
            item.addProperty("checkResultDesc", s(item, "checkResultDesc"));
            item.addProperty("workOrderId", s(item, "workOrderId"));
            item.add("pictureUrls", pictures(s(item, "id")));
            list.add(item);
        }
        o.add("checkList", list);
        return o;
    }

    /** Files committed for a check item and not disabled. */
    private JsonArray pictures(String itemId) {
        JsonArray out = new JsonArray();
        for (JsonObject f : store.files.values()) {
            if (s(f, "ownerId").equals(itemId) && f.get("committed").getAsBoolean() && !f.get("disabled").getAsBoolean()) {
                JsonObject pic = new JsonObject();
                pic.addProperty("id", s(f, "id"));
                pic.addProperty("url", s(f, "url"));
                pic.addProperty("thumburl", s(f, "thumburl"));
                out.add(pic);
            }
        }
        return out;
    }

    private Resp getDetail(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject task = store.task(r.str("id"));
        return task == null ? error("任务不存在: " + r.str("id")) : ok(detail(task));
    }

    private void addHistory(JsonObject task, JsonObject user, String type, String typeDesc, String remark, long time, String wfEntityId) {
        JsonObject h = new JsonObject();
        h.addProperty("operateDate", time > 0 ? time : System.currentTimeMillis());
        h.addProperty("operateType", type);
        h.addProperty("operateTypeDesc", typeDesc);
        h.addProperty("operateRemark", remark);
        h.addProperty("workerId", s(user, "userId"));
        h.addProperty("workerName", s(user, "userName"));
        h.addProperty("workerPhone", s(user, "phone"));
        h.addProperty("wfEntityId", wfEntityId);
        h.addProperty("orderId", s(task, "id"));
        h.addProperty("projId", s(task, "projId"));
        task.getAsJsonArray("history").add(h);
    }

    /** The task named by the request if it exists and the user is its principal; else the error. */
    private Object ownTask(Req r, JsonObject user, String idParam) {
        JsonObject task = store.task(r.str(idParam));
        if (task == null) {
            return error("任务不存在: " + r.str(idParam));
        }
        if (!s(task, "principalId").equals(s(user, "userId"))) {
            return error("您不是该任务的负责人");
        }
        return task;
    }

    // ---- start / suspend / continue / complete -----------------------------------------------

    private Resp spStatus(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        Object found = ownTask(r, user, "id");
        if (found instanceof Resp) {
            return (Resp) found;
        }
        JsonObject task = (JsonObject) found;
        String status = s(task, "status");
        long time = parseLong(r.str("operateTime"), System.currentTimeMillis());
        String operate = r.str("orderOperate");
        if ("START".equals(operate)) {
            if ("ALLOCATED".equals(status)) {
                task.addProperty("status", "ING");
                task.addProperty("actStartDate", time);
                addHistory(task, user, "START", "开始工作", r.str("gpsLocDesc"), time, "");
            } else if ("SUSPEND".equals(status)) {
                task.addProperty("status", "ING");
                addHistory(task, user, "CONTINUE", "继续工作", r.str("gpsLocDesc"), time, "");
            } else {
                return error("任务当前状态（" + statusDesc(status) + "）不能开始");
            }
        } else if ("SUSPEND".equals(operate)) {
            if (!"ING".equals(status)) {
                return error("任务当前状态（" + statusDesc(status) + "）不能暂停");
            }
            String reason = r.str("remark").isEmpty() ? store.dictionaryText("SUSPEND_REMARK", r.str("code")) : r.str("remark");
            task.addProperty("status", "SUSPEND");
            task.addProperty("suspendCode", r.str("code"));
            task.addProperty("remark", reason);
            addHistory(task, user, "SUSPEND", "暂停工作", reason, time, "");
            if (!r.str("sendStaffId").isEmpty()) {
                store.notify(r.str("sendStaffId"), "巡检任务暂停", s(task, "description") + "：" + reason);
            }
        } else {
            return error("不支持的操作: " + operate);
        }
        return ok();
    }

    private Resp uncheckedPoints(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject task = store.task(r.str("id"));
        if (task == null) {
            return error("任务不存在: " + r.str("id"));
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : points(task)) {
            JsonObject p = e.getAsJsonObject();
            if (!checked(p) && !skipped(p)) {
                JsonObject asset = store.asset(s(p, "assetId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", s(p, "id"));
                o.addProperty("assetId", s(p, "assetId"));
                o.addProperty("assetDesc", s(asset, "description"));
                o.addProperty("locationDesc", s(asset, "locationDesc"));
                records.add(o);
            }
        }
        return okList(records);
    }

    private Resp complete(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        Object found = ownTask(r, user, "id");
        if (found instanceof Resp) {
            return (Resp) found;
        }
        JsonObject task = (JsonObject) found;
        if (!"ING".equals(s(task, "status"))) {
            return error("任务当前状态（" + statusDesc(s(task, "status")) + "）不能完成");
        }
        // With checkRange 2 at least checkPercent percent of the points must be inspected.
        if ("2".equals(s(task, "checkRange")) && i(task, "checkPercent") > 0) {
            int total = points(task).size();
            int done = 0;
            for (JsonElement e : points(task)) {
                if (checked(e.getAsJsonObject()) && !skipped(e.getAsJsonObject())) {
                    done++;
                }
            }
            long needed = (long) Math.ceil(i(task, "checkPercent") * total / 100.0);
            if (done < needed) {
                return error("至少需要巡检" + needed + "个点位");
            }
        }
        long time = parseLong(r.str("operateTime"), System.currentTimeMillis());
        task.addProperty("status", "COMP");
        task.addProperty("actFinishDate", time);
        task.addProperty("compRemark", r.str("compRemark"));
        addHistory(task, user, "COMPLETE", "完成任务", r.str("compRemark"), time, "");
        for (String staff : r.str("pushStaffIds").split(",")) {
            if (!staff.trim().isEmpty()) {
                store.notify(staff.trim(), "巡检任务完成", s(task, "description") + "：" + r.str("compRemark"));
            }
        }
        return ok();
    }

    // ---- points ------------------------------------------------------------------------------

    /**
     * Body (JSON): id (point), orderId, status ("1" none, "2" part, "3" all items done), isSkip,
     * finishDate, checkList (the items with their results), remake (skip reason).
     */
    private Resp updatePoint(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonObject body = AccountApi.parseObject(r.bodyText());
        if (body == null) {
            return error("请求数据格式错误");
        }
        String pointId = s(body, "id");
        JsonObject task = null;
        JsonObject point = null;
        for (JsonElement te : store.tasks) {
            JsonObject t = te.getAsJsonObject();
            JsonObject p = Store.find(points(t), "id", pointId);
            if (p != null) {
                task = t;
                point = p;
                break;
            }
        }
        if (point == null) {
            return error("点位不存在: " + pointId);
        }
        if (!s(task, "principalId").equals(s(user, "userId"))) {
            return error("您不是该任务的负责人");
        }
        // Work done offline reaches the server before or with the task's start, so only a finished
        // task refuses points.
        if (finished(task)) {
            return error("任务当前状态（" + statusDesc(s(task, "status")) + "）不能提交点位");
        }
        String status = s(body, "status");
        if (!Arrays.asList("1", "2", "3").contains(status)) {
            return error("点位状态错误: " + status);
        }
        boolean skip = i(body, "isSkip") == 1;
        long finish = l(body, "finishDate") > 0 ? l(body, "finishDate") : System.currentTimeMillis();
        point.addProperty("status", status);
        point.addProperty("isSkip", skip ? 1 : 0);
        point.addProperty("finishDate", finish);
        if (!s(body, "workOrderId").isEmpty()) {
            point.addProperty("workorderId", s(body, "workOrderId"));
        }
        JsonObject asset = store.asset(s(point, "assetId"));
        if (skip) {
            point.addProperty("skipRemark", s(body, "remake"));
            addHistory(task, user, "SKIP_POINT", "跳过点位", s(asset, "description") + " " + s(body, "remake"), finish, "");
            return ok();
        }
        JsonArray sent = body.has("checkList") && body.get("checkList").isJsonArray() ? body.getAsJsonArray("checkList") : new JsonArray();
        List<String> problems = new ArrayList<>();
        for (JsonElement e : sent) {
            JsonObject in = e.getAsJsonObject();
            JsonObject item = Store.find(items(point), "id", s(in, "id"));
            if (item == null) {
                continue;
            }
            for (String field : ITEM_RESULT_FIELDS) {
                if (in.has(field) && !in.get(field).isJsonNull()) {
                    item.add(field, in.get(field).deepCopy());
                }
            }
            if (!in.has("abnormal") && s(item, "checkResult").startsWith("N")) {
                item.addProperty("abnormal", 1);
            }
            if (i(item, "abnormal") == 1) {
                problems.add(s(item, "title") + (s(item, "remark").isEmpty() ? "" : "：" + s(item, "remark")));
            }
        }
        addHistory(task, user, "SUBMIT_POINT", "提交点位", s(asset, "description"), finish, "");
        if (asset != null && !"1".equals(status)) {
            boolean bad = abnormal(point);
            addRunRecord(s(asset, "id"), s(task, "projId"), bad ? "8" : "7", "INSP", bad ? "巡检异常" : "巡检正常",
                    bad ? String.join("；", problems) : s(task, "description"), s(task, "id"), "", bad ? 0 : 1, finish);
        }
        return ok();
    }

    /** Points split the way the acceptance view shows them: abnormal, missed, not inspected, all. */
    private Resp pointGroups(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject task = store.task(r.str("orderId"));
        if (task == null) {
            return error("任务不存在: " + r.str("orderId"));
        }
        JsonArray abnormalList = new JsonArray();
        JsonArray missList = new JsonArray();
        JsonArray notList = new JsonArray();
        JsonArray allList = new JsonArray();
        for (JsonElement e : points(task)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject shown = point(task, p);
            allList.add(shown);
            if (abnormal(p)) {
                abnormalList.add(shown);
            }
            if (skipped(p) || (finished(task) && !checked(p))) {
                missList.add(shown);
            } else if (!checked(p)) {
                notList.add(shown);
            }
        }
        JsonObject record = new JsonObject();
        record.add("abnormalDataList", abnormalList);
        record.addProperty("abnormalInspPoint", abnormalList.size());
        record.add("missDataList", missList);
        record.addProperty("missInspPoint", missList.size());
        record.add("notDataList", notList);
        record.addProperty("notInspPoint", notList.size());
        record.add("allDataList", allList);
        record.addProperty("allInspPoint", allList.size());
        return ok(record);
    }

    // ---- acceptance and workflows --------------------------------------------------------------

    /** Parts orderId, taskId, qaResult (PASS / NG / NO), qaRemark, ngDispose. Closes a completed task. */
    private Resp submitAcceptance(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        JsonObject task = store.task(r.str("orderId"));
        if (task == null) {
            return error("任务不存在: " + r.str("orderId"));
        }
        if (!"COMP".equals(s(task, "status"))) {
            return error("任务当前状态（" + statusDesc(s(task, "status")) + "）不能验收");
        }
        String result = r.str("qaResult");
        if (!Arrays.asList("PASS", "NG", "NO").contains(result)) {
            return error("验收结论错误: " + result);
        }
        boolean passed = "PASS".equals(result);
        long now = System.currentTimeMillis();
        task.addProperty("status", "CLOSED");
        task.addProperty("qaResult", result);
        task.addProperty("qaRemark", r.str("qaRemark"));
        task.addProperty("ngDispose", r.str("ngDispose"));

        JsonObject wf = new JsonObject();
        String wfId = "W" + store.nextId();
        wf.addProperty("id", wfId);
        wf.addProperty("ownerId", s(task, "id"));
        wf.addProperty("createDate", now);
        wf.addProperty("createDesc", s(user, "userName"));
        wf.addProperty("objectTypeDesc", "巡检验收");
        wf.addProperty("content", s(task, "description"));
        wf.addProperty("subContent", r.str("qaRemark"));
        wf.addProperty("currentHandleTask", "");
        JsonArray logs = new JsonArray();
        JsonObject log = new JsonObject();
        log.addProperty("changeDate", now);
        log.addProperty("executorDesc", s(user, "userName"));
        log.addProperty("status", passed ? "1" : "2");
        logs.add(log);
        wf.add("logs", logs);
        store.workflows.add(wf);

        String remark = (passed ? "验收通过" : "验收不通过") + (r.str("qaRemark").isEmpty() ? "" : "：" + r.str("qaRemark"));
        addHistory(task, user, "SUBCHECK", "提交验收", remark, now, wfId);
        Set<String> assetIds = new LinkedHashSet<>();
        for (JsonElement e : points(task)) {
            assetIds.add(s(e.getAsJsonObject(), "assetId"));
        }
        for (String assetId : assetIds) {
            addRunRecord(assetId, s(task, "projId"), "6", "SUBCHECK", "巡检验收", remark, s(task, "id"), wfId, 1, now);
        }
        return ok();
    }

    private Resp wfTaskDetail(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject latest = null;
        for (JsonElement e : store.workflows) {
            JsonObject wf = e.getAsJsonObject();
            if (s(wf, "ownerId").equals(r.str("ownerId"))) {
                latest = wf;
            }
        }
        if (latest == null) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject record = new JsonObject();
        record.addProperty("currentHandleTask", s(latest, "currentHandleTask"));
        return ok(record);
    }

    private Resp wfEntityDetail(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject wf = store.workflow(r.str("wfEntityId"));
        if (wf == null) {
            return error("流程不存在: " + r.str("wfEntityId"));
        }
        JsonObject record = new JsonObject();
        record.addProperty("createDate", l(wf, "createDate"));
        for (String key : new String[]{"createDesc", "objectTypeDesc", "content", "subContent"}) {
            record.addProperty(key, s(wf, key));
        }
        return ok(record);
    }

    private Resp wfApprovalLog(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject wf = store.workflow(r.str("wfEntityId"));
        if (wf == null) {
            return error("流程不存在: " + r.str("wfEntityId"));
        }
        return okList(wf.has("logs") ? wf.getAsJsonArray("logs").deepCopy() : new JsonArray());
    }

    // ---- history -----------------------------------------------------------------------------

    /** The task's operation rows, oldest first (the app shows them reversed and appends offline rows at the end). */
    private Resp history(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject task = store.task(r.str("id"));
        if (task == null) {
            return error("任务不存在: " + r.str("id"));
        }
        JsonArray rows = task.getAsJsonArray("history");
        JsonArray records = new JsonArray();
        for (JsonElement row : rows) {
            records.add(row.deepCopy());
        }
        return okList(records);
    }

    // ---- device run records and machine state --------------------------------------------------

    private void addRunRecord(String assetId, String projId, String type, String operateType, String typeName,
                              String remark, String refId, String wfEntityId, int isComp, long time) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", store.nextId());
        rec.addProperty("assetId", assetId);
        rec.addProperty("projId", projId);
        rec.addProperty("type", type);
        rec.addProperty("operateType", operateType);
        rec.addProperty("operateTypeName", typeName);
        rec.addProperty("remark", remark);
        rec.addProperty("refId", refId);
        rec.addProperty("wfEntityId", wfEntityId);
        rec.addProperty("isComp", isComp);
        rec.addProperty("operateDate", time);
        store.runRecords.add(rec);
    }

    /**
     * Query assetId, pageNum, pageSize (20 if absent), type (comma separated codes; all if
     * empty), description (matched against the remark and the operation name). Newest first.
     */
    private Resp runListPage(Req r) {
        if (user(r) == null) {
            return expired();
        }
        String assetId = r.str("assetId");
        Set<String> types = new HashSet<>();
        for (String t : r.str("type").split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        String search = r.str("description");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : store.runRecords) {
            JsonObject rec = e.getAsJsonObject();
            if (!s(rec, "assetId").equals(assetId)) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(s(rec, "type"))) {
                continue;
            }
            if (!search.isEmpty() && !s(rec, "remark").contains(search) && !s(rec, "operateTypeName").contains(search)) {
                continue;
            }
            matches.add(rec);
        }
        matches.sort((a, b) -> Long.compare(l(b, "operateDate"), l(a, "operateDate")));
        int pageNum = (int) Math.max(1, parseLong(r.str("pageNum"), 1));
        int pageSize = (int) Math.max(1, parseLong(r.str("pageSize"), 20));
        JsonArray records = new JsonArray();
        for (int k = (pageNum - 1) * pageSize; k < Math.min(matches.size(), pageNum * pageSize); k++) {
            JsonObject rec = matches.get(k);
            JsonObject o = new JsonObject();
            o.addProperty("isComp", i(rec, "isComp"));
            o.addProperty("operateDate", l(rec, "operateDate"));
            for (String key : new String[]{"operateType", "wfEntityId", "refId", "projId", "type", "remark", "operateTypeName"}) {
                o.addProperty(key, s(rec, key));
            }
            records.add(o);
        }
        return okList(records);
    }

    /** type "1" starts the machine; any other value stops it for the shutdown reason with that value. */
    private Resp reportStatus(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject asset = store.asset(r.str("assetId"));
        if (asset == null) {
            return error("设备不存在: " + r.str("assetId"));
        }
        String type = r.str("type");
        String remark;
        if ("1".equals(type)) {
            remark = "设备开机";
        } else {
            remark = null;
            JsonArray reasons = store.operateReports.has("2") ? store.operateReports.getAsJsonArray("2") : new JsonArray();
            for (JsonElement e : reasons) {
                if (s(e.getAsJsonObject(), "value").equals(type)) {
                    remark = s(e.getAsJsonObject(), "label");
                }
            }
            if (remark == null) {
                return error("未知的停机原因: " + type);
            }
        }
        asset.addProperty("status", type);
        long time = parseLong(r.str("dateTime"), System.currentTimeMillis());
        String projId = r.header("projId") == null ? s(asset, "projId") : r.header("projId");
        addRunRecord(s(asset, "id"), projId, "1", "1".equals(type) ? "START" : "STOP",
                "1".equals(type) ? "开机" : "停机", remark, "", "", 1, time);
        return ok();
    }

    // ---- people ------------------------------------------------------------------------------

    private Resp manager(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject team = store.team(r.str("staffStructureId"));
        JsonObject manager = team == null ? null : store.userById(s(team, "managerId"));
        if (manager == null) {
            return error("未找到负责人");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", s(manager, "userId"));
        record.addProperty("userName", s(manager, "userName"));
        record.addProperty("phone", s(manager, "phone"));
        return ok(record);
    }

    /** Teams of the project (header projid) serving the business type (query baseBizTypeId). */
    private Resp teams(Req r) {
        if (user(r) == null) {
            return expired();
        }
        String projId = r.header("projid") == null ? "" : r.header("projid");
        String bizType = r.str("baseBizTypeId");
        JsonArray records = new JsonArray();
        for (JsonElement e : store.teams) {
            JsonObject t = e.getAsJsonObject();
            if (!projId.isEmpty() && t.has("projIds") && !t.getAsJsonArray("projIds").toString().contains("\"" + projId + "\"")) {
                continue;
            }
            if (!bizType.isEmpty() && t.has("bizTypes") && !t.getAsJsonArray("bizTypes").toString().contains("\"" + bizType + "\"")) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", s(t, "id"));
            o.addProperty("description", s(t, "description"));
            o.addProperty("managerId", s(t, "managerId"));
            records.add(o);
        }
        return okList(records);
    }

    /** Members of a team, busy ("1") when they have a task in progress, with that task's name. */
    private Resp workStatus(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject team = store.team(r.str("staffStructureId"));
        if (team == null) {
            return error("班组不存在: " + r.str("staffStructureId"));
        }
        String search = r.str("userName");
        JsonArray records = new JsonArray();
        for (JsonElement m : team.getAsJsonArray("members")) {
            JsonObject u = store.userById(m.getAsString());
            if (u == null || (!search.isEmpty() && !s(u, "userName").contains(search) && !s(u, "loginId").contains(search))) {
                continue;
            }
            String busyWith = "";
            for (JsonElement te : store.tasks) {
                JsonObject t = te.getAsJsonObject();
                if ("ING".equals(s(t, "status")) && s(t, "principalId").equals(s(u, "userId"))) {
                    busyWith = s(t, "description");
                    break;
                }
            }
            String avatar = "";
            for (JsonObject f : store.files.values()) {
                if (s(f, "ownerId").equals(s(u, "userId")) && "ROLE_APP_ICON".equals(s(f, "ownerType")) && !f.get("disabled").getAsBoolean()) {
                    avatar = r.origin() + s(f, "url");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("isSelect", false);
            o.addProperty("id", s(u, "userId"));
            o.addProperty("userName", s(u, "userName"));
            o.addProperty("status", busyWith.isEmpty() ? "0" : "1");
            o.addProperty("isAdmin", s(u, "userId").equals(s(team, "managerId")) ? 1 : 0);
            o.addProperty("url", avatar);
            o.addProperty("workType", busyWith);
            records.add(o);
        }
        return okList(records);
    }

    /** Who handed the task to its current principal (the one a task can be given back to). */
    private Resp sender(Req r) {
        if (user(r) == null) {
            return expired();
        }
        JsonObject task = store.task(r.str("id"));
        if (task == null) {
            return error("任务不存在: " + r.str("id"));
        }
        JsonObject sender = store.userById(s(task, "sendStaffId"));
        if (sender == null) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", s(sender, "userId"));
        record.addProperty("name", s(sender, "userName"));
        return ok(record);
    }

    /**
     * Query id (task), taskId, staffId, principalId (new principal), remark, sendStaffId,
     * newStaffTeamId, code (reason), type. The task goes to the new principal, waiting to start.
     */
    private Resp transfer(Req r) {
        JsonObject user = user(r);
        if (user == null) {
            return expired();
        }
        Object found = ownTask(r, user, "id");
        if (found instanceof Resp) {
            return (Resp) found;
        }
        JsonObject task = (JsonObject) found;
        if (finished(task)) {
            return error("任务当前状态（" + statusDesc(s(task, "status")) + "）不能转派");
        }
        JsonObject target = store.userById(r.str("principalId"));
        if (target == null) {
            return error("请选择转派人员");
        }
        if (s(target, "userId").equals(s(user, "userId"))) {
            return error("不能转派给自己");
        }
        String teamId = r.str("newStaffTeamId");
        if (!teamId.isEmpty() && store.team(teamId) != null) {
            task.addProperty("staffTeamId", teamId);
        }
        task.addProperty("principalId", s(target, "userId"));
        task.addProperty("sendStaffId", s(user, "userId"));
        task.addProperty("status", "ALLOCATED");
        String reason = r.str("remark").isEmpty() ? store.dictionaryText("REFUSE_REMARK", r.str("code")) : r.str("remark");
        String remark = "转派给" + s(target, "userName") + (reason.isEmpty() ? "" : "：" + reason);
        addHistory(task, user, "TRANSFER", "转派", remark, System.currentTimeMillis(), "");
        store.notify(s(target, "userId"), "新的巡检任务", s(task, "description"));
        return ok();
    }
}
