// Part of the FMC server stand-in (StubServer): the answer shapes the app's beans parse.
package fmcstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Base of the route groups: the answer shapes every bean of the app parses. Every JSON answer has
 * "status" ("200" success, "500" error with "message", "401" expired login) next to the bean's
 * own fields, usually "record" or "records".
 */
abstract class Api {

    /** One path's handler. */
    interface Route {
        Resp handle(Req r) throws Exception;
    }

    /** An HTTP answer: status code, content type, body and an optional redirect target. */
    static final class Resp {
        final int code;
        final String type;
        final byte[] body;
        final String location;

        Resp(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Resp json(JsonObject o) {
            return new Resp(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8), null);
        }

        static Resp html(String html) {
            return new Resp(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
        }

        static Resp bytes(byte[] data, String type) {
            return new Resp(200, type, data, null);
        }

        static Resp redirect(String location) {
            return new Resp(302, "text/plain;charset=UTF-8", new byte[0], location);
        }

        static Resp notFound() {
            return new Resp(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
    }

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(Map<String, Route> routes);

    static Resp ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("message", "success");
        return Resp.json(o);
    }

    static Resp ok(JsonElement record) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("message", "success");
        o.add("record", record);
        return Resp.json(o);
    }

    static Resp ok(String record) {
        return ok(record == null ? null : new JsonPrimitive(record));
    }

    static Resp okList(JsonArray records) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("message", "success");
        o.add("records", records);
        return Resp.json(o);
    }

    static Resp error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "500");
        o.addProperty("message", message);
        return Resp.json(o);
    }

    /** What the app treats as an expired login. */
    static Resp expired() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "401");
        o.addProperty("message", "登录已过期，请重新登录");
        return Resp.json(o);
    }

    /** The user the request's token belongs to, or null when the token is missing or unknown. */
    JsonObject user(Req r) {
        return store.userByToken(r.token());
    }

    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static long l(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0L;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return 0L;
        }
    }

    static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
