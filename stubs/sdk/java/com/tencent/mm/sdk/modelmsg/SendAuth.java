/*
 * Stand-in for the WeChat SDK's SendAuth, written for this project's builds and tests; not the
 * WeChat SDK. Req carries the scope and state that IWXAPI.sendReq hands to the WeChat app. Kept
 * out of the library's jar.
 */
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;
    }
}
