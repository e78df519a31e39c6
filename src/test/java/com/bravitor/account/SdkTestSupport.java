/*
 * Shared base for the Robolectric SDK tests: each test gets a server from StubServer.start() and a
 * running game Activity, await pumps the main looper until a condition holds, and openLoginWindow
 * with RecordingCallback lets a test drive the login window and read back what the game was told.
 */
package com.bravitor.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;

import gamesdk.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared test steps: the server stand-in, waiting for answers, a game activity, the login window. */
public abstract class SdkTestSupport {
	protected StubServer server;
	protected Activity game;

	/**
	 * Runs before every test, so each one starts with a newly started server and a freshly set-up
	 * activity.
	 */
	@Before
	public void startServerAndGame() {
		server = StubServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds (answers come from a network thread). */
	public static void await(String what, BooleanSupplier condition) {
		// Gives up with a test failure after 20 seconds (20000 ms).
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first runs callbacks the network thread posted to the main thread, so the
			// condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// A short pause lets the network thread make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Opens the login window the way a game does and returns it running. */
	protected ActivityController<LoginSDKActivity> openLoginWindow(RecordingCallback callback) {
		LoginSDKActivity.login(game, StubServer.APP_ID, StubServer.APP_KEY, callback);
		// LoginSDKActivity.login only starts an intent that Robolectric does not launch, so the
		// intent is taken from the game's shadow and built into a set-up activity.
		Intent next = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(LoginSDKActivity.class, next).setup();
	}

	/** A game's YDAccountCallback that writes down what it is told. */
	public static class RecordingCallback implements YDAccountCallback {
		public final List<String> events = new ArrayList<>();
		/**
		 * Last model from onSuccess; stays null until a success arrives.
		 */
		public YDAccountModel model;

		@Override
		public void onSuccess(int type, YDAccountModel model) {
			this.model = model;
			events.add("success:" + type);
		}

		@Override
		public void onError(int type, int code, String message) {
			events.add("error:" + type + ":" + code + ":" + message);
		}

		@Override
		public void onResult(String result) {
			events.add("result:" + result);
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}
	}
}
