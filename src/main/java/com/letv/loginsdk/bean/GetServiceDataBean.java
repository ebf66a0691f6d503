/*
 * Holds one long, in seconds. Multiply it by 1000 to get the milliseconds that Java's time APIs
 * use.
 */
package com.letv.loginsdk.bean;

/**
 * The server's time in seconds.
 */
public class GetServiceDataBean implements LetvBaseBean {

	private long stime;

	public long getStime() { return stime; }
	public void setStime(long stime) { this.stime = stime; }
}
