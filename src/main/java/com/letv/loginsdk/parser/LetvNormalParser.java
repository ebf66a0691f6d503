/*
 * A pass-through parser: the payload is the response text itself, and only empty or null text is
 * rejected before parse.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.LetvBaseBean;

/**
 * Hands the raw text to parse without any status check, so a failure answer reaches the caller as a
 * bean carrying its status, errorCode and message.
 */
public class LetvNormalParser<T extends LetvBaseBean> extends LetvBaseParser<T, String> {

    public LetvNormalParser() {
        this(0);
    }

    public LetvNormalParser(int cacheType) {
        super(cacheType);
    }

    @Override
    protected boolean canParse(String data) {
        // Empty text sets no errCode or message, so doParse throws DataIsErrException with
        // whatever values they already held.
        return !TextUtils.isEmpty(data);
    }

    @Override
    protected String getData(String data) throws Exception {
        return data;
    }

    @Override
    protected T parse(String data) throws Exception {
        // Subclasses override this to read fields from the raw text.
        return newBean();
    }
}
