package com.letv.loginsdk.network.volley.toolbox;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.listener.VolleyCache;

/**
 * Base of a cache that keeps parsed beans in a database; the subclass supplies the storage. Unlike
 * VolleyDiskCache its entries are used without parsing (CacheRequestData.checkDbCache).
 */
public abstract class VolleyDbCache<T extends LetvBaseBean> implements VolleyCache<T> {
}
