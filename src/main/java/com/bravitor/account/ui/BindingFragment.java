/*
 * Bind-phone prompt page. Both buttons close the login window, and the bind button first asks the
 * main handler to open the user center.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;

/**
 * 绑定手机提示页面: 立即绑定(打开用户中心) 或 下次再说, 两者都关闭登录窗口
 */
public class BindingFragment extends BaseFragment implements View.OnClickListener {
	private transient View mBindBtn;

	public static BindingFragment newInstance(int orientation) {
		return withOrientation(new BindingFragment(), orientation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtils.getLayout("yd_bangding"), container, false);
		mBindBtn = view.findViewById(ResUtils.getId("yd_bind_yes"));
		mBindBtn.setOnClickListener(this);
		view.findViewById(ResUtils.getId("yd_bind_no")).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == mBindBtn) { //在用户中心绑定手机
			// Same message shape that FloatView sends, what 1 with "url", so the main handler
			// opens the user center page.
			Message msg = LoginSDKActivity.mainHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putString("url", FloatView.USER_CENTER_URL);
			msg.setData(data);
			LoginSDKActivity.mainHandler.sendMessage(msg);
		}
		// Runs for both buttons. The bind message is only queued, so it is handled after this exit
		// call returns.
		mListener.exit(true);
	}
}
