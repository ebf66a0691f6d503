/*
 * Background thread that takes requests off the cache queue one at a time and hands each to an
 * asynchronous CacheRequestData, which reports through the shared delivery. quit() stops the loop
 * by setting a flag and interrupting the blocking take().
 */
package com.letv.loginsdk.network.volley;

import android.os.Process;

import com.letv.loginsdk.network.volley.listener.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * This class is used for thread of caching request
 */
public class CacheDispatcher extends Thread {

   private final BlockingQueue<VolleyRequest<?>> mCacheQueue;
   private final BlockingQueue<VolleyRequest<?>> mNetworkQueue;
   private final ResponseDelivery mDelivery;
   /**
    * Volatile so the flag written by quit() on another thread is seen when the interrupt wakes
    * this loop.
    */
   private volatile boolean mQuit;

   public CacheDispatcher(BlockingQueue<VolleyRequest<?>> cacheQueue, BlockingQueue<VolleyRequest<?>> networkQueue, ResponseDelivery delivery) {
      mQuit = false;
      mDelivery = delivery;
      mCacheQueue = cacheQueue;
      mNetworkQueue = networkQueue;
   }

   public void quit() {
      // The flag is set before interrupting so the catch block already sees it when take() is
      // woken.
      mQuit = true;
      interrupt();
   }

   @Override
   public void run() {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      while (true) {
         try {
            VolleyRequest<?> request = mCacheQueue.take();
            // A fresh processor is created per request with isSync false, so results are posted
            // rather than returned.
            new CacheRequestData(mDelivery, false).start(request);
         } catch (InterruptedException e) {
            // An interrupt without quit() is ignored and the thread goes back to waiting on the
            // queue.
            if (mQuit) {
               return;
            }
            continue;
         }
      }
   }
}
