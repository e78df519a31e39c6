// Stand-in for the QuickSDK channel sign-in + billing SDK (com.quicksdk), which cannot be had here.
// 渠道用户: UID, 昵称与登录 token (token 由服务器 channel/verify 校验)
package com.quicksdk.entity;

public class UserInfo {
	private final String uid;
	private final String userName;
	private final String token;

	public UserInfo(String uid, String userName, String token) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
	}

	public String getUID() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}
}
