/*
 * Reads device IMEIs through TelephonyManager and returns empty results instead of throwing when a
 * read fails, for example without permission. isStartWithNumber is a separate string check.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取卡槽的IMEI, 没有权限时为空
 */
public class SimInfoUtils {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id is turned into an empty string, so callers never get null.
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static List<String> getImeiList(Context context) {
        List<String> imeis = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below Android M the list stays empty. From M on there is one entry per reported
            // slot, with an empty string for a slot without an id, so a two-slot phone gives two
            // entries.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < tm.getPhoneCount(); i++) {
                    String imei = tm.getDeviceId(i);
                    imeis.add(imei == null ? "" : imei);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imeis;
    }

    public static boolean isStartWithNumber(String str) {
        // False for null or empty; "8abc" gives true and "a8" gives false.
        return str != null && !str.isEmpty() && Character.isDigit(str.charAt(0));
    }
}
