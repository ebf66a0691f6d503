/*
 * Generic cache contract that stores and retrieves a value of type T keyed by a request.
 */
package com.letv.loginsdk.network.volley.listener;

import com.letv.loginsdk.network.volley.VolleyRequest;

public interface VolleyCache<T> {
    
    public T get(VolleyRequest<?> request);

    public void add(VolleyRequest<?> request, T data);
    
}
