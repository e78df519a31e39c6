/*
 * Wraps a third-party channel SDK (QuickSDK, Sdk, User, Payment) for a game, and mirrors each step
 * to a backend through ControlModel requests signed with YDAccount keys. initSDK must run first,
 * because it stores the Activity, the callback and the ext JSON that every later step reads. Login
 * runs as login, then the channel LoginNotifier, then toVerify, then reportLogin, which fills the
 * yd* ids, reports through onLoginResult and saves the account in preferences. Payment runs as
 * pay, then getPayOrderId, then payChannel, with the order details kept in preferences under the
 * game's order id in between. Role data arrives through submitUserInfor and onEventCreateRole, and
 * payChannel and getPayOrderId later reuse it.
 */
package com.bravitor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.u8.control.ControlModel;
import com.u8.control.RequestCallback;
import com.u8.sdk.SdkConfig;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance, created lazily by getInstance; all state lives in fields, so each flow
 * depends on earlier calls having filled them.
 */
public class BraviTorSDK {
	private Activity activity;
	private String notifyUrl;

	public YDCallBack mYDCallBack;

	/**
	 * Stay empty until reportLogin succeeds, so any ext or order JSON built before login carries
	 * an empty uid.
	 */
	private String ydUid = "";
	private String ydUserName = "";
	private String ydOpenId = "";
	/**
	 * Filled by the channel LoginNotifier; reportLogin and getPayOrderId send them to the backend.
	 */
	private String channelUserName = "";
	private String channelOpenId = "";
	/**
	 * JSON text built in initSDK; getExtInfo parses it as the base object for every request's ext
	 * field.
	 */
	public String extInfo;

	/**
	 * payChannel sends these role fields to the channel on every payment; they keep these initial
	 * values until submitUserInfor overwrites them.
	 */
	private String roleId = "123";
	private String roleName = "123";
	private String roleLevel = "123";
	private String serverId = "123";
	private String rolecreatetime = "123";
	private String serverName = "123";
	private String vip = "123";
	private String partyName = "123";
	private String balance = "123";



	private BraviTorSDK() {
		notifyUrl = "";
	}

	private static BraviTorSDK instance;

	public static BraviTorSDK getInstance() {
		if (instance == null) {
			instance = new BraviTorSDK();
		}
		return instance;
	}

	public Handler handler = null;
	/**
	 * Set only by the InitNotifier success callback; login() does nothing while it is false.
	 */
	public boolean isInit = false;

	/**
	 * Stores the Activity and callback, reports device activation once, registers every channel
	 * notifier and starts the channel SDK. The init notifier is set before Sdk.init is called, so
	 * it is already in place whenever the init result arrives.
	 */
	public void initSDK(final Activity mactivity, YDCallBack ydCallBack) {
		activity = mactivity;
		mYDCallBack = ydCallBack;
		extInfo = PackageUtils.buildExt(activity);

		PreferenceUtils.initPreferenceUtils(activity);
		// The flag is written only when the activation request succeeds, so a failed activation is
		// retried on the next initSDK call.
		if(!PreferenceUtils.getPrefBoolean("is_device_active", false)){
			deviceActive();
		}
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				Log.e("hz", "QuickSDK InitNotifier onSuccess");
				isInit = true;
				mYDCallBack.onInitResult("init success");
			}

