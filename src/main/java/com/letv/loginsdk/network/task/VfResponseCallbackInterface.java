package com.letv.loginsdk.network.task;

import android.graphics.Bitmap;

/**
 * Callbacks for an image verification code: its URL, the bitmap with its cookie id, or an error.
 */
public interface VfResponseCallbackInterface {

    /**
     * 返回图片网址
     *
     * @param url
     */
    public void responseUrl(String url);

    /**
     * 返回图片
     *
     * @param bitmap
     * @param cookeid
     */
    public void responseBitmap(Bitmap bitmap, String cookeid);

    public void responseError();
}
