/*
 * Keeps one shared object holding the screen's pixel width and height, refreshed from the given
 * Context on every getInstance call.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static ScreenUtil screenUtil;
    private int screenWidth;
    private int screenHeight;

    /**
     * 每次调用都按传入的上下文对象重新读取屏幕宽高
     */
    public static synchronized ScreenUtil getInstance(Context context) {
        if (screenUtil == null) {
            screenUtil = new ScreenUtil();
        }
        // The one instance is overwritten on each call, so values read later reflect the most
        // recent caller's context.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenUtil.screenWidth = dm.widthPixels;
        screenUtil.screenHeight = dm.heightPixels;
        return screenUtil;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
