// Stand-in for the QuickSDK channel sign-in + billing SDK (com.quicksdk), which cannot be had here.
// 登录: 用本设备生成一个游客渠道用户, 每次发新的 token "<ts>.<md5(uid + ts + productKey)>"
package com.quicksdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.security.MessageDigest;
import java.util.UUID;

public class User {
	private static final User instance = new User();
	private GameRoleInfo lastRoleInfo;

	public static User getInstance() {
		return instance;
	}

	/**
	 * Logs in at once with no login screen, as a guest built from this device's id; QuickSDK shows
	 * the channel's login UI.
	 */
	public void login(Activity activity) {
		Sdk sdk = Sdk.getInstance();
		if (!sdk.inited) {
			QuickSDK.getInstance().loginNotifier.onFailed("not initialized", "");
			return;
		}
		String uid = "g" + deviceId(activity);
		String ts = String.valueOf(System.currentTimeMillis());
		QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(uid, "游客" + uid, ts + "." + md5(uid + ts + sdk.productKey)));
	}

	public void logout(Activity activity) {
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	/**
	 * Only stores the role; QuickSDK reports role data to the channel.
	 */
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		lastRoleInfo = roleInfo;
	}

	public GameRoleInfo getLastRoleInfo() {
		return lastRoleInfo;
	}

	// ANDROID_ID, 没有时用保存在应用 SharedPreferences 里的固定 id
	private static String deviceId(Activity activity) {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = activity.getSharedPreferences("quicksdk_stub", Activity.MODE_PRIVATE);
		id = sp.getString("guest_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			sp.edit().putString("guest_id", id).apply();
		}
		return id;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
