/*
 * Holds the four values of a WeChat token answer as strings. The getters and setters keep the
 * fields' m prefix, as in getmWxAccessToken.
 */
package com.letv.loginsdk.bean;

/**
 * The WeChat token answer to an authorisation code.
 */
public class WXLoginBean implements LetvBaseBean {

	private String mWxAccessToken;
	/**
	 * The expiry stays as text, so it must be converted before any arithmetic.
	 */
	private String mWxExpiresIn;
	private String mRefreshToken;
	/**
	 * Pairs with the access token, since doWXLoginTask takes both of them.
	 */
	private String mOpenId;

	public String getmWxAccessToken() { return mWxAccessToken; }
	public void setmWxAccessToken(String mWxAccessToken) { this.mWxAccessToken = mWxAccessToken; }
	public String getmWxExpiresIn() { return mWxExpiresIn; }
	public void setmWxExpiresIn(String mWxExpiresIn) { this.mWxExpiresIn = mWxExpiresIn; }
	public String getmRefreshToken() { return mRefreshToken; }
	public void setmRefreshToken(String mRefreshToken) { this.mRefreshToken = mRefreshToken; }
	public String getmOpenId() { return mOpenId; }
	public void setmOpenId(String mOpenId) { this.mOpenId = mOpenId; }
}
