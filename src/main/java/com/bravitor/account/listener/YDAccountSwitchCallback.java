/*
 * Single callback receiving the account model in use before a switch.
 */
package com.bravitor.account.listener;

/**
 * 切换账号回调, 参数为切换前的账号
 */
public interface YDAccountSwitchCallback {
	void callback(YDAccountModel model);
}
