/*
 * Stand-in for the WeChat SDK's IWXAPI, written for this project's builds and tests; not the
 * WeChat SDK. Only the members the login screen calls; made by WXAPIFactory. Kept out of the
 * library's jar.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
    void registerApp(String appId);

    /** Whether the WeChat app (com.tencent.mm) is installed. */
    boolean isWXAppInstalled();

    /** Hands the authorisation request to the WeChat app. */
    void sendReq(SendAuth.Req req);
}
