/*
 * Gives empty bodies for all three popup callbacks, so a caller can subclass it and override only
 * the ones it uses.
 */
package com.letv.loginsdk.network.task;

/**
 * Empty PopWindowCallbackInterface; callers override only the methods they need.
 */
public class PopWindowCallback implements PopWindowCallbackInterface {

    @Override
    public void getCallBackData(String listData) {
    }

    @Override
    public void getAreaCallBackData(String province, String city) {
    }

    @Override
    public void getPopWindowShowOrDismiss(boolean isShowOrDismiss) {
    }
}
