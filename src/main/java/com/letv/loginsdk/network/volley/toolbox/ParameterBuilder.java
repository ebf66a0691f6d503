/*
 * Turns parameter collections into URL-encoded text for HTTP requests: a POST body as UTF-8 bytes,
 * a GET query string appended to a base URL, or "/key/value" path segments placed between a base
 * and a suffix. Each method drops pairs whose key or value is empty and encodes both parts with
 * URLEncoder. Each returns null when its parameter collection is empty or when encoding throws.
 * The methods are static and share no state beyond the constants.
 */
package com.letv.loginsdk.network.volley.toolbox;

import android.text.TextUtils;

import com.letv.loginsdk.utils.BaseTypeUtils;
import com.letv.loginsdk.utils.LogInfo;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 处理后台接口参数拼接类
 *
 */
public class ParameterBuilder {

    /**
     * Used both for URLEncoder and for String.getBytes, so the percent-escapes and the body bytes
     * use the same charset.
     */
    private static final String ENCODING = "UTF-8";
    private static final String LOG_TAG_LETVHTTP = "LetvHttp";

    /**
     * 将参数转化成字节数组封装到POST请求中供服务器使用
     */
    public static byte[] getByteArrayParams(Map<String, String> params) {

        // An empty map gives null rather than an empty array.
        if (BaseTypeUtils.isMapEmpty(params)) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try {
            //将参数转化为键值对的形式
            for (Map.Entry<String, String> item : params.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                // A pair with an empty key or value is left out entirely, so {a:"1", b:""} encodes
                // as "a=1".
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // 将参数转化成APASCII字符
                    encodedParams.append(URLEncoder.encode(key, ENCODING));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(value, ENCODING));
                    //然后每一个键值对之间用&符号分隔开来
                    encodedParams.append('&');
                }
            }
            // Every kept pair ends with '&', so the last character is cut: "a=1&b=2&" becomes
            // "a=1&b=2".
            String parStr = encodedParams.toString();
            if (!TextUtils.isEmpty(parStr) && parStr.length() > 0) {
                return parStr.substring(0, parStr.length() - 1).getBytes(ENCODING);
            }
            // Reached only when every pair was skipped, giving an empty byte array rather than
            // null.
            return encodedParams.toString().getBytes(ENCODING);
        } catch (Exception e) {
            // Any encoding failure is logged and turns into null, so callers must handle a missing
            // body.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析get方法拼接的query字符串
     */
    public static String getQueryUrl(List<BasicNameValuePair> params, String urlBegin) {
        // Null is returned when either the pair list or the base URL is empty.
        if (BaseTypeUtils.isListEmpty(params) || TextUtils.isEmpty(urlBegin)) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try {
            if (!urlBegin.endsWith("?")) {
                encodedParams.append("?");
            }
            for (BasicNameValuePair item : params) {
                String key = item.getName();
                String value = item.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    encodedParams.append(URLEncoder.encode(key, ENCODING));
                    encodedParams.append("=");
                    encodedParams.append(URLEncoder.encode(value, ENCODING));
                    encodedParams.append("&");
                }
            }
            String parStr = encodedParams.toString();
            // If every pair was skipped and the base ended with '?', parStr is empty and the
            // method returns null. If the base had no '?', parStr is just "?", and cutting the
            // last character returns the base unchanged.
            if (!TextUtils.isEmpty(parStr)) {
                // The character removed is the trailing '&', or the lone '?' when no pair
                // survived.
                LogInfo.log(LOG_TAG_LETVHTTP, urlBegin + parStr.substring(0, parStr.length() - 1));
                String url = urlBegin + parStr.substring(0, parStr.length() - 1);
                LogInfo.log("international", "url = " + url);
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like the list overload, but iterates a LinkedHashMap, so parameters appear in
     * insertion order.
     */
    public static String getQueryUrl(LinkedHashMap<String, String> params, String urlBegin) {
        if (BaseTypeUtils.isMapEmpty(params) || TextUtils.isEmpty(urlBegin)) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try {
            if (!urlBegin.endsWith("?")) {
                encodedParams.append("?");
            }
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    encodedParams.append(URLEncoder.encode(key, ENCODING));
                    encodedParams.append("=");
                    encodedParams.append(URLEncoder.encode(value, ENCODING));
                    encodedParams.append("&");
                }
            }
            String parStr = encodedParams.toString();
            if (!TextUtils.isEmpty(parStr)) {
                LogInfo.log(LOG_TAG_LETVHTTP, urlBegin + parStr.substring(0, parStr.length() - 1));
                String url = urlBegin + parStr.substring(0, parStr.length() - 1);
                LogInfo.log("international", "url = " + url);
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析拼接的路径参数
    public static String getPathUrl(List<BasicNameValuePair> params, String urlBegin, String urlEnd) {
        // Only the list is checked; urlBegin and urlEnd are used as given.
        if (BaseTypeUtils.isListEmpty(params)) {
            return null;
        }
        LogInfo.log("international", "url Begin = " + urlBegin);
        LogInfo.log("international", "url End = " + urlEnd);
        StringBuilder encodedParams = new StringBuilder();
        try {

            for (BasicNameValuePair item : params) {
                String key = item.getName();
                String value = item.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // Each pair becomes "/key/value", so [(id,5),(t,x)] yields "/id/5/t/x"; unlike
                    // the query builders, no separator has to be trimmed.
                    encodedParams.append("/");
                    encodedParams.append(URLEncoder.encode(key, ENCODING));
                    encodedParams.append("/");
                    encodedParams.append(URLEncoder.encode(value, ENCODING));

                }
            }
            // If every pair was skipped, the path is empty and the result is the base plus the
            // suffix, not null.
            String path = encodedParams.toString();
            LogInfo.log(LOG_TAG_LETVHTTP, urlBegin + path + BaseTypeUtils.ensureStringValidate(urlEnd));
            String url = urlBegin + path;
            LogInfo.log("international", "url = " + url);
            // The suffix goes after the path segments, passed through
            // BaseTypeUtils.ensureStringValidate.
            url += BaseTypeUtils.ensureStringValidate(urlEnd);
            LogInfo.log("international", "realUrl = " + url);
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
