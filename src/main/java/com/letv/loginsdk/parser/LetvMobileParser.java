/*
 * Validates responses made of a header plus a body. canParse reads header.status into the shared
 * status field and the error code, and getData then returns the body only for accepted statuses.
 * Because getData checks status, canParse must run on the same response first. parse returns null
 * here and is meant to be overridden by subclasses that map the body to a bean.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.LetvBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LetvMobileParser<T extends LetvBaseBean> extends LetvBaseParser<T,JSONObject>{

    /**
     * 头部
     */
    protected static final String HEADER = "header";
    /**
     * 包体
     */
    public static final String BODY = "body";
    /**
     * 状态码
     */
    protected static final String STATUS = "status";
    protected static final String MARKID = "markid";

    /**
     * Status codes the server puts in header.status; only NORMAL and IP_DISABLE lead to a returned
     * body.
     */
    public interface STATE {
        int NORMAL = 1;
        int NODATA = 2;
        int EXCEPTION = 3;
        int NOUPDATE = 4;
        int PARAMETERSERR = 5;
        int IP_DISABLE = 6;
    }

    public int status;
    public String markid;

    public LetvMobileParser() {
        this(0);
    }

    public LetvMobileParser(int cacheType) {
        super(cacheType);
    }


    @Override
    protected T parse(JSONObject dataObj) throws Exception {
        return null;
    }

    @Override
    protected boolean canParse(String data) {
        boolean canParse = false;
        try {
            JSONObject dataObj = new JSONObject(data);
            JSONObject head = dataObj.optJSONObject(HEADER);
            // A missing header reports error code 0 and rejects the response.
            if (isNull(head)) {
                setErrCode(0);
                return false;
            }

            status = head.optInt(STATUS);
            setErrCode(status);
            /**
             * 判断请求数据是否成功，并把返回值放入解析器中。异常和无数据不需要向上层返回
             */
            switch (status) {
                case STATE.NORMAL:
                    markid = head.optString(MARKID);
                    canParse = true;
                    break;
                case STATE.NOUPDATE:
                    markid = head.optString(MARKID);
                    // NOUPDATE keeps markid so callers can read it through getMarkId, but there is
                    // no body to parse.
                    canParse = false;
                    break;
                case STATE.IP_DISABLE:
                    canParse = true;
                    break;
                case STATE.PARAMETERSERR:
                case STATE.NODATA:
                case STATE.EXCEPTION:
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is swallowed and the response is rejected, with canParse still false.
            e.printStackTrace();
        }
        return canParse;
    }

    protected JSONObject getData(String data) throws Exception {
        if (status != STATE.NORMAL && status != STATE.IP_DISABLE) {
            return null;
        }
        JSONObject jObj = new JSONObject(data);
        if (isNull(jObj)) {
            return null;
        }
        JSONObject bodyJson = jObj.optJSONObject(BODY);
        if (isNull(bodyJson)) {
            return null;
        }
        // An empty body object counts as no data, the same as a missing one.
        if (TextUtils.equals(bodyJson.toString(), "{}")) {
            return null;
        }

        return bodyJson;
    }

    @Override
    public boolean hasUpdate() {
        // Any status other than NOUPDATE, including error codes and the initial 0, reports an
        // update.
        if (status != LetvMobileParser.STATE.NOUPDATE) {
            return true;
        }
        return false;
    }

    //返回更新状态
    public String getMarkId() {
        return markid;
    }

    public boolean isNewData() {
        if (status == STATE.NORMAL) {
            return true;
        }
        return false;
    }

    public boolean isNoUpdate() {
        if (status == STATE.NOUPDATE) {
            return true;
        }
        return false;
    }
}