			@Override
			public void onFailed(String message, String trace) {
				Log.e("hz", "QuickSDK InitNotifier onFailed: message " + message + " trace: " + trace);
				mYDCallBack.onInitResult("init failed: " + message);
			}
		});
		Sdk.getInstance().onCreate(activity);
		Sdk.getInstance().init(activity, SdkConfig.ProductCode, SdkConfig.ProductKey);
		Sdk.getInstance().onResume(activity);
		Sdk.getInstance().onStart(activity);


		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				// A channel logout is reported to the game as both a logout and an account switch.
				mYDCallBack.onLogout();
				mYDCallBack.onSwitchAccount();
			}

			@Override
			public void onFailed(String message, String trace) {
			}
		});


		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				mYDCallBack.onSwitchAccount();
			}

			@Override
			public void onFailed(String message, String trace) {
			}

			@Override
			public void onCancel() {
			}
		});


		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
								  String extrasParams) {
			}

			@Override
			public void onFailed(String cpOrderID, String message, String trace) {
			}

			@Override
			public void onCancel(String cpOrderID) {
			}
		});

		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {
				// A successful channel exit ends the app outright: the Activity is finished and
				// the process is killed.
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onFailed(String message, String trace) {
			}
		});


		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo info) {
                /*
				 * UID 用户的ID，登录游戏服务器的唯一标识
                 * Token 登录Token，请通过服务器端接口验证其有效性
				 * UserName 用户昵称
				 * */
				channelOpenId = info.getUID();
				channelUserName = info.getUserName();
				Log.e("hz", "channelOpenId:"+channelOpenId);
				Log.e("hz", "channelUserName:"+channelUserName);
				// The channel token and UID go to toVerify; only after backend verification does
				// the login reach the game.
				String token =  info.getToken();
				toVerify(token, channelOpenId);
			}

			@Override
			public void onFailed(String message, String trace) {
				Log.e("hz", "QuickSDK LoginNotifier onFailed: message " + message);
				Log.e("hz", "QuickSDK LoginNotifier onFailed: trace " + trace);
			}

			@Override
			public void onCancel() {
				Log.e("hz", "QuickSDK LoginNotifier onCancel");
			}
		});


	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		Log.e("hz", "grantResults = " + grantResults);
		Log.e("hz", "requestCode = " + requestCode);
		Log.e("hz", "permissions = " + permissions);
	}


	/**
	 * Sends an empty JSON body with the ext info. The signature is computed over the raw content
	 * and ext, while the request carries their URL-encoded forms.
	 */
	private void deviceActive() {

		String content = "{}";
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("appID", YDAccount.ydAppId);
			params.put("json", URLEncoder.encode(content, "UTF-8"));
			params.put("ext", URLEncoder.encode(getExtInfo(activity), "UTF-8"));
			params.put("sign",
					URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId,
							content, getExtInfo(activity), YDAccount.ydOpenKey), "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_DEVICE_ACTIVE, PackageUtils.mapToString(params), new RequestCallback() {
			@Override
			public void onSuccess(String content) {
				// The response body is only logged; success alone marks the device as active.
				PreferenceUtils.setPrefBoolean("is_device_active", true);
				Log.e("hz", "content:"+content);
			}

			@Override
			public void onFail(String error) {
			}
		});

	}


	/**
	 * Saves price, name and reserved params as JSON under orderId, so the backend's order response
	 * can find them again through its cpOrderNo field. price is in hundredths of the amount paid,
	 * as payChannel shows.
	 */
	public void pay(String orderId, String orderName, String userId,
					String productNo, int price, String reParams) {

		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put("price", price);
			jsonContent.put("orderName", orderName);
			jsonContent.put("reservedParams", reParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = jsonContent.toString();
		PreferenceUtils.setPrefString(orderId, content);

		getPayOrderId(orderId, orderName,productNo ,price, reParams);
	}

	/**
	 * Without a successful init the call is dropped with only a log line, and the game gets no
	 * callback.
	 */
	public void login() {
		if(!isInit){
			Log.e("hz", "return:"+isInit);
			return;
		}
		User.getInstance().login(activity);

	}


	/**
	 * Builds a query string from the params, signs it with getSign16 and the open key, and appends
	 * "&sign=". If anything throws, content stays empty and the request is still sent.
	 */
	private void toVerify(String token, String userId) {
		String content = "";

		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("userId", userId);
			params.put("productCode", SdkConfig.ProductCode);
			params.put("channelCode", SdkConfig.CHANNEL);
			params.put("token", token);
			String sign = URLEncoder.encode(
					SignUtils.getSign16(
							PackageUtils.mapToString(params), YDAccount.ydOpenKey));
			content = PackageUtils.mapToString(params) + "&sign="
					+ sign;

		} catch (Exception e) {
			e.printStackTrace();
		}
		ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_VERIFY, content, new RequestCallback() {
			@Override
			public void onSuccess(String content) {
				Log.e("hz", "content:"+content);

				// Verification success leads straight to reportLogin, and only reportLogin calls
				// onLoginResult with user data; a failure passes the raw error text instead.
				reportLogin();
			}

			@Override
			public void onFail(String error) {
				mYDCallBack.onLoginResult(error);
			}
		});

	}

	/**
	 * Also clears the auto_login preference, so the account is not logged in again automatically.
	 */
	public void loginout() {
		Log.e("hz", "QuickSDK User.logout");
		User.getInstance().logout(activity);
		PreferenceUtils.setPrefBoolean("auto_login", false);
	}


	private void getPayOrderId(String orderId, String orderName,String productNo, int price,
							   String reParams) {
		// Used only for logging; for example, 600 gives 6.0. The backend receives the integer
		// price as a string in "amount".
		float num = price/100.0f;
		Log.e("hz", "num = " + num);
		JSONObject jsonContent = new JSONObject();
		try {
			jsonContent.put("orderNo", orderId);
			jsonContent.put("openUserId", channelOpenId);
			jsonContent.put("nickName", channelUserName);
			jsonContent.put("productNo", productNo);
			jsonContent.put("appCode",SdkConfig.ProductCode);
			jsonContent.put("amount", ""+price);

			jsonContent.put("simpleCode", SdkConfig.CHANNEL);
			jsonContent.put("uid", ydUid);

			jsonContent.put("reservedParams", reParams);
			jsonContent.put("productName", orderName);

			jsonContent.put("extInfo",  "1");
			// role_info is the raw JSON stored by onEventCreateRole; its lowercase keys are copied
			// under camel-case names, and each one only if present.
			String userInfo = PreferenceUtils.getPrefString("role_info", "");
			if (!TextUtils.isEmpty(userInfo)) {
				JSONObject contentObj = new JSONObject(userInfo);
				if (contentObj.has("zoneid")) {
					jsonContent.put("zoneId", contentObj.getInt("zoneid"));
					Log.e("hz", "submitOrder zoneId:" + contentObj.getInt("zoneid"));
				}
				if (contentObj.has("roleid")) {
					jsonContent.put("roleId", contentObj.getString("roleid"));
					Log.e("hz", "submitOrder roleId:" + contentObj.getString("roleid"));
				}
				if (contentObj.has("zonename")) {
					jsonContent.put("zoneName", contentObj.getString("zonename"));
					Log.e("hz", "submitOrder zoneName:" + contentObj.getString("zonename"));
				}
				if (contentObj.has("rolename")) {
					jsonContent.put("roleName", contentObj.getString("rolename"));
					Log.e("hz", "submitOrder roleName:" + contentObj.getString("rolename"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}



		// Signed in the same way as deviceActive: raw content and ext go into the signature, and
		// their URL-encoded forms go into the params.
		String ext = getExtInfo(activity);
		String content = jsonContent.toString();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("appID", YDAccount.ydAppId);
			params.put("json", URLEncoder.encode(content, "UTF-8"));
			params.put("ext", URLEncoder.encode(ext, "UTF-8"));
			params.put("sign",
					URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId,
							content, ext, YDAccount.ydOpenKey), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_GETORDER, PackageUtils.mapToString(params), new RequestCallback() {
			@Override
			public void onSuccess(String content) {
				Log.e("hz", "content:"+content);
				try {
					JSONObject contentObj = new JSONObject(content);
					// The backend's orderNo becomes the CP order id given to the channel, in place
					// of the game's own id.
					String orderId = contentObj.getString("orderNo");
					String notifyUrl = contentObj.getString("notifyUrl");

					// If no entry exists under cpOrderNo, payContent is empty, new JSONObject
					// throws, and the exception is caught, so no payment window opens.
					String payContent = PreferenceUtils.getPrefString( contentObj.getString("cpOrderNo"),"");
					JSONObject payObj = new JSONObject(payContent);
					int price = payObj.getInt("price");
					String orderName = payObj.getString("orderName");
					String reservedParams = payObj.getString("reservedParams");
					payChannel(orderId, notifyUrl, price, reservedParams,orderName);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFail(String error) {
				try {
					// Shows a toast only when the error text is JSON with statusCode and
					// statusInfo; any other error text is just printed.
					JSONObject contentObj = new JSONObject(error);
					int errorCode = contentObj.getInt("statusCode");
					String statusInfo = contentObj.getString("statusInfo");

					Toast.makeText(activity, "下单异常 错误码:"+errorCode+"  错误信息:"+statusInfo, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}




			}
		});
	}



	/**
	 * Sends one item at cpPrice * 0.01, for example 600 becomes 6.0, as both unit price and total.
	 * The role fields come from the last submitUserInfor call or keep their initial values.
	 */
	private void payChannel(String orderId, String url, int cpPrice,
						String reservedParams, String cpProductName) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(serverId);//区服ID
		roleInfo.setServerName(serverName);//区服名称
		roleInfo.setGameRoleName(roleName);//角色名称
		roleInfo.setGameRoleID(roleId);//角色ID
		roleInfo.setGameUserLevel(roleLevel);//角色等级
		roleInfo.setVipLevel(vip);//VIP等级
		roleInfo.setGameBalance(balance);//用户游戏币余额
		roleInfo.setPartyName(partyName);//帮派名称
		roleInfo.setRoleCreateTime(rolecreatetime);//角色创建时间


		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(orderId);//CP订单号
		orderInfo.setGoodsName(cpProductName);//道具名称
		orderInfo.setCount(1);//购买数量
		orderInfo.setAmount(cpPrice*0.01);//支付总额
		orderInfo.setGoodsID("1");//道具ID
		orderInfo.setGoodsDesc(cpProductName);//道具描述
		orderInfo.setPrice(cpPrice*0.01);//道具单价
		orderInfo.setExtrasParams(reservedParams);




		Payment.getInstance().pay(activity, orderInfo, roleInfo);
	}

	/**
	 * Reports the channel login to the backend. nickName is URL-encoded once before signing and
	 * again afterwards, so the signed string and the sent string differ in that field.
	 */
	private void reportLogin() {
		String content = "";
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("appID", YDAccount.ydAppId);
			params.put("ext", getExtInfo(activity));
			params.put("nickName", URLEncoder.encode(channelUserName, "UTF-8"));
			params.put("simpleCode", SdkConfig.CHANNEL);
			params.put("openUserId", channelOpenId);
			params.put("channelId", YDAccount.getInstance().getChannelInfo());

			String sign = URLEncoder.encode(
					SignUtils.getSign16(
							PackageUtils.mapToString(params), YDAccount.ydOpenKey));
			params.put("nickName", URLEncoder.encode(params.get("nickName"), "UTF-8"));
			content = PackageUtils.mapToString(params) + "&sign="
					+ sign;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses toLogin rather than getRequest, unlike the other backend calls here.
		ControlModel.getInstance().toLogin(SdkConfig.ACTIONG_REPORTLOGIN, content, new RequestCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject contentObj = new JSONObject(content);
					// Each getString throws if its key is missing; the catch below then swallows
					// it, and the game gets no login callback.
					ydUid = contentObj.getString("uid");
					ydUserName = contentObj.getString("userName");
					ydOpenId = contentObj.getString("openId");
					String authState =contentObj.getString("authState");
					String age =contentObj.getString("age");
					String birthday =contentObj.getString("birthday");
					String token =contentObj.getString("token");
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("uid", ydUid);
						// The game sees the backend userName under the key "key".
						jsonObject.put("key",ydUserName);
						jsonObject.put("openId",ydOpenId);
						jsonObject.put("authState",authState);
						jsonObject.put("birthday",birthday);
						jsonObject.put("age", age);
						jsonObject.put("token", token);
						jsonObject.put("channelId", YDAccount.getInstance().getChannelInfo());

					} catch (JSONException e) {
						e.printStackTrace();
					}
					mYDCallBack.onLoginResult(jsonObject.toString());
					// Runs after the game is notified, so the saved account lags the callback.
					saveUserInfoInLogin(contentObj);
					getRealNameInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				mYDCallBack.onLoginResult(error);
			}
		});
	}


	/**
	 * Maps event names or the codes "1" to "3" to create, enter or upgrade; any other type returns
	 * with no fields changed. Role fields are written before the channel call, so a later missing
	 * key leaves some of them updated and the rest unchanged.
	 */
	public void submitUserInfor(String userExtraData) {

		try {
			JSONObject contentObj = new JSONObject(userExtraData);

			String type = contentObj.getString("type");
			String actionType = "";
			if(type.equals("createRole")){
				actionType = "create";
			}else if(type.equals("enterServer")){
				actionType = "enter";
			}else if(type.equals("levelUp")){
				actionType = "upgrade";
			}else if(type.equals("1")){
				actionType = "enter";
			}else if(type.equals("2")){
				actionType = "create";
			}else if(type.equals("3")){
				actionType = "upgrade";
			}else{
				return;
			}

			// zoneid must be an integer in the JSON; it is stored as a string.
			serverId = contentObj.getInt("zoneid")+"";
			roleId = contentObj.getString("roleid");
			roleName = contentObj.getString("rolename");
			roleLevel = contentObj.getString("rolelevel");

			serverName = contentObj.getString("zonename");

			vip = contentObj.getString("vip");

			partyName = contentObj.getString("partyname");

			balance = contentObj.getString("balancenum");


			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(serverId);//区服ID
			roleInfo.setServerName(serverName);//区服名称
			roleInfo.setGameRoleName(roleName);//角色名称
			roleInfo.setGameRoleID(roleId);//角色ID
			roleInfo.setGameBalance(contentObj.getString("balancenum"));//用户游戏币余额
			roleInfo.setVipLevel(contentObj.getString("vip"));//VIP等级
			roleInfo.setGameUserLevel(roleLevel);//角色等级
			roleInfo.setPartyName(contentObj.getString("partyname"));//帮派名称
			// An explicit rolecreatetime wins; otherwise only a create event stamps the current
			// time, and other events keep the previous value.
			if (contentObj.has("rolecreatetime"))
			{
				rolecreatetime = contentObj.getLong("rolecreatetime")+"";
				roleInfo.setRoleCreateTime(contentObj.getLong("rolecreatetime")+"");
			}
			else if (actionType == "create")
			{
				rolecreatetime = System.currentTimeMillis()+"";
				roleInfo.setRoleCreateTime(rolecreatetime);
			}
			roleInfo.setPartyId(contentObj.getString("partyid"));//帮派ID
			roleInfo.setGameRoleGender(contentObj.getString("gender"));//性别
			roleInfo.setGameRolePower(contentObj.getString("power"));//角色战力
			// Each party or profession field falls back to a second key, for example partyroleid
			// falls back to roleid.
			if (contentObj.has("partyroleid"))
				roleInfo.setPartyRoleId(contentObj.getString("partyroleid"));//帮派角色ID
			else
				roleInfo.setPartyRoleId(contentObj.getString("roleid"));//帮派角色ID
			if (contentObj.has("partyrolename"))
				roleInfo.setPartyRoleName(contentObj.getString("partyrolename"));//帮派角色名
			else
				roleInfo.setPartyRoleName(contentObj.getString("rolename"));//帮派角色名
			if (contentObj.has("professionroleid"))
				roleInfo.setProfessionId(contentObj.getString("professionroleid"));//职业ID
			else
				roleInfo.setProfessionId(contentObj.getString("professionid"));//职业ID
			if (contentObj.has("professionrolename"))
				roleInfo.setProfession(contentObj.getString("professionrolename"));//职业名称
			else
				roleInfo.setProfession(contentObj.getString("profession"));//职业名称
			roleInfo.setFriendlist("无");
			// The boolean tells the channel whether this report is a role creation.
			if (actionType == "create") {
				User.getInstance().setGameRoleInfo(activity,roleInfo,true);
			}else {
				User.getInstance().setGameRoleInfo(activity,roleInfo,false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges the backend login result into the "account_password" preference map keyed by uid,
	 * sets it as "cur_account" and writes the whole map to a file. A new account gets an MD5
	 * password made from the last six characters of userName; an existing one only has userName,
	 * token and loginTime refreshed.
	 */
	private void saveUserInfoInLogin(JSONObject loginBackInfo) {
		try {
			String userName = loginBackInfo.optString("userName");
			String token = loginBackInfo.optString("token");
			String uid = loginBackInfo.optString("uid");

			String caller = "quickRegist";
			// Starts from "{}" when nothing is saved, so the first login creates the map.
			String accountList = com.bravitor.account.util.PreferenceUtils.getPrefString("account_password", "{}");

			JSONObject userListJson = new JSONObject(accountList);
			JSONObject userInfo = userListJson.optJSONObject(uid);
			String password = userName.substring(userName.length()-6);
			long systemTime = System.currentTimeMillis();

			if (userInfo == null){
				JSONObject newUserJson = new JSONObject();
				newUserJson.put("passwd", MD5Utils.md5(password));
				newUserJson.put("tel", "");
				newUserJson.put("token",token);
				newUserJson.put("userName",userName);
				newUserJson.put("uid",uid);
				newUserJson.put("loginTime",systemTime);
				newUserJson.put("isQR",1);
				newUserJson.put("caller", caller);

				userListJson.put(uid, newUserJson);
				PreferenceUtils.setPrefString("cur_account", newUserJson.toString());
				PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, newUserJson);
			}else{
				userInfo.put("userName",userName);
				userInfo.put("token",token);
				userInfo.put("loginTime",systemTime);

				userListJson.put(uid, userInfo);
				PreferenceUtils.setPrefString("cur_account", userInfo.toString());
				PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);
			}
			UserInfoUtils.writeTxtToFile(userListJson.toString(), UserInfoUtils.getUserInfoPath(activity), "y_uid");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds the current ydUid and channel id to the stored ext JSON. If the stored text does not
	 * parse, it is returned unchanged, without those two fields.
	 */
	public String getExtInfo(Context ctx) {
		String extInfo = this.extInfo;
		String channelId = YDAccount.getInstance().getChannelInfo();
		try {
			JSONObject extInfoObject = new JSONObject(extInfo);
			extInfoObject.put("uid", ydUid);
			extInfoObject.put("channelId", channelId);
			Log.e("hz", "channelId = "+channelId);
			extInfo = extInfoObject.toString();
		} catch (JSONException e) {
			Log.e("hz", "getExtInfo parse ext info error!");
		}
		return extInfo;
	}

	public void exit() {
		Log.e("hz", "QuickSDK exit");
		// If the channel shows its own exit dialog, exit is left to it; otherwise the local dialog
		// asks first.
		if(QuickSDK.getInstance().isShowExitDialog()){
			Sdk.getInstance().exit(activity);
		}else{
			//弹出退出框
			exitDialog();
		}
	}

	public void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("是否退出游戏");
		builder.setMessage("大佬再玩一会吧 ~~~");
		builder.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tells the channel SDK first, then ends the Activity and the process, the
						// same way the ExitNotifier does.
						Sdk.getInstance().exit(activity);
						activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		builder.setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}



	private void getRealNameInfo() {
	}



	/**
	 * The lifecycle forwarders below act only after initSDK has stored an Activity; before that
	 * they are no-ops.
	 */
	public void onStart() {
		if (activity != null) {
			Sdk.getInstance().onStart(activity);

		}
	}

	public void onDestroy() {
		if (activity != null) {

			Sdk.getInstance().onDestroy(activity);

		}
	}

	public void onPause() {
		if (activity != null) {
			Log.e("hz", "QuickSDK Sdk.onPause");
			Sdk.getInstance().onPause(activity);


		}
	}

	public void onRestart() {
		if (activity != null) {

			Sdk.getInstance().onRestart(activity);

		}
	}

	public void onResume() {
		if (activity != null) {
			Sdk.getInstance().onResume(activity);
			Log.e("hz", "QuickSDK Sdk.onResume");
		}
	}

	public void onStop() {
		if (activity != null) {
			Sdk.getInstance().onStop(activity);

		}
	}

	public void onNewIntent(Intent intent) {
		if (activity != null) {
			Sdk.getInstance().onNewIntent(intent);

		}
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Saves the raw JSON as role_info before any parsing, so getPayOrderId can read it even when
	 * the type is unknown and the method returns early. It then maps the type to 1 for create, 0
	 * for enter and 2 for level-up, and the gender text to 1 for male, 2 for female and 0
	 * otherwise.
	 */
	public void onEventCreateRole(String userInfo) {
		PreferenceUtils.setPrefString("role_info", userInfo);

		try {
			JSONObject contentObj = new JSONObject(userInfo);
			String type = contentObj.getString("type");
			int actionType = 0;
			if(type.equals("createRole")){
				actionType = 1;
			}else if(type.equals("enterServer")){
				actionType = 0;
			}else if(type.equals("levelUp")){
				actionType = 2;
			}else if(type.equals("1")){
				actionType = 0;
			}else if(type.equals("2")){
				actionType = 1;
			}else if(type.equals("3")){
				actionType = 2;
			}else{
				return;
			}
			String gendertype = contentObj.getString("gender");
			int gender = 0;
			if(gendertype.equals("男"))
			{
				gender = 1;
			}
			else if(gendertype.equals("女"))
			{
				gender = 2;
			}


			// Integer fields such as rolelevel, vip and power must parse as numbers, or the whole
			// report is skipped by the catch below.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("actionType", actionType);
			params.put("appID", YDAccount.ydAppId);
			params.put("openId", ydOpenId);
			params.put("uid", ydUid);
			params.put("zoneId", contentObj.getInt("zoneid"));
			params.put("zoneName", contentObj.getString("zonename"));
			params.put("roleId", contentObj.getString("roleid"));
			params.put("roleName", contentObj.getString("rolename"));
			params.put("roleLevel", contentObj.getInt("rolelevel"));
			params.put("vipLevel", contentObj.getInt("vip"));
			params.put("gender", gender);
			params.put("powerValue", contentObj.getLong("power"));
			if (contentObj.has("rolecreatetime"))
			{
				params.put("createRoleTimestamp", contentObj.getLong("rolecreatetime"));
			}
			else if (actionType == 1)
				params.put("createRoleTimestamp", System.currentTimeMillis());

			params.put("channelId", YDAccount.getInstance().getChannelInfo());
			params.put("ext",getExtInfo(activity));

			// sign is computed before the names are URL-encoded
			String sign = URLEncoder.encode(
					SignUtils.getSign16(
							PackageUtils.mapToString(params), YDAccount.ydOpenKey));
			// The unencoded values are already covered by the signature; only the sent copies are
			// encoded.
			params.put("zoneName", URLEncoder.encode(params.get("zoneName").toString(), "UTF-8"));
			params.put("roleName", URLEncoder.encode(params.get("roleName").toString(), "UTF-8"));
			Log.e("hz", "CREATE_ROLE:"+PackageUtils.mapToString(params));
			ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CREATE_ROLE, PackageUtils.mapToString(params)+"&sign="+sign, new RequestCallback() {
				@Override
				public void onSuccess(String content) {
					Log.e("hz", "content:" + content);
				}
				@Override
				public void onFail(String error) {
				}
			});
		}
		catch (Exception e)
		{
			// Any exception, such as a missing key or a bad number, ends up here, and no report is
			// sent.
			Log.e("hz", "createRole error!");
		}
	}
}
