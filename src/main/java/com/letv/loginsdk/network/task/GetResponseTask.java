/*
 * Issues the login SDK's network calls through one shared instance. Most methods build a
 * LetvRequest from a LoginSdkApi URL, a parser that turns the reply into a bean, and a wrapping
 * SimpleResponse that logs the state and passes everything to the caller's callback, then queue it
 * with add(). The server-time call keeps no caller callback; instead it stores the gap between
 * server and device clock in preferences and in HurlStack. Captcha and avatar images skip the
 * Volley pipeline: an AsyncTask downloads the bytes with its own HttpClient, reads the captchaId
 * cookie, decodes a Bitmap and hands both to a callback on the UI thread.
 */
package com.letv.loginsdk.network.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.AgreementBean;
import com.letv.loginsdk.bean.ChechMobBean;
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.bean.GetServiceDataBean;
import com.letv.loginsdk.bean.GetverificationBean;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UpdateUserInfoBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.volley.HurlStack;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;
import com.letv.loginsdk.parser.AgreementParser;
import com.letv.loginsdk.parser.CheckMobParder;
import com.letv.loginsdk.parser.ClientSendCodeParser;
import com.letv.loginsdk.parser.CountryAreaParser;
import com.letv.loginsdk.parser.GetServiceDataParser;
import com.letv.loginsdk.parser.GetverificationParser;
import com.letv.loginsdk.parser.JudgeLoginParser;
import com.letv.loginsdk.parser.PersonalInfoParser;
import com.letv.loginsdk.parser.UpdateUserInfoParser;
import com.letv.loginsdk.parser.UserBeanParser;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 从网络端获取数据的类
 */
public class GetResponseTask {


    /**
     * Created lazily and kept for the life of the process; volatile so the double-checked lock
     * below publishes a fully built object to threads that read it without taking the lock.
     */
    private static volatile GetResponseTask mGetResponseTask = null;

    /**
     * 私有化类并且加以volatile和synchronized使其为线程安全的单例
     */
    private GetResponseTask() {
    }

    /**
     * The outer null check lets callers skip the lock once the instance exists; the inner check,
     * made while holding the class lock, stops two threads that both saw null from each creating
     * an instance.
     */
    public static GetResponseTask getGetResponseTaskInstance() {
        if (mGetResponseTask == null) {
            synchronized (GetResponseTask.class) {
                if (mGetResponseTask == null) {
                    mGetResponseTask = new GetResponseTask();
                }
            }
        }
        return mGetResponseTask;
    }


