/*
 * Reuses the master pipeline but judges WeChat's own format, where success means a token is
 * present rather than a status field.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.WXLoginBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat's token answer {"access_token","expires_in","refresh_token","openid",...}; an error answer
 * {"errcode","errmsg"} is refused with that code and message.
 */
public class WxLoginParser extends LetvMasterParser<WXLoginBean> {

    @Override
    protected boolean canParse(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // An empty or missing access_token counts as a refusal. If no errcode is present
            // either, errCode becomes 0.
            if (object.optString("access_token").length() > 0) {
                return true;
            }
            setErrCode(object.optInt("errcode"));
            setMessage(object.optString("errmsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected WXLoginBean parse(JSONObject object) throws Exception {
        WXLoginBean bean = new WXLoginBean();
        // getString returns a numeric value in its string form, so expires_in is always kept as
        // text.
        bean.setmWxAccessToken(getString(object, "access_token"));
        bean.setmWxExpiresIn(getString(object, "expires_in"));
        bean.setmRefreshToken(getString(object, "refresh_token"));
        bean.setmOpenId(getString(object, "openid"));
        return bean;
    }
}
