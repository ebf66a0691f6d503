/*
 * Callbacks through which a popup returns a selected value or a province and city to its host and
 * reports showing or dismissal.
 */
package com.letv.loginsdk.network.task;

public interface PopWindowCallbackInterface {
    /**
     * 向主界面传值
     *
     * @param listData
     */
    public void getCallBackData(String listData);

    public void getAreaCallBackData(String province, String city);

    /**
     * 设置显示或消失
     *
     * @param isShowOrDismiss
     */
    public void getPopWindowShowOrDismiss(boolean isShowOrDismiss);
}
