/*
 * Exposes account actions to a web page's script bridge: each method reads or rewrites the
 * current-account JSON kept in preferences under "cur_account", then answers by posting a Message
 * to a shared Handler instead of returning a value. A Message with what 0 asks the handler to
 * close the web view. A Message with what 4 carries the ServerCallback in obj and a Bundle holding
 * "callbackMethod" and sometimes "param", which the handler passes back to the page. The handler,
 * activity and context are static and are set only by getInstance(Activity, Handler), so that call
 * must come before any other method, since every method uses mHandler.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.YDLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsFunction {

    /**
     * Receives every message posted by this class; being static, it is replaced whenever a new
     * instance is built and is shared by all callers.
     */
    private static Handler mHandler;
    public static Context mContext;
    /**
     * Activity from the most recent getInstance(Activity, Handler); used for version lookups,
     * logout and login, while mContext holds its application context.
     */
    public static Activity mActivity;
    /**
     * Null until the first getInstance(Activity, Handler), so the no-argument getInstance can
     * return null.
     */
    private static WebViewJsFunction mInstance = null;

    private WebViewJsFunction(Activity activity, Handler handler) {
        mHandler = handler;
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    public static WebViewJsFunction getInstance() {
        return mInstance;
    }


    public static WebViewJsFunction getInstance(Activity activity, Handler handler) {
        // Compares by reference: the same handler with a different activity, or the reverse, still
        // builds a fresh instance and overwrites the static fields.
        if (mInstance == null || mActivity != activity || mHandler != handler) {
            mInstance = new WebViewJsFunction(activity, handler);
        }
        return mInstance;
    }


	/**
	 * Posts a bare message with no obj or data, so the callback argument goes unused and the page
	 * gets no reply.
	 */
	public void closeWebView(ServerCallback serverCallback) {
		Message msg = new Message();
		// 0: close the web view
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

    public void getSdkVerison(ServerCallback serverCallback) {
        Message msg = new Message();
        msg.obj = serverCallback;
        // 4: deliver a callback to the JS side
        msg.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "callback");
        // The reply is a fixed SDK tag followed by the app's version name and code; for example,
        // version name 2.0 and code 5 give "sdkV:3.1.1 appV:2.0 appC:5".
        bundle.putString("param", "sdkV:3.1.1 appV:" + PackageUtils.getVersionName(mActivity) + " appC:" + PackageUtils.getVersionCode(mActivity));
        msg.setData(bundle);
        mHandler.sendMessage(msg);

    }


    public void getUserInfo(ServerCallback serverCallback) {
        try {
            // A missing account falls back to "{}", so optString yields empty strings for
            // userName, tel and uid, yet loginStatus is still reported as true.
            String strLoginAccountInfo = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject curAccount = new JSONObject(strLoginAccountInfo);
            String userName = curAccount.optString("userName");
            String tel = curAccount.optString("tel");
            String uid = curAccount.optString("uid");
            String appId = AccountUtils.getAPPID();
            String openKey = AccountUtils.getOpenKey();
            // The flag is stored per uid; an absent flag defaults to true, so autoLogin is 1
            // unless "auto_logined_<uid>" was explicitly saved as false.
            boolean needLogin = PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true);
            int auto = 0;
            if (needLogin) {
                auto = 1;
            }
            JSONObject resultObj = new JSONObject();
            resultObj.put("userName", userName);
            resultObj.put("appID", appId);
            resultObj.put("platform", "android");
            resultObj.put("openKey", openKey);
            resultObj.put("autoLogin", auto);
            resultObj.put("tel", tel);
            resultObj.put("uid", uid);
            resultObj.put("loginStatus", true);
            String strRoleInfo = PreferenceUtils.getPrefString("role_info", "");
            if (!TextUtils.isEmpty(strRoleInfo)) {
                JSONObject jsonObject = new JSONObject(strRoleInfo);
                if (jsonObject.has("zoneid")) {
                    String zoneId = jsonObject.getString("zoneid");
                    // getString throws if "zoneid" exists without "roleid"; the catch below then
                    // drops the whole reply, and no message is posted.
                    String roleId = jsonObject.getString("roleid");
                    if (!TextUtils.isEmpty(zoneId)) {
                        resultObj.put("zoneId", zoneId);
                    }
                    if (!TextUtils.isEmpty(roleId)) {
                        resultObj.put("roleId", roleId);
                    }
                }
            }
            // Falls back to "yd" when no channel was stored.
            String channelId = PreferenceUtils.getPrefString("channelId", "yd");
            resultObj.put("channelId", channelId);
            Boolean identitySwitch = PreferenceUtils.getPrefBoolean("identitySwitch", true);
            int authState = PreferenceUtils.getPrefInt("authState", 0);
            resultObj.put("identitySwitch", identitySwitch);

            resultObj.put("authState", authState);
            Log.e("hz", "getUserInfo:" + channelId + "  " + identitySwitch);

            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            bundle.putString("param", resultObj.toString());
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void switchAccount(ServerCallback serverCallback) {

        try {
            String strLoginAccountInfo = PreferenceUtils.getPrefString("cur_account", "{}");
            // Parsed before "cur_account" is reset below, so the switch callback still receives
            // the previous account's uid, password, phone and name.
            JSONObject curAccount = new JSONObject(strLoginAccountInfo);
            // Order matters: log out, close the view, clear the stored account and login flag,
            // notify the switch listener, then start a fresh login with the stored app id, open
            // key and login callback.
            LoginSDKActivity.logout(mActivity);
            closeWebView(serverCallback);
            PreferenceUtils.setPrefString("cur_account", "{}");
            PreferenceUtils.setPrefBoolean("login_status", false);

            YDAccountSwitchCallback callback = LoginSDKActivity.getSwitchUserCallback();
            if (callback != null) {
                YDAccountModel model = new YDAccountModel();
                if (curAccount != null) {
                    String uid = curAccount.optString("uid");
                    String password = curAccount.optString("passwd");
                    String phoneNumber = curAccount.optString("tel");
                    String account = curAccount.optString("userName");
                    model.setUid(uid);
                    model.setPassword(password);
                    model.setPhoneNumber(phoneNumber);
                    model.setAccountName(account);
                }
                callback.callback(model);

            }

            LoginSDKActivity.login(mActivity, AccountUtils.getAPPID(), AccountUtils.getOpenKey(),
                    LoginSDKActivity.getLoginCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePasswd(ServerCallback serverCallback, String currPw) {
        try {
            String strLoginAccountInfo = PreferenceUtils.getPrefString("cur_account", "{}");
            YDLogger.self("cur_account_info : [redacted], password : ");

            JSONObject curAccount = new JSONObject(strLoginAccountInfo);
            // Writes the new password into the current account, then stores the whole object under
            // "account_password" keyed by uid, and afterwards again as "cur_account", so both
            // copies match.
            curAccount.put("passwd", currPw);

            PreferenceUtils.setPrefJsonNoWriteOver("account_password", curAccount.optString("uid"), curAccount);
            PreferenceUtils.setPrefString("cur_account", curAccount.toString());
            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            // The reply carries only "callbackMethod" and no "param", which signals completion
            // without data.
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void updateTelephone(ServerCallback serverCallback, String telephone) {
        try {
            String strLoginAccountInfo = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject curAccount = new JSONObject(strLoginAccountInfo);
            // Follows the same pattern as updatePasswd, replacing only "tel" before both
            // preference writes.
            curAccount.put("tel", telephone);
            PreferenceUtils.setPrefJsonNoWriteOver("account_password", curAccount.optString("uid"), curAccount);
            PreferenceUtils.setPrefString("cur_account", curAccount.toString());

            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void updateUserName(ServerCallback serverCallback, String userName, String currPw, String currTel) {
        try {
            String strLoginAccountInfo = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject curAccount = new JSONObject(strLoginAccountInfo);
            // Overwrites name, password and phone together, so the caller must pass current values
            // even for fields it is not changing.
            curAccount.put("userName", userName);
            curAccount.put("passwd", currPw);
            curAccount.put("tel", currTel);
            PreferenceUtils.setPrefJsonNoWriteOver("account_password", curAccount.optString("uid"), curAccount);
            PreferenceUtils.setPrefString("cur_account", curAccount.toString());

            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
