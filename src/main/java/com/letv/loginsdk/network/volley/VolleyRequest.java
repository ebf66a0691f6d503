/*
 * Carries one request's settings and results through the queue. A subclass supplies add() and
 * parse(), and the network step reads mNetworkEntry after parse returns. Fields are set by chained
 * setters before add(); the dispatchers and request-data classes then read the URL, method,
 * headers, body and cache, and report back through two DataHulls, one per source, and through the
 * callback.
 */
package com.letv.loginsdk.network.volley;

import android.text.TextUtils;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.exception.DataIsErrException;
import com.letv.loginsdk.network.volley.exception.DataIsNullException;
import com.letv.loginsdk.network.volley.exception.DataNoUpdateException;
import com.letv.loginsdk.network.volley.exception.JsonCanNotParseException;
import com.letv.loginsdk.network.volley.exception.ParseException;
import com.letv.loginsdk.network.volley.exception.TokenLoseException;
import com.letv.loginsdk.network.volley.listener.OnEntryResponse;
import com.letv.loginsdk.network.volley.listener.VolleyCache;
import com.letv.loginsdk.network.volley.toolbox.ParameterBuilder;
import com.letv.loginsdk.network.volley.toolbox.VolleyDiskCache;
import com.letv.loginsdk.parser.LetvBaseParser;
import com.letv.loginsdk.parser.LetvMobileParser;
import com.letv.loginsdk.utils.LogInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One request: where it goes, how its answer is parsed and cached, and whom it is delivered to.
 * Setters return the request so calls chain, ending with add().
 */
public abstract class VolleyRequest<T extends LetvBaseBean> {

   /**
    * Which sources a request reads and in what order. The queue routes by it and ExecutorDelivery
    * decides from it when the request is finished.
    */
   public enum RequestManner {
      NETWORK_ONLY, CACHE_ONLY, CACHE_THEN_NETROWK, CACHE_FAIL_THEN_NETWORK, NETWORK_THEN_CACHE
   }

   /**
    * AUTO posts when the request has a body and gets otherwise.
    */
   public enum HttpRequestMethod {
      GET, POST, AUTO
   }

   /**
    * HurlStack applies this as both the connect and the read timeout, so one call may wait up to
    * 10 s for each.
    */
   private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
   /**
    * Passed to RetryPolicy, which then answers true once.
    */
   private static final int DEFAULT_MAX_RETRIES = 1;
   private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

   protected LetvBaseParser<T, ?> mParser;
   protected T mNetworkEntry;
   protected T mCacheEntry;

   /**
    * Separate hulls keep the network and cache outcomes apart; the hulls are final and are shared
    * by reference with the VolleyResults built from them.
    */
   public final DataHull mNetWorkDataHull = new DataHull();
   public final DataHull mCacheDataHull = new DataHull();
   public Map<String, String> mHeadMap;
   public int mTimeOut = DEFAULT_TIMEOUT_MS;
   public HttpRequestMethod mHttpRequestMethod = HttpRequestMethod.AUTO;
   /**
    * With no type set, a request goes straight to the network queue.
    */
   public RequestManner mRequestType = RequestManner.NETWORK_ONLY;
   /**
    * Set by the queue when a CACHE_FAIL_THEN_NETWORK request went to the cache, so that its
    * re-adding after a miss goes to the network.
    */
   boolean mCacheTried;

   private String mUrl;
   private OnEntryResponse<T> mCallback;
   private VolleyCache<?> mVolleyCache;
   private final Map<String, String> mPostParams = new HashMap<String, String>();
   private final RetryPolicy mRetryPolicy = new RetryPolicy(DEFAULT_MAX_RETRIES);
   /**
    * Volatile because cancel can run on one thread while a worker reads the flag on another.
    */
   private volatile boolean mCanceled;

   public VolleyRequest<T> setRequestType(RequestManner requestType) {
      mRequestType = requestType;
      return this;
   }

   public VolleyRequest<T> setUrl(String url) {
      mUrl = url;
      return this;
   }

