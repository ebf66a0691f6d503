/*
 * Keeps the login SDK's process-wide settings in static fields and implements callback interfaces
 * that store third-party credentials and run the WeChat login exchange. initSDK records the
 * context and display switches, then starts a service-data request through the GetResponseTask
 * singleton. initThirdLogin fills the QQ, Weibo and WeChat keys. For WeChat, getAccessTokenByCode
 * trades an authorization code for tokens, saves them with WXShareprefrenceKeeper and passes the
 * token and openid to doWXLoginTask. doWXLoginTask hands a successful user to LoginSuccess. Every
 * field is static, so all instances share these values and the latest write wins.
 */
package com.letv.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.bean.WXLoginBean;
import com.letv.loginsdk.callback.InitThirdLoginInterface;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.RegisterShowPersonInfoInterface;
import com.letv.loginsdk.callback.WXLoginTaskInterface;
import com.letv.loginsdk.callback.getAccessTokenByCodeInterface;
import com.letv.loginsdk.db.WXShareprefrenceKeeper;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.parser.WxLoginParser;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;

public class LetvLoginSdkManager implements InitThirdLoginInterface, RegisterShowPersonInfoInterface, WXLoginTaskInterface,
        getAccessTokenByCodeInterface {

    /**
     * Context saved by initSDK; it stays null until initSDK runs, and getInstance returns it.
     */
    public static Context instance;

    /**
     * Platform identifier copied from initSDK's platname argument; it is empty until then.
     */
    public static String platName = "";

    public static String key = "";

    // 微信
    public static String WX_APP_ID;
    /**
     * These WeChat, Weibo and QQ credential fields stay null until initThirdLogin copies its
     * arguments into them.
     */
    public static String WX_APP_SECRET;
    public static String REDIRECT_URL;

    // 微博
    public static String SINA_APP_KEY;

    // QQ
    public static String QQ_APP_ID;
    public static String QQ_APP_KEY;

    /** 日志输出控制 */
    public static boolean logInfControl = false;

    /**
     * Set from initSDK's logistShowToastControl argument; it is true until initSDK overwrites it.
     */
    public static boolean logistShowControl = true;

    /**
     * doWXLoginTask passes this to UITools.showToast along with the login-success message.
     */
    public static boolean loginShowControl = true;

    public static boolean logoutIsShow = true;

    public static boolean thirdPartLogin = true;

    /**
     * Read by LoginSdk.login: when true a stored sso token is checked first, and when false the
     * login screen opens at once.
     */
    public static boolean useDefaultPersonalPage = true;

    public static String CURRENTAREA = "CN";

    public static String LANGUAGE = "zh-cn";
    
    /**
     * Written only by showPersonInfo.
     */
    public static boolean showFlag = false;
    
    /**
     * Logs the stored Context before returning it, so a null result means initSDK has not been
     * called yet.
     */
    public static synchronized Context getInstance() {

        LogInfo.log("ZSM == LetvApplication onCreate 3 == " + instance);
        return instance;
    }

    /**
     * 
     * @param context
     *            应用的Context
     * @param platname
     *            平台号标识
     * @param logInfOutputControl
     *            打印日志开关 : true 为打印 false为不打印
     * @param logistShowToastControl
     *            加载出错提示界面的Toast或有其它实现 若为true 则显示 Toast提示
     * @param loginShowToastControl
     *            登陆成功后提示界面的Toast或有其它实现 若为true 则显示 Toast提示
     * @param logoutButtonIsShow
     *            是否显示个人资料页面的退出按钮 当为true 显示， false不显示
     * @param thirdPartLoginFunction
     *            第三方登陆功能开关 true登陆界面显示第三方登陆，false不显示
     * @param useDefaultPersonalInfo
     *            是否使用个人资料页面 true使用 false不使用
     */
    public static void initSDK(Context context, String platname, boolean logInfOutputControl, boolean logistShowToastControl,
            boolean loginShowToastControl, boolean logoutButtonIsShow, boolean thirdPartLoginFunction, boolean useDefaultPersonalInfo) {
        
        // Calling initSDK again overwrites each of these values, because they are static and
        // shared by every caller.
        instance = context;
        platName = platname;
        // 打印日志开关
        LetvLoginSdkManager.logInfControl = logInfOutputControl;
        LetvLoginSdkManager.logistShowControl = logistShowToastControl;
        LetvLoginSdkManager.loginShowControl = loginShowToastControl;
        LetvLoginSdkManager.logoutIsShow = logoutButtonIsShow;
        LetvLoginSdkManager.thirdPartLogin = thirdPartLoginFunction;
        LetvLoginSdkManager.useDefaultPersonalPage = useDefaultPersonalInfo;

        // Runs as the last step, after the context and all switches are stored.
        GetResponseTask.getGetResponseTaskInstance().getServiceData();
    }

    /**
     * An instance method that writes static fields, so the credentials become visible through the
     * class no matter which instance received them.
     */
    @Override
    public void initThirdLogin(String QQ_APP_ID, String QQ_APP_KEY, String SINA_APP_KEY, String REDIRECT_URL, String WX_APP_ID,
            String WX_APP_SECRET) {

        LetvLoginSdkManager.QQ_APP_ID = QQ_APP_ID;
        LetvLoginSdkManager.QQ_APP_KEY = QQ_APP_KEY;
        LetvLoginSdkManager.SINA_APP_KEY = SINA_APP_KEY;
        LetvLoginSdkManager.REDIRECT_URL = REDIRECT_URL;
        LetvLoginSdkManager.WX_APP_ID = WX_APP_ID;
        LetvLoginSdkManager.WX_APP_SECRET = WX_APP_SECRET;

    }

    /**
     * Stores the flag in the static showFlag field, replacing the instance field's meaning with a
     * class-wide one.
     */
    @Override
    public void showPersonInfo(boolean showFlag) {
        LetvLoginSdkManager.showFlag = showFlag;
    }

    /**
     * Sends the WeChat access token and openid through weixinLoginTask. Status 1 shows the success
     * toast and hands the UserBean to the LoginSuccess callback. Status 0 with a non-empty message
     * shows that message. A null result, or any other status, shows nothing beyond the log line.
     */
    @Override
    public void doWXLoginTask(String access_token, String openid, final Context mContext) {

        GetResponseTask.getGetResponseTaskInstance().weixinLoginTask(access_token, openid, new SimpleResponse<UserBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull,
                    VolleyResponse.NetworkResponseState state) {

                super.onNetworkResponse(request, result, hull, state);
                LogInfo.log("==Y==WX=state=" , state + "==!=" + hull.message);
                // For example, a result with status 0 and an empty message falls through both
                // branches silently.
                if(result != null){
                    if (result.getStatus() == 1) {
                        UITools.showToast(mContext, R.string.login_success, loginShowControl);
                        LoginSuccess.getInstance().callBack(result);
                    } else if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getMessage())) {
                        UITools.showToast(mContext, result.getMessage());
                    }
                }
                
            }
        });

    }
    
    
    
    /**
     * 微信第一次access_token请求
     * @param code
     * @param appid
     * @param secret
     * @param mContext
     */
    @Override
    public void getAccessTokenByCode(String code, String appid, String secret, final Context mContext) {
        // The code and appid are logged, but the secret is replaced with *** so it never reaches
        // the log.
        LogInfo.log("ZSM", "getAccessTokenByCode code == " + code + "  appid == " + appid + " secret == ***");
        // The response body is parsed by WxLoginParser into a WXLoginBean, and the request is set
        // to NETWORK_ONLY.
        LetvRequest<WXLoginBean> getCode = new LetvRequest<WXLoginBean>(WXLoginBean.class);
        // The URL comes from LoginSdkApi.getWXTokenByCode with the OAuth grant type
        // "authorization_code". The chained setters configure the request, and add() at the end
        // submits it.
        getCode.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setUrl(LoginSdkApi.getInstance().getWXTokenByCode(0, code, appid, secret, "authorization_code")).setParser(new WxLoginParser())
                .setCallback(new SimpleResponse<WXLoginBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<WXLoginBean> request, WXLoginBean result, DataHull hull, final VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "getAccessTokenByCode onNetworkResponse == " + state);
                        // Only SUCCESS moves the login forward. NETWORK_ERROR shows the no-network
                        // toast, and every other state is ignored apart from the log line above.
                        switch (state) {
                        case SUCCESS:
                            LogInfo.log("ZSM", "wxloginbean   " +result.toString());
                            // 第一次login access_token输入到xml
                            WXShareprefrenceKeeper.writeAccessToken(mContext, result.getmWxAccessToken());
                            // All three tokens are saved before doWXLoginTask runs, so they are
                            // already stored when the user login request starts.
                            WXShareprefrenceKeeper.writeExpiresin(mContext, result.getmWxExpiresIn());
                            WXShareprefrenceKeeper.writeRefreshToken(mContext, result.getmRefreshToken());
                            
                            // LetvLoginSdkManager.this is needed because this code sits inside an
                            // anonymous SimpleResponse. The finish call after it casts mContext to
                            // Activity, so callers must pass an Activity.
                            LetvLoginSdkManager.this.doWXLoginTask(result.getmWxAccessToken(), result.getmOpenId(), mContext);
                            ((Activity) mContext).finish();
                            break;
                        case NETWORK_ERROR:
                            UITools.showToast(mContext, R.string.net_no);
                            break;
                        default:
                            break;
                        }

                    }

                    // Logs the error text and then leaves the handling to SimpleResponse's
                    // default.
                    @Override
                    public void onErrorReport(VolleyRequest<WXLoginBean> request, String errorInfo) {
                        LogInfo.log("ZSM", "getAccessTokenByCode onErrorReport == " + errorInfo);
                        super.onErrorReport(request, errorInfo);
                    }

                }).add();

    }

}
