/*
 * Sends statistics uploads through a singleton whose getInstance builds it once and reads the
 * "Analysis" preferences; a stored code above 0 disables all sending in that process. sendUserData
 * fills an AnalysisBean and copies its values into a map on the calling thread, then issues an
 * HTTP GET on a cached thread pool. The server's code and msg go into the instance fields and are
 * also written to preferences while the stored code is still 0. Within one process, a received
 * code of 2 or 3 blocks further sends.
 */
package com.zalrilin.qile.data;

import android.content.Context;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataAnalysis {
	public static final String TAG = "UserDataAnalysis";
	
	private static UserDataAnalysis userDataAnalysis;
	
	private static Context mContext;
	/**
	 * Set only inside getInstance when the stored code is above 0; a save made later in the same
	 * process does not set it, so the code field check in sendUserData covers that case.
	 */
	private static boolean saveAnalysis;//保存数据统计的信息
	
	public AnalysisBean analysisBean;
	
	public String msg;
	/**
	 * Volatile because the pool thread writes it and the calling thread reads it; it starts at 0,
	 * so it never blocks the first call.
	 */
	public volatile int code;

	public static UserDataAnalysis getInstance(Context context) {
		// Replaced on every call, even after the instance exists, so the static helpers and the
		// upload task use whichever context was passed last.
		mContext = context;
		if(userDataAnalysis == null) {
			synchronized (UserDataAnalysis.class) {
				if (userDataAnalysis == null) {
					userDataAnalysis = new UserDataAnalysis();
					//已经保存了上传结果
					int code = getSPFCode();
					// A stored code of 0, a missing key or an empty map all count as nothing saved
					// yet.
					if (code > 0) {
						saveAnalysis = true;
					}
				}
			}
		}
		return userDataAnalysis;
	}
	
	private UserDataAnalysis() {
		analysisBean = new AnalysisBean(mContext);
	}
	
	private static int getSPFCode() {
		Map<String, String> stringMap = SharedPreferencesUtil
				.getSharedPreferences(mContext, "Analysis");
		int code = 0;
		if (!stringMap.isEmpty() && stringMap.containsKey("code")) {
			// parseInt throws NumberFormatException on non-numeric text; setSPFCode writes the
			// value as decimal text such as "3".
			code = Integer.parseInt(stringMap.get("code"));
		}
		return code;
	}
	
	private static void setSPFCode(int code, String msg) {
		 Map<String, String> stringMap = new HashMap<String,String>();
	     stringMap.put("code", ""+code);
	     stringMap.put("msg", msg);
	     SharedPreferencesUtil.setSharedPreferences(mContext,
	    		 "Analysis", stringMap);
	}
	

	/**
	 * 提交统计数据
	 */
	public void sendUserData(final int type_id,String last_version, final String message) {
		LogUtil.i(TAG, "执行sendUserData上传，type_id = " + type_id);
		if (saveAnalysis) {
			LogUtil.i(TAG, "执行sendUserData已经保存了数据,不重复发送Analysis");
			return;
		}
		
		// Blocks repeats only within this process and only after a reply has arrived; two calls
		// made before the first reply both send.
		if (code == 2 || code == 3) {
			LogUtil.i(TAG, "执行sendUserData激活信息已上传，不执行重复上传");
			return;
		}
		
		analysisBean.setType_id(type_id);
		analysisBean.setLast_version(last_version);
		analysisBean.setMessage(message);
		
		// The parameters are taken here, on the calling thread, so each call sends its own values.
		final Map<String, String> stringMap = new HashMap<String, String>();
		stringMap.put("channel_key", analysisBean.getChannel_key());
		stringMap.put("type_id", "" + analysisBean.getType_id());
		stringMap.put("phone", analysisBean.getPhone());
		stringMap.put(
				"system_version",analysisBean.getSystem_version());
		stringMap.put("device_id", analysisBean.getDevice_id());
		stringMap.put("mac", analysisBean.getMac());
		stringMap.put("original_version", analysisBean.getOriginal_version());
		stringMap.put("last_version", analysisBean.getLast_version());
		stringMap.put("message", analysisBean.getMessage());
		
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				String params = HttpManager.getParams(stringMap);
				// The map is turned into a query string by HttpManager.getParams and appended
				// after "?".
				String urlString = HttpURL.USER_DATA_ANALYSIS + "?" + params;
				String result = new HttpManager(mContext).httpGET(urlString);
				LogUtil.i(TAG, "sendUserData result ： " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getInt and getString throw JSONException if a key is missing, which skips
					// the save below; a body that is not a JSON object also ends in the catch.
					code = jsonObject.getInt("code");
					msg  = jsonObject.getString("msg");
					int saveCode = getSPFCode();
					// Results are persisted only while the stored code is 0; once a non-zero code
					// is stored, later results are not saved.
					if (saveCode == 0) {
						setSPFCode(code, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.i(TAG, "sendUserData result JSONException");
				}
			}
		});
	}
}
