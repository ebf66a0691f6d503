/*
 * Allows up to mMaxRetries further attempts for one request, with the count kept under a lock.
 */
package com.letv.loginsdk.network.volley;

/**
 * Counts the failed attempts of one request. BasicNetwork asks retry() after each failure.
 */
public class RetryPolicy {

   private final int mMaxRetries;
   private int mRetryCount;

   public RetryPolicy(int maxRetries) {
      mMaxRetries = maxRetries;
   }

   /**
    * True while another attempt is allowed; each call uses one up.
    */
   public synchronized boolean retry() {
      // Post-increment: with mMaxRetries 1, the first call returns true and every later call
      // returns false.
      return mRetryCount++ < mMaxRetries;
   }
}
