/*
 * String cache for request responses, backed by the DiskLruCache held by the Volley singleton,
 * with FileUtils' per-key API file cache as a fallback. Each operation first settles mCacheKey
 * through checkKey, then reads or writes entry index 0 of the disk cache. get falls back to the
 * file cache when there is no key, no disk cache, no snapshot or no stream, and add writes to the
 * file cache when no editor is obtained. The public methods are synchronized because they share
 * and may rewrite the key field.
 */
package com.letv.loginsdk.network.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.jakewharton.disklrucache.DiskLruCache;
import com.letv.loginsdk.network.volley.Volley;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.listener.VolleyCache;
import com.letv.loginsdk.utils.FileUtils;
import com.letv.loginsdk.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class VolleyDiskCache implements VolleyCache<String> {

    private DiskLruCache mDiskLruCache;
    private Context mContext;
    /**
     * Once set, the key is kept across calls, so a single instance maps every later request to the
     * first request's key.
     */
    private String mCacheKey;

    public VolleyDiskCache() {
        this(null);
    }

    /**
     * An explicit key containing '/' is replaced by its MD5 hash on first use; a null key is
     * derived from the request URL.
     */
    public VolleyDiskCache(String key) {
        mContext = LetvLoginSdkManager.getInstance();
        mCacheKey = key;
        mDiskLruCache = Volley.getInstance().getDiskLruCache();
    }

    /**
     * 获取key
     */
    private void checkKey(VolleyRequest<?> request) {
        if (TextUtils.isEmpty(mCacheKey)) {
            if (!TextUtils.isEmpty(request.getUrl())) {
                mCacheKey = MD5.MD5Encode(request.getUrl());
            }
        } else if (mCacheKey.contains("/")) {
            mCacheKey = MD5.MD5Encode(mCacheKey);
        }
    }

    @Override
    public synchronized String get(VolleyRequest<?> request) {
        checkKey(request);
        if (TextUtils.isEmpty(mCacheKey) || mDiskLruCache == null) {
            return FileUtils.getApiFileCache(mContext, mCacheKey);
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        DiskLruCache.Snapshot snapshot = null;
        try {
            // An IOException is logged and treated the same as a miss.
            snapshot = mDiskLruCache.get(mCacheKey);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        if (snapshot == null) {
            return FileUtils.getApiFileCache(mContext, mCacheKey);
        }

        try {
            // Index 0 is the only value slot this class uses, matching editor.set(0, ...) in add.
            fis = (FileInputStream) snapshot.getInputStream(0);

            if (fis == null) {
                return FileUtils.getApiFileCache(mContext, mCacheKey);
            }

            bos = new ByteArrayOutputStream();
            int n = 0;
            byte[] b = new byte[1024];
            // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }

            byte[] data = bos.toByteArray();
            if (data == null) {
                return null;
            }
            // The bytes are decoded with the platform default charset.
            return new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try block, so a failure closing one still lets the
            // other close.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public synchronized void add(VolleyRequest<?> request, String data) {
        checkKey(request);
        // Empty data is not stored.
        if (TextUtils.isEmpty(mCacheKey) || TextUtils.isEmpty(data) || mDiskLruCache == null) {
            return;
        }
        try {
            // DiskLruCache.edit returns null while another edit of the same entry is open; the
            // data then goes to the file cache instead.
            DiskLruCache.Editor editor = mDiskLruCache.edit(mCacheKey);
            if (editor != null) {
                editor.set(0, data);
                // The value becomes readable through get only after commit.
                editor.commit();
            } else {
                // 缓存到文件
                FileUtils.saveApiFileCache(mContext, mCacheKey, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void remove(VolleyRequest<?> request) {
        checkKey(request);
        // Without a disk cache this returns early, leaving any file-cache entry in place.
        if (TextUtils.isEmpty(mCacheKey) || mDiskLruCache == null) {
            return;
        }
        try {
            // If this throws, the file-cache deletion below is skipped.
            mDiskLruCache.remove(mCacheKey);
            // 删除文件中的相关数据缓存
            FileUtils.deleteApiFileCache(mContext, mCacheKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void clear() {
        if (mDiskLruCache == null) {
            return;
        }
        try {
            // DiskLruCache.delete closes the cache and deletes its stored entries; the FileUtils
            // file cache is not cleared here.
            mDiskLruCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
