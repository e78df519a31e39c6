/*
 * Game-side results from the login window: success with an account model, an error, a raw result,
 * or a cancel.
 */
package com.bravitor.account.listener;

/**
 * 登录窗口的结果回调, 由游戏实现
 */
public interface YDAccountCallback {
	void onSuccess(int type, YDAccountModel model);

	void onError(int type, int code, String message);

	void onResult(String result);

	void onCancel();
}
