// Part of the FMC server stand-in (StubServer): the server's state, seeded from stubs/server/seed.json.
package fmcstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's state, held in memory: the seed's data (users, settings, dictionaries, teams,
 * assets, inspection tasks, messages, workflows, files bound to check items) plus what the calls add (tokens, SMS codes,
 * uploaded files, history rows, GPS points...). Callers hold the store's lock.
 */
final class Store {

    static final long SMS_LIFETIME_MS = 5 * 60 * 1000L;

    private static final Pattern RELATIVE_TIME = Pattern.compile("^now(?:([+-]\\d+)([mhd]))?$");

    final SecureRandom random = new SecureRandom();

    final JsonObject sysSettings;
    final JsonObject mobileSettings;
    final JsonObject settingsList;
    final JsonObject dictionaries;
    final JsonArray keyDesc;
    final JsonArray privacy;
    final JsonObject operateReports;
    final JsonObject version;
    final String jpushFlag;

    final JsonArray users;
    final JsonArray teams;
    final JsonArray assets;
    final JsonArray tasks;
    final JsonArray runRecords;
    final JsonArray messages;
    final JsonArray workflows;

    /** token -> userId */
    final Map<String, String> tokens = new HashMap<>();
    /** phone -> {code, time sent, wrong tries} of the codes still waiting to be used */
    final Map<String, Object[]> smsCodes = new HashMap<>();
    /** phone or login -> last code sent */
    final Map<String, String> lastSms = new HashMap<>();
    /** phones whose SMS check passed and not yet used for a password reset */
    final Set<String> verifiedPhones = new HashSet<>();
    /** logins whose password checkByUnamePwd passed while asking for a change, until it is made */
    final Set<String> changeAsked = new HashSet<>();
    /** file id -> metadata (id, url, thumburl, suffix, type, owner fields, disabled...) */
    final Map<String, JsonObject> files = new LinkedHashMap<>();
    /** file id -> bytes */
    final Map<String, byte[]> fileData = new HashMap<>();
    /** userId -> GPS points */
    final Map<String, JsonArray> gps = new HashMap<>();
    /** userId -> device id */
    final Map<String, String> devices = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> logs = new ArrayList<>();
    final List<JsonObject> loginHistory = new ArrayList<>();
    /** staff operation log rows (an accepted agreement: modifyContent AGREEMENT, remark = its version) */
    final List<JsonObject> operateLogs = new ArrayList<>();

    private long sequence = 100000;

