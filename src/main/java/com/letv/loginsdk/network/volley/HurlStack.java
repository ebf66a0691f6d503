/*
 * Turns a VolleyRequest into an HttpURLConnection call and wraps the status, body stream, length
 * and type in an Apache BasicHttpResponse. Headers come from the request's head map first, then
 * the user agent and a signed TK timestamp; the method and body follow the request's method and
 * post body. The static clock offset is shared by all requests.
 */
package com.letv.loginsdk.network.volley;

import android.text.TextUtils;

import com.letv.loginsdk.network.volley.VolleyRequest.HttpRequestMethod;
import com.letv.loginsdk.network.volley.listener.HttpStack;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An HTTP stack that performs requests over an {@link HttpURLConnection}.
 */
public class HurlStack implements HttpStack {

   /**
    * Server time minus client time, in seconds (set from the server's time at initSDK). The TK
    * header is signed with the server's clock, as UpdateHeadTask does.
    */
   public static long mSCTime;

   /**
    * Returns null for an empty URL. Connection errors are thrown; BasicNetwork turns both into a
    * failed attempt.
    */
   @Override
   public HttpResponse performRequest(VolleyRequest<?> request) throws IOException {
      String url = request.getUrl();
      if (TextUtils.isEmpty(url)) {
         return null;
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      // mTimeOut is used for both the connect timeout and the read timeout, in milliseconds.
      connection.setConnectTimeout(request.mTimeOut);
      connection.setReadTimeout(request.mTimeOut);
      connection.setUseCaches(false);
      connection.setDoInput(true);
      if (request.mHeadMap != null) {
         for (String key : request.mHeadMap.keySet()) {
            // Map entries are set first, so a later setRequestProperty for the same name, such as
            // TK, replaces them.
            connection.setRequestProperty(key, request.mHeadMap.get(key));
         }
      }
      String ua = LetvUtils.getUa();
      if (!TextUtils.isEmpty(ua)) {
         connection.setRequestProperty("User-agent", ua);
      }
      // The time is in seconds on the server's clock: client time 1000 with mSCTime 5 gives 1005,
      // and the header is the MD5 of the fixed prefix plus "1005", then a dot, then "1005".
      long time = System.currentTimeMillis() / 1000 + mSCTime;
      connection.setRequestProperty("TK", MD5.toMd5("TK_SALT_PLACEHOLDER" + time) + "." + time);

      // Same method rule as HttpClientStack: AUTO posts only when there is a body.
      byte[] postBody = request.getPostBody();
      // GET never posts, and POST always does, even without a body; AUTO posts only when
      // getPostBody is non-null. A POST with no body sends the content type but opens no output
      // stream.
      if (request.mHttpRequestMethod == HttpRequestMethod.POST || (request.mHttpRequestMethod != HttpRequestMethod.GET && postBody != null)) {
         connection.setRequestMethod("POST");
         connection.setRequestProperty("Content-Type", request.getBodyContentType());
         if (postBody != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The body must be written before getResponseCode, because asking for the response
            // code sends the request.
            out.write(postBody);
            out.close();
         }
      }

      int responseCode = connection.getResponseCode();
      // -1 means the reply could not be read as HTTP, so there is no status line to build.
      if (responseCode == -1) {
         throw new IOException("Could not retrieve response code from HttpUrlConnection.");
      }
      BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), responseCode,
            connection.getResponseMessage()));
      BasicHttpEntity entity = new BasicHttpEntity();
      InputStream inputStream;
      try {
         inputStream = connection.getInputStream();
      } catch (IOException e) {
         inputStream = connection.getErrorStream();
      }
      entity.setContent(inputStream);
      // getContentLength gives -1 when the server sent no length.
      entity.setContentLength(connection.getContentLength());
      entity.setContentType(connection.getContentType());
      response.setEntity(entity);
      return response;
   }
}
