/*
 * A plain holder filled from the agreement answer, with the status and an address that
 * WebViewActivity can open.
 */
package com.letv.loginsdk.bean;

/**
 * The service agreement page's address.
 */
public class AgreementBean implements LetvBaseBean {

	private int status;
	private String url;

	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
