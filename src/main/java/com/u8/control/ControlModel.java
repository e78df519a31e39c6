/*
 * Sends channel-layer HTTP requests and turns each answer into exactly one callback.
 * ControlHandler parses the response text: statusCode 200 passes on only the data object, and any
 * other code passes the whole response. Network and parse failures pass a JSON error built with
 * the same statusCode, statusInfo and message fields, so onFail always receives JSON text.
 */
package com.u8.control;

import android.util.Log;

import com.bravitor.account.net.HttpResponse;
import com.bravitor.account.net.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道层的网络请求: 成功应答交出data, 错误应答交出整个应答(statusCode, statusInfo, message)
 */
public class ControlModel {
	private static final int SUCCESS = 200;
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ControlModel instance;

	public static ControlModel getInstance() {
		if (instance == null) {
			instance = new ControlModel();
		}
		return instance;
	}

	public void getRequest(String url, String body, RequestCallback callback) {
		HttpResponse.sendHttpRequest(url, body, new ControlHandler(callback));
	}

	/**
	 * 渠道登录上报
	 */
	public void toLogin(String url, String body, RequestCallback callback) {
		// Shares getRequest's path, so the callback gets the same success and failure shapes.
		getRequest(url, body, callback);
	}

	private static class ControlHandler extends HttpResponseHandler {
		private final RequestCallback callback;

		ControlHandler(RequestCallback callback) {
			super(android.os.Looper.getMainLooper());
			this.callback = callback;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String response) {
			try {
				JSONObject json = new JSONObject(response);
				// A missing statusCode reads as 0 and counts as failure; success without a data
				// object passes "{}".
				if (json.optInt("statusCode") == SUCCESS) {
					JSONObject data = json.optJSONObject("data");
					callback.onSuccess(data == null ? "{}" : data.toString());
				} else {
					callback.onFail(response);
				}
			} catch (JSONException e) {
				Log.e("hz", "ControlModel bad answer: " + response);
				// A response that is not valid JSON becomes statusCode -1 with the text bad
				// answer.
				callback.onFail(error(-1, "bad answer"));
			}
		}

		@Override
		public void onFailure(int errorCode) {
			// The transport's error code is passed on as statusCode with the text network error.
			callback.onFail(error(errorCode, "network error"));
		}

		private static String error(int code, String info) {
			JSONObject json = new JSONObject();
			try {
				json.put("statusCode", code);
				json.put("statusInfo", info);
				json.put("message", info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
	}
}
