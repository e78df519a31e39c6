/*
 * Self-rescheduling heartbeat. toGetTimeInterval starts a countdown of timer milliseconds, its
 * finish calls report, which posts timer to the server, and a successful reply sets the next
 * interval and starts the countdown again. The chain ends when the login_status preference is
 * false, on a non-200 reply, on a parse error or a network failure, and when the server flags
 * timeout. In the timeout case TIMEOUT_FLAG is set and real-name authentication opens instead.
 */
package com.bravitor.account.activity;

import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;

import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.WebViewJsFunction;
import com.bravitor.account.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷心跳: 登录窗口关闭后, 登录状态下每隔timer毫秒上报一次游戏时长,
 * 服务器返回下次间隔; 未成年人时间用完(timeout)时打开实名认证
 */
public class HeartBeatReport {
	public static int age;							//用户年龄, 登录/实名后由服务器返回
	public static boolean TIMEOUT_FLAG = false;		//游戏时间已用完, 实名认证页不可关闭
	public static CountDownTimer countDownTimer;
	public static long timer = 2000;				//距下次上报的毫秒数

	public static void toGetTimeInterval() {
		if (!PreferenceUtils.getPrefBoolean("login_status", false)) {//未登录(已退出),停止心跳
			return;
		}
		// Cancels any running countdown first, so repeated calls leave only one countdown pending.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// The one-second tick does nothing, and only onFinish matters.
		countDownTimer = new CountDownTimer(timer, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				report();
			}
		};
		countDownTimer.start();
	}

	private static void report() {
		if (!PreferenceUtils.getPrefBoolean("login_status", false)) {
			return;
		}
		try {
			// Sends the length of the interval that just elapsed. For example, the first beat
			// reports 2000 unless the server changed timer earlier.
			YdPayHttpUsage.heartBeatReport(YdPay.APPID, timer, heartBeatListener);
		} catch (Exception e) {
			Log.e("hz", "heartBeatReport error: " + e);
		}
	}

	private static HttpResponseHandler heartBeatListener = new HttpResponseHandler(Looper.getMainLooper()) {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String msgContent) {
			Log.e("hz", "heartBeatReport: " + msgContent);
			try {
				JSONObject json = new JSONObject(msgContent);
				if (json.optInt("statusCode") != JsonResult.SUCCESS) {//错误应答,停止心跳
					return;
				}
				JSONObject data = json.getJSONObject("data");
				// A reply without "interval" keeps the previous value, so the next countdown
				// repeats the last length.
				timer = data.optLong("interval", timer);
				if (data.optBoolean("timeout")) {//未成年人游戏时间已到,强制实名认证
					TIMEOUT_FLAG = true;
					LoginSDKActivity.realNameAuthentication(WebViewJsFunction.mActivity,
							LoginSDKActivity.getLoginCallback());
				} else {
					toGetTimeInterval();
				}
			} catch (JSONException e) {
				Log.e("hz", "heartBeatReport parse error: " + e);
			}
		}

		@Override
		public void onFailure(int errorCode) {
			// Only logged, with no rescheduling, so a network failure stops the heartbeat until
			// toGetTimeInterval is called again.
			Log.e("hz", "heartBeatReport onFailure errorCode:" + errorCode);
		}
	};
}
