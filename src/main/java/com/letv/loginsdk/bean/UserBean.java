/*
 * A serializable holder for a login answer. UserBeanParser fills it, and it reaches the host
 * either through the login callback or as the userBean extra that LetvThirdLoginActivity returns.
 * It has one getter and one setter per field and performs no checks.
 */
package com.letv.loginsdk.bean;

/**
 * The login result handed to the host app. Status 1 is success, 0 failure with errorCode and message.
 */
public class UserBean implements LetvBaseBean {

	/**
	 * Only 1 means success. An int defaults to 0, so a bean whose status was never set reads as a
	 * failure.
	 */
	private int status;
	/**
	 * A numeric failure code that sits alongside message. It stays 0 until set.
	 */
	private int errorCode;
	private String message;
	/**
	 * The SSO token that LetvThirdLoginActivity passes to ConductAccountInfo.saveUserInfo together
	 * with the user name and uid.
	 */
	private String ssoTK;
	private String uid;
	private String username;
	private String nickname;
	private String picture;
	/**
	 * Sized variants of picture, with the size given in each field's name.
	 */
	private String picture200x200;
	private String picture70x70;
	private String picture50x50;
	private String email;
	private String mobile;

	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getSsoTK() { return ssoTK; }
	public void setSsoTK(String ssoTK) { this.ssoTK = ssoTK; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getPicture() { return picture; }
	public void setPicture(String picture) { this.picture = picture; }
	public String getPicture200x200() { return picture200x200; }
	public void setPicture200x200(String picture200x200) { this.picture200x200 = picture200x200; }
	public String getPicture70x70() { return picture70x70; }
	public void setPicture70x70(String picture70x70) { this.picture70x70 = picture70x70; }
	public String getPicture50x50() { return picture50x50; }
	public void setPicture50x50(String picture50x50) { this.picture50x50 = picture50x50; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
}