   public VolleyRequest<T> setParser(LetvBaseParser<T, ?> parser) {
      mParser = parser;
      return this;
   }

   public VolleyRequest<T> setCallback(OnEntryResponse<T> callback) {
      mCallback = callback;
      return this;
   }

   public VolleyRequest<T> setCache(VolleyCache<?> cache) {
      mVolleyCache = cache;
      return this;
   }

   /**
    * The parameters are sent as a form-encoded POST body.
    */
   public VolleyRequest<T> addPostParams(Map<String, String> params) {
      if (params != null) {
         // Repeated calls merge, and a key that is added again replaces its earlier value.
         mPostParams.putAll(params);
      }
      return this;
   }

   public abstract VolleyRequest<T> add();

   protected abstract void parse(VolleyResponse response, VolleyResponse.ResponseSupplier supplier) throws JsonCanNotParseException,
         ParseException, DataIsNullException, DataIsErrException, DataNoUpdateException, TokenLoseException;

   public String getUrl() {
      return mUrl;
   }

   boolean isValidateSuccess() {
      // Only the URL is checked; an empty or null URL fails.
      return !TextUtils.isEmpty(mUrl);
   }

   public void cancel() {
      // This only sets the flag, which NetworkRequestData checks before it calls the network.
      mCanceled = true;
   }

   boolean isCanceled() {
      return mCanceled;
   }

   void finish() {
      LogInfo.log("volley", "finish:" + mUrl);
   }

   /**
    * Null when no parameter was added; the request is then a GET unless its method says POST.
    */
   byte[] getPostBody() {
      return ParameterBuilder.getByteArrayParams(mPostParams);
   }

   String getBodyContentType() {
      return DEFAULT_CONTENT_TYPE;
   }

   RetryPolicy getRetryPolicy() {
      return mRetryPolicy;
   }

   /**
    * Unless set otherwise, answers are kept in a disk cache entry keyed by the URL.
    */
   VolleyCache<?> getVolleyCache() {
      if (mVolleyCache == null) {
         // Created once and then kept, so later calls share the same cache object.
         mVolleyCache = new VolleyDiskCache();
      }
      return mVolleyCache;
   }

   @SuppressWarnings("unchecked")
   void setCacheEntry(LetvBaseBean entry) {
      // The cast is unchecked, so the entry must be of the request's bean type; a mismatch fails
      // only where the entry is later used as T.
      mCacheEntry = (T) entry;
   }

   void setCacheSuccess() {
      // Marks only the cache hull and leaves the network hull untouched.
      mCacheDataHull.dataType = DataHull.DataType.DATA_IS_INTEGRITY;
   }

   T getCacheEntry() {
      return mCacheEntry;
   }

   String getMarkId() {
      if (mParser instanceof LetvMobileParser) {
         // Only LetvMobileParser carries a mark id; other parsers, and a null parser, give the
         // empty string.
         return ((LetvMobileParser<?>) mParser).getMarkId();
      }
      return "";
   }

   void deliverNetworkResponse(VolleyResponse.NetworkResponseState state) {
      // Without a callback, the outcome is dropped silently.
      if (mCallback != null) {
         mCallback.onNetworkResponse(this, mNetworkEntry, mNetWorkDataHull, state);
      }
   }

   void deliverCacheResponse(VolleyResponse.CacheResponseState state) {
      if (mCallback != null) {
         mCallback.onCacheResponse(this, mCacheEntry, mCacheDataHull, state);
      }
   }

   /**
    * A failed network step leaves its report in the hull.
    */
   boolean shouldPostErrorReport() {
      return !TextUtils.isEmpty(mNetWorkDataHull.reportErrorString);
   }

   void deliverErrorReport() {
      // Sends the network hull's report string, which NetworkRequestData fills on a connection
      // failure or a refused answer.
      if (mCallback != null) {
         mCallback.onErrorReport(this, mNetWorkDataHull.reportErrorString);
      }
   }
}
