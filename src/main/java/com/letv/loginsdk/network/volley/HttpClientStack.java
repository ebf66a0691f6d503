/*
 * Builds an Apache HttpClient request from a VolleyRequest, sets headers, user agent and timeouts,
 * and executes it. The request is a GET, or a POST carrying the request's body. performRequest
 * returns null for an empty URL or on any exception; BasicNetwork treats that null as a network
 * failure and retries or fails.
 */
package com.letv.loginsdk.network.volley;

import android.text.TextUtils;

import com.letv.loginsdk.network.volley.VolleyRequest.HttpRequestMethod;
import com.letv.loginsdk.network.volley.listener.HttpStack;
import com.letv.loginsdk.utils.LetvUtils;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * An HTTP stack that performs request over an {@link HttpClient}.
 */
public class HttpClientStack implements HttpStack {
   private final HttpClient mClient;

   public HttpClientStack(HttpClient client) {
      this.mClient = client;
   }

   @Override
   public HttpResponse performRequest(VolleyRequest<?> request) {
      HttpResponse httpResponse = null;
      String url = request.getUrl();
      // An empty or null URL returns null without contacting the server.
      if (TextUtils.isEmpty(url)) {
         return null;
      }

      try {
         HttpUriRequest httpRequest = createHttpRequest(request);
         // The request's headers are applied first, so a non-empty user agent set afterwards
         // replaces a same-named header from mHeadMap.
         addHeaders(httpRequest, request.mHeadMap);
         String ua = LetvUtils.getUa();
         if (!TextUtils.isEmpty(ua)) {
            httpRequest.setHeader("User-agent", ua);
         }
         final HttpParams httpParams = httpRequest.getParams();
         // The same mTimeOut value, in milliseconds, is used for both the connect and the socket
         // read timeouts.
         HttpConnectionParams.setConnectionTimeout(httpParams, request.mTimeOut);
         HttpConnectionParams.setSoTimeout(httpParams, request.mTimeOut);
         httpResponse = mClient.execute(httpRequest);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return httpResponse;
   }

   /**
    * GET gives an HttpGet, and POST always gives an HttpPost even with a null body. Any other
    * method becomes a POST when the request has a body and a GET otherwise.
    */
   static HttpUriRequest createHttpRequest(VolleyRequest<?> request) throws Exception {
      if (request.mHttpRequestMethod == HttpRequestMethod.GET) {
         return new HttpGet(request.getUrl());
      } else if (request.mHttpRequestMethod == HttpRequestMethod.POST) {
         return getHttpPost(request, request.getPostBody());
      } else {
         byte[] postBody = request.getPostBody();
         if (postBody != null) {
            return getHttpPost(request, postBody);
         }
      }
      return new HttpGet(request.getUrl());
   }

   /**
    * The Content-Type header comes from the request. The body is attached only when non-null.
    */
   private static HttpPost getHttpPost(VolleyRequest<?> request, byte[] postData) throws Exception {
      HttpPost httpPost = new HttpPost(request.getUrl());
      httpPost.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
      addBodyIfExists(httpPost, postData);
      return httpPost;
   }

   /**
    * Process any headers
    */
   private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
      // Null or empty maps are skipped. setHeader replaces any earlier header of the same name.
      if (headers != null && headers.size() > 0) {
         for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
         }
      }
   }

   private static void addBodyIfExists(HttpEntityEnclosingRequestBase request, byte[] postBody) throws Exception {
      if (postBody == null) {
         return;
      }
      HttpEntity entity = new ByteArrayEntity(postBody);
      request.setEntity(entity);
   }
}
