/*
 * A plain holder for one string that the parser sets and callers read.
 */
package com.letv.loginsdk.bean;

/**
 * The captcha image's address.
 */
public class GetverificationBean implements LetvBaseBean {

	private String url;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
