/*
 * One synchronous call per request: the implementation decides how many attempts to make and
 * either returns one raw response or throws after the last one fails.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.exception.VolleyException;

/**
 * Runs a request over the network and returns its raw answer; VolleyException when every attempt
 * failed.
 */
public interface Network {

    public VolleyResponse performRequest(VolleyRequest<?> request) throws VolleyException;
}
