/*
 * Stand-in for the Weibo SDK's WeiboException, written for this project's builds and tests; not
 * the Weibo SDK. The failure SsoHandler reports when the Weibo app answers with an error. Kept out
 * of the library's jar.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
