// Stand-in for Tencent's MMKV key-value store (whose real build is native code only): each ID's
// key/values live in memory and in a JSON file "<id>.json" under the root dir given to
// initialize; the file is rewritten on every change and read back the first time the ID is
// opened in the process.
package com.tencent.mmkv;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MMKV {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, MMKV> OPENED = new HashMap<>();
    private static String rootDir;

    private final File file;
    private final JSONObject values;

    private MMKV(File file, JSONObject values) {
        this.file = file;
        this.values = values;
    }

    /**
     * Sets the directory the stores live in (created if missing) and returns it.
     */
    public static synchronized String initialize(String rootDir) {
        File dir = new File(rootDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create MMKV root dir " + rootDir);
        }
        if (!dir.getAbsolutePath().equals(MMKV.rootDir)) {
            OPENED.clear();
        }
        MMKV.rootDir = dir.getAbsolutePath();
        return MMKV.rootDir;
    }

    /** The store with this ID; the same instance for the same ID. */
    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = OPENED.get(mmapID);
        if (kv == null) {
            File file = new File(rootDir, mmapID + ".json");
            kv = new MMKV(file, load(file));
            OPENED.put(mmapID, kv);
        }
        return kv;
    }

    /** Stores a string; a null value removes the key. */
    public synchronized boolean encode(String key, String value) {
        try {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        } catch (JSONException e) {
            return false;
        }
        return save();
    }

    public synchronized boolean encode(String key, boolean value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            return false;
        }
        return save();
    }

    /** The string stored under the key, or null. */
    public synchronized String decodeString(String key) {
        Object value = values.opt(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object value = values.opt(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** Removes every key of this store. */
    public synchronized void clearAll() {
        List<String> names = new ArrayList<>();
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        for (String name : names) {
            values.remove(name);
        }
        save();
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(values.toString().getBytes(UTF8));
        } catch (IOException e) {
            return false;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            return tmp.renameTo(file);
        }
        return true;
    }

    private static JSONObject load(File file) {
        if (!file.isFile()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return new JSONObject(new String(buffer.toByteArray(), UTF8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }
}
