/*
 * Turns the network type from DeviceUtils into a small number for reports.
 */
package com.bravitor.account.util;

import android.content.Context;

/**
 * 上报用的网络类型: 0 无网络, 1 WIFI, 2 移动网络
 */
public class NetUtils {

    public static int getReportNetworkValue(Context context) {
        try {
            String type = DeviceUtils.getNetworkType(context);
            // An empty type gives 0, exactly WIFI gives 1, any other non-empty name gives 2, and
            // any exception gives 0.
            if (type.isEmpty()) {
                return 0;
            }
            return "WIFI".equals(type) ? 1 : 2;
        } catch (Exception e) {
            return 0;
        }
    }
}
