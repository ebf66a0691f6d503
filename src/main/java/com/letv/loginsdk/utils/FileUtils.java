/*
 * A key-addressed text cache on internal storage. getApiCacheFile maps a key to a path, and the
 * read, write and delete operations all go through it. Each operation does nothing when the
 * context is null or the key is empty. Failures are logged, never thrown.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File copy of cached API answers: one file per key under the app's cache dir ("api_cache").
 */
public class FileUtils {

    private static File getApiCacheFile(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // The key becomes the file name as given; for example, key k maps to the cache dir plus
        // api_cache/k.
        return new File(new File(context.getCacheDir(), "api_cache"), key);
    }

    /** The cached text, or null when there is none. */
    public static String getApiFileCache(Context context, String key) {
        File file = getApiCacheFile(context, key);
        // A directory with that name counts as no cache.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // readString closes the stream, including when reading fails.
            return NetUtil.readString(new FileInputStream(file));
        } catch (IOException e) {
            LogInfo.log("FileUtils", "getApiFileCache " + e);
            return null;
        }
    }

    public static void saveApiFileCache(Context context, String key, String data) {
        File file = getApiCacheFile(context, key);
        if (file == null || data == null) {
            return;
        }
        // Creates api_cache on the first write. The result is not checked, so a failure shows up
        // as the IOException below.
        file.getParentFile().mkdirs();
        // Replaces any earlier content for the key. The text is stored as UTF-8, which is how
        // readString decodes it.
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogInfo.log("FileUtils", "saveApiFileCache " + e);
        }
    }

    public static void deleteApiFileCache(Context context, String key) {
        File file = getApiCacheFile(context, key);
        if (file != null) {
            // A missing file is not an error, and the boolean result is ignored.
            file.delete();
        }
    }
}
