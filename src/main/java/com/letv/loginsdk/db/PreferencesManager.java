/*
 * Keeps one shared instance that reads and writes login-related values through a static Context.
 * The SSO token and two time values go to the "personal_center" file and the location fields to
 * "bd_location", both through SharedPreferenceUtils; the user agent goes straight to the
 * "settings" file. Call getInstance first, because every accessor uses the static context that it
 * fills. Getters fall back to "", false or 0.
 */
package com.letv.loginsdk.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.SharedPreferenceUtils;

public class PreferencesManager {
    private static PreferencesManager instance;
    /**
     * Static even though the constructor sets it, so it is shared by every instance; getInstance
     * uses it to decide whether to build a new one.
     */
    private static Context context;
    private static final String BD_LOCATION = "bd_location";
    private static final String PERSONAL_CENTER_SP_NAME = "personal_center";
    private static final String SETTINGS = "settings";

    private PreferencesManager(Context context) {
        this.context = context;
    }

    /**
     * Builds an instance only while the static context is null, passing the sdk manager object as
     * the Context. Once the constructor has stored it, later calls return the instance already
     * held.
     */
    public static PreferencesManager getInstance() {
        if (context == null) {
            instance = new PreferencesManager(LetvLoginSdkManager.getInstance());
        }
        return instance;
    }

    public String getSso_tk() {
        return (String) SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "sso_tk", "");
    }

    public void setSso_tk(String sso_tk) {
        LogInfo.log("token updated");
        SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "sso_tk", sso_tk);
    }

    public void deleteSso_tk() {
        // Passes only the context to SharedPreferenceUtils.clear, without naming the
        // "personal_center" file or the "sso_tk" key.
        SharedPreferenceUtils.clear(context);
    }

    public String getUA() {
        SharedPreferences sp = context.getSharedPreferences(SETTINGS, Context.MODE_MULTI_PROCESS);
        return sp.getString("User-agent", "");
    }

    public void setUA(String ua) {
        SharedPreferences sp = context.getSharedPreferences(SETTINGS, Context.MODE_MULTI_PROCESS);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        sp.edit().putString("User-agent", ua).commit();
    }

    public String getLocationCity() {
        return (String) SharedPreferenceUtils.get(context, BD_LOCATION, "locationCity", "");
    }

    public void setLocationCity(String city) {

        SharedPreferenceUtils.put(context, BD_LOCATION, "locationCity", city);
    }

    public String getLocationLongitude() {

        return (String) SharedPreferenceUtils.get(context, BD_LOCATION, "mlocationLongitude", "");
    }

    public void setLocationLongitude(String Longitude) {

        SharedPreferenceUtils.put(context, BD_LOCATION, "mlocationLongitude", Longitude);
    }

    public String getLocationLatitude() {

        return (String) SharedPreferenceUtils.get(context, BD_LOCATION, "mlocationLatitude", "");
    }

    public void setLocationLatitude(String Latitude) {

        SharedPreferenceUtils.put(context, BD_LOCATION, "mlocationLatitude", Latitude);
    }

    public void setGeoCode(String geoCode) {

        SharedPreferenceUtils.put(context, BD_LOCATION, "geoCode", geoCode);

    }

    public String getGeoCode() {
        return (String) SharedPreferenceUtils.get(context, BD_LOCATION, "geoCode", "");

    }

    public boolean getLocationState() {
        // The result is cast to Boolean and unboxed, so a value of another type under
        // "locationState" throws ClassCastException.
        return (Boolean) SharedPreferenceUtils.get(context, BD_LOCATION, "locationState", false);
    }

    public void setLocationState(boolean locationState) {
        SharedPreferenceUtils.put(context, BD_LOCATION, "locationState", locationState);
    }

    public long getSCTime() {
        // The default is written as (long) 0 so it boxes to Long, the type the result is cast to.
        return (Long) SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "SCTime", (long) 0);
    }

    public void setSCTime(long sctime) {
        LogInfo.log("setSCTime == " + sctime);
        SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "SCTime", sctime);
    }

    public long getClientTime() {
        return (Long) SharedPreferenceUtils.get(context, PERSONAL_CENTER_SP_NAME, "ClientTime", (long) 0);
    }

    public void setClientTime(long ctime) {
        LogInfo.log("ServerTime == " + ctime);
        SharedPreferenceUtils.put(context, PERSONAL_CENTER_SP_NAME, "ClientTime", ctime);
    }
}
