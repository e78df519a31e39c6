/*
 * Wraps one private SharedPreferences file for the whole SDK behind static getters and setters.
 * initPreferenceUtils must run before any other method, because they all use the static field it
 * sets. Writes use apply, so later reads see them at once, while saving to disk happens in the
 * background.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的本地存储(SharedPreferences)
 */
public class PreferenceUtils {
    private static final String PREF_NAME = "yd_account_sdk";
    /**
     * Null until initPreferenceUtils has run.
     */
    private static SharedPreferences mPreferences;

    public static void initPreferenceUtils(Context context) {
        // Uses the application context, so the preferences object does not hold on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public static void setPrefInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * 把value放进key下保存的json对象的jsonKey中, 其余条目保留
     */
    public static void setPrefJsonNoWriteOver(String key, String jsonKey, JSONObject value) {
        try {
            JSONObject json = new JSONObject(getPrefString(key, "{}"));
            json.put(jsonKey, value);
            setPrefString(key, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
