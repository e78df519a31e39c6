/*
 * Caches the display width and height in pixels the first time either one is requested.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * Zero means not yet read; either getter then reads both values.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static void initScreenUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Values are read once and not refreshed later, so they keep the orientation the screen
        // had at that moment.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            initScreenUtils(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            initScreenUtils(context);
        }
        return screenHeight;
    }
}
