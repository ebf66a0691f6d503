/*
 * Holds one answer in a single form, either text or a bean, tagged with its source; the
 * constructor used decides which field is set and how success is computed.
 */
package com.letv.loginsdk.network.volley;

import android.text.TextUtils;

import com.letv.loginsdk.bean.LetvBaseBean;

/**
 * One raw answer: text from the network or the disk cache, or a bean from a db cache. success is
 * true when it carries something to parse or use.
 */
public class VolleyResponse {

   /**
    * The outcome handed to OnEntryResponse.onNetworkResponse.
    */
   public enum NetworkResponseState {
      // parsed bean delivered
      SUCCESS,
      // the request failed validation before any call
      PRE_FAIL,
      NETWORK_NOT_AVAILABLE,
      // every attempt failed to get an answer
      NETWORK_ERROR,
      // the answer came but the parser refused it (errMsg and message in the hull)
      RESULT_ERROR,
      // the server reported no new data
      RESULT_NOT_UPDATE,
      // this delivery carries no network outcome
      IGNORE
   }

   public enum CacheResponseState {
      SUCCESS, ERROR, IGNORE
   }

   public enum ResponseSupplier {
      NETWORK, CACHE
   }

   /**
    * Set only by the text constructor; it stays null for bean responses.
    */
   public String data;
   public LetvBaseBean entry;
   public boolean success;
   public final ResponseSupplier supplier;

   public VolleyResponse(ResponseSupplier supplier) {
      this.supplier = supplier;
   }

   public VolleyResponse(String data, ResponseSupplier supplier) {
      this(supplier);
      this.data = data;
      // Null or "" gives success false; any other text, even whitespace, gives true.
      this.success = !TextUtils.isEmpty(data);
   }

   public VolleyResponse(LetvBaseBean entry, ResponseSupplier supplier) {
      this(supplier);
      this.entry = entry;
      // A bean response counts as successful whenever the bean exists, with no check of its
      // content.
      this.success = entry != null;
   }
}
