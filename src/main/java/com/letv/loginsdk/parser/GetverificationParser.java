/*
 * Extracts the captcha address from an accepted answer.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.GetverificationBean;

import org.json.JSONObject;

/**
 * {"status":1,"bean":{"url":"..."}}: where the captcha image is fetched.
 */
public class GetverificationParser extends LetvMasterParser<GetverificationBean> {

    @Override
    protected GetverificationBean parse(JSONObject object) throws Exception {
        GetverificationBean bean = new GetverificationBean();
        // Lenient accessors: a missing bean or url yields an empty url, not a failure, so an empty
        // url still counts as success.
        bean.setUrl(getString(getJSONObject(object, BEAN), "url"));
        return bean;
    }
}
