/*
 * Stand-in for the QQ SDK's IUiListener, written for this project's builds and tests; not the
 * QQ SDK. The listener Tencent.onActivityResultData answers. Kept out of the library's jar.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
