/*
 * Holds three private strings, each with a getter and setter and no checks, so any value, null
 * included, is stored exactly as given.
 */
package com.letv.loginsdk.bean;

public class MessageChannelBean implements LetvBaseBean
{
	/**
	 * 注册短信渠道号
	 */
	private String reg;
	/**
	 * 重置密码短信渠道号
	 */
	private String resetpwd;
	
	/**
	 * 获取智能卡短信渠道号
	 */
	private String cibn_s_num;

	public String getReg() {
		return reg;
	}
	public void setReg(String reg) {
		this.reg = reg;
	}
	public String getResetpwd() {
		return resetpwd;
	}
	public void setResetpwd(String resetpwd) {
		this.resetpwd = resetpwd;
	}
	public String getCibn_s_num() {
		return cibn_s_num;
	}
	public void setCibn_s_num(String cibn_s_num) {
		this.cibn_s_num = cibn_s_num;
	}

	
	
}
