/*
 * Collects a real name and an 18-character ID number and checks both on the device. It then sends
 * them, together with the uid and token of the stored account, to the service proxy as one JSON
 * string. The authState argument, set through newInstance, only decides whether the close button
 * is shown. This fragment neither waits for nor shows the result of the submission.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证页面: 姓名 + 18位身份证号. authState 1 (游戏时间已到) 时不能关闭
 */
public class RealNameFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onCreateView; onClick reads them, so clicks can only be handled after the view has
	 * been created.
	 */
	private transient EditText mNameEdit;
	private transient EditText mIdNumberEdit;
	private transient View mSubmitBtn;

	public static RealNameFragment newInstance(int authState) {
		RealNameFragment fragment = new RealNameFragment();
		Bundle args = new Bundle();
		args.putInt("authState", authState);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResUtils.getLayout("yd_realname"), container, false);
		mNameEdit = (EditText) view.findViewById(ResUtils.getId("yd_realname_account"));
		mIdNumberEdit = (EditText) view.findViewById(ResUtils.getId("yd_realname_number"));
		mSubmitBtn = view.findViewById(ResUtils.getId("yd_realname_binding2"));
		mSubmitBtn.setOnClickListener(this);
		View closeBtn = view.findViewById(ResUtils.getId("yd_realname_close"));
		closeBtn.setOnClickListener(this);
		// Any state other than 1 leaves the close button visible, so the player can leave the
		// page.
		closeBtn.setVisibility(getArguments().getInt("authState") == 1 ? View.GONE : View.VISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the submit and close buttons get this listener, so any view that is not the submit
		// button is treated as close.
		if (v != mSubmitBtn) { //关闭
			mListener.exit(true);
			return;
		}
		String realName = mNameEdit.getText().toString().trim();
		String idNumber = mIdNumberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			ToastUtils.showLong(getActivity(), "请输入真实姓名");
			return;
		}
		// Seventeen digits followed by a digit or an X in either case: 12345678901234567X passes,
		// while 1234567890123456X7 and a 17-digit number fail. Only the pattern is checked.
		if (!idNumber.matches("^\\d{17}[\\dXx]$")) {
			ToastUtils.showLong(getActivity(), "请输入正确的18位身份证号");
			return;
		}
		try {
			// The logged-in account is read as JSON from the cur_account preference. When nothing
			// is stored, the default {} makes uid and token empty strings, and the request is
			// still sent.
			JSONObject account = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}"));
			JSONObject json = new JSONObject();
			json.put("uid", account.optString("uid"));
			json.put("token", account.optString("token"));
			json.put("realName", realName);
			json.put("idNumber", idNumber);
			LoginSDKActivity.mServiceProxy.realNameAuthentication(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
