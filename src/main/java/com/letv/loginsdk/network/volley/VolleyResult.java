/*
 * Bundles the outcomes of a sync fetch: the entry, hull and state from the network step, with the
 * cache step's outcome attached afterwards.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;

/**
 * What syncFetch returns: the network outcome and, for request types that read the cache, the
 * cache outcome.
 */
public class VolleyResult<T extends LetvBaseBean> {

   public final T result;
   /**
    * In the results that NetworkRequestData and syncFetch build, this is the request's own hull
    * object, not a copy.
    */
   public final DataHull hull;
   public final NetworkResponseState networkState;
   /**
    * Not final, because syncFetch attaches it after the network result exists; it is null for
    * requests that never read the cache.
    */
   public VolleyCacheResult<T> cacheResult;

   public VolleyResult(T result, DataHull hull, NetworkResponseState networkState) {
      this.result = result;
      this.hull = hull;
      this.networkState = networkState;
   }

   public static class VolleyCacheResult<T extends LetvBaseBean> {
      public final T result;
      public final DataHull hull;
      public final CacheResponseState cacheState;

      public VolleyCacheResult(T result, DataHull hull, CacheResponseState cacheState) {
         this.result = result;
         this.hull = hull;
         this.cacheState = cacheState;
      }
   }
}
