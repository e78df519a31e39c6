/*
 * Lets login-window pages push another page or close the window.
 */
package com.bravitor.account.listener;

import android.support.v4.app.Fragment;

/**
 * 登录窗口中各页面的跳转与关闭
 */
public interface OnLoginFragmentListener {
	void startFragment(Fragment fragment);

	void exit(boolean mustExit);
}
