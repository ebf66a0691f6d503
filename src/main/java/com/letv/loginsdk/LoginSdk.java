/*
 * Gives callers entry points to log in and to change the nickname. Each login method first
 * registers the caller's LoginSuccessCallBack with the LoginSuccess singleton, which
 * LetvLoginSdkManager.doWXLoginTask calls on a successful login, and then launches an activity.
 * login decides between the personal info page and the login share screen. It uses
 * LetvLoginSdkManager.useDefaultPersonalPage, the stored sso token and a server check.
 * showModifyNicknameDialog registers its callback with ModifyNickNameSuccess in the same way.
 */
package com.letv.loginsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.letv.loginsdk.activity.LetvLoginShareActivity;
import com.letv.loginsdk.activity.MessageLoginActivity;
import com.letv.loginsdk.activity.ModifyNickNameActivity;
import com.letv.loginsdk.activity.PersonalInfoActivity;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.callback.ModifyNickNameSuccess;
import com.letv.loginsdk.callback.ModifyNickNameSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ShortcutNicknameDialog;

public class LoginSdk implements LoginSdkInterfece {

    /**
     * 登陆入口
     * 需要调用过  <b>initSDK</b> <b>和initThirdLogin</b> 方法
     * @param mContext 调用者的activity
     * @param mLoginSuccessCallBack 登陆成功回调
     */
    @Override
    public void login(final Activity mContext,LoginSuccessCallBack mLoginSuccessCallBack) {
        // The callback is registered before any screen opens, and it replaces whatever callback
        // was registered before.
        LoginSuccess.getInstance().setmLoginSuccessCallBack(mLoginSuccessCallBack);
        final PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // The token is read once from PreferencesManager and reused in the server check and in the
        // personal info launch. The log shows only *** or an empty string.
        final String ssoToken = preferencesManager.getSso_tk();
        LogInfo.log("ZSM 登陆时的 ssoToken == " + (TextUtils.isEmpty(ssoToken) ? "" : "***"));
        // If the default page is off, or no token is stored, the share login screen opens. If a
        // token is stored but there is no network, a toast appears and nothing is launched.
        // Otherwise the server decides.
        if (LetvLoginSdkManager.useDefaultPersonalPage) { // 使用默认个人资料页面
            if (!TextUtils.isEmpty(ssoToken)) {
                if (NetworkUtils.isNetworkAvailable()) {
                    //判断账号是否登陆
                    GetResponseTask.getGetResponseTaskInstance().judgeLoginTask(ssoToken, new SimpleResponse<JudgeLoginBean>() {
                        @Override
                        public void onNetworkResponse(VolleyRequest<JudgeLoginBean> request, JudgeLoginBean result,
                                DataHull hull, VolleyResponse.NetworkResponseState state) {
                            LogInfo.log("YDD判断账号是否登录 返回 == " + state);
                            // SUCCESS with a result opens PersonalInfoActivity with the returned
                            // uid and the token. SUCCESS with a null result opens nothing.
                            if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                                if (result != null) {
                                    LogInfo.log("YDD判断账号是否登录 返回 == " + state + "  result ==" + result.getUid());
                                    //跳转个人资料界面
                                    PersonalInfoActivity.lunch(mContext, result.getUid(), ssoToken);
                                }
                            } else {
                                // Error code 1014 clears the stored token without a toast, and any
                                // other error shows hull.message. In both cases the login screen
                                // opens next.
                                if (hull.errMsg == 1014) {
                                    // ssotoken失效后删除
                                    preferencesManager.setSso_tk("");
                                    LogInfo.log("ZSM 登陆时的 ssoToken 失效后删除== " + preferencesManager.getSso_tk());
                                }else{
                                    UITools.showToast(mContext, hull.message);
                                }
                                LetvLoginShareActivity.lunch(mContext);
                            }
                        }
                    });
                } else {
                    UITools.showToast(mContext, R.string.net_no);
                    return;
                }

            } else {
                LetvLoginShareActivity.lunch(mContext);
            }

        } else { // 不使用默认个人资料页面
            LetvLoginShareActivity.lunch(mContext);
        }

    }
    /**
     * 只有登陆界面
     * @param mContext
     * @param isFirstPage
     * @param closeOrGoBackIsshow
     * @param mLoginSuccessCallBack 登陆成功回调
     */
    public void onlyLogin(Activity mContext,boolean isFirstPage,boolean closeOrGoBackIsshow,LoginSuccessCallBack mLoginSuccessCallBack){
        // Skips the token check entirely and opens LetvLoginActivity directly with the given
        // flags.
        LoginSuccess.getInstance().setmLoginSuccessCallBack(mLoginSuccessCallBack);
        LetvLoginActivity.lunch(mContext, closeOrGoBackIsshow, true, null, isFirstPage);
    }
    /**
     * 快速登陆
     * @param mContext
     * @param isFirstPage
     * @param closeOrGoBackIsshow
     * @param mLoginSuccessCallBack 登陆成功回调
     */
    public void messageLogin (final Activity mContext,boolean isFirstPage,boolean closeOrGoBackIsshow,LoginSuccessCallBack mLoginSuccessCallBack) {
        // Opens MessageLoginActivity directly, with no token check.
        LoginSuccess.getInstance().setmLoginSuccessCallBack(mLoginSuccessCallBack);
        MessageLoginActivity.lunch(mContext, closeOrGoBackIsshow, isFirstPage);
    }
    /**
     * @param mContext
     * @param hasCancleButton 是否有取消按钮
     * @param nickName 原始昵称
     * @param uid 账号Id
     * @param mCallBack 修改昵称成功回调
     */
    public void showModifyNicknameDialog(final Activity mContext,boolean hasCancleButton,final String nickName,final String uid,ModifyNickNameSuccessCallBack mCallBack){
        // Clicking in the dialog opens ModifyNickNameActivity with the original nickname and uid.
        ShortcutNicknameDialog dialog = new ShortcutNicknameDialog(mContext, 
                hasCancleButton, 
                new ShortcutNicknameDialog.ShortcutNicknameDialogCallback() {
                    @Override
                    public void onclick() {
                        ModifyNickNameActivity.lunch(true, nickName, uid, mContext);
                    }
                });
        // A non-cancelable dialog cannot be dismissed with the back key.
        dialog.setCancelable(false);
        dialog.show();
        // Registered after show(), but ModifyNickNameActivity starts only from a later click, so
        // the callback is in place by then.
        ModifyNickNameSuccess.getInstance().setmCallBack(mCallBack);
    }

}
