/*
 * Sets the login SDK up in onCreate and starts its login flow at once, keeping whatever bean the
 * SDK hands back in user so that a caller such as StartHost can poll it.
 */
package com.letv.loginsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;

/**
 * Example host app: sets the SDK up and asks it to log in, as an app would.
 */
public class HostActivity extends Activity {

    /** The user the SDK reported, or null. */
    public UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised first, before the third-party keys are set and before login is
        // called, all within this one onCreate.
        LetvLoginSdkManager.initSDK(getApplicationContext(), "example", false, true, true, true, true, true);
        new LetvLoginSdkManager().initThirdLogin("qq-app-id", "qq-app-key", "sina-app-key",
                "https://sso.example/callback", "wx-app-id", "wx-app-secret");
        new LoginSdk().login(this, new LoginSuccessCallBack() {
            @Override
            public void loginSuccessCallBack(LoginSuccessState state, LetvBaseBean bean) {
                // Runs when the SDK reports a login. The cast assumes it hands over a UserBean.
                // Until then user stays null, and StartHost's wait loop relies on that.
                user = (UserBean) bean;
            }
        });
    }
}
