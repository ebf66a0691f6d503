/*
 * Stand-in for the Weibo SDK's WeiboAuthListener, written for this project's builds and tests;
 * not the Weibo SDK. The listener SsoHandler.authorizeCallBack answers. Kept out of the
 * library's jar.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
