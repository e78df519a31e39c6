/*
 * Base for login-window pages. It holds the page-switch listener and the main handler that the
 * hosting activity sets after creating the page.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bravitor.account.listener.OnLoginFragmentListener;

import java.io.Serializable;

/**
 * 登录窗口中的页面, 通过listener跳转, 通过mainHandler把结果交回LoginSDKActivity
 */
public class BaseFragment extends Fragment implements Serializable {
	/**
	 * Transient so that putting the page into a Bundle does not try to serialize the listener or
	 * handler.
	 */
	protected transient OnLoginFragmentListener mListener;
	protected transient Handler mMainHandler;

	//newInstance(orientation)的共用部分: 横竖屏放进arguments
	static <T extends BaseFragment> T withOrientation(T fragment, int orientation) {
		// Replaces any existing arguments with a bundle holding only orientation. Pages read it
		// back with getArguments().getInt("orientation").
		Bundle args = new Bundle();
		args.putInt("orientation", orientation);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnLoginFragmentListener(OnLoginFragmentListener listener) {
		mListener = listener;
	}

	public void setMainHandler(Handler handler) {
		mMainHandler = handler;
	}
}
