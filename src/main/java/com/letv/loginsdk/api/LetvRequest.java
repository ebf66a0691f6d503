/*
 * Wraps a Volley request whose response text is turned into a LetvBaseBean subtype by one of three
 * parsers. add puts it on the shared queue and syncFetch runs it through the same queue, and the
 * queue then calls parse. parse picks a parser from the JSON's top-level keys the first time and
 * stores the result as either the network entry or the cache entry.
 */
package com.letv.loginsdk.api;

import android.text.TextUtils;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.Volley;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.VolleyResult;
import com.letv.loginsdk.network.volley.exception.DataIsErrException;
import com.letv.loginsdk.network.volley.exception.DataIsNullException;
import com.letv.loginsdk.network.volley.exception.DataNoUpdateException;
import com.letv.loginsdk.network.volley.exception.JsonCanNotParseException;
import com.letv.loginsdk.network.volley.exception.ParseException;
import com.letv.loginsdk.network.volley.exception.TokenLoseException;
import com.letv.loginsdk.parser.LetvMasterParser;
import com.letv.loginsdk.parser.LetvMobileParser;
import com.letv.loginsdk.parser.LetvNormalParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LetvRequest<T extends LetvBaseBean> extends VolleyRequest<T> {
    private Class<T> mClass;
    /**
     * Passed unchanged to whichever parser is chosen; it is 0 when one of the shorter constructors
     * is used.
     */
    private int mFrom;

    /**
     * Leaves the bean class null, so parse hands null to setClz.
     */
    public LetvRequest() {
        this(null);
    }

    public LetvRequest(Class<T> clazz) {
        this(clazz, 0);
    }

    public LetvRequest(Class<T> clazz, int from) {
        this.mClass = clazz;
        this.mFrom = from;
    }

    public final VolleyRequest<T> add() {
        Volley.getQueue().add(this);
        return this;
    }

    public VolleyResult<T> syncFetch() {
        return Volley.getQueue().syncFetch(this);
    }

    protected void parse(VolleyResponse response, VolleyResponse.ResponseSupplier supplier) throws JsonCanNotParseException, ParseException, DataIsNullException, DataIsErrException, DataNoUpdateException, TokenLoseException {
        // A null response or empty text fails before any JSON parsing is tried.
        if (response == null || TextUtils.isEmpty(response.data)) {
            throw new DataIsNullException();
        }
        String data = response.data;
        try {
            // Choose the parser from the top-level key of the response
            if (this.mParser == null) {
                // Runs only while no parser is set, so a preset or earlier-chosen parser is reused
                // without this check. Text that is not a JSON object fails here as
                // DataIsErrException.
                JSONObject object = new JSONObject(data);
                // "body" is tested first, so a response holding both "body" and "bean" uses the
                // mobile parser.
                if (object.has("body")) {
                    setParser(new LetvMobileParser<>(this.mFrom));
                } else if (object.has("bean")) {
                    setParser(new LetvMasterParser<>(this.mFrom));
                } else {
                    setParser(new LetvNormalParser<>(this.mFrom));
                }
            }
        } catch (JSONException e) {
            throw new DataIsErrException();
        }
        if (this.mParser != null) {
            this.mParser.setClz(this.mClass);
            // Network and cache results go to separate entries, so one does not replace the other.
            if (supplier == VolleyResponse.ResponseSupplier.NETWORK) {
                this.mNetworkEntry = this.mParser.doParse(data);
            } else {
                this.mCacheEntry = this.mParser.doParse(data);
            }
        }
    }
}
