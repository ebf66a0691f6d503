/*
 * Single-method contract between the network layer and an HTTP client; implementations such as
 * HurlStack narrow the thrown type to IOException.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.network.volley.VolleyRequest;

import org.apache.http.HttpResponse;

/**
 * Performs the HTTP call of one request. A null result or a thrown exception counts as a failed
 * attempt in BasicNetwork.
 */
public interface HttpStack {

    public HttpResponse performRequest(VolleyRequest<?> request) throws Exception;
}
