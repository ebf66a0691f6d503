/*
 * Uploads an image file as a multipart POST on a background thread that the constructor starts,
 * then reports the result through UpdateHeadCallback on the thread that built the object. The
 * worker sends the token and language as text fields and the file under "img", and signs the
 * request with a TK header. The JSON response is parsed inside a runnable posted to mHandler.
 * Status 1 yields success with bean.result.size298. Other statuses, non-200 codes, parse errors
 * and exceptions all call updateHeadFailure with mErrorMessage.
 */
package com.letv.loginsdk.utils;

import android.os.Handler;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.db.PreferencesManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHeadTask {

    private String mResultStr = "";
    private String mPostUrl;
    private String mImgUrl;
    private UpdateHeadCallback mCallback;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the constructor
     * must run on a thread that has one.
     */
    private Handler mHandler = new Handler();
    private String mPictureUrl;
    private int mStatus;
    private String mErrorMessage;

    /**
     * Field initializers run before this body, so uploadImageRunnable and mHandler already exist
     * when the thread starts.
     */
    public UpdateHeadTask(String url, String imgurl,final UpdateHeadCallback callback) {
        this.mPostUrl = url;
        this.mImgUrl = imgurl;
        this.mCallback = callback;
        new Thread(uploadImageRunnable).start();
    }

    public interface UpdateHeadCallback {
        public void updateHeadSuccess(int status, String pictureUrl);

        public void updateHeadFailure(String message);
    }

    Runnable uploadImageRunnable = new Runnable() {

        @Override
        public void run() {
            Map<String, String> textParams = new HashMap<String, String>();
            Map<String, File> fileparams = new HashMap<String, File>();
            try {
                URL url = new URL(mPostUrl);
                textParams = new HashMap<String, String>();
                fileparams = new HashMap<String, File>();
                File file = new File(mImgUrl);
                fileparams.put("img", file);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("ser-Agent", "Fiddler");
                // The delimiters that NetUtil writes into the body must use this same boundary, or
                // the server cannot split the parts.
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--my_boundary--");
                // Seconds since the epoch plus the stored server offset; for example, 1000000
                // local seconds with an offset of 30 gives 1000030.
                long time = System.currentTimeMillis() / 1000 + PreferencesManager.getInstance().getSCTime();
                textParams.put("tk", PreferencesManager.getInstance().getSso_tk());
                textParams.put("lang", LetvLoginSdkManager.LANGUAGE);
                // The header is the MD5 of the fixed prefix joined with the time, then a dot, then
                // the time itself, as in "<digest>.1000030", so the server can recompute the
                // digest.
                conn.setRequestProperty("TK", MD5.toMd5("TK_SALT_PLACEHOLDER" + time) + "." + time);
                OutputStream os = conn.getOutputStream();
                DataOutputStream ds = new DataOutputStream(os);
                // Order matters: the text fields, then the file part, then the closing marker that
                // ends the multipart body.
                NetUtil.writeStringParams(textParams, ds);
                NetUtil.writeFileParams(fileparams, ds);
                NetUtil.paramsEnd(ds);
                os.close();
                // The request is sent, and the reply awaited, no later than this call.
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();

                    // The body is read on the worker thread and kept in a field so that the posted
                    // runnable can parse it on the handler thread.
                    mResultStr = NetUtil.readString(is);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no callback, the result is dropped silently.
                            if (mCallback != null) {
                                try {
                                    LogInfo.log("YDD", "==修改头像==response=data=" + mResultStr);
                                    JSONObject jsonObject = new JSONObject(mResultStr);
                                    // status and message are read before bean, so if bean or
                                    // size298 is missing, the JSONException path still passes the
                                    // server's message.
                                    mStatus = jsonObject.getInt("status");
                                    mErrorMessage = jsonObject.getString("message");
                                    JSONObject beanObject = jsonObject.getJSONObject("bean");//json对象
                                    JSONObject resultObject = beanObject.getJSONObject("result");
                                    mPictureUrl = resultObject.getString("size298");
                                    // Only status 1 counts as success; any other value reports the
                                    // server message as a failure.
                                    if (mStatus != 1) {
                                        mCallback.updateHeadFailure(mErrorMessage);
                                    } else {
                                        mCallback.updateHeadSuccess(mStatus, mPictureUrl);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mCallback.updateHeadFailure(mErrorMessage);
                                }

                            }
                        }
                    });

                } else {
                    // For a non-200 code, the response body is not read.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.updateHeadFailure(mErrorMessage);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown while building the URL, connecting, writing or reading ends
                // up here and is reported as a failure on the handler thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.updateHeadFailure(mErrorMessage);
                        }
                    }
                });
            }
        }
    };

}
