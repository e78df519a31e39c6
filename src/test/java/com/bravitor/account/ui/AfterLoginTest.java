/*
 * Tests what the SDK does after a login on the game activity: the float ball's user-centre WebView
 * and its "ydsdk" JavaScript bridge, switching account, the share button, the notice dialog,
 * device activation, heartbeat reports, and the minors' time limit. Each test first sets the stub
 * server's settings and then calls logIn, which waits for the share and notice answers so that
 * none of them leaks into a later test. The helpers drive the main looper by hand with idle and
 * idleFor. They detect heartbeat reports and notices by counting log lines under the tag "hz".
 */
package com.bravitor.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.SdkTestSupport;
import com.bravitor.account.activity.HeartBeatReport;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.util.PreferenceUtils;
import com.galrarex.tfxyjel05mf.R;

import gamesdk.stub.StubServer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest extends SdkTestSupport {
	/**
	 * One callback serves every login in a test; logIn clears its events afterwards, so later
	 * checks see only events raised after that login.
	 */
	private final RecordingCallback callback = new RecordingCallback();
	/**
	 * Name of the account that the most recent logIn created and logged in.
	 */
	private String user;

	/**
	 * A fresh account (with a phone, so no bind page), logged in through the login window; waits for the
	 * share and notice answers too, so none arrives in a later test.
	 */
	private ActivityController<LoginSDKActivity> logIn(boolean realNameAsked) {
		// Must be set before the login, because the server decides during the login whether to ask
		// for the player's real name.
		server.settings().identitySwitch = realNameAsked;
		// k is nanoTime modulo 10^8, at most eight digits, so each login gets a fresh name and an
		// 11-digit phone; for example, k = 1234 gives "af1234" and "13900001234".
		long k = System.nanoTime() % 100000000L;
		user = "af" + k;
		server.addAccount(user, "pass123", String.format("139%08d", k));
		ActivityController<LoginSDKActivity> window = openLoginWindow(callback);
		LoginSDKActivity w = window.get();
		((EditText) w.findViewById(R.id.yd_commonlogin_username)).setText(user);
		((EditText) w.findViewById(R.id.yd_commonlogin_password)).setText("pass123");
		// Emptied here so that the wait below can tell when this login's answer has stored a new
		// download URL.
		PreferenceUtils.setPrefString("download_url", "");
		// Notice lines are counted before the click, so the wait needs a new line and not one left
		// by an earlier login in the same test.
		long notices = logs("noticeContent:");
		w.findViewById(R.id.yd_login_input).performClick();
		await("login", () -> callback.events.contains("success:0") && logs("noticeContent:") > notices
				&& !PreferenceUtils.getPrefString("download_url", "").isEmpty());
		// Drops the login's own events, so a test only sees what its later steps cause.
		callback.events.clear();
		return window;
	}

	private WebView openUserCentre() {
		// The click only posts work to the main looper; idle runs that work before the WebView is
		// looked up.
		game.findViewById(R.id.yd_float).performClick();
		idle();
		return game.findViewById(R.id.web);
	}

	private static UserCenterWebView.JsBridge page(WebView web) {
		// The page reaches the bridge under the name "ydsdk"; the tests call it directly, as the
		// page's JavaScript would.
		return (UserCenterWebView.JsBridge) shadowOf(web).getJavascriptInterface("ydsdk");
	}

	/** The string the page's callback(..) got: the JS string literal read back. */
	private static String callbackArg(WebView web) throws Exception {
		// Only the last script the WebView evaluated is seen, so each check must run right after
		// the call it belongs to.
		String js = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("callback(\"") && js.endsWith("\")"));
		// Substring 9 starts at the opening quote, just after "callback(", and the last character
		// dropped is ")". For callback("sdkV:3.1.1"), parsing ["sdkV:3.1.1"] as JSON undoes any
		// escapes and gives sdkV:3.1.1.
		return new JSONArray("[" + js.substring(9, js.length() - 1) + "]").getString(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Gives a request that should not have gone out the time to come back anyway. */
	private static void settle() throws InterruptedException {
		// Requests run off the main thread, so only real time lets a stray answer arrive; idle
		// then delivers it before the count is checked.
		Thread.sleep(800);
		idle();
	}

	private static long logs(String start) {
		// Counts "hz" log lines that start with the given prefix; reports() uses the prefix of a
		// heartbeat report.
		return ShadowLog.getLogsForTag("hz").stream().filter(l -> l.msg.startsWith(start)).count();
	}

	private static long reports() {
		return logs("heartBeatReport: ");
	}

	@Test
	public void floatBallOpensUserCentreOverGameAndCloseRemovesIt() {
		logIn(false);
		WebView web = openUserCentre();
		// The float ball loads this fixed user-centre address into the WebView it adds over the
		// game.
		assertEquals("https://user.gamesdk.example/usercenter/index.html", shadowOf(web).getLastLoadedUrl());
		game.findViewById(R.id.webview_close_btn).performClick();
		idle();
		assertNull(game.findViewById(R.id.web));
		assertNotNull("the ball stays", game.findViewById(R.id.yd_float));
	}

	@Test
	public void pageCallsReachJsFunctionsByNameAndAnswersReachPageAsJsStrings() throws Exception {
		logIn(false);
		WebView web = openUserCentre();
		page(web).call("getSdkVerison", "[]");
		idle();
		assertTrue(callbackArg(web).startsWith("sdkV:3.1.1 appV:"));
		page(web).call("updatePasswd", "[]"); // wrong number of arguments: no call
		// An unknown method is ignored as well, so the last script is still the version answer
		// checked above.
		page(web).call("noSuchMethod", "[]");
		idle();
		assertTrue(callbackArg(web).startsWith("sdkV:"));

		page(web).call("getUserInfo", "[]");
		idle();
		JSONObject info = new JSONObject(callbackArg(web));
		assertEquals(user, info.getString("userName"));
		assertEquals(StubServer.APP_ID, info.getString("appID"));
		assertFalse("the password is not handed to the page", info.has("password"));
		assertEquals("the app's channel, as its requests carry", "yd_test", info.getString("channelId"));

		page(web).call("updatePasswd", "[\"newpw1\"]");
		page(web).call("updateTelephone", "[\"13700000001\"]");
		idle();
		// Both update calls answer the page with an empty string.
		assertEquals("", callbackArg(web));
		// The current account is stored as JSON; the password and phone changes land there at
		// once.
		JSONObject current = new JSONObject(PreferenceUtils.getPrefString("cur_account", ""));
		assertEquals("newpw1", current.getString("passwd"));
		assertEquals("13700000001", current.getString("tel"));
		page(web).call("updateUserName", "[\"renamed1\",\"newpw2\",\"13700000002\"]");
		idle();
		// The saved accounts are a JSON object keyed by uid; a rename also replaces the password
		// and phone in that saved entry.
		JSONObject saved = new JSONObject(PreferenceUtils.getPrefString("account_password", ""))
				.getJSONObject(current.getString("uid"));
		assertEquals("renamed1", saved.getString("userName"));
		assertEquals("newpw2", saved.getString("passwd"));
		assertEquals("13700000002", saved.getString("tel"));

		page(web).call("closeWebView", "[]");
		idle();
		assertNull(game.findViewById(R.id.web));
	}

	@Test
	public void switchAccountLogsOutHandsOldAccountAndReopensLogin() {
		logIn(false);
		List<YDAccountModel> switched = new ArrayList<>();
		// The switch callback receives the account that was logged out, not a new one.
		LoginSDKActivity.registerSwitchUserCallback(switched::add);
		page(openUserCentre()).call("switchAccount", "[]");
		idle();
		assertEquals(user, switched.get(0).getAccountName());
		// The default is true, so reading false proves the switch wrote the logged-out state.
		assertFalse(PreferenceUtils.getPrefBoolean("login_status", true));
		assertNull(game.findViewById(R.id.web));
		assertNull(game.findViewById(R.id.yd_float));
		// The login window is only requested through an intent; nothing starts it here.
		assertEquals(LoginSDKActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareButtonFollowsServerSwitchAndCopiesInvitationLink() {
		// The server's share switch is read during login, so it must be set before logIn.
		server.settings().shareOn = true;
		logIn(false);
		game.findViewById(R.id.yd_share_float).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String url = ((TextView) dialog.findViewById(R.id.yd_share_copy_text)).getText().toString();
		assertTrue(url, url.startsWith("https://user.gamesdk.example/invite?appID=" + StubServer.APP_ID));
		dialog.findViewById(R.id.yd_share_copy_btn).performClick();
		ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the invitation link on the clipboard and then dismisses the dialog.
		assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(dialog.isShowing());

		server.settings().shareOn = false;
		// A second login in the same test, with sharing now off, adds no share button.
		logIn(false);
		assertNull(game.findViewById(R.id.yd_share_float));
	}

	@Test
	public void serverNoticeOpensDialogAndCloseClosesIt() throws Exception {
		server.settings().noticeContent = "<p>今晚维护</p>";
		logIn(false);
		Dialog notice = ShadowDialog.getLatestDialog();
		WebView page = notice.findViewById(R.id.yd_announcement_page);
		assertEquals("<p>今晚维护</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		notice.findViewById(R.id.yd_announcement_close).performClick();
		assertFalse(notice.isShowing());

		server.settings().noticeContent = ""; // none: no dialog
		logIn(false);
		// The latest dialog is still the same object as before, so the empty notice opened none.
		assertTrue(notice == ShadowDialog.getLatestDialog());
	}

	@Test
	public void windowStartActivatesDeviceAndAnswerSetsInitSucc() {
		// Reset first, so the wait below proves this window's activation set the flag and not an
		// earlier one.
		YdPay.isInitSucc = false;
		int activations = server.activations();
		openLoginWindow(callback);
		await("activation", () -> YdPay.isInitSucc && server.activations() > activations);

		// With a wrong key the activation fails the signature check; login only asks for the
		// window, which is then built from the recorded intent.
		LoginSDKActivity.login(game, StubServer.APP_ID, "wrong-key", callback); // sign error answer
		Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		await("failed activation", () -> !YdPay.isInitSucc);
	}

	@Test
	public void heartbeatReportsEveryServerIntervalAfterWindowClosesUntilLogout() throws Exception {
		server.settings().heartbeatIntervalMs = 3000;
		// Closing the login window does not stop the heartbeat; the reports come from the game
		// afterwards.
		logIn(false).pause().stop().destroy();
		// On the looper clock the first report comes by 2000 ms; at 4500 ms the 3000 ms interval
		// has not yet passed, and at 5000 ms the second report is due.
		idleFor(2000);
		await("first report", () -> reports() == 1);
		idleFor(2500);
		settle();
		assertEquals("next report waits for the server's interval", 1, reports());
		idleFor(500);
		await("second report", () -> reports() == 2);

		// After logout, ten seconds of looper time, more than three intervals, must bring no
		// further report.
		LoginSDKActivity.logout(game);
		idle();
		idleFor(10000);
		settle();
		assertEquals(2, reports());
	}

	@Test
	public void minorsTimeUpOpensRealNameThatCannotBeClosed() {
		server.settings().minorLimitMs = 3000;
		// A long interval keeps a second report out of the test, so only the first report falls
		// within the 3000 ms limit.
		server.settings().heartbeatIntervalMs = 60000;
		ActivityController<LoginSDKActivity> window = logIn(true);
		LoginSDKActivity w = window.get();
		w.findViewById(R.id.yd_realname_binding).performClick(); // authenticate now
		idle();
		// A birth date ten years back makes the player a minor, and it sits inside the 18-digit ID
		// number.
		String birth = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
		((EditText) w.findViewById(R.id.yd_realname_account)).setText("张小明");
		((EditText) w.findViewById(R.id.yd_realname_number)).setText("110101" + birth + "0011");
		w.findViewById(R.id.yd_realname_binding2).performClick();
		// An accepted authentication finishes the login window.
		await("real-name", w::isFinishing);
		window.pause().stop().destroy();

		idleFor(2000); // 2 s played, 1 s left
		await("first report", () -> reports() == 1);
		assertFalse(HeartBeatReport.TIMEOUT_FLAG);
		idleFor(1000);
		// The flag rises once the 3000 ms minors' limit has passed, and it brings the login window
		// back.
		await("time up", () -> HeartBeatReport.TIMEOUT_FLAG);
		LoginSDKActivity again = Robolectric.buildActivity(LoginSDKActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		// The close button is gone, so the real-name page can only be completed, not dismissed.
		assertEquals(View.GONE, again.findViewById(R.id.yd_realname_close).getVisibility());
		assertNotNull(again.findViewById(R.id.yd_realname_binding2));
	}
}
