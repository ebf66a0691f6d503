/*
 * doParse is the only entry point. It runs a fixed pipeline over the three abstract steps and maps
 * each kind of failure to its own exception: refused answer, unreadable payload, empty payload, or
 * failed build. The parser holds state. errCode and message are written during canParse and read
 * after doParse returns, and nothing resets them, so they describe the last refused answer this
 * instance saw.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.exception.DataIsErrException;
import com.letv.loginsdk.network.volley.exception.DataIsNullException;
import com.letv.loginsdk.network.volley.exception.DataNoUpdateException;
import com.letv.loginsdk.network.volley.exception.JsonCanNotParseException;
import com.letv.loginsdk.network.volley.exception.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a response text into a bean: canParse decides, getData extracts the payload, parse builds the
 * bean. A refused answer leaves its code and message here (setErrCode / setMessage), from where the
 * request copies them into its DataHull.
 */
public abstract class LetvBaseParser<T extends LetvBaseBean, D> {

    /**
     * Every subclass constructor passes this through; the no-argument constructors set it to 0.
     */
    protected int cacheType;
    /**
     * Set only by setClz. While it is unset, newBean returns null, which doParse turns into
     * DataIsNullException.
     */
    protected Class<T> clz;
    /**
     * Stays 0 until a subclass's canParse records a refusal.
     */
    private int errCode;
    /**
     * Starts as "" so getMessage does not return null before any refusal.
     */
    private String message = "";

    public LetvBaseParser() {
        this(0);
    }

    public LetvBaseParser(int cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * canParse must run first, so that a refused answer records its code and message before either
     * exception is thrown.
     */
    public T doParse(String data) throws JsonCanNotParseException, ParseException, DataIsNullException,
            DataIsErrException, DataNoUpdateException {
        if (!canParse(data)) {
            // hasUpdate is always true here, so a refusal becomes DataIsErrException unless a
            // subclass overrides hasUpdate.
            if (!hasUpdate()) {
                throw new DataNoUpdateException();
            }
            throw new DataIsErrException();
        }
        D payload;
        try {
            // Any failure while extracting the payload, such as invalid JSON, is reported as
            // JsonCanNotParseException.
            payload = getData(data);
        } catch (Exception e) {
            throw new JsonCanNotParseException();
        }
        if (payload == null) {
            throw new DataIsNullException();
        }
        T bean;
        try {
            bean = parse(payload);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException();
        }
        // A parse that returns null, for example the default newBean with no class set, is treated
        // like an empty payload.
        if (bean == null) {
            throw new DataIsNullException();
        }
        return bean;
    }

    protected abstract boolean canParse(String data);

    protected abstract D getData(String data) throws Exception;

    protected abstract T parse(D data) throws Exception;

    /**
     * A bean of the class the request was built with, for the generic parsers; null without a class.
     */
    protected T newBean() throws Exception {
        // clz needs a no-argument constructor. Without one the reflective call throws, and doParse
        // reports ParseException.
        return clz == null ? null : clz.getDeclaredConstructor().newInstance();
    }

    public boolean hasUpdate() {
        return true;
    }

    public void setClz(Class<T> clz) {
        this.clz = clz;
    }

    public int getErrCode() {
        return errCode;
    }

    protected void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    /**
     * Treats org.json's NULL sentinel the same as Java null.
     */
    protected boolean isNull(Object object) {
        return object == null || object == JSONObject.NULL;
    }

    /**
     * "" when the key is missing.
     */
    protected String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key);
    }

    /**
     * Gives 0 for a null object, a missing key, or a value that is not numeric.
     */
    protected int getInt(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key);
    }

    /**
     * null when the key is missing.
     */
    protected JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    /**
     * Throws when the key is missing.
     */
    protected JSONArray getJSONArray(JSONObject object, String key) throws JSONException {
        // Unlike the other helpers, this one does not accept a null object.
        return object.getJSONArray(key);
    }
}
