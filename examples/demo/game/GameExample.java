/*
 * Test that runs ExampleGameActivity through a whole play session under Robolectric after starting
 * StubServer. Each step triggers one game action and then calls await, which pumps the main looper
 * until a condition holds or 20 seconds pass. await also echoes any new SDK log lines. The account
 * step replays the started intent into a real LoginSDKActivity and clicks its quick-register
 * button.
 */
package demo.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;
import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;
import com.zalrilin.qile.R;

import gamesdk.stub.StubServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs ExampleGameActivity under Robolectric against the server stand-in:
 * mvn test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Count of "hz" log lines already echoed, so each await prints only lines that are new since
	 * the last step.
	 */
	private int logsShown;

	@Test
	public void play() throws Exception {
		StubServer.start();
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

		step("channel login (channel sign-in, verify, report-login)");
		game.channelLogin();
		await(() -> game.channelLoginResult != null);

		step("role event");
		game.createRole();
		// The role step has no callback, so completion is detected by the SDK writing a log line
		// that starts with "content:".
		await(() -> sdkLogs().stream().anyMatch(l -> l.startsWith("content:")));

		step("pay 6 yuan");
		game.buyGems();
		await(() -> Payment.getLastOrder() != null);
		OrderInfo order = Payment.getLastOrder();
		ExampleGameActivity.print("channel pay got server order " + order.getCpOrderID() + ", " + order.getAmount()
				+ " yuan; the channel answered unpaid");

		step("account window: one-tap quick register");
		game.openAccountLogin();
		// Robolectric records startActivity without launching anything, so the recorded intent is
		// built into a LoginSDKActivity by hand.
		Intent window = shadowOf(game).getNextStartedActivity();
		LoginSDKActivity login = Robolectric.buildActivity(LoginSDKActivity.class, window).setup().get();
		// Clicks the quick-register button. The reply then reaches the game through the account
		// callback.
		login.findViewById(ResUtils.getId("yd_login_tourist_btn")).performClick();
		await(() -> game.account != null);
		ExampleGameActivity.print("toast: " + ShadowToast.getTextOfLatestToast());

		step("tips dialog");
		game.showTips();
		View close = ShadowDialog.getLatestDialog().findViewById(R.id.close);
		close.performClick();
		ExampleGameActivity.print("tips dialog closed by the player: " + game.tipsClosed);
	}

	private void step(String name) {
		System.out.println("== " + name);
	}

	/** What the SDK wrote to its log tag, as a game developer sees it. */
	private List<String> sdkLogs() {
		// Collects only the message text of entries logged under the "hz" tag, in logging order.
		return ShadowLog.getLogsForTag("hz").stream().map(l -> l.msg).toList();
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		// Fixed 20-second deadline measured in wall-clock time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Runs the messages queued on the main looper, so Handler-delivered HTTP replies and
			// callbacks run while the loop waits.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List<String> logs = sdkLogs();
		for (String line : logs.subList(logsShown, logs.size())) {
			System.out.println("[sdk log] " + line);
		}
		logsShown = logs.size();
		// Checks the condition again after echoing the logs, so a timeout still prints everything
		// the SDK logged before the error is thrown.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("no answer in time");
		}
	}
}
