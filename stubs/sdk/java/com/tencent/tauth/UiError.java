/*
 * Stand-in for the QQ SDK's UiError, written for this project's builds and tests; not the QQ SDK.
 * Only a parameter type of IUiListener.onError. Kept out of the library's jar.
 */
package com.tencent.tauth;

public class UiError {
}
