/*
 * Checked exception whose message comes from the caller; CONNECT_FAIL is a ready-made message for
 * a failed network connection.
 */
package com.letv.loginsdk.network.volley.exception;

public class VolleyException extends Exception {
    private static final long serialVersionUID = 1L;

    // 网络连接失败
    public static final String CONNECT_FAIL = " connected is fail!";

    public VolleyException(String msg) {
        super(msg);
    }
}