    private Store(JsonObject seed) {
        long now = System.currentTimeMillis();
        resolveTimes(seed, now);
        sysSettings = obj(seed, "sysSettings");
        mobileSettings = obj(seed, "mobileSettings");
        settingsList = obj(seed, "settingsList");
        dictionaries = obj(seed, "dictionaries");
        keyDesc = arr(seed, "keyDesc");
        privacy = arr(seed, "privacy");
        operateReports = obj(seed, "operateReports");
        version = obj(seed, "version");
        jpushFlag = seed.has("jpushFlag") ? seed.get("jpushFlag").getAsString() : "";
        users = arr(seed, "users");
        teams = arr(seed, "teams");
        assets = arr(seed, "assets");
        tasks = arr(seed, "tasks");
        runRecords = arr(seed, "runRecords");
        messages = arr(seed, "messages");
        workflows = arr(seed, "workflows");
        for (JsonElement e : arr(seed, "files")) {
            JsonObject f = e.getAsJsonObject();
            fileData.put(f.get("id").getAsString(), Base64.getDecoder().decode(f.remove("data").getAsString()));
            files.put(f.get("id").getAsString(), f);
        }
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (!u.has("pwdUpdated")) {
                u.addProperty("pwdUpdated", now);
            }
        }
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            if (!t.has("history")) {
                t.add("history", new JsonArray());
            }
        }
    }

    /** Reads the seed: system property fmcstub.seed, else stubs/server/seed.json under the working directory. */
    static Store load() throws IOException {
        String configured = System.getProperty("fmcstub.seed");
        Path path = Paths.get(configured != null ? configured : "stubs/server/seed.json");
        if (!Files.exists(path)) {
            throw new IOException("seed file not found: " + path.toAbsolutePath());
        }
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    private static JsonObject obj(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonArray arr(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Seed times are written relative to the start: "now", "now-2h", "now+3d", "now-30m". They
     * become epoch milliseconds, so dates such as a task's expiry stay in the future.
     */
    private static void resolveTimes(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                Long t = relative(v, now);
                if (t != null) {
                    entry.setValue(new JsonPrimitive(t));
                } else {
                    resolveTimes(v, now);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                Long t = relative(a.get(i), now);
                if (t != null) {
                    a.set(i, new JsonPrimitive(t));
                } else {
                    resolveTimes(a.get(i), now);
                }
            }
        }
    }

    private static Long relative(JsonElement v, long now) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) {
            return null;
        }
        Matcher m = RELATIVE_TIME.matcher(v.getAsString());
        if (!m.matches()) {
            return null;
        }
        if (m.group(1) == null) {
            return now;
        }
        long amount = Long.parseLong(m.group(1));
        long unit = "m".equals(m.group(2)) ? 60_000L : "h".equals(m.group(2)) ? 3_600_000L : 86_400_000L;
        return now + amount * unit;
    }

    // ---- ids -------------------------------------------------------------------------------

    synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    // ---- users and tokens -------------------------------------------------------------------

    JsonObject userByToken(String token) {
        if (token == null) {
            return null;
        }
        String userId = tokens.get(token);
        return userId == null ? null : userById(userId);
    }

    JsonObject userById(String id) {
        return find(users, "userId", id);
    }

    JsonObject userByLogin(String loginId) {
        if (loginId == null) {
            return null;
        }
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (Api.s(u, "loginId").equalsIgnoreCase(loginId.trim())) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByPhone(String phone) {
        return phone == null ? null : find(users, "phone", phone.trim());
    }

    String issueToken(JsonObject user) {
        // 40 hex characters: never a DES value the app could mistake a plain token for
        // (UserHelper.getToken decodes first, and 30 bytes are no whole DES block).
        String token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 40);
        tokens.put(token, Api.s(user, "userId"));
        return token;
    }

    synchronized String issueToken(String loginId) {
        JsonObject user = userByLogin(loginId);
        return user == null ? null : issueToken(user);
    }

    synchronized int heartbeats(String loginId) {
        return Api.i(userByLogin(loginId), "heartbeats");
    }

    /** "read", "received" or "new" for a message id, null for an unknown one. */
    synchronized String messageState(String id) {
        JsonObject m = find(messages, "id", id);
        return m == null ? null : Api.i(m, "read") == 1 ? "read" : Api.i(m, "received") == 1 ? "received" : "new";
    }

    synchronized String deviceOf(String loginId) {
        JsonObject user = userByLogin(loginId);
        return user == null ? null : devices.get(Api.s(user, "userId"));
    }

    synchronized String passwordOf(String loginId) {
        JsonObject user = userByLogin(loginId);
        return user == null ? null : Api.s(user, "password");
    }

    synchronized String gpsTrack(String loginId) {
        JsonObject user = userByLogin(loginId);
        JsonArray track = user == null ? null : gps.get(Api.s(user, "userId"));
        return track == null ? "[]" : track.toString();
    }

    /** One field of the entries (feedback, logs) a user left, oldest first. */
    synchronized List<String> entriesOf(List<JsonObject> entries, String loginId, String field) {
        JsonObject user = userByLogin(loginId);
        List<String> found = new ArrayList<>();
        for (JsonObject e : entries) {
            if (user != null && Api.s(e, "userId").equals(Api.s(user, "userId"))) {
                found.add(Api.s(e, field));
            }
        }
        return found;
    }

    // ---- SMS codes ---------------------------------------------------------------------------

    /** Makes a six-digit code for the phone, remembered under the phone and the login name. */
    String newSmsCode(String phone, String loginId) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new Object[]{code, System.currentTimeMillis(), 0});
        lastSms.put(phone, code);
        if (loginId != null) {
            lastSms.put(loginId, code);
        }
        return code;
    }

    /** True when the code is the one sent to the phone and still fresh; a good code is used up. */
    boolean useSmsCode(String phone, String code) {
        Object[] sent = smsCodes.get(phone);
        if (sent == null || code == null) {
            return false;
        }
        boolean fresh = System.currentTimeMillis() - (Long) sent[1] <= SMS_LIFETIME_MS;
        if (fresh && sent[0].equals(code.trim())) {
            smsCodes.remove(phone);
            return true;
        }
        // Five wrong tries use the code up, so it cannot be guessed.
        sent[2] = (Integer) sent[2] + 1;
        if (!fresh || (Integer) sent[2] >= 5) {
            smsCodes.remove(phone);
        }
        return false;
    }

    void setPrivacy(String code, String value) {
        for (JsonElement e : privacy) {
            if (code.equals(Api.s(e.getAsJsonObject(), "code"))) {
                e.getAsJsonObject().addProperty("value", value);
                return;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("value", value);
        privacy.add(o);
    }

    synchronized String lastSmsCode(String phoneOrUser) {
        return phoneOrUser == null ? null : lastSms.get(phoneOrUser.trim());
    }

    // ---- settings and dictionaries ----------------------------------------------------------

    String setting(String code) {
        JsonElement e = sysSettings.get(code);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonArray dictionary(String type) {
        JsonArray out = new JsonArray();
        JsonArray entries = dictionaries.has(type) ? dictionaries.getAsJsonArray(type) : new JsonArray();
        for (JsonElement e : entries) {
            JsonObject src = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("code", Api.s(src, "code"));
            r.addProperty("description", Api.s(src, "description"));
            r.addProperty("type", src.has("type") ? Api.s(src, "type") : type);
            out.add(r);
        }
        return out;
    }

    String dictionaryText(String type, String code) {
        for (JsonElement e : dictionary(type)) {
            if (Api.s(e.getAsJsonObject(), "code").equals(code)) {
                return Api.s(e.getAsJsonObject(), "description");
            }
        }
        return "";
    }

    JsonObject keyDesc(String type, String code) {
        for (JsonElement e : keyDesc) {
            JsonObject k = e.getAsJsonObject();
            if (Api.s(k, "type").equals(type) && Api.s(k, "code").equals(code)) {
                return k;
            }
        }
        return null;
    }

    // ---- lookups -----------------------------------------------------------------------------

    static JsonObject find(JsonArray list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (Api.s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    JsonObject task(String id) {
        return find(tasks, "id", id);
    }

    JsonObject team(String id) {
        return find(teams, "id", id);
    }

    JsonObject asset(String id) {
        return find(assets, "id", id);
    }

    JsonObject workflow(String id) {
        return find(workflows, "id", id);
    }

    String userName(String userId) {
        JsonObject u = userById(userId);
        return u == null ? "" : Api.s(u, "userName");
    }

    /** Adds a message for a user, as the server's notices would. */
    void notify(String userId, String title, String content) {
        if (userById(userId) == null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("receiverId", userId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createDate", System.currentTimeMillis());
        m.addProperty("received", 0);
        m.addProperty("read", 0);
        messages.add(m);
    }
}
