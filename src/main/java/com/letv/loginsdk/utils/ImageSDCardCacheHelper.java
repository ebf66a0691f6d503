/*
 * loadImage hands each request to a pool of three worker threads. On a worker, load resolves the
 * URL to a cache file, downloads it only when it is absent, and decodes it. The bitmap is then
 * posted to the main looper. The singleton shares one pool and one handler across all callers.
 * Because there is no expiry, a cached file is used until it is deleted.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.letv.loginsdk.LetvLoginSdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL. Each image is downloaded once and kept on storage (the app's external cache
 * dir, or its internal cache dir when there is none) in a file named by the MD5 of its URL; later
 * loads read that file without the network. The callback always runs on the main thread, with null
 * when the image could not be had.
 */
public class ImageSDCardCacheHelper {

    /**
     * Called once per loadImage, with no separate failure callback: null is the only sign that the
     * load failed.
     */
    public interface ImageDownloadCallBack {
        public void onImageDownload(Bitmap bitmap);
    }

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ImageSDCardCacheHelper instance = null;

    /**
     * At most three loads run at once and further ones wait in the queue. Nothing here shuts the
     * pool down.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so callbacks land there whatever thread called loadImage.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageSDCardCacheHelper() {
    }

    public static ImageSDCardCacheHelper getInstance() {
        if (instance == null) {
            synchronized (ImageSDCardCacheHelper.class) {
                if (instance == null) {
                    instance = new ImageSDCardCacheHelper();
                }
            }
        }
        return instance;
    }

    public void loadImage(final String url, final ImageDownloadCallBack callBack) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, which keeps disk and network I/O off the caller's
                // thread.
                final Bitmap bitmap = load(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the load still happens, and its result is simply
                        // dropped.
                        if (callBack != null) {
                            callBack.onImageDownload(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        File file = getCacheFile(url);
        if (file == null) {
            return null;
        }
        // An existing file skips the network entirely; otherwise a failed download ends the load
        // with null.
        if (!file.isFile() && !download(url, file)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            // Not an image: drop it so the next load tries the network again.
            file.delete();
        }
        return bitmap;
    }

    private File getCacheFile(String url) {
        // Uses the SDK's stored context, so every load yields null until that context exists.
        Context context = LetvLoginSdkManager.getInstance();
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File root = context.getExternalCacheDir();
        // The external cache dir can be null when shared storage is unavailable.
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, "images");
        // Runs on every call. Its result is not checked here, so a failure surfaces later as a
        // failed write.
        dir.mkdirs();
        // The hex MD5 gives a fixed 32-character name with no path characters, whatever the URL
        // contains.
        return new File(dir, MD5.MD5Encode(url));
    }

    /** Downloads to a temporary file, renamed into place only when complete. */
    private boolean download(String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and ten for each read, so a stalled server ends the task
            // instead of holding one of the three workers.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 counts as failure, and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogInfo.log("ImageSDCardCacheHelper", "download " + url + " HTTP " + conn.getResponseCode());
                return false;
            }
            // Both streams close before the rename, so the data is fully written when the file is
            // moved into place.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails this returns false, and the finally block removes the temporary
            // file.
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogInfo.log("ImageSDCardCacheHelper", "download " + url + " " + e);
            return false;
        } finally {
            // After a successful rename tmp no longer exists and this does nothing; otherwise it
            // removes a partial download.
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
