/*
 * Reads product, channel and app keys from the manifest meta-data into static fields, and holds
 * the fixed service endpoints used elsewhere. initConfig also copies the app id and key into
 * YDAccount and YdPay, so those classes see the values only after it has run. Without meta-data
 * nothing is changed and every field keeps its empty default.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bravitor.account.YDAccount;
import com.bravitor.account.activity.YdPay;

/**
 * SDK的设置: 启动时从manifest的meta-data读取一次
 */
public class SdkConfig {
	public static String ProductCode = "";
	public static String ProductKey = "";
	public static String CHANNEL = "";

	public static final String ACTIONG_DEVICE_ACTIVE = "https://user.gamesdk.example/usr/deviceActive.do";
	public static final String ACTIONG_VERIFY = "https://user.gamesdk.example/api/v3/channel/verify";
	public static final String ACTIONG_GETORDER = "https://pay.gamesdk.example/pay/submitOrder.do";
	public static final String ACTIONG_REPORTLOGIN = "https://user.gamesdk.example/api/v3/channel/login";
	public static final String ACTIONG_CREATE_ROLE = "https://user.gamesdk.example/api/v3/device/log/role";

	public static void initConfig(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			if (meta == null) {
				return;
			}
			ProductCode = value(meta, "ProductCode");
			ProductKey = value(meta, "ProductKey");
			CHANNEL = value(meta, "CHANNEL");
			// The chained assignment gives both classes the same value from one read.
			YDAccount.ydAppId = YdPay.APPID = value(meta, "YD_APPID");
			YDAccount.ydOpenKey = YdPay.DEVELOPER_KEY = value(meta, "YD_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 数字形式的meta-data值会被读成整数
	private static String value(Bundle meta, String key) {
		Object value = meta.get(key);
		// toString turns such a number back into text, so 10001 becomes "10001", and a missing key
		// gives "" instead of null.
		return value == null ? "" : value.toString();
	}
}
