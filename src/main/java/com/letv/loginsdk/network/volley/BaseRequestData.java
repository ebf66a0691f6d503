/*
 * Shared base for the request processors that pass results to a ResponseDelivery, tagging each
 * with the supplier chosen at construction. Subclasses call isCanceled first, then
 * isValidateSuccess, then check the fetched response with isResponseAvailabe, and finally call
 * postResponse or one of the postError overloads. The cancel and validation checks finish the
 * request themselves, so callers only need to return.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.ResponseSupplier;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;
import com.letv.loginsdk.utils.LogInfo;

public class BaseRequestData<T extends LetvBaseBean> {

   private final ResponseDelivery mDelivery;
   private final ResponseSupplier mSupplier;
   private final String log;

   public BaseRequestData(ResponseSupplier responseSupplier, ResponseDelivery delivery) {
      mSupplier = responseSupplier;
      mDelivery = delivery;
      if (mSupplier == null) {
         throw new NullPointerException("ResponseSupplier in BaseDispatcher is Null");
      }
      if (mDelivery == null) {
         throw new NullPointerException("ResponseDelivery in BaseDispatcher is Null");
      }
      // Any supplier other than NETWORK is labelled "cache" in the log lines.
      log = mSupplier == ResponseSupplier.NETWORK ? "network" : "cache";
   }

   /**
    * A null request returns false without posting anything. A request that fails validation gets
    * PRE_FAIL posted and is finished. That error always goes through the network-state overload,
    * even when this processor is the cache one.
    */
   boolean isValidateSuccess(VolleyRequest<?> request) {
      if (request == null) {
         return false;
      }
      if (!request.isValidateSuccess()) {
         postError(request, NetworkResponseState.PRE_FAIL);
         request.finish();
         return false;
      }
      return true;
   }

   /**
    * A response counts only when it is non-null and its success flag is set; the request must also
    * be non-null.
    */
   boolean isResponseAvailabe(VolleyRequest<?> request, VolleyResponse response) {
      if (request == null || response == null || !response.success) {
         return false;
      }
      return true;
   }

   /**
    * A null request counts as canceled so callers stop early. A canceled request is finished here
    * before returning true.
    */
   boolean isCanceled(VolleyRequest<?> request) {
      if (request == null) {
         return true;
      }
      if (request.isCanceled()) {
         request.finish();
         return true;
      }
      return false;
   }

   /**
    * Null requests are ignored. The stored supplier is passed along so the delivery can pick the
    * matching success state.
    */
   void postResponse(VolleyRequest<?> request) {
      if (request == null) {
         return;
      }
      mDelivery.postResponse(request, mSupplier);
      LogInfo.log("api_result", "from " + log + " success:" + request.getUrl());
   }

   void postError(VolleyRequest<?> request, NetworkResponseState responseState) {
      if (request == null) {
         return;
      }
      mDelivery.postError(request, responseState);
      LogInfo.log("api_result", "from " + log + " error:" + request.getUrl());
   }

   /**
    * Cache-state counterpart of the overload above, with the same null handling and logging.
    */
   void postError(VolleyRequest<?> request, CacheResponseState responseState) {
      if (request == null) {
         return;
      }
      mDelivery.postError(request, responseState);
      LogInfo.log("api_result", "from " + log + " error:" + request.getUrl());
   }
}
