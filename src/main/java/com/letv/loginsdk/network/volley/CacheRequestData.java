/*
 * Serves a request from its configured cache in one of two modes. In sync mode it returns a
 * VolleyCacheResult: IGNORE when canceled, ERROR on any failure, or SUCCESS with the entry. In
 * async mode it posts through the delivery and returns null. start checks cancellation and
 * validation, fetches by cache type (the disk cache yields raw data, the DB cache yields a bean),
 * then hands off to the check for that cache type.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.ResponseSupplier;
import com.letv.loginsdk.network.volley.VolleyResult.VolleyCacheResult;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;
import com.letv.loginsdk.network.volley.listener.VolleyCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDbCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDiskCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;

public class CacheRequestData<T extends LetvBaseBean> extends BaseRequestData<T> {

   /**
    * Chooses between returning a result (true) and posting to the delivery (false).
    */
   final private boolean mIsSync;

   public CacheRequestData(ResponseDelivery delivery, boolean isSync) {
      super(ResponseSupplier.CACHE, delivery);
      mIsSync = isSync;
   }

   @SuppressWarnings("unchecked")
   public VolleyCacheResult<T> start(VolleyRequest<T> request) {
      // When canceled, isCanceled has already finished the request, so async mode returns null
      // without posting.
      if (isCanceled(request)) {
         if (mIsSync) {
            return new VolleyCacheResult<T>(null, request.mCacheDataHull, CacheResponseState.IGNORE);
         }
         return null;
      }

      // isValidateSuccess has already posted PRE_FAIL and finished the request in either mode.
      // Sync mode also returns ERROR.
      if (!isValidateSuccess(request)) {
         if (mIsSync) {
            return new VolleyCacheResult<T>(null, request.mCacheDataHull, CacheResponseState.ERROR);
         }
         return null;
      }

      VolleyResponse response = fetchResponseFromCache(request);
      // Unlike the two checks above, nothing has been posted yet, so async mode posts the cache
      // ERROR here.
      if (!isResponseAvailabe(request, response)) {
         if (mIsSync) {
            return new VolleyCacheResult<T>(null, request.mCacheDataHull, CacheResponseState.ERROR);
         }
         postError(request, CacheResponseState.ERROR);
         return null;
      }

      return parseResponse(request, response);
   }

   /**
    * A missing cache, a VolleyNoCache, a DB cache returning something other than a LetvBaseBean,
    * or any other cache type all yield a response built only with the CACHE supplier.
    */
   private VolleyResponse fetchResponseFromCache(VolleyRequest<?> request) {
      if (request == null || request.getVolleyCache() == null) {
         return new VolleyResponse(ResponseSupplier.CACHE);
      } else {
         VolleyCache<?> cache = request.getVolleyCache();
         if (cache instanceof VolleyNoCache) {
            return new VolleyResponse(ResponseSupplier.CACHE);
         } else {
            if (cache instanceof VolleyDiskCache) {
               // The disk cache's get result is passed to the VolleyResponse constructor together
               // with the CACHE supplier.
               return new VolleyResponse(((VolleyDiskCache) cache).get(request), ResponseSupplier.CACHE);
            }
            if (cache instanceof VolleyDbCache) {
               Object objectResponse = cache.get(request);
               if (objectResponse instanceof LetvBaseBean) {
                  return new VolleyResponse((LetvBaseBean) objectResponse, ResponseSupplier.CACHE);
               }
            }
            return new VolleyResponse(ResponseSupplier.CACHE);
         }
      }
   }

   /**
    * Dispatches on the cache type again. Types other than DB or disk are reported as ERROR.
    */
   private VolleyCacheResult<T> parseResponse(VolleyRequest<T> request, VolleyResponse response) {

      if (request.getVolleyCache() instanceof VolleyDbCache) {
         return checkDbCache(request, response);
      } else if (request.getVolleyCache() instanceof VolleyDiskCache) {
         return checkDiskCache(request, response);
      } else {
         if (mIsSync) {
            return new VolleyCacheResult<T>(null, request.mCacheDataHull, CacheResponseState.ERROR);
         }
         postError(request, CacheResponseState.ERROR);
         return null;
      }
   }

   @SuppressWarnings("unchecked")
   private VolleyCacheResult<T> checkDbCache(VolleyRequest<T> request, VolleyResponse response) {
      // The DB path needs a bean already in the response; it becomes the request's cache entry and
      // the request is marked as a cache success.
      if (response.entry instanceof LetvBaseBean) {
         request.setCacheEntry(response.entry);
         request.setCacheSuccess();
         if (mIsSync) {
            return new VolleyCacheResult<T>(request.getCacheEntry(), request.mCacheDataHull, CacheResponseState.SUCCESS);
         } else {
            postResponse(request);
         }
      } else {
         if (mIsSync) {
            return new VolleyCacheResult<T>(null, request.mCacheDataHull, CacheResponseState.ERROR);
         } else {
            postError(request, CacheResponseState.ERROR);
         }
      }
      return null;
   }

   @SuppressWarnings("unchecked")
   private VolleyCacheResult<T> checkDiskCache(VolleyRequest<T> request, VolleyResponse response) {
      try {
         // The disk path relies on parse to fill the cache entry. Parse exceptions are swallowed,
         // so a failure shows up as a non-bean entry in the check below.
         request.parse(response, ResponseSupplier.CACHE);
      } catch (Exception e1) {
         e1.printStackTrace();
      }
      if (request.getCacheEntry() instanceof LetvBaseBean) {
         request.setCacheSuccess();
         // The raw cached data and the request's mark id are kept on the cache data hull along
         // with the parsed entry.
         request.mCacheDataHull.sourceData = response.data;
         request.mCacheDataHull.markId = request.getMarkId();
         if (mIsSync) {
            return new VolleyCacheResult<T>(request.getCacheEntry(), request.mCacheDataHull, CacheResponseState.SUCCESS);
         } else {
            postResponse(request);
         }
      } else {
         if (mIsSync) {
            return new VolleyCacheResult<T>(null, request.mCacheDataHull, CacheResponseState.ERROR);
         } else {
            postError(request, CacheResponseState.ERROR);
         }
      }
      return null;
   }

}
