/*
 * Extracts the server time from an accepted answer.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.GetServiceDataBean;

import org.json.JSONObject;

/**
 * {"status":1,"bean":{"stime":seconds}}: the server's clock.
 */
public class GetServiceDataParser extends LetvMasterParser<GetServiceDataBean> {

    @Override
    protected GetServiceDataBean parse(JSONObject object) throws Exception {
        GetServiceDataBean bean = new GetServiceDataBean();
        // Strict accessors: a missing bean or stime, or an stime that is not numeric, throws and
        // becomes ParseException.
        bean.setStime(object.getJSONObject(BEAN).getLong("stime"));
        return bean;
    }
}
