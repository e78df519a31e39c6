/*
 * Makes blocking GET requests with HttpURLConnection and builds URL-encoded query strings from
 * maps; every failure path returns "" instead of throwing, so an empty result covers both an empty
 * body and any error.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpManager {
	private static final String TAG = "HttpManager";
	private Context mContext;

	public HttpManager(Context context) {
		this.mContext = context;
	}

	/**
	 * GET请求
	 * 
	 * @param urlString 请求地址
	 * @return 返回的内容，失败时为""
	 */
	public String httpGET(String urlString) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setRequestMethod("GET");
			// Any status other than 200 ends with "" and a log line; the body is read only on 200.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, "httpGET responseCode = " + connection.getResponseCode());
				return "";
			}
			return new IOUtil().readInputStream(connection.getInputStream());
		} catch (IOException e) {
			LogUtil.i(TAG, "httpGET IOException : " + e.getMessage());
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 拼接请求参数 k1=v1&k2=v2（UTF-8 URL编码，null 作为 ""）
	 */
	public static String getParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's own iteration order; for {"a":"x y","b":null} in that order
			// the result is a=x+y&b=, since URLEncoder turns a space into + and null becomes an
			// empty value.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
