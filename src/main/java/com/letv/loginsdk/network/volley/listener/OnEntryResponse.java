/*
 * Callback contract for requests whose result type extends LetvBaseBean. Network results and cache
 * results arrive through separate methods, each receiving the originating request, the parsed
 * bean, a DataHull and a state value from VolleyResponse. Failures arrive as a plain error string.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;

public interface OnEntryResponse<T extends LetvBaseBean> {
    public void onNetworkResponse(VolleyRequest<T> request, T response, DataHull hull, VolleyResponse.NetworkResponseState state);

    public void onCacheResponse(VolleyRequest<T> request, T response, DataHull hull, VolleyResponse.CacheResponseState state);

    public void onErrorReport(VolleyRequest<T> request, String errInfo);
}
