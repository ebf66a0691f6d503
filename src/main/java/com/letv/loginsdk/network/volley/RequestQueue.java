/*
 * Owns the two request queues and, when constructed, starts their worker threads once: one
 * CacheDispatcher and four NetworkDispatchers, all daemons. add routes a request to one queue by
 * its RequestManner. syncFetch bypasses the threads and runs the cache and network steps on the
 * caller's thread.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyRequest.RequestManner;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.VolleyResult.VolleyCacheResult;
import com.letv.loginsdk.network.volley.listener.Network;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the cache queue (one CacheDispatcher) and the network queue (a few NetworkDispatchers).
 */
public class RequestQueue {

   private static final int NETWORK_THREAD_POOL_SIZE = 4;

   private final BlockingQueue<VolleyRequest<?>> mCacheQueue = new LinkedBlockingQueue<VolleyRequest<?>>();
   private final BlockingQueue<VolleyRequest<?>> mNetworkQueue = new LinkedBlockingQueue<VolleyRequest<?>>();
   private final Network mNetwork;
   private final ResponseDelivery mDelivery;

   public RequestQueue(Network network, ResponseDelivery delivery) {
      mNetwork = network;
      mDelivery = delivery;
      CacheDispatcher cacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, mDelivery);
      // Daemon threads, so the waiting workers never keep the process alive.
      cacheDispatcher.setDaemon(true);
      cacheDispatcher.start();
      // Four network workers take from the same queue, so up to four network calls can run at
      // once.
      for (int i = 0; i < NETWORK_THREAD_POOL_SIZE; i++) {
         NetworkDispatcher networkDispatcher = new NetworkDispatcher(mNetworkQueue, mCacheQueue, mNetwork, mDelivery);
         networkDispatcher.setDaemon(true);
         networkDispatcher.start();
      }
   }

   /**
    * Types that start with the network go to the network queue, the others to the cache queue. A
    * CACHE_FAIL_THEN_NETWORK request re-added after a cache miss goes to the network.
    */
   public void add(VolleyRequest<?> request) {
      RequestManner type = request.mRequestType;
      // NETWORK_ONLY and NETWORK_THEN_CACHE go straight to the network; CACHE_ONLY,
      // CACHE_THEN_NETROWK and a first CACHE_FAIL_THEN_NETWORK go to the cache.
      if (type == RequestManner.NETWORK_ONLY || type == RequestManner.NETWORK_THEN_CACHE
            || (type == RequestManner.CACHE_FAIL_THEN_NETWORK && request.mCacheTried)) {
         mNetworkQueue.add(request);
      } else {
         // The flag is set before queueing, so the request is routed to the network when it is
         // added again after a cache miss.
         request.mCacheTried = true;
         mCacheQueue.add(request);
      }
   }

   /**
    * Runs the request on the calling thread in the order its type gives and returns the outcomes
    * instead of delivering them.
    */
   public <T extends LetvBaseBean> VolleyResult<T> syncFetch(VolleyRequest<T> request) {
      RequestManner type = request.mRequestType;
      VolleyCacheResult<T> cacheResult = null;
      if (type == RequestManner.CACHE_ONLY || type == RequestManner.CACHE_THEN_NETROWK || type == RequestManner.CACHE_FAIL_THEN_NETWORK) {
         cacheResult = new CacheRequestData<T>(mDelivery, true).start(request);
      }
      VolleyResult<T> result;
      if (type == RequestManner.CACHE_ONLY
            || (type == RequestManner.CACHE_FAIL_THEN_NETWORK && cacheResult.cacheState == CacheResponseState.SUCCESS)) {
         result = new VolleyResult<T>(null, request.mNetWorkDataHull, NetworkResponseState.IGNORE);
      } else {
         result = new NetworkRequestData<T>(mNetwork, mDelivery, true).start(request);
      }
      // NETWORK_THEN_CACHE reads the cache after the network step, so on success it sees the
      // answer that was just stored.
      if (type == RequestManner.NETWORK_THEN_CACHE) {
         cacheResult = new CacheRequestData<T>(mDelivery, true).start(request);
      }
      // This is null only for NETWORK_ONLY, the one type that never reads the cache.
      result.cacheResult = cacheResult;
      return result;
   }
}
