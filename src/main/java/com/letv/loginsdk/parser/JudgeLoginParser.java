/*
 * Reached only for status 1, so any bean built here stands for an accepted token.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.JudgeLoginBean;

import org.json.JSONObject;

/**
 * checkTk: {"status":1,"bean":{"uid":"..."}} for a valid token; an invalid one is refused with its
 * errorCode (1014).
 */
public class JudgeLoginParser extends LetvMasterParser<JudgeLoginBean> {

    @Override
    protected JudgeLoginBean parse(JSONObject object) throws Exception {
        JudgeLoginBean bean = new JudgeLoginBean();
        // A missing bean or uid still yields a bean, with uid set to "".
        bean.setUid(getString(getJSONObject(object, BEAN), "uid"));
        return bean;
    }
}
