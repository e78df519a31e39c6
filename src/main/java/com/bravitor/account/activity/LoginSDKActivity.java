/*
 * Runs the account SDK's login screen and reports its outcome back to the hosting game. The static
 * entry points login and realNameAuthentication store the game's activity, context and callback in
 * static fields, then start this activity. initView then sets the orientation, builds the web view
 * and LoginServiceProxy, and sends a device-activation request. Network replies and web-view
 * requests come back as Messages on mainHandler. For each JsonResult, httpServerCallback saves
 * account data through PreferenceUtils, swaps fragments and calls the game callback. Most static
 * members read loginActivity, mServiceProxy or mContext, so they assume the activity has been
 * started and initView has run.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.bravitor.account.jsbridge.MarshallableString;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.LoginServiceProxy;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.AuthenticationNoticeFragment;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.ui.BindingFragment;
import com.bravitor.account.ui.FloatView;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.MoregameFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RetrieveFragment;
import com.bravitor.account.ui.ShareFloatView;
import com.bravitor.account.ui.UserCenterWebView;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ScreenUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One live instance is reachable through the static loginActivity, so static methods called by the
 * game and the handler can switch its fragments; every page is placed in the single container
 * yd_activity_login_content.
 */
public class LoginSDKActivity extends BaseActivity implements OnLoginFragmentListener {

	protected static final String TAG = "LoginSDKActivity";
	/**
	 * Holds the fragment last put into the container; exit and onBackPressed decide by its type,
	 * and every switch also hands it to mServiceProxy.setCurFragment.
	 */
	private BaseFragment currentFragment;					//当前页面
	/**
	 * This and the next cached fragments are created lazily by startFragment and then reused, so a
	 * page keeps its state when the user returns to it.
	 */
	private LoginFragment mLoginFragment;					//登录页面
	private MoregameFragment mMoregameFragment;				//更多游戏页面
	private BindingFragment mBindingFragment;				//绑定页面
	private RetrieveFragment mRetrieveFragment;				//找回密码页面
	private AuthenticationNoticeFragment mAuthenticationNoticeFragment;	//实名认证页面
	/**
	 * Assigned in initView; goRealNameFragment, goBindFragment, getOrientation and the handler's
	 * message 13 reach the activity through it.
	 */
	private static LoginSDKActivity loginActivity;
	public static final int CALLBACK_TYPE_REGISTER = 1;		//注册回调给游戏的code
	public static final int CALLBACK_TYPE_LOGIN = 0;		//登录回调
	public static final int CALLBACK_TYPE_RETRIEVE = 2;		//找回密码回调
	public static final int CALLBACK_TYPE_QUICK_REGISTER = 3;//快速一键注册
	/**
	 * Uses 0 for landscape and 1 for portrait. login and realNameAuthentication reset it to 0 for
	 * the intent extra, and initView then overwrites it from the real configuration before
	 * fragments are created with it.
	 */
	public static int orientation =1;						//设置横竖屏,默认竖屏
	private static ShareFloatView mShareFloatViewInstance;  //分享按钮
	private static FloatView mFloatViewInstance;	//全局中心按钮
	private static UserCenterWebView mUserCenterWebView;
	private static YDAccountCallback mYDAccountCallback;	//登录回调
	private static YDAccountSwitchCallback mYDAccountSwitchCallback;	//切换用户回调
	/**
	 * Set true only in initView once mServiceProxy exists; bindGameUserId and reBindGameUserId
	 * return early while it is false, so they never reach the proxy before it is built.
	 */
	private static boolean isInitSuccess;					//是否初始化成功
	/**
	 * Set by any successful login, registration or real-name result; onDestroy calls onCancel when
	 * it is still false and then clears it for the next session.
	 */
	private static boolean login_flag;						//用户是否登录成功
	/**
	 * Picks the first page in initEvent: realNameAuthentication sets it true for the real-name
	 * page, login sets it false for the login page.
	 */
	private static boolean authentication_flag;				//用户进入实名认证框
	public static LoginServiceProxy mServiceProxy;
	private static Context mContext;

	private static Activity mActivity;

	//判断一个fragment是否要显示绑定手机,如果登陆成功就不用显示了
	private static boolean needBindingPhoneFragment() {
		// Reads the stored flag with default true and clears it at once, so across app runs this
		// returns true only the first time it is evaluated.
		Boolean isShowBindFragment = PreferenceUtils.getPrefBoolean("is_show_bindphone", true);
		if (isShowBindFragment) {		//绑定手机fragment只显示一次,之后都不用显示了
			PreferenceUtils.setPrefBoolean("is_show_bindphone", false);
		}
		return isShowBindFragment;
	}

