/*
 * Plain holder for a user id and a token string with getters and setters; uid is also public.
 */
package com.letv.loginsdk.bean;

public class JudgeLoginBean implements LetvBaseBean {

	public String uid;
	private String ssoTK;

	public String getSsoTK() {
		return ssoTK;
	}
	public void setSsoTK(String ssoTK) {
		this.ssoTK = ssoTK;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

}
