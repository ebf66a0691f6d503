/*
 * Reads the three fields straight from the raw text; the only thing LetvNormalParser rejects
 * before this is empty text.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.ClientSendCodeBean;

import org.json.JSONObject;

/**
 * {"status":1|0,"errorCode":N,"message":"..."}. A refusal is a bean too, because the callers act on its
 * errorCode (1037/1048 ask for a captcha).
 */
public class ClientSendCodeParser extends LetvNormalParser<ClientSendCodeBean> {

    @Override
    protected ClientSendCodeBean parse(String data) throws Exception {
        // Text that is not JSON throws here, and doParse reports it as ParseException.
        JSONObject object = new JSONObject(data);
        ClientSendCodeBean bean = new ClientSendCodeBean();
        // status is kept as text. A missing status or message becomes "", and a missing errorCode
        // becomes 0.
        bean.setStatus(getString(object, "status"));
        bean.setErrorCode(getInt(object, "errorCode"));
        bean.setMessage(getString(object, "message"));
        return bean;
    }
}
