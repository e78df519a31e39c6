/*
 * Holds the game's appId and openKey in static fields for the life of the process; both start
 * empty and keep whatever the last setter stored.
 */
package com.bravitor.account.util;

/**
 * 游戏传入的appId和openKey
 */
public class AccountUtils {
    private static String appId = "";
    private static String openKey = "";

    public static void setAPPID(String id) {
        appId = id;
    }

    public static String getAPPID() {
        return appId;
    }

    public static void setOpenKey(String key) {
        openKey = key;
    }

    public static String getOpenKey() {
        return openKey;
    }
}
