/*
 * Its one public field is read and written directly, with no accessors.
 */
package com.letv.loginsdk.bean;

/**
 * AbeanParser's result: the raw answer text.
 */
public class AcodeBean implements LetvBaseBean {

	public String mApiUrl;
}
