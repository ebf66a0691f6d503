/*
 * Signals a missing stack response with the fixed message VolleyException.CONNECT_FAIL; only the
 * no-argument constructor exists.
 */
package com.letv.loginsdk.network.volley.exception;

/**
 * Thrown inside BasicNetwork when the stack gives no response. Not an IOException, so the two are
 * caught apart; both go through the retry policy.
 */
public class NetworkException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkException() {
        super(VolleyException.CONNECT_FAIL);
    }
}
