package sdk.webview.fmc.com.fmcsdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson conversions used by the caches and the bridge. Blank input gives null for one object and
 * an empty (mutable) list or map for collections.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String BeanToJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        if (isBlank(json)) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    /** A JSON object as a map; nested objects become maps, numbers Doubles. */
    public static Map<String, Object> GsonToMaps(String json) {
        if (isBlank(json)) {
            return new HashMap<>();
        }
        Map<String, Object> map = GSON.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }

    /** A JSON array as a list of cls. */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (isBlank(json)) {
            return list;
        }
        JsonElement root = JsonParser.parseString(json);
        if (root == null || !root.isJsonArray()) {
            return list;
        }
        for (JsonElement element : root.getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }

    /** A JSON object whose values are all of cls, as a map from key to value. */
    public static <T> Map<String, T> jsonToGenericMap(String json, Class<T> cls) {
        if (isBlank(json)) {
            return new HashMap<>();
        }
        Type type = TypeToken.getParameterized(HashMap.class, String.class, cls).getType();
        Map<String, T> map = GSON.fromJson(json, type);
        return map == null ? new HashMap<String, T>() : map;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim());
    }
}
