/*
 * Holds the mobile-check result as text, so it is compared as a string and not as a number.
 */
package com.letv.loginsdk.bean;

/**
 * result "1": the mobile number is already registered.
 */
public class ChechMobBean implements LetvBaseBean {

	private String result;

	public String getResult() { return result; }
	public void setResult(String result) { this.result = result; }
}
