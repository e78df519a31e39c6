/*
 * Lets a player reset a password with a phone number. One button asks the service proxy to send a
 * verification code. Another submits the phone, code and new password. A third returns to the
 * login page with this fragment's orientation. All three share one click handler, which tells them
 * apart by comparing the clicked view with the stored button fields. Checks run in a fixed order
 * and stop at the first failure with a toast, so one tap shows at most one message.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面: 手机号 + 验证码 + 新密码
 */
public class RetrieveFragment extends BaseFragment implements View.OnClickListener {
	private transient EditText mTelEdit;
	private transient EditText mCodeEdit;
	private transient EditText mPasswdEdit;
	private transient EditText mConfirmEdit;	//再次输入密码
	private transient View mSendCodeBtn;
	private transient View mConfirmBtn;
	private transient View mBackBtn;

	public static RetrieveFragment newInstance(int orientation) {
		return withOrientation(new RetrieveFragment(), orientation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtils.getLayout("yd_resetpassword"), container, false);
		mTelEdit = (EditText) view.findViewById(ResUtils.getId("yd_reset_phone"));
		mCodeEdit = (EditText) view.findViewById(ResUtils.getId("yd_reset_verifyCode"));
		mPasswdEdit = (EditText) view.findViewById(ResUtils.getId("yd_reset_password"));
		// The confirmation field is looked up under this id, and the match check below reads from
		// it.
		mConfirmEdit = (EditText) view.findViewById(ResUtils.getId("yd_reset_inputtype"));
		mSendCodeBtn = view.findViewById(ResUtils.getId("yd_reset_btn_code"));
		mConfirmBtn = view.findViewById(ResUtils.getId("yd_reset_confirm_btn"));
		mBackBtn = view.findViewById(ResUtils.getId("yd_reset_back"));
		mSendCodeBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The phone number is read before the branch because both the send-code and confirm paths
		// need it; the back path ignores it.
		String tel = mTelEdit.getText().toString().trim();
		try {
			if (v == mBackBtn) {
				// Passes on the orientation stored in this fragment's arguments under the key
				// orientation.
				mListener.startFragment(LoginFragment.newInstance(getArguments().getInt("orientation")));
			} else if (v == mSendCodeBtn) {
				// No code request is sent unless LoginFragment.checkTel accepts the number.
				if (LoginFragment.checkTel(getActivity(), tel)) {
					JSONObject json = new JSONObject();
					json.put("tel", tel);
					LoginSDKActivity.mServiceProxy.sendVerificationCode(json.toString());
				}
			} else if (v == mConfirmBtn) {
				String code = mCodeEdit.getText().toString().trim();
				// Both password entries are trimmed before they are checked and compared, so
				// leading or trailing spaces never become part of the new password.
				String passwd = mPasswdEdit.getText().toString().trim();
				String confirm = mConfirmEdit.getText().toString().trim();
				// The phone is checked again on submit because it may have changed since the code
				// was sent.
				if (!LoginFragment.checkTel(getActivity(), tel)) {
					return;
				}
				if (TextUtils.isEmpty(code)) {
					// LoginFragment.toast takes the name of a string resource, not the message
					// text.
					LoginFragment.toast(getActivity(), "yd_retrieve_please_input_verificationcode");
					return;
				}
				// The password rule lives in GlobalUtils.checkPasswd. It runs before the match
				// check, so a mismatch is reported only after the first entry is valid.
				if (!GlobalUtils.checkPasswd(passwd)) {
					LoginFragment.toast(getActivity(), "yd_retrieve_psw_input_error_tip");
					return;
				}
				if (!passwd.equals(confirm)) {
					LoginFragment.toast(getActivity(), "yd_retrieve_psw_input_different_from_pre");
					return;
				}
				JSONObject json = new JSONObject();
				json.put("tel", tel);
				json.put("code", code);
				json.put("passwd", passwd);
				// Sends the phone, code and trimmed new password as one JSON string; the proxy's
				// reply is not handled here.
				LoginSDKActivity.mServiceProxy.retrievePassword(json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
