package com.letv.loginsdk.bean;

/**
 * @ClassName: GSMInfo
 */
public class GSMInfo implements LetvBaseBean {
	/**
	 * Fields are public with no accessors. Numbers stay zero until assigned.
	 */
	public int lac;
	/**
	 * 单元格ID
	 */
	public int cid;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longitude;
}
