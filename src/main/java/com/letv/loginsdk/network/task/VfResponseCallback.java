/*
 * Gives empty bodies for the URL, bitmap and error callbacks, so a caller can subclass it and
 * override only those it uses.
 */
package com.letv.loginsdk.network.task;

import android.graphics.Bitmap;

/**
 * Empty VfResponseCallbackInterface; callers override only the methods they need.
 */
public class VfResponseCallback implements VfResponseCallbackInterface {

    @Override
    public void responseUrl(String url) {
    }

    @Override
    public void responseBitmap(Bitmap bitmap, String cookeid) {
    }

    @Override
    public void responseError() {
    }
}
