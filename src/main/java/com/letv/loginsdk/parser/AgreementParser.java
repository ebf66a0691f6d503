/*
 * Builds the agreement bean from an answer that LetvMasterParser has already accepted as status 1.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.AgreementBean;

import org.json.JSONObject;

/**
 * {"status":1,"bean":{"url":"..."}}: the service agreement page.
 */
public class AgreementParser extends LetvMasterParser<AgreementBean> {

    @Override
    protected AgreementBean parse(JSONObject object) throws Exception {
        AgreementBean bean = new AgreementBean();
        bean.setStatus(getInt(object, STATUS));
        // A missing bean object gives a null JSONObject, and getString then yields "" instead of
        // throwing.
        bean.setUrl(getString(getJSONObject(object, BEAN), "url"));
        return bean;
    }
}
