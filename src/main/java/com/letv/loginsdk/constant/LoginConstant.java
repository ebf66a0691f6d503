/*
 * Gathers shared values for the login code: platform and display strings, third-party login names,
 * package names, activity result codes, account keys and a Sina scope string. Several fields are
 * public static but not final, so any code can change them at runtime.
 */
package com.letv.loginsdk.constant;

import android.app.Activity;
import android.content.Context;

import com.letv.loginsdk.utils.LetvUtils;

public class LoginConstant {
	/** 终端类型身份－终端系统平台(pc，pad,mobile) */
	public static String PLAT = "test_p";
	/** 显示样式 */
	public static String DISPLAY = "mobile";
	/** 新加入的第三方登陆=appsina为新浪 appqq为QQ，  appweixin为微信*/
	public final static String APPSINA = "appsina";
	public final static String APPQQ = "appqq"; 
	public final static String APPWX = "appweixin";
	/** 新浪的包名*/
	public static String PACKAGE_NAME_SINA = "com.sina.weibo";
	public static String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
	public static String BASE_LOGIN_URL = "https://sso.vendor.example/sdk/login";

	/** 修改密码成功*/
	public final static int MODIFYPASSWORDSUCCESS = 1<<12;
	/** 获取区域成功*/
	public final static int CHOOSECOUNTRYAREASUCCESS = 1<<13;
	
	/**
	 * Static reference to an activity; it is kept alive until something sets this back to null.
	 */
	public static Activity loginActivity = null;
	/**
	 * Ignores its context argument and returns whatever LetvUtils.getLocalIpAddress gives.
	 */
	public static String getIpAddress(Context mContext)
	{
		return LetvUtils.getLocalIpAddress();
	}

	/** Activity result codes */
	public final static int LOGIN_SUCCESS = 250;
	/**
	 * Evaluates to 251, one above LOGIN_SUCCESS, so the two result codes stay distinct.
	 */
	public final static int LOGOUTFROMPERSONINFO = LOGIN_SUCCESS + 1;

	public static final String LETV_ACCOUNT_TYPE = "com.letv.LoginSDKAccount";
	public static final String KEY_LOGIN_NAME = "LoginName";
	public static final String KEY_LOGIN_UID = "UID";
	public static final String KEY_LOGIN_SSOTOKEN = "SsoToken";
	public static final String KEY_LOGIN_NUM = "Login_num";
	/**
	 * Joins eight permission names with commas and no trailing comma, built once when the class
	 * loads.
	 */
	public final static String SINA_SCOPE = new StringBuilder()
			.append("email,")
			.append("direct_messages_read,")
			.append("direct_messages_write,")
			.append("friendships_groups_read,")
			.append("friendships_groups_write,")
			.append("statuses_to_me_read,")
			.append("follow_app_official_microblog,")
			.append("invitation_write").toString();


}
