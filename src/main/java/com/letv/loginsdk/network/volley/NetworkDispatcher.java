/*
 * Worker thread that takes requests from the shared network queue one at a time and runs each
 * through a non-sync NetworkRequestData, which posts the outcome through the delivery. Several
 * dispatchers share the same queues. quit stops one of them by setting a flag and then
 * interrupting it.
 */
package com.letv.loginsdk.network.volley;

import android.os.Process;

import com.letv.loginsdk.network.volley.VolleyRequest.RequestManner;
import com.letv.loginsdk.network.volley.listener.Network;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * This class is used for thread of network request
 */
public class NetworkDispatcher extends Thread {

   private final BlockingQueue<VolleyRequest<?>> mNetworkQueue;
   private final BlockingQueue<VolleyRequest<?>> mCacheQueue;
   private final Network mNetwork;
   private final ResponseDelivery mDelivery;
   /**
    * Written by quit on another thread and read by this one, hence volatile.
    */
   private volatile boolean mQuit;

   public NetworkDispatcher(BlockingQueue<VolleyRequest<?>> networkQueue, BlockingQueue<VolleyRequest<?>> cacheQueue, Network network,
         ResponseDelivery delivery) {
      mQuit = false;
      mNetworkQueue = networkQueue;
      mCacheQueue = cacheQueue;
      mNetwork = network;
      mDelivery = delivery;
   }

   public void quit() {
      mQuit = true;
      // The interrupt wakes a take() blocked on an empty queue, and the flag tells the loop that
      // this interrupt means stop.
      interrupt();
   }

   /**
    * Takes requests one at a time. A NETWORK_THEN_CACHE request then goes on to the cache queue, so
    * its cache delivery (the answer just stored) follows its network delivery.
    */
   @Override
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public void run() {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      while (true) {
         try {
            VolleyRequest<?> request = mNetworkQueue.take();
            new NetworkRequestData(mNetwork, mDelivery, false).start(request);
            if (request.mRequestType == RequestManner.NETWORK_THEN_CACHE) {
               mCacheQueue.add(request);
            }
         } catch (InterruptedException e) {
            if (mQuit) {
               return;
            }
            // An interrupt without quit is ignored, and the loop goes back to waiting for the next
            // request.
            continue;
         }
      }
   }
}
