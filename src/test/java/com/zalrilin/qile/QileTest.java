/*
 * Tests the qile dialogs and helpers on the game activity: download progress and failure, a single
 * loading dialog, tips with an optional listener, a privacy prompt that is remembered once agreed,
 * analysis events that are sent once with the server's code kept, emulator checks, and resource
 * lookup by name. Each dialog is found through ShadowDialog.getLatestDialog after it is shown. The
 * analysis test installs a default ResponseCache to see the address of every outgoing request,
 * reads their query parameters, and then removes the cache again.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravitor.account.SdkTestSupport;
import com.bravitor.account.util.MResource;
import com.zalrilin.qile.data.AnalysisBean;
import com.zalrilin.qile.data.UserDataAnalysis;
import com.zalrilin.qile.dialog.DownloadDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.dialog.ShowPrivacyDialog1;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.SimulatorUtil;

import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QileTest extends SdkTestSupport {

	/**
	 * Reads the visible text of a TextView inside a dialog.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadDialogShowsProgressAndGetsACloseButtonOnlyOnFailure() {
		DownloadDialog d = new DownloadDialog();
		d.setUpdateView(10, "10%", "1M"); // not shown yet: ignored
		d.showDownloadDialog(game);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		// The DownloadDialog keeps the dialog it showed in its dialog field.
		assertSame(d.dialog, shown);
		assertEquals("正在更新游戏资源", shadowOf(shown).getTitle().toString());
		// Not cancelable, so back or an outside tap cannot close the update.
		assertFalse(shadowOf(shown).isCancelable());
		ProgressBar bar = shown.findViewById(R.id.progress);
		View close = shown.findViewById(R.id.tips);
		d.setUpdateView(40, "40%", "12.5M");
		d.setUpdateView(-1, null, ""); // keeps what is shown
		assertEquals(40, bar.getProgress());
		assertEquals("40%", text(shown, R.id.percent));
		assertEquals("12.5M", text(shown, R.id.size));
		// The close button stays hidden while the download runs; only downloadFail shows it.
		assertEquals(View.GONE, close.getVisibility());
		d.downloadFail();
		assertEquals(View.VISIBLE, close.getVisibility());
		// Closing dismisses the dialog; later progress updates are then dropped.
		close.performClick();
		assertFalse(shown.isShowing());
		d.setUpdateView(90, "90%", null); // closed: ignored
		assertEquals(40, bar.getProgress());

		// The same DownloadDialog can show again after being closed.
		d.showDownloadDialog(game);
		assertTrue(d.dialog.isShowing());
		d.stopDownloadDialog();
		assertFalse(d.dialog.isShowing());
	}

	@Test
	public void loadingDialogShowsOneAtATimeWithDefaultOrGivenText() {
		LoadingDialog.showLoadingDialog(game);
		Dialog plain = ShadowDialog.getLatestDialog();
		assertTrue(plain.isShowing());
		assertFalse(shadowOf(plain).isCancelable());
		assertEquals("加载中...", text(plain, R.id.loading_text));
		LoadingDialog.showLoadingDialog(game, "登录中");
		// Showing again while one is up opens no new dialog.
		assertSame(plain, ShadowDialog.getLatestDialog());
		LoadingDialog.stopLoadingDialog();
		assertFalse(plain.isShowing());

		LoadingDialog.showLoadingDialog(game, "登录中");
		Dialog withText = ShadowDialog.getLatestDialog();
		// After a stop, the next show builds a new dialog.
		assertNotSame(plain, withText);
		assertEquals("登录中", text(withText, R.id.loading_text));
		LoadingDialog.stopLoadingDialog();
		assertFalse(withText.isShowing());
		LoadingDialog.showLoadingDialog(game); // the text went with the stopped dialog
		assertEquals("加载中...", text(ShadowDialog.getLatestDialog(), R.id.loading_text));
		LoadingDialog.stopLoadingDialog();
	}

	@Test
	public void tipsDialogCloseCallsItsListenerThenCloses() {
		int[] clicks = {0};
		// An int array lets the lambda count clicks.
		TipsDialog.showTipsDialog(game, "网络异常", () -> clicks[0]++);
		Dialog tips = ShadowDialog.getLatestDialog();
		assertEquals("网络异常", text(tips, R.id.tips));
		tips.findViewById(R.id.close).performClick();
		assertEquals(1, clicks[0]);
		assertFalse(tips.isShowing());

		TipsDialog.showTipsDialog(game, "再试一次"); // no listener: the old one is gone
		Dialog next = ShadowDialog.getLatestDialog();
		assertEquals("再试一次", text(next, R.id.tips));
		next.findViewById(R.id.close).performClick();
		// The count stays at 1, so showing without a listener cleared the earlier one.
		assertEquals(1, clicks[0]);
		assertFalse(next.isShowing());
	}

	@Test
	public void privacyDialogAsksUntilAgreedThenAnswersAtOnce() throws Exception {
		List<Boolean> answers = new ArrayList<>();
		ShowPrivacyDialog1.showPrivacyDialog1(game, "qile_dialog_privacy1", answers::add);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// The content is the whole qile_privacy.txt asset, read in one piece.
		assertEquals(new IOUtil().readInputStream(game.getAssets().open("qile_privacy.txt")),
				text(first, R.id.tv_content));
		first.findViewById(R.id.tv1).performClick(); // 不同意
		assertEquals(List.of(false), answers);
		assertFalse(first.isShowing());

		ShowPrivacyDialog1.showPrivacyDialog1(game, "qile_dialog_privacy1", answers::add);
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		second.findViewById(R.id.tv2).performClick(); // 同意
		assertEquals(List.of(false, true), answers);
		assertFalse(second.isShowing());
		// Agreeing sets the static userAgreementPrivacy flag, which later calls check.
		assertTrue(ShowPrivacyDialog1.userAgreementPrivacy);

		ShowPrivacyDialog1.showPrivacyDialog1(game, "qile_dialog_privacy1", answers::add);
		assertEquals(List.of(false, true, true), answers);
		// Once agreed, a call answers true at once and opens no dialog; the latest dialog is still
		// the second one.
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void analysisSendsChannelDeviceAndVersionOnceAndKeepsTheServerCode() throws Exception {
		// A fresh id on each run, so the device_id checked below cannot be left over from earlier.
		String device = "qile-" + System.nanoTime();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		// get runs on the requesting thread while the test iterates, so a copy-on-write list is
		// used.
		List<URI> sent = new CopyOnWriteArrayList<>();
		// Returning null from get means no cached answer, so each request still reaches the
		// server; put returning null stores nothing.
		ResponseCache.setDefault(new ResponseCache() { // only notes each request's address
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				sent.add(uri);
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
		try {
			int hits = server.analysisHits();
			// two events back to back, before any answer: each is sent with its own values
			UserDataAnalysis.getInstance(game).sendUserData(AnalysisBean.activation, "5", "启动");
			UserDataAnalysis.getInstance(game).sendUserData(AnalysisBean.login_start, "6", "登录");
			// Waits for both hits and for the code the first answer stores in the "Analysis"
			// preferences.
			await("both analysis answers", () -> server.analysisHits() == hits + 2
					&& SharedPreferencesUtil.getSharedPreferences(game, "Analysis").containsKey("code"));
			Map<String, Map<String, String>> byType = new HashMap<>();
			for (URI uri : sent) {
				Map<String, String> q = new HashMap<>();
				// Splits at the first '=' and decodes only the value; for example,
				// "type_id=1&last_version=5" gives type_id → 1 and last_version → 5.
				for (String kv : uri.getRawQuery().split("&")) {
					q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
				}
				// Requests are keyed by type_id; the asserts below find activation under "1" and
				// login_start under "6".
				byType.put(q.get("type_id"), q);
			}
			Map<String, String> q = byType.get("1");
			assertEquals("qile_test", q.get("channel_key"));
			assertEquals(device, q.get("device_id"));
			assertEquals(Build.MODEL, q.get("phone"));
			assertEquals(Build.VERSION.RELEASE, q.get("system_version"));
			assertEquals("1", q.get("original_version"));
			assertEquals("5", q.get("last_version"));
			assertEquals("启动", q.get("message"));
			assertNotEquals("the system's placeholder is no MAC", "02:00:00:00:00:00", q.get("mac"));
			assertEquals("6", byType.get("6").get("last_version"));
			assertEquals("登录", byType.get("6").get("message"));

			// A code is already stored, so this event must not be sent.
			UserDataAnalysis.getInstance(game).sendUserData(AnalysisBean.game_start, "5", "again");
			// a restarted game reads the stored code and does not send either
			Field single = UserDataAnalysis.class.getDeclaredField("userDataAnalysis");
			// Nulling the static singleton makes getInstance build a new instance, as a restarted
			// game would.
			single.setAccessible(true);
			single.set(null, null);
			UserDataAnalysis.getInstance(game).sendUserData(AnalysisBean.login_start, "5", "again");
			// Gives any request that wrongly went out time to reach the server.
			Thread.sleep(500);
			assertEquals(hits + 2, server.analysisHits());
			assertEquals(2, sent.size());
			// the first answer saved is kept: activation (2) or, if its answer came second, already active (3)
			Map<String, String> kept = SharedPreferencesUtil.getSharedPreferences(game, "Analysis");
			assertTrue(kept.toString(), kept.get("code").equals("2") ? kept.get("msg").equals("激活成功")
					: kept.get("code").equals("3") && kept.get("msg").equals("已激活"));
		} finally {
			// Removing the default stops later tests' connections from being recorded here.
			ResponseCache.setDefault(null);
		}
	}

	@Test
	public void simulatorChecksAndResourceLookupAnswerFromWhatTheyRead() {
		// A consistent real-phone build: none of the three checks should fire.
		ShadowBuild.setFingerprint("google/walleye/walleye:8.1.0/OPM1/4448085:user/release-keys");
		ShadowBuild.setModel("Pixel 2");
		ShadowBuild.setManufacturer("Google");
		ShadowBuild.setBrand("google");
		ShadowBuild.setDevice("walleye");
		ShadowBuild.setProduct("walleye");
		assertFalse(SimulatorUtil.isFeatures());
		assertFalse(SimulatorUtil.isAndroidEmulator());
		assertFalse(SimulatorUtil.isSimulator(game));
		// The product name alone makes isAndroidEmulator true; the fingerprint change below is
		// what makes isFeatures true.
		ShadowBuild.setProduct("sdk_gphone_x86");
		assertTrue(SimulatorUtil.isAndroidEmulator());
		ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/1:userdebug/dev-keys");
		assertTrue(SimulatorUtil.isFeatures());
		assertTrue(SimulatorUtil.isSimulator(game));
		// an emulator-looking Honor counts as a real phone only when something can dial
		ShadowBuild.setBrand("HONOR");
		assertTrue(SimulatorUtil.isSimulator(game));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "com.android.dialer.Dial";
		// Registers an activity for ACTION_DIAL on a tel: URI, so the check finds something that
		// can dial.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
		assertFalse(SimulatorUtil.isSimulator(game));

		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.setName("Pixel 2");
		assertFalse(SimulatorUtil.notHasBlueTooth());
		// An empty adapter name counts as having no Bluetooth.
		bluetooth.setName("");
		assertTrue(SimulatorUtil.notHasBlueTooth());

		assertEquals(com.galrarex.tfxyjel05mf.R.layout.twzw_loading, MResource.getIdByName(game, "layout", "twzw_loading"));
		assertEquals(com.galrarex.tfxyjel05mf.R.id.tips, MResource.getIdByName(game, "id", "tips"));
		// An unknown name or an unknown resource type gives 0, not an exception.
		assertEquals(0, MResource.getIdByName(game, "layout", "no_such_layout"));
		assertEquals(0, MResource.getIdByName(game, "no_such_type", "tips"));
	}
}
