/*
 * Stores and finds login data in Android's AccountManager under one fixed account type, through a
 * single shared instance. saveUserInfo adds an account named by the login name and attaches the
 * name, user id, SSO token and a login count as user data. getAccount returns every account of
 * that type. deleteAccountData uses getAccount to remove each account whose stored SSO token
 * matches the given one. Every method catches and logs its exceptions instead of throwing.
 */
package com.letv.loginsdk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.text.TextUtils;

public class ConductAccountInfo {
    /**
     * Volatile so that a thread reading a non-null value also sees the constructed object, which
     * the unlocked check in getInstance relies on.
     */
    private static volatile ConductAccountInfo mSaveAccountInfo=null;
    
    private ConductAccountInfo(){}
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ConductAccountInfo getInstance(){
        if(mSaveAccountInfo==null){
            synchronized (ConductAccountInfo.class) {
                if(mSaveAccountInfo==null){
                    mSaveAccountInfo=new ConductAccountInfo();
                }
            }
        }
        return mSaveAccountInfo;
    }

    public void saveUserInfo(Context context, String loginname, String userid, String sso_token) {
        try {
            AccountManager am = AccountManager.get(context);
            final String type = "com.letv.LoginSDKAccount";
            Account account = new Account(loginname, type);
            // The account gets no password and no extras. If an account with this name and type
            // already exists, this returns false, and the setUserData calls below still overwrite
            // its data.
            am.addAccountExplicitly(account, null, null);
            am.setUserData(account, "LoginName", loginname);
            am.setUserData(account, "UID", userid);
            am.setUserData(account, "SsoToken", sso_token);
            am.setUserData(account, "Login_num", "1");
            LogInfo.log("YDD==", "Saveuserinfo\u6210\u529f\u63d2\u5165");
        } catch (Exception e) {
            LogInfo.log("YDD  AccountManager", "saveUserInfo Exception : " + e.toString());
        }
    }

    public void deleteAccountData(Context mContext, String ssotoken) {
        try {
            AccountManager am = AccountManager.get(mContext);
            // A null result means there are no accounts of this type, so the loop is skipped.
            Account account[] = this.getAccount(mContext);
            if (account != null) {
                for (int i = 0; i < account.length; i++) {
                    String accountToken = am.getUserData(account[i], "SsoToken");
                    // TextUtils.equals treats two nulls as equal, so a null ssotoken removes
                    // accounts that have no stored token.
                    if (TextUtils.equals(accountToken, ssotoken)) {
                        // Removal is asynchronous with an empty callback and no handler, so this
                        // method can return before the account is gone.
                        am.removeAccount(account[i], new AccountManagerCallback<Boolean>() {
                            public void run(final AccountManagerFuture<Boolean> future) {
                            }
                        }, null);
                    }
                }
            }

        } catch (Exception e) {
            LogInfo.log("YDD  AccountManager", "deletedata Exception: " + e.toString());
        }
    }

    /**
     * Returns null, never an empty array, both when no account of the type exists and when the
     * lookup throws.
     */
    public Account[] getAccount(Context context) {
        try {
            AccountManager am = AccountManager.get(context);
            final String type = "com.letv.LoginSDKAccount";
            Account[] account = am.getAccountsByType(type);
            if (account.length == 0 || account == null) {
                return null;
            }
            return account;
        } catch (Exception e) {
            LogInfo.log("YDD  AccountManager", "getaccount Exception: " + e.toString());
            return null;
        }

    }

}
