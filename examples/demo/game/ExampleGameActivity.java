/*
 * Demo game screen that drives the SDK the way a game does and prints every callback it gets with
 * a "[game]" prefix. onCreate initializes the BraviTorSDK singleton with a YDCallBack, and the
 * resume and pause hooks are passed on to it. The public actions cover channel login, role
 * reporting, payment, the account window and a tips dialog, and all of them go through that same
 * singleton or the SDK's static entry points. Callback results land in public fields so a test can
 * poll them from outside.
 */
package demo.game;

import android.app.Activity;
import android.os.Bundle;

import com.bravitor.account.BraviTorSDK;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.TipsDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small game screen that uses the SDK the way a game does, printing every callback it gets.
 */
public class ExampleGameActivity extends Activity {
	/**
	 * Stays null until the channel's onLoginResult arrives, so a non-null value means channel
	 * login has answered, whether it succeeded or failed.
	 */
	public String channelLoginResult;
	/**
	 * Set only by the account window's onSuccess, never on error or cancel.
	 */
	public YDAccountModel account;
	/**
	 * Becomes true only when the tips dialog's listener fires.
	 */
	public boolean tipsClosed;

	static void print(String line) {
		System.out.println("[game] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BraviTorSDK.getInstance().initSDK(this, new YDCallBack() {
			@Override
			public void onInitResult(String result) {
				print("channel SDK init: " + result);
			}

			@Override
			public void onLoginResult(String result) {
				channelLoginResult = result;
				print("channel login: " + result);
			}

			@Override
			public void onLogout() {
				print("channel logout");
			}

			@Override
			public void onSwitchAccount() {
				print("channel switch account");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK is resumed after the activity and paused before it, so the SDK's active period
		// sits inside the activity's.
		BraviTorSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		BraviTorSDK.getInstance().onPause();
		super.onPause();
	}

	public void channelLogin() {
		BraviTorSDK.getInstance().login();
	}

	/** The player created a role and entered a server. */
	public void createRole() throws JSONException {
		// One role JSON string is built once and sent both as the create-role event and as the
		// user info submission, so the two reports always carry the same fields.
		String role = new JSONObject().put("type", "createRole").put("zoneid", 1).put("zonename", "一区")
				.put("roleid", "r1001").put("rolename", "小明").put("rolelevel", "1").put("vip", "0")
				.put("gender", "男").put("power", "100").put("partyname", "无").put("partyid", "0")
				.put("balancenum", "0").put("professionid", "1").put("profession", "剑士").toString();
		BraviTorSDK.getInstance().onEventCreateRole(role);
		BraviTorSDK.getInstance().submitUserInfor(role);
	}

	/** The player buys 60 gems for 6 yuan (prices are in fen). */
	public void buyGems() {
		// The order id is "cp" plus the current time in milliseconds, and 600 is the price in fen,
		// which is 6 yuan.
		BraviTorSDK.getInstance().pay("cp" + System.currentTimeMillis(), "60钻石", "r1001", "gem60", 600, "zone1");
	}

	public void openAccountLogin() {
		// Passes the account app id and key read from YDAccount's statics, which hold whatever the
		// config step stored there.
		LoginSDKActivity.login(this, YDAccount.ydAppId, YDAccount.ydOpenKey, new YDAccountCallback() {
			@Override
			public void onSuccess(int type, YDAccountModel model) {
				// Stored before printing, so a poller sees the model even if the print line fails.
				account = model;
				print("account callback onSuccess type " + type + ": " + model + " token " + model.getToken());
			}

			@Override
			public void onError(int type, int code, String message) {
				print("account callback onError type " + type + ": " + code + " " + message);
			}

			@Override
			public void onResult(String result) {
				print("account callback onResult: " + result);
			}

			@Override
			public void onCancel() {
				print("account callback onCancel");
			}
		});
	}

	public void showTips() {
		TipsDialog.showTipsDialog(this, "欢迎来到游戏", new TipsDialogListener() {
			@Override
			public void click() {
				tipsClosed = true;
				print("tips dialog closed");
			}
		});
	}
}
