/*
 * Static account app id and key, plus a lazily created singleton whose only method reads the
 * channel id of the registered application.
 */
package com.bravitor.account;

import com.bravitor.account.util.PackageUtils;

public class YDAccount {
	/**
	 * 账号应用的id和key, 由SdkConfig.initConfig从manifest读取
	 */
	public static String ydAppId = "";
	public static String ydOpenKey = "";

	private static YDAccount instance;

	public static YDAccount getInstance() {
		if (instance == null) {
			instance = new YDAccount();
		}
		return instance;
	}

	public String getChannelInfo() {
		return PackageUtils.getCHANNELID(YDApplication.ydApplication);
	}
}
