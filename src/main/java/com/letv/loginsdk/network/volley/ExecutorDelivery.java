/*
 * Runs request callbacks on a Handler's thread and then decides whether to finish the request or
 * queue it again, based on its RequestManner. Each post wraps the request, supplier and state in a
 * ResponseDeliveryRunnable. Network posts carry the cache state IGNORE, and cache posts carry the
 * network state IGNORE. The runnable delivers the result, possibly switches or re-adds the request
 * for its network leg, then consults shouldFinish.
 */
package com.letv.loginsdk.network.volley;

import android.os.Handler;

import com.letv.loginsdk.network.volley.VolleyRequest.RequestManner;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.ResponseSupplier;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors,callback
 */
public class ExecutorDelivery implements ResponseDelivery {

   private final Executor mResponsePoster;

   public ExecutorDelivery(final Handler handler) {
      // Executing a command just posts it to the handler, so runnables run on that handler's
      // thread in posting order.
      mResponsePoster = new Executor() {

         @Override
         public void execute(Runnable command) {
            handler.post(command);
         }
      };
   }

   @Override
   public void postResponse(VolleyRequest<?> request, ResponseSupplier responseSupplier) {
      // The supplier decides which SUCCESS state is delivered: the network one or the cache one.
      if (responseSupplier == ResponseSupplier.NETWORK) {
         mResponsePoster.execute(new ResponseDeliveryRunnable(request, responseSupplier, NetworkResponseState.SUCCESS));
      } else {
         mResponsePoster.execute(new ResponseDeliveryRunnable(request, responseSupplier, CacheResponseState.SUCCESS));
      }
   }

   @Override
   public void postError(VolleyRequest<?> request, NetworkResponseState networkState) {
      mResponsePoster.execute(new ResponseDeliveryRunnable(request, ResponseSupplier.NETWORK, networkState));
   }

   @Override
   public void postError(VolleyRequest<?> request, CacheResponseState cacheState) {
      mResponsePoster.execute(new ResponseDeliveryRunnable(request, ResponseSupplier.CACHE, cacheState));
   }

   private class ResponseDeliveryRunnable implements Runnable {
      private final VolleyRequest<?> mRequest;
      private final NetworkResponseState mNetworkState;
      private final CacheResponseState mCacheState;
      private final ResponseSupplier mResponseSupplier;

      public ResponseDeliveryRunnable(VolleyRequest<?> request, ResponseSupplier responseSupplier, NetworkResponseState networkState) {
         this(request, responseSupplier, networkState, CacheResponseState.IGNORE);
      }

      public ResponseDeliveryRunnable(VolleyRequest<?> request, ResponseSupplier responseSupplier, CacheResponseState cacheState) {
         this(request, responseSupplier, NetworkResponseState.IGNORE, cacheState);
      }

      public ResponseDeliveryRunnable(VolleyRequest<?> request, ResponseSupplier responseSupplier, NetworkResponseState networkState,
            CacheResponseState cacheState) {
         mRequest = request;
         mResponseSupplier = responseSupplier;
         mNetworkState = networkState;
         mCacheState = cacheState;
      }

      @Override
      public void run() {
         if (mRequest == null) {
            return;
         }

         // Checked at run time because the request may be canceled between posting and running. A
         // canceled request is finished without any callback.
         if (mRequest.isCanceled()) {
            mRequest.finish();
            return;
         }

         if (mResponseSupplier == ResponseSupplier.NETWORK) {
            mRequest.deliverNetworkResponse(mNetworkState);
            // After a network delivery, an error report is sent only when the request asks for
            // one.
            if (mRequest.shouldPostErrorReport()) {
               mRequest.deliverErrorReport();
            }
         } else {
            mRequest.deliverCacheResponse(mCacheState);
            // The request is switched to NETWORK_ONLY and re-added so the network leg runs next.
            // shouldFinish then returns false for this cache delivery, so the request stays open.
            if (mRequest.mRequestType == RequestManner.CACHE_THEN_NETROWK) {
               mRequest.setRequestType(RequestManner.NETWORK_ONLY);
               mRequest.add();
            } else if (mRequest.mRequestType == RequestManner.CACHE_FAIL_THEN_NETWORK) {
               // On cache success the network leg is skipped and the request is finished.
               // Otherwise it is re-added with its type unchanged, and the later network delivery
               // finishes it.
               if (mCacheState == CacheResponseState.SUCCESS) {
                  mRequest.finish();
                  return;
               } else {
                  mRequest.add();
               }
            }
         }

         if (shouldFinish()) {
            mRequest.finish();
         }
      }

      /**
       * A network delivery finishes CACHE_THEN_NETROWK, NETWORK_ONLY and CACHE_FAIL_THEN_NETWORK.
       * A cache delivery finishes CACHE_ONLY and NETWORK_THEN_CACHE. For example, a
       * NETWORK_THEN_CACHE request is left open after its network result and finished after its
       * cache result.
       */
      private boolean shouldFinish() {
         RequestManner type = mRequest.mRequestType;
         if (mResponseSupplier == ResponseSupplier.NETWORK) {
            if (type == RequestManner.CACHE_THEN_NETROWK || type == RequestManner.NETWORK_ONLY || type == RequestManner.CACHE_FAIL_THEN_NETWORK) {
               return true;
            } else {
               return false;
            }
         } else {
            if (type == RequestManner.CACHE_ONLY || type == RequestManner.NETWORK_THEN_CACHE) {
               return true;
            } else {
               return false;
            }

         }
      }

   }

}