    /**
     * 获取服务端时间戳
     */
    public void getServiceData() {
        // NETWORK_ONLY, so the answer comes from the server alone; there is no caller callback,
        // and the result only updates the stored clock offset.
        new LetvRequest<GetServiceDataBean>(GetServiceDataBean.class).setRequestType(
                VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getServiceDataUrl())
                .setParser(new GetServiceDataParser())
                .setCallback(new SimpleResponse<GetServiceDataBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<GetServiceDataBean> request, GetServiceDataBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        // On any failed state or null result nothing is written, so whatever
                        // offset was saved earlier stays in effect.
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null) {
                            // The offset is server seconds minus device seconds: with getStime() =
                            // 5000 and a device clock of 4,990,000 ms (4990 s) the stored value is
                            // +10.
                            PreferencesManager.getInstance().setSCTime(
                                    result.getStime() - System.currentTimeMillis() / 1000);
                            // The same offset is also kept in the static HurlStack.mSCTime; it
                            // reads the device clock again rather than reusing the value computed
                            // for preferences.
                            HurlStack.mSCTime = result.getStime() - System.currentTimeMillis() / 1000;
                            // Records, in milliseconds, the device time at which the offset was
                            // taken, while the offset itself is in seconds.
                            PreferencesManager.getInstance().setClientTime(System.currentTimeMillis());
                        }
                    }
                }).add();
    }


    /**
     * 获取图片验证码图片
     *
     * @param callback
     */
    public void getGetverification(Context context, final VfResponseCallback callback) {
        // Each download delivers to the callback it was started with, even while another image
        // (this one or getHeadBitmap's) is still loading.
        new LetvRequest<GetverificationBean>(GetverificationBean.class).setRequestType(
                VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getCaptchaUrl())
                .setParser(new GetverificationParser())
                .setCallback(new SimpleResponse<GetverificationBean>() {
                    // Callback of the first of two steps: the server replies with the URL of the
                    // captcha image, which is then downloaded separately.
                    @Override
                    public void onNetworkResponse(VolleyRequest<GetverificationBean> request, GetverificationBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null) {
                            LogInfo.log("ZSM == 获取图片验证码 url ==" + result.getUrl());
                            // If the state is not SUCCESS, the result is null or the URL fails
                            // checkURL, no download starts and the callback given to this method
                            // is never called.
                            if (LetvUtils.checkURL(result.getUrl())) {
                                new RequestGetverification(callback).execute(result.getUrl());
                            }
                        }
                    }
                }).add();
    }

    /**
     * 根据URL获取图片
     *
     * @param callback
     */
    public void getHeadBitmap(String url, VfResponseCallback callback) {
        // Shares the captcha download path, so the bitmap arrives through responseBitmap with
        // whatever captchaId cookie the image response carried; a URL that fails checkURL is
        // dropped without any callback.
        if (LetvUtils.checkURL(url)) {
            new RequestGetverification(callback).execute(url);
        }
    }

    /**
     * 获取国家区域地址列表
     *
     * @param simpleResponse
     */
    public void getCountryAreaTask(final SimpleResponse<CountryAreaBeanList> simpleResponse) {
        new LetvRequest<CountryAreaBeanList>(CountryAreaBeanList.class).setRequestType(
                VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getCountryArea())
                .setParser(new CountryAreaParser())
                .setCallback(new SimpleResponse<CountryAreaBeanList>() {
                    // Forwards every outcome unchanged, including failure states and a null
                    // result, so the caller must check state before using the list.
                    @Override
                    public void onNetworkResponse(VolleyRequest<CountryAreaBeanList> request, CountryAreaBeanList result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "getCountryAreaTask onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 往手机中发送验证码
     *
     * @param mobile
     * @param ver
     * @param cookid
     * @param reg
     * @param simpleResponse
     */
    public void getClientSendCodeTask(String mobile, String ver, String cookid, String reg, final SimpleResponse<ClientSendCodeBean> simpleResponse) {
        new LetvRequest<ClientSendCodeBean>(ClientSendCodeBean.class).setRequestType(
                VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getClientSendCodeUrl(mobile, ver, cookid, reg))
                .setParser(new ClientSendCodeParser())
                .setCallback(new SimpleResponse<ClientSendCodeBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request, ClientSendCodeBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "getClientSendCodeTask onNetworkResponse == " + state);
                        // hull.message is read before forwarding, so this path expects the
                        // framework to supply a non-null hull.
                        LogInfo.log("ZSM", "getClientSendCodeTask hull == " + hull.message);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 判断手机号是否已经存在
     *
     * @param mobile
     */
    public void getCheckMobileIsExit(String mobile, final SimpleResponse<ChechMobBean> simpleResponse) {
        new LetvRequest<ChechMobBean>(ChechMobBean.class).setRequestType(
                VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().checkMobileExits(mobile))
                .setParser(new CheckMobParder())
                .setCallback(new SimpleResponse<ChechMobBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ChechMobBean> request, ChechMobBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "getCheckMobileIsExit onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 服务协议条款地址
     *
     * @param simpleResponse
     */
    public void getServiceAgreementAddress(final SimpleResponse<AgreementBean> simpleResponse) {
        new LetvRequest<AgreementBean>(AgreementBean.class).setRequestType(
                VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getServiceAgreementUrl())
                .setParser(new AgreementParser())
                .setCallback(new SimpleResponse<AgreementBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<AgreementBean> request, AgreementBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "getServiceAgreementAddress onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 通过uid获取用户的信息
     *
     * @param uid
     * @param simpleResponse
     */
    public void getUserInfoByUid(String uid, final SimpleResponse<PersonalInfoBean> simpleResponse) {
        new LetvRequest<PersonalInfoBean>(PersonalInfoBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_THEN_CACHE)
                .setUrl(LoginSdkApi.getInstance().getUserByUidUrl(uid))
                .setParser(new PersonalInfoParser())
                .setCallback(new SimpleResponse<PersonalInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<PersonalInfoBean> request, PersonalInfoBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "getUserInfoByUid onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }

                    @Override
                    public void onCacheResponse(VolleyRequest<PersonalInfoBean> request, PersonalInfoBean result,
                                                DataHull hull, VolleyResponse.CacheResponseState state) {
                        LogInfo.log("ZSM", "getUserInfoByUid onCacheResponse == " + state);
                        simpleResponse.onCacheResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 更新性别接口
     *
     * @param uid
     * @param gender
     * @param simpleResponse
     */
    public void updateUserGenderInfo(String uid, int gender, final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
        new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getUpdateGenderUrl(uid, gender))
                .setParser(new UpdateUserInfoParser())
                .setCallback(new SimpleResponse<UpdateUserInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "updateUserGenderInfo onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 更新地区接口
     *
     * @param uid
     * @param province
     * @param city
     * @param simpleResponse
     */
    public void updateAreaInfo(String uid, String province, String city, final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
        new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getUpdateAddressAreaUrl(uid, province, city))
                .setParser(new UpdateUserInfoParser())
                .setCallback(new SimpleResponse<UpdateUserInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "updateAreaInfo onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 更新昵称接口
     *
     * @param uid
     * @param nickName
     */
    public void updateUserNickName(String uid, String nickName, final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
        new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getUpdateNickNameUrl(uid, nickName))
                .setParser(new UpdateUserInfoParser())
                .setCallback(new SimpleResponse<UpdateUserInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "updateUserGenderInfo onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 修改用户的生日
     *
     * @param uid
     * @param birthday
     * @param simpleResponse
     */
    public void updateUserBirthday(String uid, String birthday, final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
        new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(LoginSdkApi.getInstance().getUpdateBirthdayUrl(uid, birthday))
                .setParser(new UpdateUserInfoParser())
                .setCallback(new SimpleResponse<UpdateUserInfoBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "updateUserGenderInfo onNetworkResponse == " + state);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 新浪微博登录
     *
     * @param OAuth2
     * @param userId
     * @param simpleResponse
     */
    public void sinaWeiboLoginTask(String OAuth2, String userId,final SimpleResponse<UserBean> simpleResponse) {
        // Builds the provider-specific URL and hands it to the shared third-party login request,
        // so all three logins return a UserBean through the same path.
        String url = LoginSdkApi.getInstance().getSinaWeiboLoginUrl(OAuth2, userId);
        thirdPartLoginTask(url, simpleResponse);
    }

    /**
     * 腾讯QQ登录
     *
     * @param accessToken
     * @param openID
     * @param APPID
     * @param simpleResponse
     */
    public void qqLoginTask(String accessToken, String openID, String APPID, final SimpleResponse<UserBean> simpleResponse) {
        // QQ needs the app id along with the token and open id; all three go into the URL.
        String url = LoginSdkApi.getInstance().getQQLoginUrl(accessToken, openID, APPID);
        thirdPartLoginTask(url, simpleResponse);
    }

    /**
     * 微信登录
     *
     * @param accessToken
     * @param openid
     * @param simpleResponse
     */
    public void weixinLoginTask(String accessToken, String openid, final SimpleResponse<UserBean> simpleResponse) {
        // WeChat login uses only the access token and open id.
        String url = LoginSdkApi.getInstance().getWeixinLoginUrl(accessToken, openid);
        thirdPartLoginTask(url, simpleResponse);
    }

    /**
     * 第三方登录task
     *
     * @param url
     * @param simpleResponse
     */
    private void thirdPartLoginTask(String url, final SimpleResponse<UserBean> simpleResponse) {
        // Besides NETWORK_ONLY, login requests attach a VolleyNoCache, as do the phone login and
        // login check below, unlike the profile calls above.
        new LetvRequest<UserBean>(UserBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setCache(new VolleyNoCache())
                .setUrl(url)
                .setParser(new UserBeanParser())
                .setCallback(new SimpleResponse<UserBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "thirdPartLoginTask NetworkResponseState == " + state);
                        LogInfo.log("ZSM", "thirdPartLoginTask hull == " + hull.message);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }


    /**
     * 手机号码登录
     * @param gsmInfo
     * @param mobile
     * @param password
     * @param vfCode
     * @param cookeid
     * @param softID
     * @param simpleResponse
     */
    public void getLoginTask(GSMInfo gsmInfo, String mobile, String password,String vfCode,String cookeid,String softID, final SimpleResponse<UserBean> simpleResponse) {
        // Unlike the third-party logins, the credentials travel as POST parameters built by
        // getLoginParameter rather than in the URL; the reply is parsed by the same UserBeanParser
        // into a UserBean.
        new LetvRequest<UserBean>(UserBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setCache(new VolleyNoCache())
                .setUrl(LoginSdkApi.getInstance().getLoginBaseUrl())
                .addPostParams(LoginSdkApi.getInstance().getLoginParameter(gsmInfo, mobile, password,vfCode,cookeid,softID))
                .setParser(new UserBeanParser())
                .setCallback(new SimpleResponse<UserBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "getLoginTask NetworkResponseState == " + state);
                        LogInfo.log("ZSM", "getLoginTask hull == " + hull.message);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * 查询登录接口
     * @param tk
     * @param simpleResponse
     */
    public void judgeLoginTask(String tk, final SimpleResponse<JudgeLoginBean> simpleResponse) {
        // The token is sent as a POST parameter to the login-check URL, and the parsed
        // JudgeLoginBean is forwarded unchanged.
        new LetvRequest<JudgeLoginBean>(JudgeLoginBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setCache(new VolleyNoCache())
                .setUrl(LoginSdkApi.getInstance().judgeLoginBaseUrl())
                .addPostParams(LoginSdkApi.getInstance().judgeLoginParameter(tk))
                .setParser(new JudgeLoginParser())
                .setCallback(new SimpleResponse<JudgeLoginBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<JudgeLoginBean> request, JudgeLoginBean result,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("YDD", "getjudgeLoginTask NetworkResponseState == " + state);
                        LogInfo.log("YDD", "judgeLoginTask hull == " + hull.message);
                        simpleResponse.onNetworkResponse(request, result, hull, state);
                    }
                }).add();
    }

    /**
     * Inner (non-static) class so it can call getCaptchaId; doInBackground runs on a worker thread
     * and onPostExecute on the UI thread, and each instance runs a single download.
     */
    private class RequestGetverification extends AsyncTask<String, Void, RequestCodeImageData> {
        /**
         * Fixed at construction, so a later call starting another download cannot redirect where
         * this one's result goes.
         */
        private final VfResponseCallback mCallback;

        RequestGetverification(VfResponseCallback callback) {
            mCallback = callback;
        }

        @Override
        protected RequestCodeImageData doInBackground(String... params) {
            // Only the first argument is used; execute is always called here with exactly one URL.
            String url = params[0];
            /**
             * 获取图片验证码
             */
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse;
            // A new client for each download means its cookie store holds only cookies set by this
            // response, which is what getCaptchaId reads.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                httpResponse = httpClient.execute(httpGet);
                LogInfo.log("ZSM", " 获取图片验证码=" + httpResponse.getStatusLine().getStatusCode());
                // Only HTTP 200 builds a result; any other status falls through to the shutdown
                // and the null return.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    RequestCodeImageData requestCodeImageData = new RequestCodeImageData();
                    // execute has already filled the client's cookie store, so the captchaId can
                    // be read before the body is consumed.
                    requestCodeImageData.cookeid = getCaptchaId(httpClient);
                    HttpEntity entity = httpResponse.getEntity();
                    ByteArrayOutputStream outputStream = null;
                    InputStream inputStream = null;
                    if (entity == null) {
                        LogInfo.log("ZSM", " 获取图片验证码 HttpEntity is null");
                    }
                    try {
                        outputStream = new ByteArrayOutputStream();
                        inputStream = entity.getContent();
                        byte[] buffer = new byte[1024];
                        int length = -1;
                        // Copies the body in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                    } finally {
                        // The streams are closed even if reading throws; the exception then
                        // reaches the outer catches and the method returns null.
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                    // Closing a ByteArrayOutputStream has no effect, so its bytes are still
                    // readable after the finally block.
                    byte[] imageArray = outputStream.toByteArray();
                    // decodeByteArray returns null when the bytes are not a decodable image, and
                    // onPostExecute then treats the download as failed.
                    requestCodeImageData.bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
                    return requestCodeImageData;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                LogInfo.log("ZSM == 获取验证码错误：  " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                LogInfo.log("ZSM == 获取验证码错误：  " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Runs on the success return as well as on every failure, releasing this client's
                // connections before the result reaches the UI thread.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached on a non-200 status or any caught exception. A null result is reported as
            // responseError.
            return null;
        }

        @Override
        protected void onPostExecute(RequestCodeImageData requestCodeImageData) {
            super.onPostExecute(requestCodeImageData);
            // A null result or a null bitmap is reported through responseError.
            if (requestCodeImageData != null && requestCodeImageData.bitmap != null) {
                LogInfo.log("glh", "cookie= " + requestCodeImageData.cookeid);
                // Delivered to the callback this download was started for.
                if (mCallback != null) {
                    mCallback.responseBitmap(requestCodeImageData.bitmap, requestCodeImageData.cookeid);
                }
            } else if (mCallback != null) {
                mCallback.responseError();
            }
        }
    }

    /**
     * Scans every cookie in the client's store; a null or empty name is skipped, and if several
     * cookies are named captchaId the last one read wins.
     */
    private String getCaptchaId(HttpClient httpClient) {
        String captchaId = null;
        // The cast holds because the only client passed in is a DefaultHttpClient, which extends
        // AbstractHttpClient.
        List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie ck = cookies.get(i);
            String cookeName = ck.getName();
            if (!TextUtils.isEmpty(cookeName) && cookeName.equals("captchaId")) {
                captchaId = ck.getValue();
            }
        }
        // Returns null when no captchaId cookie was set, and that null is what responseBitmap
        // receives as cookeid.
        return captchaId;
    }


    /**
     * 图片验证码图片及其cookie id
     */
    private class RequestCodeImageData {
        /**
         * Holds the captchaId cookie value, or null if the response set none.
         */
        public String cookeid;
        public Bitmap bitmap;
    }

}
