/*
 * A plain holder for the send-code answer. status is text and must be compared with equals.
 * errorCode is an int checked against numeric codes. message carries the server's text.
 */
package com.letv.loginsdk.bean;

/**
 * Answer to sending an SMS code. status is text ("1" sent); errorCode 1037/1048 asks for a captcha.
 */
public class ClientSendCodeBean implements LetvBaseBean {

	private String status;
	private int errorCode;
	private String message;

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
