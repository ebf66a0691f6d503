/*
 * Runs one request over the network and turns the outcome into a NetworkResponseState plus a
 * filled DataHull. start checks cancel and validation, calls the Network and rejects unusable
 * answers; parseResponse then classifies the parser's result and, on success, stores the answer in
 * the request's cache. end either wraps everything in a VolleyResult for syncFetch or posts a
 * response or an error through the delivery. The request's network hull and entry are written here
 * and read by whoever receives the result.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.ResponseSupplier;
import com.letv.loginsdk.network.volley.exception.DataIsErrException;
import com.letv.loginsdk.network.volley.exception.DataIsNullException;
import com.letv.loginsdk.network.volley.exception.DataNoUpdateException;
import com.letv.loginsdk.network.volley.exception.JsonCanNotParseException;
import com.letv.loginsdk.network.volley.exception.ParseException;
import com.letv.loginsdk.network.volley.exception.TokenLoseException;
import com.letv.loginsdk.network.volley.exception.VolleyException;
import com.letv.loginsdk.network.volley.listener.Network;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;
import com.letv.loginsdk.network.volley.listener.VolleyCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDbCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDiskCache;

/**
 * Runs a request over the network, the counterpart of CacheRequestData. In sync mode the outcome
 * comes back as a VolleyResult. Otherwise it goes through the delivery and start returns null.
 */
public class NetworkRequestData<T extends LetvBaseBean> extends BaseRequestData<T> {

   private final Network mNetwork;
   final private boolean mIsSync;

   public NetworkRequestData(Network network, ResponseDelivery delivery, boolean isSync) {
      super(ResponseSupplier.NETWORK, delivery);
      mNetwork = network;
      mIsSync = isSync;
   }

   public VolleyResult<T> start(VolleyRequest<T> request) {
      // As in CacheRequestData: canceled is only finished and a failed validation was already
      // posted as PRE_FAIL.
      if (isCanceled(request)) {
         // In sync mode the caller still gets a result object, only without an entry, so sync
         // callers never see null.
         return mIsSync ? new VolleyResult<T>(null, request.mNetWorkDataHull, NetworkResponseState.IGNORE) : null;
      }
      if (!isValidateSuccess(request)) {
         return mIsSync ? new VolleyResult<T>(null, request.mNetWorkDataHull, NetworkResponseState.PRE_FAIL) : null;
      }

      DataHull hull = request.mNetWorkDataHull;
      VolleyResponse response;
      try {
         response = mNetwork.performRequest(request);
      } catch (VolleyException e) {
         // A VolleyException from the Network is recorded with the URL and its message; the
         // non-empty report string then makes the request post an error report.
         hull.dataType = DataHull.DataType.CONNECTION_FAIL;
         hull.reportErrorString = request.getUrl() + " " + e.getMessage();
         return end(request, NetworkResponseState.NETWORK_ERROR);
      }
      if (!isResponseAvailabe(request, response)) {
         // An answer that isResponseAvailabe rejects counts as empty data and reaches end as
         // RESULT_ERROR without being parsed.
         hull.dataType = DataHull.DataType.DATA_IS_NULL;
         return end(request, NetworkResponseState.RESULT_ERROR);
      }
      return end(request, parseResponse(request, response));
   }

   /**
    * Parses the answer into the request's network entry and fills the hull. A refused answer
    * carries the parser's error code and message.
    */
   private NetworkResponseState parseResponse(VolleyRequest<T> request, VolleyResponse response) {
      DataHull hull = request.mNetWorkDataHull;
      // The raw text is kept in the hull whatever the parse outcome.
      hull.sourceData = response.data;
      // The state starts as RESULT_ERROR, so every refusal except DataNoUpdateException keeps it;
      // only a clean parse sets SUCCESS.
      NetworkResponseState state = NetworkResponseState.RESULT_ERROR;
      try {
         request.parse(response, ResponseSupplier.NETWORK);
         hull.dataType = DataHull.DataType.DATA_IS_INTEGRITY;
         state = NetworkResponseState.SUCCESS;
      } catch (DataNoUpdateException e) {
         hull.dataType = DataHull.DataType.DATA_NO_UPDATE;
         state = NetworkResponseState.RESULT_NOT_UPDATE;
      } catch (DataIsErrException e) {
         hull.dataType = DataHull.DataType.DATA_IS_ERR;
      } catch (DataIsNullException e) {
         hull.dataType = DataHull.DataType.DATA_IS_NULL;
      } catch (JsonCanNotParseException e) {
         hull.dataType = DataHull.DataType.DATA_CAN_NOT_PARSE;
      } catch (ParseException e) {
         hull.dataType = DataHull.DataType.DATA_PARSE_EXCEPTION;
      } catch (TokenLoseException e) {
         hull.dataType = DataHull.DataType.TOKEN_LOSE;
      }
      // Set for every outcome; any parser other than LetvMobileParser gives an empty string.
      hull.markId = request.getMarkId();
      if (state != NetworkResponseState.SUCCESS) {
         if (request.mParser != null) {
            // errMsg takes the parser's error code, while message is overwritten only when the
            // parser has one, so any earlier value is kept.
            hull.errMsg = request.mParser.getErrCode();
            if (request.mParser.getMessage() != null) {
               hull.message = request.mParser.getMessage();
            }
         }
         // Example: a refused answer gives "<url> dataType:DATA_IS_ERR errCode:<code>".
         hull.reportErrorString = request.getUrl() + " dataType:" + hull.dataType + " errCode:" + hull.errMsg;
         return state;
      }
      // Only a successful parse is cached, so a not-updated or refused answer never replaces the
      // stored copy.
      storeInCache(request, response);
      return state;
   }

   /**
    * A disk cache keeps the raw answer, to be parsed again when read; a db cache keeps the bean.
    */
   @SuppressWarnings("unchecked")
   private void storeInCache(VolleyRequest<T> request, VolleyResponse response) {
      VolleyCache<?> cache = request.getVolleyCache();
      // Any other cache type stores nothing.
      if (cache instanceof VolleyDiskCache) {
         ((VolleyDiskCache) cache).add(request, response.data);
      } else if (cache instanceof VolleyDbCache) {
         ((VolleyDbCache<T>) cache).add(request, request.mNetworkEntry);
      }
   }

   private VolleyResult<T> end(VolleyRequest<T> request, NetworkResponseState state) {
      if (mIsSync) {
         // The network entry is passed as it stands, so on a failure it holds whatever the
         // request's network entry already held.
         return new VolleyResult<T>(request.mNetworkEntry, request.mNetWorkDataHull, state);
      }
      // RESULT_NOT_UPDATE goes through postError like every other state that is not SUCCESS.
      if (state == NetworkResponseState.SUCCESS) {
         postResponse(request);
      } else {
         postError(request, state);
      }
      return null;
   }
}
