/*
 * Copies a private SharedPreferences file into a Map of strings, and writes a Map of strings into
 * one, merging with the keys already stored.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {

    /**
     * 读取名为 name 的 SharedPreferences 中的全部数据
     */
    public static Map<String, String> getSharedPreferences(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        Map<String, String> stringMap = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            // String.valueOf turns non-string stored values into text, so an int 5 comes back as
            // "5" and a boolean true as "true".
            stringMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return stringMap;
    }

    /**
     * 保存数据到名为 name 的 SharedPreferences（其他已保存的键不变）
     */
    public static void setSharedPreferences(Context context, String name, Map<String, String> stringMap) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no failure.
        editor.apply();
    }
}
