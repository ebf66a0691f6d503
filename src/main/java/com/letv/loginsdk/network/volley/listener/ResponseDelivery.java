/*
 * Contract for handing a request's outcome back to its caller, either as a response supplier or as
 * an error state. The two postError overloads separate network failures from cache failures by
 * their state type.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;

public interface ResponseDelivery {

    public void postResponse(VolleyRequest<?> request, VolleyResponse.ResponseSupplier response);

    public void postError(VolleyRequest<?> request, VolleyResponse.NetworkResponseState state);

    public void postError(VolleyRequest<?> request, VolleyResponse.CacheResponseState state);
}
