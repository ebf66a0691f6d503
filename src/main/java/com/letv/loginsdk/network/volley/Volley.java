/*
 * Process-wide holders: a lazily built RequestQueue on a HurlStack-based network with main-thread
 * delivery, and a DiskLruCache that is checked, and reopened if needed, on every access.
 */
package com.letv.loginsdk.network.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jakewharton.disklrucache.DiskLruCache;
import com.letv.loginsdk.LetvLoginSdkManager;

import java.io.File;
import java.io.IOException;

/**
 * Entry point of the request framework: the shared queue and the shared disk cache.
 */
public class Volley {

   private static final String CACHE_DIR = "volley";
   private static final int APP_VERSION = 1;
   /**
    * 10 MiB, or 10485760 bytes, is the most the cache keeps before it evicts entries.
    */
   private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

   private static volatile Volley sVolley;
   private static RequestQueue sQueue;

   private DiskLruCache mDiskLruCache;

   private Volley() {
   }

   public static Volley getInstance() {
      // Double-checked locking; volatile makes the new instance visible to other threads.
      if (sVolley == null) {
         synchronized (Volley.class) {
            if (sVolley == null) {
               sVolley = new Volley();
            }
         }
      }
      return sVolley;
   }

   /**
    * Deliveries of the queue run on the main thread.
    */
   public static synchronized RequestQueue getQueue() {
      if (sQueue == null) {
         // The queue is built on the first call only, and building it starts the queue's worker
         // threads.
         sQueue = new RequestQueue(new BasicNetwork(new HurlStack()), new ExecutorDelivery(new Handler(Looper.getMainLooper())));
      }
      return sQueue;
   }

   /**
    * The cache lives in a folder under the app's cache dir. It is opened again when it was deleted
    * (VolleyDiskCache.clear) or the folder changed; null before initSDK or when it cannot be opened.
    */
   public synchronized DiskLruCache getDiskLruCache() {
      Context context = LetvLoginSdkManager.getInstance();
      if (context == null || context.getCacheDir() == null) {
         return null;
      }
      File dir = new File(context.getCacheDir(), CACHE_DIR);
      // Reopens when the cache was never opened, is closed, points at another folder, or its
      // folder is gone.
      if (mDiskLruCache == null || mDiskLruCache.isClosed() || !dir.equals(mDiskLruCache.getDirectory()) || !dir.exists()) {
         try {
            // Each entry holds one value, and DiskLruCache discards its contents when APP_VERSION
            // differs from the version it was written with.
            mDiskLruCache = DiskLruCache.open(dir, APP_VERSION, 1, DISK_CACHE_SIZE);
         } catch (IOException e) {
            e.printStackTrace();
            mDiskLruCache = null;
         }
      }
      return mDiskLruCache;
   }
}
