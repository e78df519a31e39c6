package com.bravitor.account;

/**
 * BraviTorSDK的回调, 由游戏实现
 */
public interface YDCallBack {
	void onInitResult(String result);

	void onLoginResult(String result);

	void onLogout();

	void onSwitchAccount();
}
