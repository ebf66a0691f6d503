/*
 * Builds request URLs and form parameter maps for the SSO account service from one lazily created
 * shared instance. Query-style endpoints collect name-value pairs, sort them by name with
 * ComparatorValuePair, and pass them with a base URL to ParameterBuilder.getQueryUrl. Form-style
 * endpoints instead pair a base-URL getter with a HashMap builder whose map the caller posts.
 * Language, platform name and country come from LetvLoginSdkManager's static fields and device
 * details come from LetvUtils, all read at call time. The single-field profile updates all go
 * through getUpdateUserInfoUrl.
 */
package com.letv.loginsdk.api;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.volley.toolbox.ParameterBuilder;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginSdkApi {
    /**
     * volatile makes the unlocked read in getInstance see a fully built object once the reference
     * is non-null.
     */
    private static volatile LoginSdkApi instance;
    private final String URL_HEAD;

    /**
     * Parameter key names are exposed as constants, so callers can write
     * LoginSdkApi.PUBLIC_PARAMETERS.ACT_KEY and similar.
     */
    public interface PUBLIC_PARAMETERS {
        public static final String ACT_KEY = "act";
        public static final String CTL_KEY = "ctl";
        public static final String CT_KEY = "ct";
        public static final String ID_KEY = "id";
        public static final String LUAMOD_KEY = "luamod";
        public static final String MARKID_KEY = "markid";
        public static final String MOD_KEY = "mod";
        public static final String PCODE_KEY = "pcode";
        public static final String VERSION_KEY = "version";
    }

    /**
     * Orders pairs by String.compareTo on the name, which is case-sensitive and compares character
     * codes, so uppercase sorts before lowercase. For example, "captchaId" comes before
     * "captchaValue" because 'I' precedes 'V'. As an inner class it is created from instance
     * methods. Equal names compare as 0, and Collections.sort keeps such pairs in insertion order.
     */
    public class ComparatorValuePair implements Comparator<BasicNameValuePair> {
        public ComparatorValuePair() {
        }

        public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    private LoginSdkApi() {
        this.URL_HEAD = "https://sso.example/SdkAccount/";
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static LoginSdkApi getInstance() {
        if (instance == null) {
            synchronized (LoginSdkApi.class) {
                if (instance == null) {
                    instance = new LoginSdkApi();
                }
            }
        }
        return instance;
    }

    public String getServiceDataUrl() {
        return "http://api.example/time";
    }

    public String getUploadHeadUrl() {
        return "https://sso.example/SdkAccount/uploadAvatar";
    }

    /**
     * Sorting a one-pair list changes nothing but keeps every query builder on the same pattern.
     * getQueryUrl is called once for the log and again for the return value.
     */
    public String getMessageChannel() {
        String requestUrl = "https://sso.example/SdkAccount/getMsgChannel";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getMessageChannel url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    public String checkMobileExits(String mobile) {
        // The mobile number is appended to the path by plain concatenation, so it bypasses
        // whatever getQueryUrl does to list values; only lang travels as a parameter.
        String requestUrl = "https://sso.example/SdkAccount/checkMobileExists/mobile/" + mobile;
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "checkMobileExits url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    public String getServiceAgreementUrl() {
        String requestUrl = "https://sso.example/SdkAccount/getProtocol";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        list.add(new BasicNameValuePair("country", LetvLoginSdkManager.CURRENTAREA));
        // After sorting, the order is country, lang, plat.
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("KLM", "getServiceAgreement url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    public String getUserByUidUrl(String uid) {
        // The uid goes into the path, followed by the fixed segment "/dlevel/total".
        String requestUrl = "https://sso.example/SdkAccount/getUserByID/uid/" + uid + "/dlevel/" + "total";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getUserByUidUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    public String getUpdateGenderUrl(String uid, int gender) {
        // gender + "" turns the int into text, so 2 becomes "2". Every other field is passed as an
        // empty string.
        String requestUrl = getUpdateUserInfoUrl(uid, gender + "", "", "", "", "");
        LogInfo.log("QXR", "getUpdateGenderUrl url built");
        return requestUrl;
    }

    public String getUpdateNickNameUrl(String uid, String nickName) {
        // Only nickname is filled; the other four fields are sent empty.
        String requestUrl = getUpdateUserInfoUrl(uid, "", nickName, "", "", "");
        LogInfo.log("QXR", "getUpdateGenderUrl url built");
        return requestUrl;
    }

    public String getUpdateAddressAreaUrl(String uid, String province, String city) {
        // Province and city are filled together, while gender, nickname and birthday are sent
        // empty.
        String requestUrl = getUpdateUserInfoUrl(uid, "", "", province, city, "");
        LogInfo.log("QXR", "getUpdateAddressAreaUrl url built");
        return requestUrl;
    }

    public String getUpdateBirthdayUrl(String uid, String birthday) {
        // Only birthday is filled; the rest are sent empty.
        String requestUrl = getUpdateUserInfoUrl(uid, "", "", "", "", birthday);
        LogInfo.log("QXR", "getUpdateBirthdayUrl url built");
        return requestUrl;
    }

    /**
     * All nine keys are always sent, including the empty ones passed by the single-field wrappers.
     * Unlike most builders here, the base URL already ends with "?".
     */
    public String getUpdateUserInfoUrl(String uid, String gender, String nickName, String province, String city, String birthday) {
        String requestUrl = "https://sso.example/SdkAccount/updateUserInfo?";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("ip", LetvUtils.getLocalIpAddress()));
        list.add(new BasicNameValuePair("gender", gender));
        list.add(new BasicNameValuePair("birthday", birthday));
        list.add(new BasicNameValuePair("nickname", nickName));
        list.add(new BasicNameValuePair("province", province));
        list.add(new BasicNameValuePair("city", city));
        // The token is read from PreferencesManager on each call, so a token saved later is picked
        // up without rebuilding this object.
        list.add(new BasicNameValuePair("tk", PreferencesManager.getInstance().getSso_tk()));
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        // After sorting, the order is birthday, city, gender, ip, lang, nickname, province, tk,
        // uid.
        Collections.sort(list, new ComparatorValuePair());
        // Only the base URL is logged, not the finished query.
        LogInfo.log("QXR", "getUpdateUserInfoUrl url == " + requestUrl);
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    public String getAreaUrl() {
        String requestUrl = "https://sso.example/SdkAccount/getArea";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getAreaUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    public String getClientSendCodeUrl(String mobile, String captchaValue, String captchaId, String reg) {
        String requestUrl = "https://sso.example/SdkAccount/clientSendCode?";
        List<BasicNameValuePair> list = new ArrayList();
        // The reg argument is sent under the key "action".
        list.add(new BasicNameValuePair("action", reg));
        list.add(new BasicNameValuePair("captchaId", captchaId));
        list.add(new BasicNameValuePair("captchaValue", captchaValue));
        // The form builders send equipID empty, but this one fills it from generateDeviceId using
        // the SDK manager's instance.
        list.add(new BasicNameValuePair("equipID", LetvUtils.generateDeviceId(LetvLoginSdkManager.instance)));
        list.add(new BasicNameValuePair("equipType", LetvUtils.getDeviceName()));
        list.add(new BasicNameValuePair("imei", LetvUtils.getIMEI()));
        list.add(new BasicNameValuePair("ip", LetvUtils.getLocalIpAddress()));
        list.add(new BasicNameValuePair("mac", LetvUtils.getMacAddress()));
        list.add(new BasicNameValuePair("mobile", mobile));
        list.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        // After sorting, the order is action, captchaId, captchaValue, equipID, equipType, imei,
        // ip, lang, mac, mobile, plat. "equipID" precedes "equipType" because 'I' comes before
        // 'T'.
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getClientSendCodeUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    /**
     * Post target for the map built by getShortRegAndLoginParameter.
     */
    public String getShortRegAndLoginBaseUrl() {
        return "https://sso.example/SdkAccount/mobileShortRegAndLogin";
    }

    /**
     * Returns form fields rather than a URL. A HashMap keeps no key order, so nothing here is
     * sorted.
     */
    public HashMap<String, String> getShortRegAndLoginParameter(String captchaValue, String captcha, String mobile, String vfcode) {
        HashMap<String, String> shortParameters = new HashMap();
        shortParameters.put("mobile", mobile);
        LogInfo.log("KLM  phone", mobile);
        shortParameters.put("code", vfcode);
        shortParameters.put("captchaValue", captchaValue);
        // The captcha argument is sent as captchaId, and action is fixed to "shortloginreg".
        shortParameters.put("captchaId", captcha);
        shortParameters.put("plat", LetvLoginSdkManager.platName);
        shortParameters.put("action", "shortloginreg");
        shortParameters.put("ip", LetvUtils.getLocalIpAddress());
        shortParameters.put("equipType", LetvUtils.getDeviceName());
        // equipID is always empty in this map.
        shortParameters.put("equipID", "");
        shortParameters.put("mac", LetvUtils.getMacAddress());
        shortParameters.put("imei", LetvUtils.getIMEI());
        shortParameters.put("lang", LetvLoginSdkManager.LANGUAGE);
        return shortParameters;
    }

    public String getRegisterBaseUrl() {
        return "https://sso.example/SdkAccount/reg";
    }

    /**
     * cookieid is sent as softID, deviceid and equipID are fixed empty, and dev_id comes from
     * LetvUtils.generate_DeviceId.
     */
    public HashMap<String, String> getRegisterParameter(String cookieid, String mobile, String password, String vfcode) {
        HashMap<String, String> regParameters = new HashMap();
        regParameters.put("mobile", mobile);
        regParameters.put("password", password);
        regParameters.put("plat", LetvLoginSdkManager.platName);
        regParameters.put("code", vfcode);
        regParameters.put("deviceid", "");
        regParameters.put("equipID", "");
        regParameters.put("softID", cookieid);
        regParameters.put("dev_id", LetvUtils.generate_DeviceId());
        regParameters.put("lang", LetvLoginSdkManager.LANGUAGE);
        return regParameters;
    }

    /**
     * Post target for the map built by getLoginParameter.
     */
    public String getLoginBaseUrl() {
        return "https://sso.example/SdkAccount/login";
    }

    /**
     * Post target for the token check built by judgeLoginParameter.
     */
    public String judgeLoginBaseUrl() {
        return "https://sso.example/SdkAccount/checkTk";
    }

    /**
     * The tk argument is sent as given, along with ip, equipType, imei and mac as in the login
     * map, plus an empty equipID.
     */
    public HashMap<String, String> judgeLoginParameter(String tk) {
        HashMap<String, String> loginParameters = new HashMap();
        loginParameters.put("tk", tk);
        loginParameters.put("ip", LetvUtils.getLocalIpAddress());
        loginParameters.put("plat", LetvLoginSdkManager.platName);
        loginParameters.put("equipType", LetvUtils.getDeviceName());
        loginParameters.put("equipID", "");
        loginParameters.put("imei", LetvUtils.getIMEI());
        loginParameters.put("mac", LetvUtils.getMacAddress());
        loginParameters.put("lang", LetvLoginSdkManager.LANGUAGE);
        return loginParameters;
    }

    /**
     * gsmInfo must be non-null, because its fields are read directly. longitude, latitude, cid and
     * lac are turned into text with String.valueOf. The mobile argument is sent as loginname,
     * vfcode as verify, and cookeid as captchaId.
     */
    public HashMap<String, String> getLoginParameter(GSMInfo gsmInfo, String mobile, String password, String vfcode, String cookeid, String softID) {
        // Besides the renamed arguments, softID is passed through as given and equipID is left
        // empty, for sixteen keys in all.
        HashMap<String, String> loginParameters = new HashMap();
        loginParameters.put("loginname", mobile);
        loginParameters.put("password", password);
        loginParameters.put("verify", vfcode);
        loginParameters.put("captchaId", cookeid);
        loginParameters.put("plat", LetvLoginSdkManager.platName);
        loginParameters.put("ip", LetvUtils.getLocalIpAddress());
        loginParameters.put("equipType", LetvUtils.getDeviceName());
        loginParameters.put("equipID", "");
        loginParameters.put("softID", softID);
        loginParameters.put("longitude", String.valueOf(gsmInfo.longitude));
        loginParameters.put("latitude", String.valueOf(gsmInfo.latitude));
        loginParameters.put("cid", String.valueOf(gsmInfo.cid));
        loginParameters.put("lac", String.valueOf(gsmInfo.lac));
        loginParameters.put("imei", LetvUtils.getIMEI());
        loginParameters.put("mac", LetvUtils.getMacAddress());
        loginParameters.put("lang", LetvLoginSdkManager.LANGUAGE);
        return loginParameters;
    }

    public String getCaptchaUrl() {
        String requestUrl = "https://sso.example/SdkAccount/getCaptcha";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getCaptchaUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    public String getCountryArea() {
        String requestUrl = "https://sso.example/SdkAccount/getCountry";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getCountryAreaUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    /**
     * Unlike the account endpoints, the local IP goes under "clientip" rather than "ip".
     */
    public String getSinaWeiboLoginUrl(String access_token, String uid) {
        String requestUrl = "https://sso.example/oauth/appssosina";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("access_token", access_token));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("clientip", LetvUtils.getLocalIpAddress()));
        list.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
        list.add(new BasicNameValuePair("equipType", LetvUtils.getDeviceName()));
        list.add(new BasicNameValuePair("equipID", ""));
        list.add(new BasicNameValuePair("imei", LetvUtils.getIMEI()));
        list.add(new BasicNameValuePair("mac", LetvUtils.getMacAddress()));
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        // After sorting, the order is access_token, clientip, equipID, equipType, imei, lang, mac,
        // plat, uid.
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getSinaWeiboLoginUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    /**
     * Uses the same fields as the Sina Weibo builder, with openid and appkey in place of uid.
     */
    public String getQQLoginUrl(String access_token, String openid, String appkey) {
        String requestUrl = "https://sso.example/oauth/appssoqq";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("access_token", access_token));
        list.add(new BasicNameValuePair("openid", openid));
        list.add(new BasicNameValuePair("appkey", appkey));
        list.add(new BasicNameValuePair("clientip", LetvUtils.getLocalIpAddress()));
        list.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
        list.add(new BasicNameValuePair("equipType", LetvUtils.getDeviceName()));
        list.add(new BasicNameValuePair("equipID", ""));
        list.add(new BasicNameValuePair("imei", LetvUtils.getIMEI()));
        list.add(new BasicNameValuePair("mac", LetvUtils.getMacAddress()));
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getSinaWeiboLoginUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    /**
     * Sends only access_token, openid, clientip, plat and lang, with no device fields.
     */
    public String getWeixinLoginUrl(String access_token, String openid) {
        String requestUrl = "https://sso.example/oauth/appssoweixin";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("access_token", access_token));
        list.add(new BasicNameValuePair("openid", openid));
        list.add(new BasicNameValuePair("clientip", LetvUtils.getLocalIpAddress()));
        list.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
        list.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        Collections.sort(list, new ComparatorValuePair());
        LogInfo.log("QXR", "getSinaWeiboLoginUrl url == " + ParameterBuilder.getQueryUrl(list, requestUrl));
        return ParameterBuilder.getQueryUrl(list, requestUrl);
    }

    /**
     * Targets the WeChat OAuth token endpoint rather than the SSO host, and sends grandType as
     * grant_type.
     */
    public String getWXTokenByCode(int updataId, String code, String appid, String secret, String grandType) {
        String baseUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
        List<BasicNameValuePair> list = new ArrayList();
        list.add(new BasicNameValuePair("code", code));
        list.add(new BasicNameValuePair("appid", appid));
        list.add(new BasicNameValuePair("secret", secret));
        list.add(new BasicNameValuePair("grant_type", grandType));
        LogInfo.log("QXR", "getWXTokenByCode url == " + baseUrl);
        // The list is not sorted, so it reaches getQueryUrl in insertion order: code, appid,
        // secret, grant_type.
        return ParameterBuilder.getQueryUrl(list, baseUrl);
    }
}
