/*
 * Game-side callbacks for channel SDK init, login, logout and account switch.
 */
package com.bravitor.account;

/**
 * BraviTorSDK的回调, 由游戏实现
 */
public interface YDCallBack {
	void onInitResult(String result);

	/**
	 * 登录结果; 服务器拒绝渠道验证或登录上报时为它的错误应答(statusCode, message)
	 */
	void onLoginResult(String result);

	void onLogout();

	void onSwitchAccount();
}
