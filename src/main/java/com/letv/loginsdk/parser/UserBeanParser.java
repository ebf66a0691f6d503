/*
 * Parses a login response string into a UserBean and, as a side effect, stores any non-empty
 * sso_tk in preferences. User details are filled from the bean object only when status is not 0.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;

import org.json.JSONObject;

public class UserBeanParser extends LetvNormalParser<UserBean> {


    @Override
    protected UserBean parse(String data) throws Exception {
        UserBean mUserBean = new UserBean();
        JSONObject object = new JSONObject(data);
        mUserBean.setStatus(getInt(object, "status"));

        String ssoToken = getString(object, "sso_tk");
        mUserBean.setSsoTK(ssoToken);
        if (!TextUtils.isEmpty(ssoToken)) {
            PreferencesManager.getInstance().setSso_tk(ssoToken);
        }
        mUserBean.setMessage(getString(object, "message"));
        mUserBean.setErrorCode(getInt(object, "errorCode"));

        // Status 0 returns with only status, token, message and error code set; any other status
        // requires a bean object, or getJSONObject throws.
        if (mUserBean.getStatus() == 0) {
            return mUserBean;
        }
        JSONObject bean = object.getJSONObject("bean");
        mUserBean.setUid(getString(bean, "uid"));
        mUserBean.setUsername(getString(bean, "username"));
        mUserBean.setNickname(getString(bean, "nickname"));
        String picUrlsString = getString(bean, "picture");
        if (!TextUtils.isEmpty(picUrlsString)) {
//			images=440x440,200x200,70x70,50x50
            String[] picUrl = picUrlsString.split(",");
            if (picUrl.length > 0) {
                mUserBean.setPicture(picUrl[0]);
                // The smaller sizes are set only for exactly four parts: 'a,b,c,d' sets picture a,
                // 200x200 b, 70x70 c and 50x50 d, while 'a,b' sets only picture a.
                if (picUrl.length == 4) {
                    mUserBean.setPicture200x200(picUrl[1]);
                    mUserBean.setPicture70x70(picUrl[2]);
                    mUserBean.setPicture50x50(picUrl[3]);
                }
            }
        }
        mUserBean.setEmail(getString(bean, "email"));
        mUserBean.setMobile(getString(bean, "mobile"));
        return mUserBean;
    }
}
