/*
 * Robolectric tests that drive LoginSDKActivity and its fragments as a player would: typing into
 * fields found by resource name, clicking, pressing back, then reading the toast, the fragment in
 * the content container and the RecordingCallback events. Local checks need only an idle main
 * looper, while server answers are awaited as a toast or event. Every window opened is tracked and
 * destroyed after the test.
 */
package com.bravitor.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.bravitor.account.SdkTestSupport;
import com.bravitor.account.ui.AuthenticationNoticeFragment;
import com.bravitor.account.ui.BindingFragment;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.MoregameFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RetrieveFragment;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import gamesdk.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login window (LoginSDKActivity and its screens) used as a player uses it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginWindowTest extends SdkTestSupport {
	/**
	 * One callback serves every window in a test, so events build up across windows until a test
	 * clears them.
	 */
	private final RecordingCallback cb = new RecordingCallback();
	/**
	 * Every controller opened in the current test, so all of them can be driven to destroy.
	 */
	private final List<ActivityController<LoginSDKActivity>> windows = new ArrayList<>();
	private LoginSDKActivity w;

	@Before
	public void noRealNameNotice() {
		// Without this a login could end on the real-name notice; tests that need it turn it back
		// on.
		server.settings().identitySwitch = false;
	}

	/** the system ends a closed window (onDestroy resets the window's static login flag) */
	@After
	public void destroyWindows() {
		// Destroying is also when a window closed without a login reports cancel, as the
		// more-games test shows.
		windows.forEach(c -> c.pause().stop().destroy());
		windows.clear();
	}

	/** answers still on the way (share, notice after a login) land in this test, not in the next one */
	@After
	public void landAnswers() throws InterruptedException {
		Thread.sleep(500);
		idle();
	}

	private LoginSDKActivity open(ActivityController<LoginSDKActivity> c) {
		windows.add(c);
		return w = c.get();
	}

	/**
	 * Earlier windows are destroyed before the next one opens, so their onDestroy has reset the
	 * static login flag first.
	 */
	private LoginSDKActivity open() {
		destroyWindows();
		return open(openLoginWindow(cb));
	}

	private void restartServer() {
		server = StubServer.start();
		noRealNameNotice();
	}

	/**
	 * Base-36 text of the nanotime modulo 10^11 after "lw", so a remainder of 35 gives lwz.
	 */
	private static String fresh() {
		return "lw" + Long.toString(System.nanoTime() % 100000000000L, 36);
	}

	/**
	 * "139" followed by eight zero-padded digits of the microsecond clock, so a remainder of 42
	 * gives 13900000042, an 11-digit number.
	 */
	private static String freshTel() {
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so pending fragment transactions have committed before the content container is
	 * read.
	 */
	private Fragment shown() {
		idle();
		return w.getSupportFragmentManager().findFragmentById(ResUtils.getId("yd_activity_login_content"));
	}

	private View v(String id) {
		return w.findViewById(ResUtils.getId(id));
	}

	private void type(String id, String text) {
		((EditText) v(id)).setText(text);
	}

	private String text(String name) {
		return w.getString(ResUtils.getString(name));
	}

	/** clicks and returns the toast shown at once (null if none) */
	private String click(String id) {
		ShadowToast.reset();
		v(id).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** clicks and returns the toast the server's answer brings */
	private String clickForAnswer(String id) {
		click(id);
		await("toast after " + id, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private void awaitEvent(String event) {
		await(event, () -> cb.events.contains(event));
	}

	/**
	 * Events are cleared after typing and just before the click, so success:0 can only come from
	 * this login.
	 */
	private void login(String name, String passwd) {
		open();
		type("yd_commonlogin_username", name);
		type("yd_commonlogin_password", passwd);
		cb.events.clear();
		click("yd_login_input");
		awaitEvent("success:0");
	}

	private String code(String tel) {
		await("code for " + tel, () -> server.lastCode(tel) != null);
		return server.lastCode(tel);
	}

	@Test
	public void accountLoginWelcomesSavesClosesAndReportsTheAccount() throws Exception {
		String name = fresh(), tel = freshTel();
		server.addAccount(name, "pass123", tel);
		open();
		type("yd_commonlogin_username", name);
		type("yd_commonlogin_password", "wrong123");
		// A wrong password reaches the server; its 403 message is both the toast and the onError
		// text for type 0, and the window stays open.
		assertEquals("密码错误", clickForAnswer("yd_login_input"));
		assertEquals(Arrays.asList("error:0:403:密码错误"), cb.events);
		assertFalse(w.isFinishing());

		type("yd_commonlogin_password", "pass123");
		// A correct login shows no toast at the click; the welcome toast, two strings around the
		// name, comes with the success.
		assertNull(click("yd_login_input"));
		awaitEvent("success:0");
		assertEquals(text("yd_login_sdk_activity_welcome") + name + text("yd_login_sdk_activity_comeback"),
				ShadowToast.getTextOfLatestToast());
		// The model carries the server account's uid, name, phone, token and auth state 0, and the
		// uid is saved as the current account.
		StubServer.Account account = server.account(name);
		assertEquals(account.uid, cb.model.getUid());
		assertEquals(name, cb.model.getAccountName());
		assertEquals(tel, cb.model.getPhoneNumber());
		assertEquals(account.token, cb.model.getToken());
		assertEquals(0, cb.model.getAuthState());
		assertEquals(account.uid, new JSONObject(PreferenceUtils.getPrefString("cur_account", "")).getString("uid"));
		assertTrue("window closed", w.isFinishing());
	}

	@Test
	public void inputTheChecksRefuseIsStoppedBeforeAnyRequest() {
		open();
		type("yd_commonlogin_username", "");
		// Empty and five-character names are refused locally with the same tip, while six
		// characters pass the name check.
		assertEquals(text("yd_login_account_input_error_tip"), click("yd_login_input"));
		type("yd_commonlogin_username", "abc12");
		assertEquals(text("yd_login_account_input_error_tip"), click("yd_login_input"));
		type("yd_commonlogin_username", "abc123");
		// The # makes the password fail; the login and register buttons show different tips for
		// the same input.
		type("yd_commonlogin_password", "ab#123");
		assertEquals(text("yd_login_psw_input_error_tip"), click("yd_login_input"));
		assertEquals(text("yd_regist_psw_input_error_tip"), click("yd_login_common_btn"));
		type("yd_commonlogin_username", "123456"); // a login name may be all digits, a new one may not
		type("yd_commonlogin_password", "abc123");
		assertEquals(text("yd_regist_account_input_error_tip"), click("yd_login_common_btn"));

		// only the next valid request reaches the server
		type("yd_commonlogin_username", fresh());
		assertEquals("账号不存在", clickForAnswer("yd_login_input"));
		// The single 404 event shows that none of the refused clicks sent a request.
		assertEquals(Arrays.asList("error:0:404:账号不存在"), cb.events);
	}

	@Test
	public void registerLogsInThenBindPhoneScreenOnceAndNameTakenIsRefused() {
		String name = fresh();
		open();
		type("yd_commonlogin_username", name);
		type("yd_commonlogin_password", "pass123");
		// The register toast comes first; the callback then gets success:1 for the registration
		// before success:0 for the login.
		assertEquals(text("yd_login_sdk_activity_success_in_registing"), clickForAnswer("yd_login_common_btn"));
		awaitEvent("success:0");
		assertEquals("success:1", cb.events.get(0));
		assertEquals(server.account(name).uid, cb.model.getUid());
		// The new account has no phone, so the bind screen stays up: back is ignored and only
		// yd_bind_no closes the window.
		assertTrue("no phone bound: bind screen", shown() instanceof BindingFragment);
		w.onBackPressed();
		assertTrue("back does nothing here", shown() instanceof BindingFragment);
		assertFalse(w.isFinishing());
		click("yd_bind_no");
		assertTrue(w.isFinishing());

		open();
		cb.events.clear();
		assertEquals("用户名已存在", clickForAnswer("yd_login_common_btn")); // the saved account fills the fields
		assertEquals(Arrays.asList("error:1:409:用户名已存在"), cb.events);
		click("yd_login_input");
		awaitEvent("success:0");
		assertTrue("bind screen only once", w.isFinishing());
	}

	@Test
	public void quickRegisterSavesPictureReenablesButtonAndLogsIn() {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		int before = pictures.list().length;
		open();
		View quick = v("yd_login_tourist_btn");
		click("yd_login_tourist_btn");
		// The tourist button is disabled while its request is pending and enabled again once the
		// answer arrives.
		assertFalse("no second tap while waiting", quick.isEnabled());
		awaitEvent("success:0");
		assertTrue(quick.isEnabled());
		assertEquals("success:3", cb.events.get(0));
		assertEquals(server.account(cb.model.getAccountName()).uid, cb.model.getUid());
		assertEquals(before + 1, pictures.list().length);
	}

	@Test
	public void phoneCodeThenPhoneRegisterLogsInWithTheNewAccount() {
		String tel = freshTel();
		open();
		// Switches to the phone-login fields; a four-digit number is refused before any request.
		click("yd_login_tel_text");
		type("yd_phonelogin_username", "1234");
		assertEquals(text("yd_retrieve_phone_format_is_illegal"), click("yd_login_phone_tip"));
		type("yd_phonelogin_username", tel);
		assertEquals("验证码已发送", clickForAnswer("yd_login_phone_tip"));
		String code = code(tel);
		// The code with a digit appended is refused by the server, leaving the window open for the
		// right code.
		type("yd_phonelogin_password", code + "1");
		assertEquals("验证码错误或已失效", clickForAnswer("yd_login_input"));
		type("yd_phonelogin_password", code);
		click("yd_login_input");
		awaitEvent("success:0");
		assertEquals(tel, cb.model.getPhoneNumber());
		// Logging in by code for an unknown number creates an account whose user name the server
		// chose for that phone.
		assertEquals(server.account(tel).userName, cb.model.getAccountName());
		assertTrue(w.isFinishing());
	}

	@Test
	public void forgottenPasswordResetsThenLoginScreenWithCurrentAccountCleared() {
		String name = fresh(), tel = freshTel();
		server.addAccount(name, "old123", tel);
		// A prior login saves the account, so the next window opens with its name already in the
		// field.
		login(name, "old123");
		open();
		assertEquals(name, ((EditText) v("yd_commonlogin_username")).getText().toString());
		click("yd_commonlogin_forget_password");
		assertTrue(shown() instanceof RetrieveFragment);
		type("yd_reset_phone", tel);
		clickForAnswer("yd_reset_btn_code");
		type("yd_reset_verifyCode", code(tel));
		type("yd_reset_password", "new456");
		// The confirmation differs by one character and is refused locally, before any request.
		type("yd_reset_inputtype", "new457");
		assertEquals(text("yd_retrieve_psw_input_different_from_pre"), click("yd_reset_confirm_btn"));
		type("yd_reset_inputtype", "new456");
		cb.events.clear();
		// A reset changes the server password, reports only success:2, returns to the login
		// screen, clears the saved current account to {} and keeps the window open.
		assertEquals(text("yd_login_sdk_activity_success_in_retrieving"), clickForAnswer("yd_reset_confirm_btn"));
		assertEquals("new456", server.account(name).passwd);
		assertEquals(Arrays.asList("success:2"), cb.events);
		assertTrue(shown() instanceof LoginFragment);
		assertEquals("{}", PreferenceUtils.getPrefString("cur_account", ""));
		assertFalse(w.isFinishing());
	}

	@Test
	public void realNameNoticeWhenTheAnswerAsksLeadsToTheRealNameForm() {
		// Switched on before the login, so this login ends on the notice instead of closing the
		// window.
		server.settings().identitySwitch = true;
		String name = fresh();
		server.addAccount(name, "pass123", freshTel());
		// The login answer carries this value: 0 hides the skip button and 1 shows it.
		server.settings().identityBoxSwitch = 0;
		login(name, "pass123");
		assertTrue(shown() instanceof AuthenticationNoticeFragment);
		assertEquals("the answer forbids skipping", View.GONE, v("yd_realname_back").getVisibility());
		// Back on the notice leads to the login screen, where another login brings the notice
		// again with the new switch value.
		w.onBackPressed();
		assertTrue("back goes to the login screen", shown() instanceof LoginFragment);
		server.settings().identityBoxSwitch = 1;
		click("yd_login_input");
		await("notice again", () -> shown() instanceof AuthenticationNoticeFragment);
		assertEquals("the answer allows skipping", View.VISIBLE, v("yd_realname_back").getVisibility());
		click("yd_realname_binding");
		assertTrue(shown() instanceof RealNameFragment);
		assertEquals(View.VISIBLE, v("yd_realname_close").getVisibility());
		w.onBackPressed();
		assertTrue("back does nothing here", shown() instanceof RealNameFragment);
		click("yd_realname_close");
		assertTrue(w.isFinishing());
	}

	@Test
	public void realNameAuthenticationSendsNameAndIdThenKeepsAgeAndState() throws Exception {
		String name = fresh();
		server.addAccount(name, "pass123", freshTel());
		login(name, "pass123");
		destroyWindows();
		// Opens the real-name form directly; the started intent is built into a window as
		// openLoginWindow does.
		LoginSDKActivity.realNameAuthentication(game, cb);
		open(Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup());
		assertTrue(shown() instanceof RealNameFragment);
		assertEquals("请输入真实姓名", click("yd_realname_binding2"));
		type("yd_realname_account", "张三");
		type("yd_realname_number", "1101012000");
		assertEquals("请输入正确的18位身份证号", click("yd_realname_binding2"));
		// An 18-digit number is sent, but the server refuses it as wrong identity data.
		type("yd_realname_number", "110101209901011234");
		assertEquals("身份信息有误", clickForAnswer("yd_realname_binding2"));
		type("yd_realname_number", "11010120000101123X");
		cb.events.clear();
		click("yd_realname_binding2");
		await("result", () -> !cb.events.isEmpty());
		JSONObject result = new JSONObject(cb.events.get(0).substring("result:".length()));
		StubServer.Account account = server.account(name);
		// The accepted number makes the server store birthday 2000-01-01 and an age that also
		// reaches the onResult JSON, HeartBeatReport.age and authState 1 in preferences.
		assertEquals("2000-01-01", account.birthday);
		assertEquals(account.age, result.getInt("age"));
		assertEquals(account.age, HeartBeatReport.age);
		assertEquals(1, PreferenceUtils.getPrefInt("authState", 0));
		assertTrue(w.isFinishing());
		destroyWindows();
		assertFalse("an authenticated window is no cancel", cb.events.contains("cancel"));

		server.settings().identitySwitch = true;
		// With the notice switched on again, an authenticated account's login still closes the
		// window directly.
		login(name, "pass123");
		assertTrue("authenticated: no notice", w.isFinishing());
	}

	@Test
	public void moreGamesRetrieveBackKeysAndClosingWithoutLoginCancels() {
		open();
		w.onBackPressed();
		assertTrue(shown() instanceof LoginFragment);
		// The more-games and retrieve screens each return to the login screen by the back key and
		// by their own back control.
		click("yd_login_more_game");
		assertTrue(shown() instanceof MoregameFragment);
		click("yd_more_title");
		assertTrue(shown() instanceof LoginFragment);
		click("yd_login_more_game");
		w.onBackPressed();
		assertTrue(shown() instanceof LoginFragment);
		click("yd_commonlogin_forget_password");
		w.onBackPressed();
		assertTrue(shown() instanceof LoginFragment);
		click("yd_commonlogin_forget_password");
		click("yd_reset_back");
		assertTrue(shown() instanceof LoginFragment);
		assertFalse(w.isFinishing());
		// Closing without a login finishes the window, but cancel is reported only when the window
		// is destroyed.
		click("close");
		assertTrue(w.isFinishing());
		assertTrue(cb.events.isEmpty());
		destroyWindows();
		assertEquals(Arrays.asList("cancel"), cb.events);
	}

	@Test
	public void bindGameUserIdAfterLoginResendsAFailedBindAtNextLoginAndLogoutStopsIt() throws Exception {
		String name = fresh(), tel = freshTel();
		assertFalse("not logged in", LoginSDKActivity.bindGameUserId("g0"));
		// a fresh server hands out the same first uid each time it starts
		server.close();
		restartServer();
		server.addAccount(name, "pass123", tel);
		login(name, "pass123");
		// true means the bind was taken for sending; the server has g1 once the request completes.
		assertTrue(LoginSDKActivity.bindGameUserId("g1"));
		await("bind", () -> "g1".equals(server.account(name).gameUid));

		server.close(); // the bind fails on the way
		// Even with the server down the call returns true, and the failed bind is kept in
		// bind_game_info.
		assertTrue(LoginSDKActivity.bindGameUserId("g2"));
		await("failed bind kept", () -> PreferenceUtils.getPrefString("bind_game_info", "").contains("g2"));
		restartServer();
		server.addAccount(name, "pass123", tel);
		// The next login on a restarted server re-sends the kept bind, so the account ends up with
		// g2.
		login(name, "pass123");
		await("bind re-sent", () -> "g2".equals(server.account(name).gameUid));

		LoginSDKActivity.logout(game);
		idle();
		assertFalse("logged out", LoginSDKActivity.bindGameUserId("g3"));
	}
}
