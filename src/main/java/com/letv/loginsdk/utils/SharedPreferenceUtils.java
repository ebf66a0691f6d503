/*
 * Reads and writes single values in named private SharedPreferences files, and empties the file
 * named by FILE_NAME. get and put test types in the same order (Boolean, Long, Integer, Float,
 * then anything else as a String), so a value put and then read back with a default of the same
 * type returns as that type.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to SharedPreferences: the type of the default (or of the value put) chooses the
 * getter (or setter), so the result can be cast to the default's type.
 */
public class SharedPreferenceUtils {

    /** The file clear() empties: the one PreferencesManager keeps the sso token in. */
    public static final String FILE_NAME = "personal_center";

    /**
     * The default must match the stored type: a key put as a Long and read with an Integer default
     * makes SharedPreferences throw ClassCastException.
     */
    public static Object get(Context context, String spName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, including null, reads a String, and a non-String default goes through
        // toString(): get(..., 1.5) returns a String, not a Double.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() writes to disk in the background; get sees the new value at once.
        editor.apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
