/*
 * Executes a request through an HttpStack and turns the HTTP reply into a VolleyResponse, looping
 * until it succeeds or the request's retry policy gives up. A thrown stack exception, a null
 * reply, a status outside 200–299 or an empty body each become an IOException or NetworkException.
 * Both are caught and passed to retry, which either returns so the loop runs again or throws
 * VolleyException CONNECT_FAIL. A successful reply carries the body text, or only the reason
 * phrase when the stack is a HurlFileStack.
 */
package com.letv.loginsdk.network.volley;

import android.text.TextUtils;

import com.letv.loginsdk.network.volley.VolleyResponse.ResponseSupplier;
import com.letv.loginsdk.network.volley.exception.NetworkException;
import com.letv.loginsdk.network.volley.exception.VolleyException;
import com.letv.loginsdk.network.volley.listener.HttpStack;
import com.letv.loginsdk.network.volley.listener.Network;
import com.letv.loginsdk.network.volley.toolbox.ByteArrayPool;
import com.letv.loginsdk.utils.LogInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * {@link Network} implementation
 */
public class BasicNetwork implements Network {

   /**
    * Size handed to the ByteArrayPool by the single-argument constructor: 4 * 1024 = 4096.
    */
   private static int DEFAULT_POOL_SIZE = 4 * 1024;
   protected final HttpStack mHttpStack;
   protected final ByteArrayPool mPool;

   public BasicNetwork(HttpStack httpStack) {
      this(httpStack, new ByteArrayPool(DEFAULT_POOL_SIZE));
   }

   public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
      this.mHttpStack = httpStack;
      this.mPool = pool;
   }

   @Override
   public VolleyResponse performRequest(VolleyRequest<?> request) throws VolleyException {

      // A null request yields a response built only with the NETWORK supplier, not an exception.
      if (request == null) {
         return new VolleyResponse(ResponseSupplier.NETWORK);
      }

      // The loop exits only by returning a response or by retry throwing.
      while (true) {
         try {
            HttpResponse httpResponse = null;

            try {
               // Any exception from the stack becomes a NetworkException, so it follows the same
               // retry path as a null reply.
               httpResponse = mHttpStack.performRequest(request);
            } catch (Exception e) {
               e.printStackTrace();
               throw new NetworkException();
            }

            if (httpResponse == null) {
               throw new NetworkException();
            }

            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // The status code is stored in the request's data hull before the range check, so
            // failing codes are recorded as well.
            request.mNetWorkDataHull.addErrorInfo(1, statusCode + "");
            LogInfo.log("volley", "statusCode:" + statusCode);
            // For example, a 304 or 404 throws here and is then retried or turned into
            // CONNECT_FAIL.
            if (statusCode < 200 || statusCode > 299) {
               throw new IOException();
            }

            // For this stack type the entity is not read; the status line's reason phrase becomes
            // the response data.
            if (mHttpStack instanceof HurlFileStack) {
               return new VolleyResponse(statusLine.getReasonPhrase(), VolleyResponse.ResponseSupplier.NETWORK);
            } else {
               HttpEntity httpEntity = httpResponse.getEntity();
               if (httpEntity != null) {
                  String responseContent = entityToString(httpEntity, request);
                  // A missing entity, or a body that is null or empty after reading, falls through
                  // to the IOException below. An empty 200 reply is therefore retried.
                  if (!TextUtils.isEmpty(responseContent)) {
                     return new VolleyResponse(responseContent, ResponseSupplier.NETWORK);
                  }
               }
               throw new IOException();
            }
         } catch (IOException e) {
            e.printStackTrace();
            retry(request);
         } catch (NetworkException e) {
            e.printStackTrace();
            retry(request);
         }
      }
   }

   /**
    * Returns normally only when a policy exists and its retry() returns true, letting
    * performRequest loop again. Otherwise it throws CONNECT_FAIL, which ends the request with a
    * failure.
    */
   public void retry(VolleyRequest<?> request) throws VolleyException {
      if (request.getRetryPolicy() != null && request.getRetryPolicy().retry()) {
         return;
      } else {
         throw new VolleyException(VolleyException.CONNECT_FAIL);
      }
   }

   /**
    * Reads the whole stream into memory and decodes it with the platform default charset. Any
    * exception while reading returns null, which performRequest treats like an empty body.
    */
   private String entityToString(HttpEntity entity, VolleyRequest<?> request) {
      InputStream is = null;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try {
         is = entity.getContent();
         byte[] buff = new byte[4069];
         int readed = -1;
         while ((readed = is.read(buff)) != -1) {
            baos.write(buff, 0, readed);
         }
         byte[] result = baos.toByteArray();
         if (result == null) {
            return null;
         }
         return new String(result);
      } catch (Exception e) {
         return null;
      } finally {
         // Both streams are closed in finally on success and failure alike. Close errors are only
         // printed.
         try {
            if (is != null) {
               is.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         try {
            if (baos != null) {
               baos.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }
}
