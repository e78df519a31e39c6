/*
 * Drives each YdPayHttpUsage request against the stub server and checks the JSON that comes back
 * for it. Every call gets its own Answer handler on the main looper, and json() waits for that
 * handler's body before parsing, so all requests are fired first and their answers are read
 * afterwards. The first test logs a tourist in before the calls, then uses the order number that
 * submitOrder returned to query that order. The second test covers a bad signing key (401), an
 * unknown order (404), and a role event type that sends nothing at all.
 */
package com.bravitor.account.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bravitor.account.SdkTestSupport;
import com.bravitor.account.activity.YdPay;
import com.galrarex.tfxyjel05mf.R;

import gamesdk.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YdPayHttpUsageTest extends SdkTestSupport {
	/**
	 * The stub server's own app id and key; requests signed with KEY pass its signature check,
	 * while "bad-key" in the second test makes it answer 401.
	 */
	private static final String ID = StubServer.APP_ID, KEY = StubServer.APP_KEY;

	/** What a call's HttpResponseHandler was told. */
	static class Answer extends HttpResponseHandler {
		/**
		 * Set by onStart; the second test reads it to prove a request never began.
		 */
		boolean started;
		/**
		 * Stays null until the call finishes, either with the answer text or with a
		 * "failure:<code>" string.
		 */
		String body;

		Answer() {
			super(Looper.getMainLooper());
		}

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onSuccess(String msgContent) {
			body = msgContent;
		}

		@Override
		public void onFailure(int errorCode) {
			// A failure becomes a string that is not JSON, so json() throws on it and the test
			// stops there instead of comparing fields.
			body = "failure:" + errorCode;
		}

		JSONObject json() throws Exception {
			// The callbacks write body on the main looper, so a null body only means no answer has
			// arrived yet.
			await("answer", () -> body != null);
			return new JSONObject(body);
		}

		JSONObject data() throws Exception {
			JSONObject json = json();
			// Passing the whole body as the assertion message shows the full server answer
			// whenever the status is not 200.
			assertEquals(body, 200, json.getInt("statusCode"));
			return json.getJSONObject("data");
		}

		void error(int code, String info) throws Exception {
			JSONObject json = json();
			assertEquals(body, code, json.getInt("statusCode"));
			// Only the start of statusInfo is compared, so any detail the server appends after the
			// message does not matter.
			assertTrue(body, json.getString("statusInfo").startsWith(info));
		}
	}

	/**
	 * %s takes the event type: "createRole" in the first test and "9", a type with no matching
	 * event, in the second.
	 */
	private static final String ROLE = "{'type':'%s','zoneid':2,'zonename':'二区','roleid':'r1','rolename':'勇者',"
			+ "'rolelevel':3,'vip':0,'gender':'男','power':50}";

	@Test
	public void everyCallGetsTheServersAnswer() throws Exception {
		// a quick-registered player: the token that heartbeat and logout report with
		RecordingCallback player = new RecordingCallback();
		openLoginWindow(player).get().findViewById(R.id.yd_login_tourist_btn).performClick();
		await("login", () -> player.events.contains("success:0"));

		Answer payWays = new Answer(), limit = new Answer(), version = new Answer(), channel = new Answer();
		Answer role = new Answer(), order = new Answer(), init = new Answer(), beat = new Answer();
		YdPayHttpUsage.getAllPayWay(ID, "p1", 600, KEY, payWays);
		YdPayHttpUsage.getRegistLimit(ID, KEY, limit);
		YdPayHttpUsage.getDownloadUrl(ID, KEY, "yd_test", 0, version);
		YdPayHttpUsage.getChannelId(ID, KEY, channel);
		YdPayHttpUsage.onEventCreateRole(ID, KEY, player.model.getUid(), String.format(ROLE, "createRole"), role);
		YdPayHttpUsage.submitOrder(ID, KEY, "cp-7", "name", "p1", "宝石", "6", "alipay", "pass", order);
		YdPayHttpUsage.initSDK(ID, KEY, init);
		YdPayHttpUsage.heartBeatReport(YdPay.APPID, 1000L, beat);
		YdPayHttpUsage.onEventLogout();

		assertEquals("alipay", payWays.data().getJSONArray("payWays").getJSONObject(0).getString("payWay"));
		assertTrue(payWays.started);
		assertEquals(5, limit.data().getInt("registerLimit"));
		assertTrue(version.data().getBoolean("update"));
		assertEquals("yd_test", channel.data().getString("channelId"));
		// The server answers a createRole event with actionType 1.
		assertEquals(1, role.data().getInt("actionType"));
		// The role event the server recorded last must carry the rolename sent in ROLE.
		assertEquals("勇者", server.roleEvents().get(server.roleEvents().size() - 1).get("roleName"));
		assertEquals("cp-7", order.data().getString("cpOrderNo"));
		assertTrue(init.data().has("firstActive"));
		assertEquals(60000, beat.data().getLong("interval"));
		// onEventLogout takes no handler, so its answer can only be seen in the "hz" log line that
		// reports it.
		await("logout answer", () -> ShadowLog.getLogsForTag("hz").stream()
				.anyMatch(l -> l.msg.startsWith("logoutSDKListener: {\"statusCode\":200")));

		Answer query = new Answer();
		String orderNo = order.data().getString("orderNo");
		// Uses the orderNo the server assigned in its submitOrder answer, not the cp order number
		// "cp-7".
		YdPayHttpUsage.orderResultQuery(ID, KEY, orderNo, query);
		JSONObject state = query.data().getJSONArray("orders").getJSONObject(0);
		assertEquals(orderNo, state.getString("orderNo"));
		// Nothing has paid this order, and the server reports such an order with status 0.
		assertEquals(0, state.getInt("status"));
	}

	@Test
	public void badKeyUnknownOrderAndUnknownRoleType() throws Exception {
		Answer form = new Answer(), sign16 = new Answer(), query = new Answer(), unknown = new Answer();
		Answer unknownType = new Answer();
		YdPayHttpUsage.submitOrder(ID, "bad-key", "cp-8", "name", "p1", "宝石", "6", "alipay", "", form);
		YdPayHttpUsage.getChannelId(ID, "bad-key", sign16);
		YdPayHttpUsage.orderResultQuery(ID, "bad-key", "YD1", query);
		YdPayHttpUsage.orderResultQuery(ID, KEY, "YD-none", unknown);
		int roles = server.roleEvents().size();
		YdPayHttpUsage.onEventCreateRole(ID, KEY, "1", String.format(ROLE, "9"), unknownType);

		form.error(401, "签名错误");
		sign16.error(401, "签名错误");
		query.error(401, "签名错误");
		unknown.error(404, "订单不存在");
		// Type "9" is dropped before any request: the handler never starts, gets no body, and the
		// server records no new role event. The awaited errors above have already given a stray
		// request time to arrive.
		assertFalse(unknownType.started);
		assertNull(unknownType.body);
		assertEquals(roles, server.roleEvents().size());
	}
}
