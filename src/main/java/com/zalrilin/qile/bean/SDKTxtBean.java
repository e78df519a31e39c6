/*
 * Reads the channel id from the JSON asset qile_sdk.txt once, on the first getInstance call, and
 * keeps it in one shared instance, so later calls never read the file again.
 */
package com.zalrilin.qile.bean;

import com.zalrilin.qile.data.AnalysisBean;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 壳的配置文件（assets/qile_sdk.txt，JSON），例如 {"channel":"qile_test"}
 */
public class SDKTxtBean {
	private static final String TAG = "SDKTxtBean";
	public static final String SDK_TXT = "qile_sdk.txt";

	private static SDKTxtBean sdkTxtBean;

	private String channel = "";// 渠道标识

	/**
	 * 配置文件在第一次调用时读取，使用 AnalysisBean 保存的上下文对象
	 */
	public static SDKTxtBean getInstance() {
		if (sdkTxtBean == null) {
			synchronized (SDKTxtBean.class) {
				if (sdkTxtBean == null) {
					sdkTxtBean = new SDKTxtBean();
				}
			}
		}
		return sdkTxtBean;
	}

	/**
	 * AnalysisBean.mContext must already be set; if the asset can't be opened or parsed, channel
	 * keeps its initial "" and only a log line is written, the same result as a missing key.
	 */
	private SDKTxtBean() {
		try {
			String content = new IOUtil().readInputStream(
					AnalysisBean.mContext.getAssets().open(SDK_TXT));
			channel = new JSONObject(content).optString("channel");
		} catch (IOException e) {
			LogUtil.i(TAG, "读取" + SDK_TXT + "失败");
		} catch (JSONException e) {
			LogUtil.i(TAG, SDK_TXT + "格式错误");
		}
	}

	/**
	 * 渠道标识，没有配置时为""
	 */
	public String getChannel() {
		return channel;
	}
}
