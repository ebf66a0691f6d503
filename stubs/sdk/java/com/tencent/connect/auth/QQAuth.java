/*
 * Stand-in for the QQ SDK's QQAuth, written for this project's builds and tests; not the QQ SDK.
 * The login screen only creates it; the login itself goes through Tencent. Kept out of the
 * library's jar.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}
