/*
 * The shared base for status-wrapped answers. canParse opens the JSON once to check status and to
 * record a refusal. getData then parses the text a second time for parse.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.LetvBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For the SSO answers {"status":1,"errorCode":0,"message":"...",...}. Only status 1 is parsed; any other
 * answer is refused with its errorCode and message. getData hands the whole top-level object to parse.
 */
public class LetvMasterParser<T extends LetvBaseBean> extends LetvBaseParser<T, JSONObject> {

    protected static final String STATUS = "status";
    protected static final String ERROR_CODE = "errorCode";
    protected static final String MESSAGE = "message";
    protected static final String BEAN = "bean";

    public LetvMasterParser() {
        this(0);
    }

    public LetvMasterParser(int cacheType) {
        super(cacheType);
    }

    @Override
    protected boolean canParse(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // optInt turns a missing or non-numeric status into 0, so such an answer counts as a
            // refusal.
            if (object.optInt(STATUS) == 1) {
                return true;
            }
            setErrCode(object.optInt(ERROR_CODE));
            setMessage(object.optString(MESSAGE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected JSONObject getData(String data) throws Exception {
        // Parses the text again rather than keeping the object from canParse. Invalid JSON cannot
        // get here, because canParse has already refused it.
        return new JSONObject(data);
    }

    @Override
    protected T parse(JSONObject dataObj) throws Exception {
        // By default this builds an empty bean of clz; subclasses override it to fill in fields.
        return newBean();
    }
}
