// Stand-in for the QuickSDK channel sign-in + billing SDK (com.quicksdk), which cannot be had here.
// 初始化 (产品 code/key) 与生命周期; 生命周期只记下最后一次事件名, 供测试查看
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class Sdk {
	private static final Sdk instance = new Sdk();

	String productKey;
	boolean inited;
	private String lastEvent;

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		lastEvent = "init";
		if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
			QuickSDK.getInstance().initNotifier.onFailed("productCode or productKey is empty", "");
			return;
		}
		this.productKey = productKey;
		inited = true;
		QuickSDK.getInstance().initNotifier.onSuccess();
	}

	public void exit(Activity activity) {
		lastEvent = "exit";
		QuickSDK.getInstance().exitNotifier.onSuccess();
	}

	/**
	 * These only record the event name; QuickSDK passes lifecycle calls on to the channel SDK.
	 */
	public void onCreate(Activity activity) { lastEvent = "onCreate"; }
	public void onStart(Activity activity) { lastEvent = "onStart"; }
	public void onResume(Activity activity) { lastEvent = "onResume"; }
	public void onPause(Activity activity) { lastEvent = "onPause"; }
	public void onStop(Activity activity) { lastEvent = "onStop"; }
	public void onRestart(Activity activity) { lastEvent = "onRestart"; }
	public void onDestroy(Activity activity) { lastEvent = "onDestroy"; }
	public void onNewIntent(Intent intent) { lastEvent = "onNewIntent"; }
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { lastEvent = "onActivityResult"; }

	/** 最后一次到达渠道 SDK 的事件名, 如 "onResume" */
	public String getLastEvent() {
		return lastEvent;
	}
}
