/*
 * Sends the login window's account requests. Each public method names a type, an endpoint under
 * HOST and a caller tag, then calls request. request signs and form-encodes the body, posts it,
 * and turns a success or a network failure into a JsonResult. deliver sends that result to the
 * main handler. The singleton keeps the activity and handler from the latest getInstance call, and
 * the current page is captured when each request is sent.
 */
package com.bravitor.account.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bravitor.account.activity.YdPay;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.util.AccountUtils;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 登录窗口的账号请求. 每个应答以 what = 6, obj = JsonResult, data "activity" = 当前页面 交给主线程handler
 */
public class LoginServiceProxy {
	/**
	 * Request types returned through JsonResult.getType, so the receiver can tell which request a
	 * reply answers.
	 */
	public static final int TYPE_LOGIN = 0;
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_RETRIEVE = 2;
	public static final int TYPE_QUICK_REGISTER = 4;
	public static final int TYPE_BIND_GAME_USER = 6;
	public static final int TYPE_DEVICE_ACTIVE = 7;
	public static final int TYPE_REAL_NAME = 9;
	public static final int TYPE_SEND_CODE = 10;
	public static final int TYPE_PHONE_REGISTER = 11;
	public static final int TYPE_SHARE = 12;
	public static final int TYPE_ANNOUNCEMENT = 13;

	private static final String HOST = "https://user.gamesdk.example/usr/";
	private static LoginServiceProxy instance;

	private Activity mActivity;
	private Handler mMainHandler;
	private BaseFragment mCurFragment;

	private LoginServiceProxy(Activity activity, Handler handler) {
		mActivity = activity;
		mMainHandler = handler;
	}

	/**
	 * Later calls do not create a new proxy: they overwrite the stored activity and handler, so
	 * replies go to whichever handler was set last.
	 */
	public static LoginServiceProxy getInstance(Activity activity, Handler handler) {
		if (instance == null) {
			instance = new LoginServiceProxy(activity, handler);
		} else {
			instance.mActivity = activity;
			instance.mMainHandler = handler;
		}
		return instance;
	}

	/**
	 * Must be set before a request is sent. Requests sent earlier stay tagged with the previous
	 * page.
	 */
	public void setCurFragment(BaseFragment fragment) {
		mCurFragment = fragment;
	}

	/** {"userName","passwd"} */
	public void login(String json, String caller) {
		request(TYPE_LOGIN, "login.do", json, caller);
	}

	/** {"userName","passwd","loginType"} */
	public void register(String json) {
		request(TYPE_REGISTER, "register.do", json, "register");
	}

	/** {"tel","code","passwd"} */
	public void retrievePassword(String json) {
		request(TYPE_RETRIEVE, "retrievePasswd.do", json, "retrieve");
	}

	public void quickRegister() {
		request(TYPE_QUICK_REGISTER, "quickRegister.do", "{}", "quickRegist");
	}

	/** {"userName","uid","gameUid"} */
	public void bindGameUserId(String json) {
		request(TYPE_BIND_GAME_USER, "bindGameUser.do", json, "bind");
	}

	/** {"platform","packageName","sign"} */
	public void deviceActive(String json) {
		request(TYPE_DEVICE_ACTIVE, "deviceActive.do", json, "deviceActive");
	}

	/** {"uid","token","realName","idNumber"} */
	public void realNameAuthentication(String json) {
		request(TYPE_REAL_NAME, "realName.do", json, "realName");
	}

	/** {"tel"} */
	public void sendVerificationCode(String json) {
		request(TYPE_SEND_CODE, "sendCode.do", json, "sendCode");
	}

	/** {"tel","code"} */
	public void phoneRegister(String json) {
		request(TYPE_PHONE_REGISTER, "phoneRegister.do", json, "telRegist");
	}

	public void toShare() {
		request(TYPE_SHARE, "share.do", "{}", "share");
	}

	public void getAnnouncement() {
		request(TYPE_ANNOUNCEMENT, "notice.do", "{}", "notice");
	}

	/**
	 * The signature covers appID, the raw json and the raw ext joined with the open key. Only the
	 * values placed in params are URL-encoded.
	 */
	private void request(final int type, String path, final String json, final String caller) {
		String appId = AccountUtils.getAPPID();
		String ext = YdPay.getInstance().getExtInfo();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("appID", appId);
			params.put("json", URLEncoder.encode(json, "UTF-8"));
			params.put("ext", URLEncoder.encode(ext, "UTF-8"));
			params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, json, ext, AccountUtils.getOpenKey()), "UTF-8"));
		} catch (Exception e) {
			Log.e("hz", "LoginServiceProxy encode error: " + e);
		}
		// Captured now, so the reply is tagged with the page that sent it even if the current page
		// changes before the answer arrives.
		final BaseFragment fragment = mCurFragment;
		HttpResponse.sendHttpRequest(HOST + path, YdPayHttpUsage.toParamsString(params),
				new HttpResponseHandler(Looper.getMainLooper()) {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String response) {
						deliver(new JsonResult(type, caller, json, response), fragment);
					}

					@Override
					public void onFailure(int errorCode) {
						// A network failure becomes a fake reply with statusCode -1 and message
						// "网络异常". It has no data, so JsonResult's data is the whole string and
						// receivers treat it like a server error.
						deliver(new JsonResult(type, caller, json,
								"{\"statusCode\":-1,\"statusInfo\":\"网络异常\",\"message\":\"网络异常\"}"), fragment);
					}
				});
	}

	private void deliver(JsonResult result, BaseFragment fragment) {
		// Reads mMainHandler at delivery time, not at send time, and posts what 6 with the
		// JsonResult as obj.
		Message msg = mMainHandler.obtainMessage(6, result);
		Bundle data = new Bundle();
		// putSerializable needs a Serializable value, which is why BaseFragment implements
		// Serializable and keeps its views in transient fields.
		data.putSerializable("activity", fragment);
		msg.setData(data);
		mMainHandler.sendMessage(msg);
	}
}
