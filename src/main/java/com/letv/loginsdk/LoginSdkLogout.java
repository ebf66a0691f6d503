/*
 * Logs out locally by clearing saved tokens. The third-party tokens go through AccessTokenKeeper
 * and WXShareprefrenceKeeper, and the sso token is then set to empty. No network request is made.
 */
package com.letv.loginsdk;

import android.content.Context;

import com.letv.loginsdk.activity.AccessTokenKeeper;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.db.WXShareprefrenceKeeper;
import com.letv.loginsdk.utils.LogInfo;

public class LoginSdkLogout implements LogoutInterface{

    @Override
    public void logout(Context mContext) {
        
        final PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.getSso_tk();

        // 清除第三方登陆保存的token
        AccessTokenKeeper.clear(mContext);
        WXShareprefrenceKeeper.clear(mContext);

        // 将ssoTk从sharedpreference去掉
        preferencesManager.setSso_tk("");
        LogInfo.log("退出时的 ssoToken 删除== " + preferencesManager.getSso_tk());
    }

}
