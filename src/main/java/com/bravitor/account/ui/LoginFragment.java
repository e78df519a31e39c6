/*
 * Login page with two tabs, account and password or phone and code. onCreateView finds each view
 * by resource name through find, which also makes this page its click listener. It then shows the
 * current tab and prefills the last saved account. onClick dispatches by view identity: input is
 * checked locally, with a toast on failure, then built into a JSON body and sent through
 * LoginSDKActivity.mServiceProxy. Replies come back through the proxy's handler, not here.
 * Forgot-password and more-games push new pages that carry the same orientation argument.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面: 账号密码登录、注册、一键注册、手机验证码登录/注册, 找回密码和更多游戏的入口
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
	private transient TextView mCommonTab;		//账号登录
	private transient TextView mTelTab;			//手机登录
	private transient EditText mUserNameEdit;
	private transient EditText mPasswdEdit;
	private transient EditText mTelEdit;
	private transient EditText mCodeEdit;
	private transient View mSendCodeBtn;
	private transient View mLoginBtn;
	private transient View mRegisterBtn;
	/**
	 * Disabled while a quick registration is pending.
	 */
	private transient View mQuickBtn;			//一键注册,请求期间不可点
	private transient View mForgetBtn;
	private transient View mMoreGameBtn;
	private transient View mCloseBtn;
	/**
	 * Not transient and kept across view recreation on the same instance, so onCreateView reopens
	 * the tab that was last shown.
	 */
	private boolean isTelLogin;					//当前是否手机验证码登录

	public static LoginFragment newInstance(int orientation) {
		return withOrientation(new LoginFragment(), orientation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtils.getLayout("yd_login"), container, false);
		mCommonTab = (TextView) find(view, "yd_login_common_text");
		mTelTab = (TextView) find(view, "yd_login_tel_text");
		mUserNameEdit = (EditText) find(view, "yd_commonlogin_username");
		mPasswdEdit = (EditText) find(view, "yd_commonlogin_password");
		mTelEdit = (EditText) find(view, "yd_phonelogin_username");
		mCodeEdit = (EditText) find(view, "yd_phonelogin_password");
		mSendCodeBtn = find(view, "yd_login_phone_tip");
		mLoginBtn = find(view, "yd_login_input");
		mRegisterBtn = find(view, "yd_login_common_btn");
		mQuickBtn = find(view, "yd_login_tourist_btn");
		mForgetBtn = find(view, "yd_commonlogin_forget_password");
		mMoreGameBtn = find(view, "yd_login_more_game");
		mCloseBtn = find(view, "close");
		// The views were just recreated, so the tab state is applied again before the page
		// appears.
		showTab(isTelLogin);
		fillLastAccount();
		return view;
	}

	private View find(View root, String name) {
		View v = root.findViewById(ResUtils.getId(name));
		// Every looked-up view gets this listener, including the edit fields. onClick ignores
		// views it does not match.
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == mCommonTab) {
			showTab(false);
		} else if (v == mTelTab) {
			showTab(true);
		} else if (v == mLoginBtn) {
			if (isTelLogin) {
				telLogin();
			} else {
				login();
			}
		} else if (v == mRegisterBtn) {
			register();
		} else if (v == mQuickBtn) {
			// Disabled before the request goes out, so repeated taps cannot send duplicates. Only
			// enableQuickLogin turns it back on.
			mQuickBtn.setEnabled(false);
			LoginSDKActivity.mServiceProxy.quickRegister();
		} else if (v == mSendCodeBtn) {
			sendCode();
		} else if (v == mForgetBtn) {
			mListener.startFragment(RetrieveFragment.newInstance(getArguments().getInt("orientation")));
		} else if (v == mMoreGameBtn) {
			mListener.startFragment(MoregameFragment.newInstance(getArguments().getInt("orientation")));
		} else if (v == mCloseBtn) {
			mListener.exit(true);
		}
	}

	/**
	 * 一键注册返回后(成功或失败)恢复按钮
	 */
	public void enableQuickLogin() {
		// May be called when the view was never created. In that case the call does nothing.
		if (mQuickBtn != null) {
			mQuickBtn.setEnabled(true);
		}
	}

	//切换账号登录 / 手机登录
	private void showTab(boolean tel) {
		isTelLogin = tel;
		int common = tel ? View.GONE : View.VISIBLE;
		int phone = tel ? View.VISIBLE : View.GONE;
		mUserNameEdit.setVisibility(common);
		mPasswdEdit.setVisibility(common);
		mTelEdit.setVisibility(phone);
		mCodeEdit.setVisibility(phone);
		mSendCodeBtn.setVisibility(phone);
		// The active tab is blue and the other is gray.
		mCommonTab.setTextColor(tel ? Color.GRAY : Color.BLUE);
		mTelTab.setTextColor(tel ? Color.BLUE : Color.GRAY);
	}

	//填入上次登录的账号密码
	private void fillLastAccount() {
		try {
			// cur_account holds JSON with the current uid, and account_password maps each uid to
			// its userName and passwd. For example, {"uid":"u1"} with
			// {"u1":{"userName":"a","passwd":"b"}} fills in a and b. If that uid has no entry, the
			// fields stay empty.
			String uid = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}")).optString("uid");
			JSONObject saved = new JSONObject(PreferenceUtils.getPrefString("account_password", "{}")).optJSONObject(uid);
			if (saved != null) {
				mUserNameEdit.setText(saved.optString("userName"));
				mPasswdEdit.setText(saved.optString("passwd"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void login() {
		String userName = mUserNameEdit.getText().toString().trim();
		String passwd = mPasswdEdit.getText().toString().trim();
		// Login and register check the name with different validators and show different toast
		// strings, and both share the password check.
		if (!GlobalUtils.checkLoginUserName(userName)) {
			toast(getActivity(), "yd_login_account_input_error_tip");
			return;
		}
		if (!GlobalUtils.checkPasswd(passwd)) {
			toast(getActivity(), "yd_login_psw_input_error_tip");
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("userName", userName);
			json.put("passwd", passwd);
			// The caller tag "login" returns with the reply through JsonResult.getCaller.
			LoginSDKActivity.mServiceProxy.login(json.toString(), "login");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void register() {
		String userName = mUserNameEdit.getText().toString().trim();
		String passwd = mPasswdEdit.getText().toString().trim();
		if (!GlobalUtils.checkRegisterUserName(userName)) {
			toast(getActivity(), "yd_regist_account_input_error_tip");
			return;
		}
		if (!GlobalUtils.checkPasswd(passwd)) {
			toast(getActivity(), "yd_regist_psw_input_error_tip");
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("userName", userName);
			json.put("passwd", passwd);
			// Registration from this page always sends loginType 0.
			json.put("loginType", 0);
			LoginSDKActivity.mServiceProxy.register(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendCode() {
		String tel = mTelEdit.getText().toString().trim();
		// checkTel shows its own toast, so this only needs to stop.
		if (!checkTel(getActivity(), tel)) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("tel", tel);
			LoginSDKActivity.mServiceProxy.sendVerificationCode(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//手机号+验证码登录, 没有账号时服务器自动注册
	private void telLogin() {
		String tel = mTelEdit.getText().toString().trim();
		String code = mCodeEdit.getText().toString().trim();
		if (!checkTel(getActivity(), tel)) {
			return;
		}
		if (TextUtils.isEmpty(code)) {
			toast(getActivity(), "yd_retrieve_please_input_verificationcode");
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("tel", tel);
			json.put("code", code);
			// Phone login goes to the phoneRegister endpoint.
			LoginSDKActivity.mServiceProxy.phoneRegister(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//手机号: 11位, 1开头
	static boolean checkTel(Context context, String tel) {
		// An empty number gets its own message before the format check.
		if (TextUtils.isEmpty(tel)) {
			toast(context, "yd_retrieve_phone_num_can_not_be_null");
			return false;
		}
		// Exactly 11 digits with a leading 1. For example, 12345678901 passes, while 1234567890
		// (10 digits) or a number with a + prefix fails.
		if (!tel.matches("^1\\d{10}$")) {
			toast(context, "yd_retrieve_phone_format_is_illegal");
			return false;
		}
		return true;
	}

	static void toast(Context context, String stringName) {
		// The name is resolved to a resource id through ResUtils, so it must match a string
		// resource in the app.
		ToastUtils.showLong(context, context.getString(ResUtils.getString(stringName)));
	}
}
