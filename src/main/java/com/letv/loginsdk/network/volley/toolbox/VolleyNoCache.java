/*
 * A null-object cache: every read misses and every write is dropped.
 */
package com.letv.loginsdk.network.volley.toolbox;

import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.listener.VolleyCache;

/**
 * A cache that keeps nothing: the answers of such a request never reach the disk.
 */
public class VolleyNoCache implements VolleyCache<Object> {

    @Override
    public Object get(VolleyRequest<?> request) {
        // Always a miss, so a request using this cache always goes to the network.
        return null;
    }

    /**
     * The data is discarded and nothing is kept.
     */
    @Override
    public void add(VolleyRequest<?> request, Object data) {
    }
}
