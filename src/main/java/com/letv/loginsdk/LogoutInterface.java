/*
 * One call logs the current user out using the given context.
 */
package com.letv.loginsdk;

import android.content.Context;

/**
 * Logout entry of the SDK, implemented by LoginSdkLogout.
 */
public interface LogoutInterface {

    public void logout(Context mContext);
}
