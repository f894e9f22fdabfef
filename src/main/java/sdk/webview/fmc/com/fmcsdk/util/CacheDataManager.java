package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;

import java.io.File;

/**
 * The app's cache: size shown in the settings, clearing it, and clearing the compressed copies
 * that image compression (Luban, ImageCompressor) leaves in the cache folder.
 */
public class CacheDataManager {

    /** Size of the internal and external cache folders, e.g. "1.25MB". */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        size += folderSize(context.getExternalCacheDir());
        return FileUtil.formatFileSize(size);
    }

    /** Empties the internal and external cache folders (the folders themselves stay). */
    public static void clearAllCache(Context context) {
        clearFolder(context.getCacheDir());
        clearFolder(context.getExternalCacheDir());
    }

    /**
     * Removes compressed image copies: the cache's "temp" folder (ImageCompressor), Luban's own
     * disk-cache folder, and picture files lying directly in the cache folder (Luban's default
     * target).
     */
    public static void clearLubanCache(Context context) {
        File cache = context.getCacheDir();
        if (cache == null) {
            return;
        }
        clearFolder(new File(cache, "temp"));
        clearFolder(new File(cache, "luban_disk_cache"));
        File[] files = cache.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(java.util.Locale.US);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp"))) {
                file.delete();
            }
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void clearFolder(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.deleteFile(child);
            }
        }
    }
}
