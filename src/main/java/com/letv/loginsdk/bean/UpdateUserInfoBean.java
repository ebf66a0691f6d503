package com.letv.loginsdk.bean;

/**
 * A successful profile update; the answer carries nothing the callers read.
 */
public class UpdateUserInfoBean implements LetvBaseBean {
}