	//提供给游戏的绑定接口,参数是游戏角色id
	public static boolean bindGameUserId(String gameUserId) {
		if(!isInitSuccess) { //返回false,则游戏不需要提交参数
			return false;
		}
		try {
			// login_status is set true by saveUserInfoInLogin and cleared by handler message 7, so
			// binding is only sent for a logged-in user.
			boolean isLogining = PreferenceUtils.getPrefBoolean("login_status", false);
			if(!isLogining) {
				return false;
			}

			// cur_account holds the JSON record of the last logged-in user written by
			// saveUserInfoInLogin; after a password retrieval it is "{}", which parses but yields
			// empty userName and uid.
			String cur_account = PreferenceUtils.getPrefString("cur_account", "");
			if(cur_account.equals("")) {
				return false;
			}
			JSONObject json = new JSONObject(cur_account);
			String userName = json.optString("userName");
			String uid = json.optString("uid");
			// Only userName and uid are carried over, giving a payload such as
			// {"userName":"a1","uid":"42","gameUid":"role7"}.
			json = new JSONObject();
			json.put("userName" , userName);
			json.put("uid" , uid);
			json.put("gameUid" , gameUserId);
			// The reply returns as TYPE_BIND_GAME_USER in httpServerCallback, which on failure
			// stores this request under bind_game_info so reBindGameUserId can resend it after the
			// next login.
			mServiceProxy.bindGameUserId(json.toString());
			return true;
		} catch (JSONException e) {
			// A cur_account value that is not valid JSON yields false instead of an exception.
			return false;
		}
	}

