/*
 * Turns a raw response string into an AcodeBean that holds an API URL. getData wraps the raw
 * string in a new JSON object under the key apiurl, and parse copies apiurl from a nested result
 * object when one is present.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.AcodeBean;
import com.letv.loginsdk.utils.LogInfo;

import org.json.JSONObject;

public class AbeanParser extends LetvMobileParser<AcodeBean> {

    private final String API_URL = "apiurl";


    @Override
    public AcodeBean parse(JSONObject dataObj) throws Exception {
        AcodeBean acodeBean = new AcodeBean();
        JSONObject bean = getJSONObject(dataObj, "result");
        if (bean != null){
            acodeBean.mApiUrl = getString(bean, API_URL);
        }
        return acodeBean;
    }

    @Override
    protected boolean canParse(String data) {
        LogInfo.log("AbeanParser data == " + data);
        // Accepts every response after logging it; unlike LetvMobileParser, no header status is
        // checked.
        return true;
    }

    @Override
    protected JSONObject getData(String data) throws Exception {
        LogInfo.log("AbeanParser data == " + data);
        JSONObject json = new JSONObject();
        json.put(API_URL,data);
        return json;
    }
}
