/*
 * Success carries no fields: an empty bean means the update was accepted, and a refusal is handled
 * entirely in canParse.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.UpdateUserInfoBean;

import org.json.JSONObject;

/**
 * {"status":1,...} for an accepted update; a refusal carries the server's message to the hull.
 */
public class UpdateUserInfoParser extends LetvMasterParser<UpdateUserInfoBean> {

    @Override
    protected UpdateUserInfoBean parse(JSONObject object) throws Exception {
        return new UpdateUserInfoBean();
    }
}
