/*
 * Reads the CHANNEL entry from the app manifest's meta-data as a string.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号: manifest中meta-data "CHANNEL"
 */
public class MutilChannelPackageUtils {

    public static String getChannelFromMeta(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key gives an empty string, a numeric value comes back
            // in its toString form, and any lookup failure also returns an empty string.
            Object channel = appInfo.metaData == null ? null : appInfo.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
