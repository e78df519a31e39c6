/*
 * Robolectric tests that drive BraviTorSDK as a game would, against StubServer: init and device
 * activation, login, payment, role events, lifecycle and exit. Every SDK callback is appended to
 * events as a prefixed string; answers come from a network thread, so the checks wait with await.
 * The channel side is read back from Payment, Sdk and User, which keep the last order, event and
 * role they received.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.UserInfoUtils;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BraviTorSDKTest extends SdkTestSupport {
	/**
	 * Kept in arrival order, so index 0 is the init result and index 1 the first login.
	 */
	private final List<String> events = new ArrayList<>();

	private final YDCallBack callBack = new YDCallBack() {
		@Override
		public void onInitResult(String result) {
			events.add("init:" + result);
		}

		@Override
		public void onLoginResult(String result) {
			events.add("login:" + result);
		}

		@Override
		public void onLogout() {
			events.add("logout");
		}

		@Override
		public void onSwitchAccount() {
			events.add("switch");
		}
	};

	/**
	 * Returns once any login event exists, success or failure; later asserts assume the default
	 * credentials were accepted.
	 */
	private BraviTorSDK initAndLogin() throws Exception {
		BraviTorSDK sdk = BraviTorSDK.getInstance();
		sdk.initSDK(game, callBack);
		sdk.login();
		await("login result", () -> events.stream().anyMatch(e -> e.startsWith("login:")));
		return sdk;
	}

	@Test
	public void initActivatesDeviceOnceAndLoginGoesThroughChannelVerifyAndReport() throws Exception {
		BraviTorSDK sdk = BraviTorSDK.getInstance();
		sdk.login(); // before init: ignored
		// Read after the ignored pre-init login and before init, so the later check counts exactly
		// one activation by init.
		int activations = server.activations();
		initAndLogin();
		assertEquals("init:init success", events.get(0));
		// The flag is stored after the server answers, so it is polled rather than read once.
		await("device active", () -> PreferenceUtils.getPrefBoolean("is_device_active", false));
		assertEquals(activations + 1, server.activations());

		JSONObject login = new JSONObject(events.get(1).substring("login:".length()));
		for (String key : new String[] {"uid", "key", "openId", "authState", "birthday", "age", "token", "channelId"}) {
			assertTrue("login result has " + key, login.has(key));
		}
		assertEquals("yd_test", login.getString("channelId"));
		// The same uid must appear as the current account, as a key of the account_password JSON
		// and as a key in the y_uid file.
		JSONObject current = new JSONObject(PreferenceUtils.getPrefString("cur_account", ""));
		assertEquals(login.getString("uid"), current.getString("uid"));
		assertTrue(new JSONObject(PreferenceUtils.getPrefString("account_password", "{}")).has(login.getString("uid")));
		// the account file holds the list with this login in it
		java.io.File yUid = new java.io.File(UserInfoUtils.getUserInfoPath(game), "y_uid");
		JSONObject inFile = new JSONObject(new String(java.nio.file.Files.readAllBytes(yUid.toPath()), "UTF-8"));
		assertEquals(login.getString("uid"), inFile.getJSONObject(login.getString("uid")).getString("uid"));

		// a second start does not activate the device again
		sdk.initSDK(game, callBack);
		sdk.login();
		await("second login", () -> events.stream().filter(e -> e.startsWith("login:")).count() == 2);
		// After a second init and login on the same singleton the count must still be one above
		// the starting value.
		assertEquals(activations + 1, server.activations());

		sdk.loginout();
		assertEquals(events.subList(events.size() - 2, events.size()), java.util.Arrays.asList("logout", "switch"));

		// the game gets the server's answer when it rejects the channel verify or the login report
		String appId = YDAccount.ydAppId, key = YDAccount.ydOpenKey;
		// The static credentials are restored in finally, so a failed assertion cannot leave wrong
		// values for later tests.
		try {
			YDAccount.ydOpenKey = "wrong-key";
			sdk.login();
			await("rejected verify", () -> events.stream().anyMatch(e -> e.startsWith("login:") && e.contains("签名错误")));
			YDAccount.ydOpenKey = key;
			// With the key restored and an unknown app id, the server refuses the login report
			// instead of the verify.
			YDAccount.ydAppId = "no-such-app";
			sdk.login();
			await("rejected report", () -> events.stream().anyMatch(e -> e.startsWith("login:") && e.contains("应用不存在")));
		} finally {
			YDAccount.ydAppId = appId;
			YDAccount.ydOpenKey = key;
		}
	}

	@Test
	public void payMakesServerOrderThenChannelPayInYuanAndShowsServerErrors() throws Exception {
		BraviTorSDK sdk = initAndLogin();
		// The channel gets the amount divided by 100, so 600 arrives as 6.0, with the extras
		// string unchanged.
		sdk.pay("cp-1", "gems", "u1", "p1", 600, "extra");
		await("channel pay", () -> Payment.getLastOrder() != null);
		assertEquals(6.0, Payment.getLastOrder().getAmount(), 0.001);
		assertEquals("extra", Payment.getLastOrder().getExtrasParams());
		assertFalse("the channel's order is the server's order", "cp-1".equals(Payment.getLastOrder().getCpOrderID()));

		// A zero amount is refused by the server; its error code shows up in a toast once the
		// answer arrives.
		sdk.pay("cp-2", "gems", "u1", "p1", 0, "extra");
		await("order error toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下单异常 错误码:400"));
	}

	@Test
	public void roleEventsReachServerAndChannel() throws Exception {
		BraviTorSDK sdk = initAndLogin();
		JSONObject role = new JSONObject()
				.put("type", "createRole").put("zoneid", 3).put("zonename", "三区").put("roleid", "r9")
				.put("rolename", "勇者").put("rolelevel", "12").put("vip", "1").put("gender", "女")
				.put("power", "999").put("partyname", "p").put("partyid", "7").put("balancenum", "5")
				.put("professionid", "2").put("profession", "mage");
		// The server records zonename as zoneName and the createRole type as actionType "1".
		sdk.onEventCreateRole(role.toString());
		await("role event", () -> !server.roleEvents().isEmpty());
		assertEquals("三区", server.roleEvents().get(0).get("zoneName"));
		assertEquals("1", server.roleEvents().get(0).get("actionType"));

		// The channel role is set synchronously, so it is checked without waiting.
		sdk.submitUserInfor(role.toString());
		assertEquals("r9", User.getInstance().getLastRoleInfo().getGameRoleID());
		sdk.submitUserInfor(role.put("type", "9").put("roleid", "other").toString());
		assertEquals("unknown type does nothing", "r9", User.getInstance().getLastRoleInfo().getGameRoleID());
	}

	@Test
	public void exitAsksFirstAndLifecycleReachesChannel() throws Exception {
		BraviTorSDK sdk = initAndLogin();
		// Lifecycle calls are forwarded at once; Sdk's last event shows which one arrived.
		sdk.onPause();
		assertEquals("onPause", Sdk.getInstance().getLastEvent());
		sdk.onRestart();
		assertEquals("onRestart", Sdk.getInstance().getLastEvent());
		// exit first shows a confirm dialog; the process is killed only after its positive button,
		// as the checks before and after the click show.
		sdk.exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("exit", () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(game.isFinishing());
	}
}
