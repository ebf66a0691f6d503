/*
 * Reads the three channel numbers from an accepted answer.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.MessageChannelBean;

import org.json.JSONObject;

/**
 * {"status":1,"bean":{"reg":"...","resetpwd":"...","cibn_s_num":"..."}}: the SMS channel numbers.
 */
public class MessageChannelParser extends LetvMasterParser<MessageChannelBean> {

    @Override
    protected MessageChannelBean parse(JSONObject object) throws Exception {
        // Strict here, so a missing bean object fails the parse with ParseException. The
        // individual numbers are read leniently and default to "".
        JSONObject channels = object.getJSONObject(BEAN);
        MessageChannelBean bean = new MessageChannelBean();
        bean.setReg(getString(channels, "reg"));
        bean.setResetpwd(getString(channels, "resetpwd"));
        bean.setCibn_s_num(getString(channels, "cibn_s_num"));
        return bean;
    }
}
