/*
 * Builds a ChechMobBean whose result is the string under the result key of the JSON object passed
 * to parse; all other keys are ignored.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.ChechMobBean;

import org.json.JSONObject;

/*
 * 检测该手机号是否被注册parder
 */
public class CheckMobParder extends LetvMasterParser<ChechMobBean> {

    private final String RESULT = "result";

    @Override
    public ChechMobBean parse(JSONObject object) throws Exception {
        ChechMobBean cb = new ChechMobBean();
        cb.setResult(getString(object, RESULT));
        return cb;
    }

}
