package com.zalrilin.qile.http;

/**
 * 服务器地址
 */
public class HttpURL {
	/**
	 * 用户数据统计（GET）
	 */
	public static final String USER_DATA_ANALYSIS = "https://user.gamesdk.example/qile/analysis";
}
