/*
 * A callback adapter whose deliveries are accepted and discarded.
 */
package com.letv.loginsdk.network.volley.toolbox;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.listener.OnEntryResponse;

/**
 * OnEntryResponse with empty bodies, so a caller overrides only the deliveries it wants.
 */
public class SimpleResponse<T extends LetvBaseBean> implements OnEntryResponse<T> {

    /**
     * A fresh network result. Unless this is overridden, the parsed bean and its state are
     * dropped.
     */
    @Override
    public void onNetworkResponse(VolleyRequest<T> request, T response, DataHull hull, VolleyResponse.NetworkResponseState state) {
    }

    /**
     * A cached result, delivered with its own CacheResponseState rather than the network one; it
     * is ignored here.
     */
    @Override
    public void onCacheResponse(VolleyRequest<T> request, T response, DataHull hull, VolleyResponse.CacheResponseState state) {
    }

    /**
     * The error text is swallowed unless a subclass handles it.
     */
    @Override
    public void onErrorReport(VolleyRequest<T> request, String errInfo) {
    }
}