	public static void gameActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void goRealNameFragment(int auth_state){
		// Builds a new RealNameFragment on every call instead of using a cached one, wires
		// listener and handler, and records it as current before committing;
		// commitAllowingStateLoss lets the switch run from the handler even after the activity
		// state was saved.
		FragmentTransaction fragmentTransaction = loginActivity.getSupportFragmentManager().beginTransaction();
		RealNameFragment fragment = RealNameFragment.newInstance(auth_state);
		fragment.setOnLoginFragmentListener(loginActivity);
		fragment.setMainHandler(mainHandler);
		loginActivity.currentFragment = fragment;
		mServiceProxy.setCurFragment(loginActivity.currentFragment);
		fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), fragment).commitAllowingStateLoss();
	}

	public static void goBindFragment(){
		FragmentTransaction fragmentTransaction = loginActivity.getSupportFragmentManager().beginTransaction();
		// Creates a fresh BindingFragment rather than reusing mBindingFragment, so this path and
		// startFragment hold different instances.
		BindingFragment fragment = BindingFragment.newInstance(orientation);
		fragment.setOnLoginFragmentListener(loginActivity);
		fragment.setMainHandler(mainHandler);
		loginActivity.currentFragment = fragment;
		mServiceProxy.setCurFragment(loginActivity.currentFragment);
		fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), fragment).commitAllowingStateLoss();
	}

	public static void goAuthenticationNoticeFragment(String caller){
		FragmentTransaction fragmentTransaction = loginActivity.getSupportFragmentManager().beginTransaction();
		// httpServerCallback passes the whole login response string as caller, whereas
		// startFragment's cached instance is created with an empty string.
		AuthenticationNoticeFragment fragment = AuthenticationNoticeFragment.newInstance(caller);
		fragment.setOnLoginFragmentListener(loginActivity);
		fragment.setMainHandler(mainHandler);
		loginActivity.currentFragment = fragment;
		mServiceProxy.setCurFragment(loginActivity.currentFragment);
		fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), fragment).commitAllowingStateLoss();
	}

	public static YDAccountSwitchCallback getSwitchUserCallback() {
		return mYDAccountSwitchCallback;
	}
	public static YDAccountCallback getLoginCallback() {
		return mYDAccountCallback;
	}
	//获取横竖屏, return:1:竖屏 2:横屏
	public static int getOrientation() {
		// Returns the Android Configuration constant (1 portrait, 2 landscape), which differs from
		// the static orientation field that uses 0 for landscape.
		return loginActivity.getResources().getConfiguration().orientation;
	}


	/**
	 * Bound to the main looper, so the proxy and web-view bridge can post from any thread and all
	 * UI work here runs on the main thread; msg.what selects the action and 8 does nothing.
	 */
	public static Handler mainHandler=new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			Bundle data = msg.getData();
			if(type == 1) {
				//加载网页
				String url = data.getString("url");
				// Uses the UserCenterWebView created in initView with this same handler.
				mUserCenterWebView.show(url);
			} else if (type == 0) {
				//移除webview
				mUserCenterWebView.removePoppedView();
			} else if (type == 7) {
				// Message 7, sent by logout, removes the floating button and clears login_status
				// so bindGameUserId returns false until the next login.
				if(mFloatViewInstance != null) {
					mFloatViewInstance.destroy();
					mFloatViewInstance = null;
				}
				//退出登录
				PreferenceUtils.setPrefBoolean("login_status", false);

			} else if (type == 12) {
				// Message 12 removes the floating button but leaves the login state untouched.
				if(mFloatViewInstance != null) {
					mFloatViewInstance.destroy();
					mFloatViewInstance = null;
				}
			} else if(type == 8) {
			} else if (type == 4) {//js 调用回调函数
				// msg.obj must be the ServerCallback to answer; the param string is wrapped in
				// MarshallableString before invoke.
				ServerCallback servercallback = (ServerCallback) msg.obj;
				String callbackMethod = data.getString("callbackMethod");
				String param = data.getString("param");
				servercallback.invoke(callbackMethod, new MarshallableString(param));
			} else if (type == 6) {
				// The proxy's HTTP replies arrive here with a JsonResult in msg.obj.
				httpServerCallback(msg);//http,callcack的返回结果
			} else if(type == 11) {
				String birthday = data.getString("birthday");
				// Forwards the birthday string unchanged to the game's onResult.
				mYDAccountCallback.onResult(birthday);
			} else if( type== 13) {
				// Message 13 comes from exit(false) and re-runs initEvent to reopen the real-name
				// or login page.
				loginActivity.initEvent();
			}
		}

	};


	/**
	 * 处理网络请求的返回结果
	 * @param msg
	 */
	private static void httpServerCallback(Message msg) {
		// Anything other than a JsonResult in msg.obj is ignored.
		Object o = msg.obj;
		if(o instanceof JsonResult) {
			JsonResult result = (JsonResult)msg.obj;
			int requestType = result.getType();
			String caller = result.getCaller();
			String data = result.getData();
			// Stays CALLBACK_TYPE_LOGIN unless a registration or retrieval branch overrides it;
			// only the login, register, retrieve and quick-register branches fall through to the
			// shared callback at the end, all others return early.
			int callbackCode=CALLBACK_TYPE_LOGIN;//回调游戏
			try {
				if(requestType == LoginServiceProxy.TYPE_LOGIN) { //登录
					// Success requires a non-empty data string, because it is parsed as the
					// account JSON.
					if(result.isSuccess() && data != null && !data.equals("")) {
						// Stores the account record and login_status before any page switch, so
						// later reads of cur_account see the new user.
						saveUserInfoInLogin(result);
						// Recreates the floating button and requests share settings and the
						// announcement; those replies return here as TYPE_SHARE and
						// TYPE_ANNOUNCEMENT.
						loginActivity.toShowFloat();
						JSONObject loginInfo =new JSONObject(data);
						Log.e("hz", "loginInfo : "+ loginInfo.optString("uid"));
						String tel=loginInfo.optString("tel");//获取用户绑定的手机号
						String userName=loginInfo.optString("userName");//获取用户登陆账号
						// optInt and optBoolean give 0 or false for missing keys, so an absent
						// authState counts as not verified.
						HeartBeatReport.age = loginInfo.optInt("age");
						int identity= loginInfo.optInt("authState"); //是否实名认证
						boolean identitySwitch = loginInfo.optBoolean("identitySwitch");//是否需要实名认证
						int ageRestrictionSwitch = loginInfo.optInt("antiAddictionSwitch"); //防沉迷开关
						PreferenceUtils.setPrefBoolean("identitySwitch",identitySwitch);
						PreferenceUtils.setPrefInt("authState",identity);
						PreferenceUtils.setPrefInt("antiAddictionSwitch",ageRestrictionSwitch);
						int identityBoxSwitch =  loginInfo.optInt("identityBoxSwitch");//是否允许跳过
						// The welcome toast appears only for a plain login, not for the automatic
						// logins that follow register, quickRegist or telRegist.
						if(caller.equals("login")){
							String welcome = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_welcome"));
							String comeback = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_comeback"));
							ToastUtils.showLong(mContext, welcome + userName + comeback);
						}
						login_flag = true;
						// With identitySwitch true and authState 0, an identityBoxSwitch of 0 or 1
						// opens the notice page; for example identityBoxSwitch 2 skips it and
						// falls to the phone-binding check.
						if(identitySwitch && identityBoxSwitch == 1  && identity == 0 ){
							goAuthenticationNoticeFragment(data);
						}else if(identitySwitch && identityBoxSwitch == 0  && identity == 0 ) {
							goAuthenticationNoticeFragment(data);
						} else if ((tel == null || tel.equals("")) && needBindingPhoneFragment()) { //强制绑定手机,只显示一次
							goBindFragment();
						} else { //登录成功,直接隐藏当前窗口
							// The fragment that sent the request travels in the message bundle
							// under "activity"; finishing its activity closes this screen, and
							// onDestroy then sees login_flag true and reports no cancel.
							BaseFragment fragment = (BaseFragment)msg.getData().getSerializable("activity");
							if(fragment != null && fragment.getActivity() != null) {
								fragment.getActivity().finish();
							}
						}
						// Resends any pending game-user binding after every successful login,
						// whichever page was chosen above.
						reBindGameUserId();
					} else {
						if(caller.equals("login")){
							String err = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_login"));
							String errMsg = parseErrorMsg(result, err);
							ToastUtils.showLong(mContext, errMsg);
						}
						// On failure auto_logining is cleared, and the request still reaches
						// onError at the end with the login code.
						PreferenceUtils.setPrefBoolean("auto_logining", false);
					}
				} else if(requestType == LoginServiceProxy.TYPE_REGISTER) { //注册
					if(result.isSuccess()){
						// getRequestData holds the fields that were sent; logging in again with
						// the same name and password uses caller "register", and its reply returns
						// as TYPE_LOGIN.
						JSONObject registResult = result.getRequestData();
						JSONObject params = new JSONObject();
						params.put("userName", registResult.optString("userName"));
						params.put("passwd", registResult.optString("passwd"));
						String success = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_registing"));
						ToastUtils.showLong(mContext, success);
						mServiceProxy.login(params.toString(), "register");
						String userName = "账号："+registResult.getString("userName");
						String passwd="恢复码："+registResult.getString("passwd");
						// The account and recovery-code image is saved only when loginType is
						// non-zero.
						if(registResult.getInt("loginType") !=0) {
							UserInfoUtils.saveUserInfoBitmap(mActivity, userName, passwd);
						}
						login_flag = true;
						callbackCode = CALLBACK_TYPE_REGISTER;
					} else {
						String err = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_regist"));
						String errMsg = parseErrorMsg(result, err);
						ToastUtils.showLong(mContext, errMsg);
						// Both outcomes report with CALLBACK_TYPE_REGISTER in the shared callback
						// below.
						callbackCode = CALLBACK_TYPE_REGISTER;
					}
				} else if(requestType == LoginServiceProxy.TYPE_RETRIEVE) { //找回密码
					if(result.isSuccess()) {
						JSONObject registResult = result.getRequestData();
						JSONObject params = new JSONObject();
						params.put("userName", registResult.getString("tel"));
						params.put("passwd", registResult.getString("passwd"));
						String success = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_retrieving"));
						ToastUtils.showLong(mContext, success);
						// Resets the current account to "{}", then exit(false) either finishes
						// (login page showing) or posts message 13 to reopen the start page.
						PreferenceUtils.setPrefString("cur_account", "{}");
						loginActivity.exit(false);
					} else {
						String err = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_retrieve"));
						String errMsg = parseErrorMsg(result, err);
						ToastUtils.showLong(mContext, errMsg);
					}
					callbackCode = CALLBACK_TYPE_RETRIEVE;
				} else if(requestType == LoginServiceProxy.TYPE_QUICK_REGISTER) { //快速注册
					BaseFragment fragment = (BaseFragment)msg.getData().getSerializable("activity");//快速注册,获取LoginFragment
					// The quick-login control is re-enabled whatever the outcome, as long as the
					// sender was a LoginFragment.
					if(fragment instanceof LoginFragment) {
						((LoginFragment)fragment).enableQuickLogin();
					}
					if(result.isSuccess() && data != null && !data.equals("")) {
						JSONObject registResult = new JSONObject(data);
						JSONObject params = new JSONObject();
						params.put("userName", registResult.getString("userName"));
						params.put("passwd", registResult.getString("passwd"));
						String success = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_quick_registing"));
						ToastUtils.showLong(mContext, success);
						// The follow-up login uses caller "quickRegist", which saveUserInfoInLogin
						// records as isQR 1.
						PreferenceUtils.setPrefBoolean("is_quick_register", true);
						mServiceProxy.login(params.toString(), "quickRegist");
						String userName = "账号："+registResult.getString("userName");
						String passwd="恢复码："+registResult.getString("passwd");
						// Unlike normal registration, the credentials image is always saved here.
						UserInfoUtils.saveUserInfoBitmap(mActivity, userName, passwd);
						login_flag = true;
						callbackCode = CALLBACK_TYPE_QUICK_REGISTER;
					} else {
						String err = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_quick_regist"));
						String errMsg = parseErrorMsg(result, err);
						ToastUtils.showLong(mContext, errMsg);
						callbackCode = CALLBACK_TYPE_QUICK_REGISTER;
					}
				} else if(requestType == LoginServiceProxy.TYPE_REAL_NAME) { //实名验证
					if(result.isSuccess()) {
						Log.e("hz", "rsponseJson:"+data);
						BaseFragment fragment = (BaseFragment)msg.getData().getSerializable("activity");
						// The raw response goes to onResult before parsing; this branch returns
						// early, so the game gets no onSuccess or onError for it.
						mYDAccountCallback.onResult(data);
						//检查成年还是未成年
						if(data !=null &&! data.equals("")){
							JSONObject rsponseJson =new JSONObject(data);
							// age and the result code are stored only when the response contains
							// age.
							if(rsponseJson.has("age")){
								HeartBeatReport.age=rsponseJson.getInt("age");
								PreferenceUtils.setPrefInt("authState", rsponseJson.getInt("result"));
							}
						}
						login_flag = true;
						if(fragment!=null && fragment.getActivity() != null) {
							fragment.getActivity().finish();
						}
					} else {
						ToastUtils.showLong(mContext, result.getMessage());
					}
					return;
				} else if(requestType == LoginServiceProxy.TYPE_SEND_CODE) {//获取验证码
					// Only the server's message is shown; no game callback follows.
					if(data!=null && !data.equals("")) {
						JSONObject jsonObject =new JSONObject(data);
						String message =jsonObject.getString("message");
						ToastUtils.showLong(mContext, message);
						Log.e("hz", "message:"+message);
					}else{
						ToastUtils.showLong(mContext, "获取验证码异常");
					}
					return;
				} else if (requestType == LoginServiceProxy.TYPE_PHONE_REGISTER) {//手机号快速注册
					if (result.isSuccess() && data != null && !data.equals("")) {
						JSONObject jsonObject = new JSONObject(data);
						JSONObject params = new JSONObject();
						params.put("userName", jsonObject.getString("userName"));
						params.put("passwd", jsonObject.getString("passwd"));
						String userName = "账号：" + jsonObject.getString("userName");
						String passwd = "恢复码：" + jsonObject.getString("passwd");
						// As with registration, the credentials image is saved only for non-zero
						// loginType; the login that follows uses caller "telRegist".
						if(jsonObject.getInt("loginType") != 0){
							UserInfoUtils.saveUserInfoBitmap(mActivity, userName, passwd);
						}
						mServiceProxy.login(params.toString(), "telRegist");
						login_flag = true;
					}else {
						// Prefers the message inside data and falls back to the JsonResult message
						// when data is null.
						String message = data == null ? result.getMessage() : new JSONObject(data).getString("message");
						ToastUtils.showLong(mContext, message);
					}
					return;
				}else if (requestType == LoginServiceProxy.TYPE_DEVICE_ACTIVE) {//设备激活
					if (result.isSuccess()) {
						// Records the activation outcome in YdPay.isInitSucc; this is the reply to
						// the request initView sends.
						YdPay.isInitSucc = true;
						Log.e("hz", "DEVICE_ACTIVE:" + result.getCode());
					} else {
						YdPay.isInitSucc = false;
						Log.e("hz", "签名校验失败:" + result.getCode());
					}
					return;
				}else if(requestType == LoginServiceProxy.TYPE_BIND_GAME_USER) { //返回结果，成功则清空绑定信息
					if(result.isSuccess()) {
						// Success clears the pending binding; failure keeps the request JSON so
						// reBindGameUserId resends it.
						PreferenceUtils.setPrefString("bind_game_info", "");
					} else {
						parseErrorMsg(result,"Bind GameuserId Fail!");
						JSONObject  oldInfo = result.getRequestData();
						if(oldInfo != null) {
							PreferenceUtils.setPrefString("bind_game_info", oldInfo.toString());
						}
					}
					return;
				}else  if (requestType == LoginServiceProxy.TYPE_SHARE){ //分享
					if(result.isSuccess()){
						JSONObject shareResult =new JSONObject(data);
						// A non-empty invitationUrl is saved as download_url; invitationSwitch 1
						// stores the whole response and creates the share button, while any other
						// value removes an existing one.
						String domain = shareResult.getString("invitationUrl");
						int isOpen = shareResult.getInt("invitationSwitch");
						if(!TextUtils.isEmpty(domain)){
							PreferenceUtils.setPrefString("download_url" , domain);
						}
						if(isOpen==1){
							PreferenceUtils.setPrefString("backgroud_url",data);
							mShareFloatViewInstance =ShareFloatView.getInstance(mContext,mActivity);
						}else{
							if(mShareFloatViewInstance != null) {
								mShareFloatViewInstance.destroy();
								mShareFloatViewInstance = null;
							}
						}
					}
					return;
				}else if (requestType == LoginServiceProxy.TYPE_ANNOUNCEMENT){ //公告
					// The dialog opens only when both data and noticeContent are non-empty.
					if(result.isSuccess()&&data!=null&&!data.isEmpty()){
						JSONObject object=new JSONObject(data);
						String title=object.getString("noticeTitle");
						String content=object.getString("noticeContent");
						Log.e("hz", "noticeContent:"+content);
						if(!TextUtils.isEmpty(content)){
							createAlertDialog(title,content);
						}
					}else{
						Log.e("hz", "callResultData:"+data);
					}
					return;
				}
				// Shared tail for login, register, retrieve and quick register: the response JSON
				// is copied into a YDAccountModel, and onSuccess is called only when loginType is
				// 0.
				if(result.isSuccess() && data != null && !data.equals("")) {
					JSONObject json = new JSONObject(data);
					YDAccountModel accountModel = new YDAccountModel();
					String uid = json.optString("uid");
					String accountName = json.optString("userName");
					String phoneNumber = json.optString("tel");
					String password = json.optString("password");
					int authState = json.optInt("authState");
					String birthday = json.optString("birthday");
					int loginType = json.optInt("loginType");
					accountModel.setAccountName(accountName);
					accountModel.setPhoneNumber(phoneNumber);
					accountModel.setPassword(password);
					accountModel.setUid(uid);
					accountModel.setAuthState(authState);
					accountModel.setBirthday(birthday);
					accountModel.setToken(json.optString("token"));
					if(loginType==0){
						mYDAccountCallback.onSuccess(callbackCode, accountModel);
					}
				} else {
					// Any failure reports the server code and message with the callbackCode chosen
					// above.
					mYDAccountCallback.onError(callbackCode, result.getCode(), result.getMessage());
				}

			} catch (JSONException e) {
				// A JSON parsing error stops handling at that point, so the game receives no
				// callback for that reply.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建消息公告
	 * @param title
	 * @param content
	 */
	public static void createAlertDialog(String title,String content){
		// The dialog is created empty and the announcement layout is set on its window after
		// show(), once the dialog has built its own content, so the inflated view replaces it.
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		final View dialogView=LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("yd_announcement"), null);
		final Dialog dlg=builder.create();
		Button close=(Button)dialogView.findViewById(ResUtils.getId("yd_announcement_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		WebView msgPage=(WebView)dialogView.findViewById(ResUtils.getId("yd_announcement_page"));
		// The announcement is rendered as HTML with no base URL.
		msgPage.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		dlg.show();

		Window dialogWindow = dlg.getWindow();
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		// Height is fixed at 500 dp converted to pixels, with the window centred on a transparent
		// background.
		lParams.height = GlobalUtils.dp2Px(mActivity, 500);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lParams);
		dialogWindow.setContentView(dialogView);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}

	//如果绑定信息保存在本地,再次发送保存的绑定信息
    public static void reBindGameUserId() {
        // Returns before initialisation because mServiceProxy is only created in initView.
        if(!isInitSuccess) {
            return;
        }
        String bindInfo = PreferenceUtils.getPrefString("bind_game_info", "");
        if(bindInfo.equals("")) { // 如果无绑定信息,不进行绑定操作
            return;
        }
        // Sends the JSON saved by a failed binding exactly as it was stored.
        mServiceProxy.bindGameUserId(bindInfo);
    }

	/**
	 * 解析错误信息
	 * @param result  errcode errmsg
	 * @param errMsg
	 * @return
	 */
	private static String parseErrorMsg(JsonResult result, String errMsg) {
		// The server message wins when present; for example a failed result with message ""
		// returns the fallback text, while a successful result always returns the fallback
		// unchanged.
		if(!result.isSuccess()) {
			String msg = result.getMessage();
			errMsg = (msg == null || msg.equals("")) ? errMsg : msg;
		}
		return errMsg;
	}

	/**
	 * 登录成功后,保存用户信息
	 * @param result
	 */
	private static void saveUserInfoInLogin(JsonResult result) {
		try {
			// requestData holds what was sent; without it nothing is saved and login_status stays
			// as it was, but the file below is still rewritten.
			JSONObject requestData = result.getRequestData();
			JSONObject rspData = new JSONObject(result.getData());
			String userName = rspData.optString("userName");
			String tel = rspData.optString("tel");
			String token = rspData.optString("token");
			String uid = rspData.optString("uid");
			String caller = result.getCaller(); //登录类型
			if(requestData != null) {
				// account_password is one JSON object keyed by uid, each value holding that
				// account's record.
				String passwdJson = PreferenceUtils.getPrefString("account_password", "{}");
				JSONObject json = new JSONObject(passwdJson);
				JSONObject userInfo = json.optJSONObject(uid);
				String passwd = requestData.optString("passwd");
				long loginTime = System.currentTimeMillis();
				// The first login for a uid creates the full record, including caller and isQR (1
				// only for quickRegist).
				if(userInfo == null) { //保存账号密码信息
					userInfo = new JSONObject();
					userInfo.put("passwd", passwd);
					userInfo.put("tel", tel);
					userInfo.put("token", token);
					userInfo.put("userName", userName);
					userInfo.put("uid", uid);
					userInfo.put("loginTime", loginTime); //登录时间
					if(caller !=null && caller.equals("quickRegist")) { //快速注册
						userInfo.put("isQR", 1);
					} else {
						userInfo.put("isQR", 0);
					}
					userInfo.put("caller", caller);
					json.put(uid, userInfo);

					PreferenceUtils.setPrefString("cur_account", userInfo.toString());
					PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);
				} else {
					// After register, quickRegist or retrieve the sent password always replaces
					// the stored one.
					if(caller != null && (caller.equals("quickRegist") || caller.equals("register") || caller.equals("retrieve"))){
						userInfo.put("passwd", passwd);
					} else if(caller != null && caller.equals("login")){ //用户密码改变
						String localPasswd = userInfo.optString("passwd");
						// A login password replaces the stored value only if it matches neither
						// the stored text nor MD5Utils.md5 of itself; for example stored
						// md5("abc") and a login with "abc" keeps the stored value.
						if(!passwd.equals(localPasswd)) {
							String md5Pwd = MD5Utils.md5(passwd);
							if(!localPasswd.equals(md5Pwd)) { //更新密码
								userInfo.put("passwd", passwd);
							}
						}
					}
					// Name, phone, token and login time are refreshed on every login.
					userInfo.put("userName", userName);
					userInfo.put("tel", tel);
					userInfo.put("token", token);
					userInfo.put("loginTime", loginTime);

					json.put(uid, userInfo);
					PreferenceUtils.setPrefString("cur_account", userInfo.toString());
					PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);
				}
				PreferenceUtils.setPrefBoolean("login_status", true);
			}
			//更新预置文件
			String txtContent = PreferenceUtils.getPrefString("account_password", "{}");
			// The whole account_password JSON is written to the file at
			// UserInfoUtils.getUserInfoPath under the name "y_uid".
			UserInfoUtils.writeTxtToFile(txtContent, UserInfoUtils.getUserInfoPath(mActivity),"y_uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏内调用,打开登录页面
	 * @param activity
	 * @param appId
	 * @param openKey
	 * @param callback
	 */
	public static void login(Activity activity , String appId , String openKey ,
							 YDAccountCallback callback) {
		// false makes initEvent open the login page instead of the real-name page.
		authentication_flag = false;
		ResUtils.setPkgName(activity , activity.getPackageName());
		Intent gotoActivity = new Intent(activity,LoginSDKActivity.class);

		// The explicit component names this class inside the game's own package.
		gotoActivity.setComponent(new ComponentName(activity.getPackageName() ,
				"com.bravitor.account.activity.LoginSDKActivity"));
		orientation = 0;
		// initView recomputes orientation from the real configuration, so this extra only carries
		// the reset value.
		gotoActivity.putExtra("orientation", orientation);
		AccountUtils.setAPPID(appId);
		AccountUtils.setOpenKey(openKey);
		// mActivity is the game's activity and is later used for dialogs, float views, the web
		// view and the proxy.
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mYDAccountCallback = callback;

		// Preferences must be initialised before login_status is read below.
		PreferenceUtils.initPreferenceUtils(mContext);
		ScreenUtils.initScreenUtils(mContext);
		mActivity.startActivity(gotoActivity);
		boolean isLogining = PreferenceUtils.getPrefBoolean("login_status" , false);
		// If a session is still marked logged in, a logout event is reported before the new login
		// screen runs.
		if(isLogining){
			YdPayHttpUsage.onEventLogout();
		}
	}

	public static void logout(Activity activity ) {
		// Falls back to the given activity's context when login or realNameAuthentication never
		// stored one.
		if(mContext == null) { //logout 再 init
			PreferenceUtils.initPreferenceUtils(activity.getApplicationContext());
		} else {
			PreferenceUtils.initPreferenceUtils(mContext);
		}
		YdPayHttpUsage.onEventLogout();
		HeartBeatReport.timer=2000;
		// The float view teardown and login_status reset happen on the main thread through message
		// 7.
		mainHandler.sendEmptyMessage(7);
	}

	public static void realNameAuthentication(Activity activity ,
											  YDAccountCallback callback) {
		// true makes initEvent open RealNameFragment; unlike login, this does not set the ResUtils
		// package name, app id or open key.
		authentication_flag = true;
		Intent gotoActivity = new Intent(activity,LoginSDKActivity.class);
		gotoActivity.setComponent(new ComponentName(activity.getPackageName() ,
				"com.bravitor.account.activity.LoginSDKActivity"));
		orientation = 0;
		gotoActivity.putExtra("orientation", orientation);
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mYDAccountCallback = callback;

		PreferenceUtils.initPreferenceUtils(mContext);
		ScreenUtils.initScreenUtils(mContext);
		mActivity.startActivity(gotoActivity);
	}
	public static void registerSwitchUserCallback(YDAccountSwitchCallback switchCallback) {
		mYDAccountSwitchCallback = switchCallback;
	}

	public static void pause(Activity currentActivity) {
	}
	public static void resume(Activity currentActivity) {
	}



	@Override
	public void exit(boolean mustExit) {
		// On the login page exit always finishes; elsewhere only mustExit finishes, otherwise
		// message 13 reopens the start page.
		if(currentFragment instanceof LoginFragment) { //最后一层接口
			finish();
		} else if(mustExit) {//主动退出,直接finish
			finish();
		} else {
			mainHandler.sendEmptyMessage(13);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		if(authentication_flag){
			// TIMEOUT_FLAG is consumed: it selects auth state 1 once and is then reset so the next
			// opening uses 0.
			if(HeartBeatReport.TIMEOUT_FLAG){
				goRealNameFragment(1);
				HeartBeatReport.TIMEOUT_FLAG=false;
			}else{
				goRealNameFragment(0);
			}
		}else{
			// startFragment swaps this new instance for the cached mLoginFragment once one exists.
			startFragment(LoginFragment.newInstance(orientation));
		}
	}

	@Override
	public void initView() {
		Configuration newConfig = getResources().getConfiguration();
		// requestWindowFeature has to run before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Assigned before anything below, since the static navigation methods and the handler
		// depend on it.
		loginActivity = this;
		if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE){//当前为横屏
			orientation = 0;
		}else{
			orientation = 1;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置登录页方向
		GlobalUtils.setScreenOrientation(this, orientation);
		setContentView(ResUtils.getLayout("yd_activity_login"));
		if(orientation == 0) {//横屏
			// Landscape sizes the window to 0.85 by 0.65 of the screen, portrait to 0.9.
			GlobalUtils.setDisplayPartams(this, 0.85, 0.65);
		}else if(orientation == 1) { //竖屏
			GlobalUtils.setDisplayPartams(this, 0.9);
		}else {
			GlobalUtils.setDisplayPartams(this);
		}

		// Both the web view and proxy are built with the game's activity and mainHandler, so their
		// results come back as handler messages.
		mUserCenterWebView = UserCenterWebView.getInstance(mActivity,mainHandler);
		mUserCenterWebView.setmOrientation(orientation);
		mServiceProxy = LoginServiceProxy.getInstance(mActivity , mainHandler);
		// From here bindGameUserId and reBindGameUserId may reach mServiceProxy.
		isInitSuccess = true;
		String sign = PackageUtils.getSign(loginActivity);
		String packageName = PackageUtils.getPackageName(loginActivity);
		try {
			// The activation payload looks like {"platform":2,"packageName":...,"sign":...}; the
			// reply is handled as TYPE_DEVICE_ACTIVE.
			JSONObject object = new JSONObject();
			object.put("platform",2);//1，ios 2，android
			object.put("packageName",packageName);//包名
			object.put("sign", sign);//签名
			mServiceProxy.deviceActive(object.toString());//设备激活
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The heartbeat countdown is cancelled while the login screen is open; onDestroy calls
		// HeartBeatReport.toGetTimeInterval.
		if(HeartBeatReport.countDownTimer != null) {//取消心跳
			HeartBeatReport.countDownTimer.cancel();
			Log.e("hz", "countDownTimer.cancel");
		}
		HeartBeatReport.timer=2000;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A LoginFragment created here has no listener or main handler set, unlike one created by
		// startFragment.
		if(mLoginFragment == null) {
			mLoginFragment = LoginFragment.newInstance(orientation);
		}
		mLoginFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored on the login, real-name and binding pages; any other page returns to the
		// cached login page.
		if(currentFragment instanceof LoginFragment) { //主界面back,不销毁
		} else if(currentFragment instanceof RealNameFragment ||
				currentFragment instanceof BindingFragment) { //实名、绑定 back, 不处理
		} else {
			startFragment(mLoginFragment); //其余界面back
		}
	}

    @Override
	public void onDestroy() {

		super.onDestroy();
		// Runs on every close; onCancel follows only when no success set login_flag during this
		// screen's life.
		HeartBeatReport.toGetTimeInterval();
		if(!login_flag){
			mYDAccountCallback.onCancel();
		}
		// Reset so the next opening of the screen starts as not logged in.
		login_flag =false;
	}
	@Override
	public void startFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The argument is mostly used for its type: a cached instance is substituted so pages keep
		// their state, and only an unmatched type is placed as given, leaving currentFragment
		// unchanged.
		if ( fragment instanceof LoginFragment ) { //登录fragment, 则重复使用fragment
			if(mLoginFragment == null) {
				mLoginFragment = LoginFragment.newInstance(orientation);
				mLoginFragment.setOnLoginFragmentListener(this);
				mLoginFragment.setMainHandler(mainHandler);
			}
			fragment = mLoginFragment;
			currentFragment = mLoginFragment;
		} else if ( fragment instanceof BindingFragment ) {
			if(mBindingFragment == null) {
				mBindingFragment = BindingFragment.newInstance(orientation);
				mBindingFragment.setOnLoginFragmentListener(this);
				mBindingFragment.setMainHandler(mainHandler);
			}
			currentFragment = mBindingFragment;
			fragment = mBindingFragment;
		} else if ( fragment instanceof MoregameFragment ) {
			if(mMoregameFragment == null) {
				mMoregameFragment = MoregameFragment.newInstance(orientation);
				mMoregameFragment.setOnLoginFragmentListener(this);
				mMoregameFragment.setMainHandler(mainHandler);
			}
			currentFragment = mMoregameFragment;
			fragment = mMoregameFragment;
		} else if ( fragment instanceof RetrieveFragment ) {
			if(mRetrieveFragment == null) {
				mRetrieveFragment = RetrieveFragment.newInstance(orientation);
				mRetrieveFragment.setOnLoginFragmentListener(this);
				mRetrieveFragment.setMainHandler(mainHandler);
			}
			currentFragment = mRetrieveFragment;
			fragment = mRetrieveFragment;
		} else if ( fragment instanceof AuthenticationNoticeFragment ) {
			if(mAuthenticationNoticeFragment == null) {
				mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance("");
				mAuthenticationNoticeFragment.setOnLoginFragmentListener(this);
				mAuthenticationNoticeFragment.setMainHandler(mainHandler);
			}
			currentFragment = mAuthenticationNoticeFragment;
			fragment = mAuthenticationNoticeFragment;
		}
		// The proxy is told the current page before the commit, so replies can refer to the
		// fragment that is shown.
		mServiceProxy.setCurFragment(currentFragment);
        transaction.replace(ResUtils.getId("yd_activity_login_content"), fragment).commitAllowingStateLoss();
	}

	public  void toShowFloat() { //登陆成功，调用分享接口
		// Any earlier floating button is destroyed first, so only one instance exists at a time.
		if(mFloatViewInstance != null) {
			mFloatViewInstance.destroy();
			mFloatViewInstance = null;
		}
		mFloatViewInstance =FloatView.getInstance(mContext, mActivity,mainHandler);
		// The share and announcement requests return through mainHandler as TYPE_SHARE and
		// TYPE_ANNOUNCEMENT.
		mServiceProxy.toShare();
		mServiceProxy.getAnnouncement();
	}
}
