/*
 * Notice page shown before real-name authentication. The identityBoxSwitch field of the login data
 * decides whether a skip button appears. The go button opens the real-name page, and the skip
 * button closes the login window.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证提示页面. loginData 为登录返回的data, identityBoxSwitch == 1 时允许跳过
 */
public class AuthenticationNoticeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Transient, like every view field in these pages, because BaseFragment is Serializable.
	 */
	private transient View mGoBtn;
	private boolean canSkip;

	public static AuthenticationNoticeFragment newInstance(String loginData) {
		AuthenticationNoticeFragment fragment = new AuthenticationNoticeFragment();
		Bundle args = new Bundle();
		args.putString("loginData", loginData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtils.getLayout("yd_authentication"), container, false);
		try {
			// For example, {"identityBoxSwitch":1} allows skipping, while 0, a missing key or
			// unparseable data does not.
			canSkip = new JSONObject(getArguments().getString("loginData")).optInt("identityBoxSwitch") == 1;
		} catch (JSONException e) {
			canSkip = false;
		}
		mGoBtn = view.findViewById(ResUtils.getId("yd_realname_binding"));
		mGoBtn.setOnClickListener(this);
		View skipBtn = view.findViewById(ResUtils.getId("yd_realname_back"));
		skipBtn.setOnClickListener(this);
		skipBtn.setVisibility(canSkip ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mGoBtn) { //不能跳过时, 认证页面也不能关闭
			LoginSDKActivity.goRealNameFragment(canSkip ? 0 : 1);
		} else {
			// Reached only from the skip button, which is hidden when skipping is not allowed.
			mListener.exit(true);
		}
	}
}
