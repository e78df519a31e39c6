/*
 * Static app id, developer key and init flag used for payments and reports, plus a singleton that
 * builds the ext info string sent with requests.
 */
package com.bravitor.account.activity;

import android.util.Log;

import com.bravitor.account.YDApplication;
import com.bravitor.account.util.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付与上报用的应用信息: app id、key由SdkConfig.initConfig设置
 */
public class YdPay {
	public static boolean isInitSucc = false;
	public static String APPID = "";
	public static String DEVELOPER_KEY = "";

	private static YdPay instance;

	public static YdPay getInstance() {
		if (instance == null) {
			instance = new YdPay();
		}
		return instance;
	}

	/**
	 * Starts from PackageUtils.buildExt, parses it as JSON and adds uid and channelId. If that
	 * string is not valid JSON, the unmodified buildExt string is returned without the two extra
	 * fields.
	 */
	public String getExtInfo() {
		String extInfo = PackageUtils.buildExt(YDApplication.ydApplication);
		try {
			JSONObject extInfoObject = new JSONObject(extInfo);
			extInfoObject.put("uid", PackageUtils.getYDAccountUID(YDApplication.ydApplication));
			extInfoObject.put("channelId", getChannelInfo());
			extInfo = extInfoObject.toString();
		} catch (JSONException e) {
			Log.e("hz", "getExtInfo parse ext info error!");
		}
		return extInfo;
	}

	public String getChannelInfo() {
		return PackageUtils.getCHANNELID(YDApplication.ydApplication);
	}
}
