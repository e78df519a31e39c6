// Stand-in for the game SDK's account / channel / pay server (user.gamesdk.example, pay.gamesdk.example),
// which can't be had here. JDK only (com.sun.net.httpserver), state in memory; serves every endpoint the
// SDK calls, checks each sign the way com.bravitor.account.net.SignUtils makes it, and answers from its state.
package gamesdk.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server. {@link #start()} runs it once on 127.0.0.1:443 with the key store named by the system
 * properties stub.keystore / stub.password; tests change {@link #settings()} and read what it saw.
 */
public final class StubServer implements AutoCloseable {
	// 已登记的应用 (the manifest ships the same values)
	public static final String APP_ID = "A10001", APP_KEY = "ak-test-10001";
	public static final String PRODUCT_CODE = "P10001", PRODUCT_KEY = "pk-test-10001", CHANNEL = "yd_test";
	private static final Map<String, String> APPS = Map.of(APP_ID, APP_KEY);
	/** product code -> {product key, account app id whose key signs channel/verify} */
	private static final Map<String, String[]> PRODUCTS = Map.of(PRODUCT_CODE, new String[] {PRODUCT_KEY, APP_ID});
	private static final String USER = "https://user.gamesdk.example", PAY = "https://pay.gamesdk.example";
	/** the running server, seen from every class loader (Robolectric sandboxes each load this class) */
	private static final String RUNNING = "gamesdk.stub.running";

	/** Server switches a test may change. */
	public static final class Settings {
		public volatile boolean shareOn = true;
		public volatile String noticeTitle = "公告";
		public volatile String noticeContent = "欢迎来到游戏, 祝您游戏愉快!";
		/** play time a minor gets before the heartbeat answers timeout */
		public volatile long minorLimitMs = 90 * 60 * 1000L;
		public volatile long heartbeatIntervalMs = 60_000L;
		/** login answer: real-name authentication wanted */
		public volatile boolean identitySwitch = true;
		/** login answer: 1 = the real-name notice may be skipped */
		public volatile int identityBoxSwitch = 1;
		/** app/version answer: newest version code */
		public volatile int latestVersion = 1;
	}

	public static final class Account {
		public final String uid, device;
		public volatile String userName, passwd, tel, token = "", birthday = "", gameUid = "";
		public volatile int age, authState;
		volatile long played;

		Account(String uid, String userName, String passwd, String tel, String device) {
			this.uid = uid;
			this.userName = userName;
			this.passwd = passwd;
			this.tel = tel;
			this.device = device;
		}
	}

	private record Order(String orderNo, String cpOrderNo, String amount, AtomicInteger status) {
	}

	private record Form(String appId, Map<String, Object> json, Map<String, Object> ext) {
	}

	/** answer that is not the usual {statusCode, data} envelope */
	private record Body(String type, String text) {
	}

	private interface Route {
		Object run(String body, Map<String, String> query) throws Exception;
	}

	private static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static StubServer instance;

	private final Settings settings = new Settings();
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, Order> orders = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
	private final List<Map<String, String>> roleEvents = new CopyOnWriteArrayList<>();
	private final Set<String> devices = ConcurrentHashMap.newKeySet();
	private final Map<String, String> channelUsers = new ConcurrentHashMap<>();
	private final Set<String> analysisDevices = ConcurrentHashMap.newKeySet();
	private final AtomicInteger activations = new AtomicInteger(), analysisHits = new AtomicInteger();
	private final AtomicInteger nextUid = new AtomicInteger(100000), nextOrder = new AtomicInteger();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Route> routes = new LinkedHashMap<>();
	private final HttpsServer server;
	private final ExecutorService pool;

	/** Runs the server once (idempotent) on 127.0.0.1:443 with stub.keystore / stub.password. */
	public static synchronized StubServer start() {
		if (instance == null) {
			instance = start(System.getProperty("stub.keystore"), System.getProperty("stub.password"), 443);
		}
		return instance;
	}

	/** The running server, or null before {@link #start()}. */
	public static synchronized StubServer get() {
		return instance;
	}

	private static StubServer start(String keystore, String password, int port) {
		if (keystore == null || password == null) {
			throw new IllegalStateException("stub.keystore / stub.password not set");
		}
		// a server left by another class loader holds the port: stop it, this one takes over
		if (System.getProperties().get(RUNNING) instanceof AutoCloseable old) {
			try {
				old.close();
			} catch (Exception ignored) {
			}
		}
		try {
			return new StubServer(keystore, password.toCharArray(), port);
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start: " + e, e);
		}
	}

	private StubServer(String keystore, char[] password, int port) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, password);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), null, null);

		route("/usr/login.do", (b, q) -> login(form(b)));
		route("/usr/register.do", (b, q) -> register(form(b)));
		route("/usr/retrievePasswd.do", (b, q) -> retrievePasswd(form(b)));
		route("/usr/quickRegister.do", (b, q) -> quickRegister(form(b)));
		route("/usr/bindGameUser.do", (b, q) -> bindGameUser(form(b)));
		route("/usr/deviceActive.do", (b, q) -> deviceActive(form(b)));
		route("/usr/realName.do", (b, q) -> realName(form(b)));
		route("/usr/sendCode.do", (b, q) -> sendCode(form(b)));
		route("/usr/phoneRegister.do", (b, q) -> phoneRegister(form(b)));
		route("/usr/share.do", (b, q) -> share(form(b)));
		route("/usr/notice.do", (b, q) -> {
			form(b);
			return Json.map("noticeTitle", settings.noticeTitle, "noticeContent", settings.noticeContent);
		});
		route("/api/v3/user/app/limit/register", (b, q) -> registerLimit(signed16(b)));
		route("/api/v3/app/version", (b, q) -> version(signed16(b)));
		route("/api/v3/device/media/channel", (b, q) -> {
			String ch = str(Json.obj(signed16(b).get("ext")), "channelId");
			return Json.map("channelId", ch.isEmpty() ? "yd" : ch);
		});
		route("/api/v3/device/log/role", (b, q) -> role(signed16(b, "zoneName", "roleName")));
		route("/api/v3/device/log/logout", (b, q) -> {
			byToken(signed16(b).get("token"));
			return Json.map();
		});
		route("/api/v3/device/heartbeat/monitor", (b, q) -> heartbeat(signed16(b)));
		route("/api/v3/channel/verify", (b, q) -> channelVerify(params(b)));
		route("/api/v3/channel/login", (b, q) -> channelLogin(signed16(b, "nickName")));
		route("/pay/submitOrder.do", (b, q) -> submitOrder(form(b)));
		route("/pay/getAllPayWay.do", (b, q) -> {
			form(b);
			return Json.map("payWays", List.of(Json.map("payWay", "alipay", "name", "支付宝"),
					Json.map("payWay", "wechat", "name", "微信")));
		});
		route("/pay/query", (b, q) -> query(params(b)));
		route("/usercenter/index.html", (b, q) -> html(Pages.USER_CENTER));
		route("/moregame/index.html", (b, q) -> html(Pages.MORE_GAMES));
		route("/invite", (b, q) -> html(Pages.INVITE));
		route("/qile/analysis", (b, q) -> analysis(q));

		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		System.getProperties().put(RUNNING, this);
	}

	public static void main(String[] args) {
		String ks = args.length > 0 ? args[0] : System.getProperty("stub.keystore");
		String pw = args.length > 1 ? args[1] : System.getProperty("stub.password");
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		StubServer s = start(ks, pw, port);
		System.out.println("[stub] serving on https://127.0.0.1:" + port + " for user.gamesdk.example and pay.gamesdk.example:");
		s.routes.keySet().forEach(p -> System.out.println("[stub]   " + p));
		System.out.println("[stub] apps: " + APP_ID + " / " + APP_KEY + ", product " + PRODUCT_CODE + " / " + PRODUCT_KEY + ", channel " + CHANNEL);
		// HttpServer's dispatcher thread keeps the JVM alive
	}

	/** Stops the server (frees the port). */
	@Override
	public void close() {
		server.stop(0);
		pool.shutdownNow();
		System.getProperties().remove(RUNNING, this);
		synchronized (StubServer.class) {
			if (instance == this) instance = null;
		}
	}

	// ---- what tests change and read ----

	public Settings settings() {
		return settings;
	}

	/** The code texted to tel and not used yet, or null. */
	public String lastCode(String tel) {
		return codes.get(tel);
	}

	/** Marks a server order number paid (what the pay channel's notify would do). */
	public void markPaid(String orderNo) {
		Order o = orders.get(orderNo);
		if (o == null) throw new IllegalArgumentException("unknown order " + orderNo);
		o.status.set(1);
	}

	/** deviceActive.do requests served */
	public int activations() {
		return activations.get();
	}

	/** role events in arrival order (the signed parameters, names decoded) */
	public List<Map<String, String>> roleEvents() {
		return roleEvents;
	}

	/** qile/analysis requests served */
	public int analysisHits() {
		return analysisHits.get();
	}

	/** The account with that user name or bound phone, or null. */
	public Account account(String userNameOrTel) {
		for (Account a : accounts.values()) {
			if (a.userName.equals(userNameOrTel) || (!a.tel.isEmpty() && a.tel.equals(userNameOrTel))) return a;
		}
		return null;
	}

	/** Makes an account directly (as register.do would, plus an optional bound phone). */
	public Account addAccount(String userName, String passwd, String tel) {
		return newAccount(userName, passwd, tel == null ? "" : tel, "");
	}

	// ---- request plumbing ----

	private void route(String path, Route r) {
		routes.put(path, r);
	}

	private void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String info = "success";
		Body out;
		try (ex) {
			try {
				// DataOutputStream.writeBytes sends the low byte of each char
				String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
				Route r = routes.get(path);
				if (r == null) throw new Fail(404, "接口不存在");
				Object answer = r.run(body, params(ex.getRequestURI().getRawQuery(), true));
				out = answer instanceof Body b ? b : new Body("application/json;charset=utf-8", Json.write(Json.map(
						"statusCode", 200, "statusInfo", "success", "message", "success", "data", answer)));
			} catch (Exception e) {
				Fail f = e instanceof Fail x ? x : new Fail(400, "参数错误: " + e);
				code = f.code;
				info = f.getMessage();
				out = new Body("application/json;charset=utf-8",
						Json.write(Json.map("statusCode", code, "statusInfo", info, "message", info)));
			}
			System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " -> " + code + " " + info);
			byte[] bytes = out.text().getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", out.type());
			ex.sendResponseHeaders(200, bytes.length); // errors travel in the body; HTTP status stays 200
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			System.out.println("[stub] " + path + " could not answer: " + e);
		}
	}

	/** k=v&k=v as sent, split at the first '='; decode = URL-decode each value */
	private static Map<String, String> params(String body, boolean decode) {
		Map<String, String> p = new TreeMap<>(); // String.compareTo order, as PackageUtils.mapToString sorts
		if (body == null || body.isEmpty()) return p;
		for (String kv : body.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			p.put(k, decode ? URLDecoder.decode(v, UTF_8) : v);
		}
		return p;
	}

	private static Map<String, String> params(String body) {
		return params(body, false);
	}

	/** "form" style: appID, json, ext URL-encoded; sign = md5(appID + json + ext + key) */
	private static Form form(String body) {
		Map<String, String> p = params(body, true);
		String appId = p.getOrDefault("appID", ""), json = p.getOrDefault("json", ""), ext = p.getOrDefault("ext", "");
		if (!md5(appId + json + ext + appKey(appId)).equals(p.get("sign"))) throw new Fail(401, "签名错误");
		return new Form(appId, Json.obj(json), Json.obj(ext));
	}

	/** "sign16" style: values raw except the named ones, URL-encoded once after signing */
	private static Map<String, String> signed16(String body, String... encodedAfterSign) {
		Map<String, String> p = params(body);
		for (String k : encodedAfterSign) {
			if (p.containsKey(k)) p.put(k, URLDecoder.decode(p.get(k), UTF_8));
		}
		check16(p, appKey(p.getOrDefault("appID", "")));
		return p;
	}

	/** sign = md5(sorted k=v joined by '&' + "&key=" + key)[8, 24); removes sign from p */
	private static void check16(Map<String, String> p, String key) {
		String sign = URLDecoder.decode(p.getOrDefault("sign", ""), UTF_8);
		p.remove("sign");
		String joined = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		if (!md5(joined + "&key=" + key).substring(8, 24).equals(sign)) throw new Fail(401, "签名错误");
	}

	private static String appKey(String appId) {
		String key = APPS.get(appId);
		if (key == null) throw new Fail(401, "应用不存在");
		return key;
	}

	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String str(Map<String, ?> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	private static Body html(String page) {
		return new Body("text/html;charset=utf-8", page);
	}

	private static String device(Map<String, Object> ext) {
		String d = str(ext, "yddid");
		return d.isEmpty() ? str(ext, "androidId") : d;
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) b.append(random.nextInt(10));
		return b.toString();
	}

	private Account newAccount(String userName, String passwd, String tel, String device) {
		Account a = new Account(String.valueOf(nextUid.incrementAndGet()), userName, passwd, tel, device);
		accounts.put(a.uid, a);
		return a;
	}

	/** a free name like "yd12345678" (checkRegisterUserName) and a password of 8 letters and digits (checkPasswd) */
	private Account generated(String tel, String device) {
		String name;
		do {
			name = "yd" + digits(8);
		} while (account(name) != null);
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder pw = new StringBuilder();
		while (pw.length() < 8) pw.append(chars.charAt(random.nextInt(chars.length())));
		return newAccount(name, pw.toString(), tel, device);
	}

	private Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (!a.token.isEmpty() && a.token.equals(token)) return a;
		}
		throw new Fail(404, "登录已失效");
	}

	private String freshToken(Account a) {
		a.token = md5(a.uid + System.nanoTime() + random.nextLong());
		return a.token;
	}

	private void checkCode(String tel, String code) {
		if (code.isEmpty() || !code.equals(codes.get(tel))) throw new Fail(410, "验证码错误或已失效");
	}

	// ---- /usr ----

	private Object login(Form f) {
		String name = str(f.json(), "userName"), pw = str(f.json(), "passwd");
		Account a = account(name);
		if (name.isEmpty() || a == null) throw new Fail(404, "账号不存在");
		// the client may keep and resend the password's md5
		if (!pw.equals(a.passwd) && !pw.equals(md5(a.passwd))) throw new Fail(403, "密码错误");
		return Json.map("uid", a.uid, "userName", a.userName, "tel", a.tel, "token", freshToken(a), "age", a.age,
				"birthday", a.birthday, "authState", a.authState, "identitySwitch", settings.identitySwitch,
				"identityBoxSwitch", settings.identityBoxSwitch, "antiAddictionSwitch", 1, "loginType", 0);
	}

	private Object register(Form f) {
		String name = str(f.json(), "userName"), pw = str(f.json(), "passwd");
		// GlobalUtils.checkRegisterUserName / checkPasswd
		if (!name.matches("[a-zA-Z0-9]{6,16}") || name.matches("[0-9]+")) throw new Fail(400, "用户名需为6-16位字母和数字");
		if (!pw.matches("[a-zA-Z0-9]{6,35}")) throw new Fail(400, "密码需为6-35位字母和数字");
		synchronized (accounts) {
			if (account(name) != null) throw new Fail(409, "用户名已存在");
			Account a = newAccount(name, pw, "", device(f.ext()));
			String type = str(f.json(), "loginType");
			return Json.map("uid", a.uid, "userName", a.userName, "tel", "", "loginType", type.isEmpty() ? 0 : Integer.parseInt(type));
		}
	}

	private Object retrievePasswd(Form f) {
		String tel = str(f.json(), "tel"), pw = str(f.json(), "passwd");
		if (!pw.matches("[a-zA-Z0-9]{6,35}")) throw new Fail(400, "密码需为6-35位字母和数字");
		checkCode(tel, str(f.json(), "code"));
		Account a = tel.isEmpty() ? null : account(tel);
		if (a == null) throw new Fail(404, "该手机号未绑定账号");
		codes.remove(tel);
		a.passwd = pw;
		return Json.map("uid", a.uid, "userName", a.userName, "tel", a.tel);
	}

	private Object quickRegister(Form f) {
		synchronized (accounts) {
			Account a = generated("", device(f.ext()));
			return Json.map("uid", a.uid, "userName", a.userName, "passwd", a.passwd);
		}
	}

	private Object bindGameUser(Form f) {
		Account a = accounts.get(str(f.json(), "uid"));
		if (a == null) throw new Fail(404, "账号不存在");
		a.gameUid = str(f.json(), "gameUid");
		return Json.map("uid", a.uid, "gameUid", a.gameUid);
	}

	private Object deviceActive(Form f) {
		activations.incrementAndGet();
		String d = device(f.ext());
		return Json.map("deviceId", d, "firstActive", devices.add(d));
	}

	private Object realName(Form f) {
		Account a = accounts.get(str(f.json(), "uid"));
		if (a == null) throw new Fail(404, "账号不存在");
		if (!a.token.equals(str(f.json(), "token"))) throw new Fail(401, "登录已失效");
		String id = str(f.json(), "idNumber");
		LocalDate birth;
		try {
			if (str(f.json(), "realName").isEmpty() || !id.matches("[0-9]{17}[0-9Xx]")) throw new Exception();
			birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			if (birth.isAfter(LocalDate.now())) throw new Exception();
		} catch (Exception e) {
			throw new Fail(400, "身份信息有误");
		}
		a.age = Period.between(birth, LocalDate.now()).getYears();
		a.birthday = birth.toString();
		a.authState = 1;
		return Json.map("result", 1, "age", a.age, "birthday", a.birthday);
	}

	private Object sendCode(Form f) {
		String tel = str(f.json(), "tel");
		if (!tel.matches("1[0-9]{10}")) throw new Fail(400, "手机号格式错误");
		String code = digits(6);
		codes.put(tel, code);
		System.out.println("[stub] code for " + tel + ": " + code);
		return Json.map("message", "验证码已发送");
	}

	private Object phoneRegister(Form f) {
		String tel = str(f.json(), "tel");
		checkCode(tel, str(f.json(), "code"));
		synchronized (accounts) {
			codes.remove(tel);
			Account a = account(tel);
			boolean made = a == null;
			if (made) a = generated(tel, device(f.ext()));
			return Json.map("uid", a.uid, "userName", a.userName, "passwd", a.passwd, "loginType", made ? 1 : 0);
		}
	}

	private Object share(Form f) {
		String uid = str(f.ext(), "uid");
		String url = USER + "/invite?appID=" + f.appId() + (uid.isEmpty() ? "" : "&uid=" + uid);
		return Json.map("invitationUrl", url, "invitationSwitch", settings.shareOn ? 1 : 0);
	}

	// ---- /api/v3 ----

	private Object registerLimit(Map<String, String> p) {
		String d = device(Json.obj(p.get("ext")));
		long n = accounts.values().stream().filter(a -> !d.isEmpty() && d.equals(a.device)).count();
		return Json.map("registerLimit", 5, "registered", n);
	}

	private Object version(Map<String, String> p) {
		int latest = settings.latestVersion;
		return Json.map("version", latest, "url", USER + "/download/game.apk",
				"update", Integer.parseInt(p.getOrDefault("version", "0")) < latest);
	}

	private Object role(Map<String, String> p) {
		roles.put(p.get("uid") + "|" + p.get("zoneId") + "|" + p.get("roleId"), p);
		roleEvents.add(p);
		return Json.map("roleId", p.get("roleId"), "actionType", Integer.parseInt(p.getOrDefault("actionType", "0")));
	}

	private Object heartbeat(Map<String, String> p) {
		Account a = byToken(p.get("token"));
		Settings s = settings;
		boolean minor = a.age > 0 && a.age < 18;
		long remain = -1; // -1: no limit
		if (minor) {
			synchronized (a) {
				a.played += Long.parseLong(p.getOrDefault("antiHeartTime", "0"));
			}
			remain = Math.max(0, s.minorLimitMs - a.played);
		}
		long interval = remain > 0 ? Math.min(s.heartbeatIntervalMs, remain) : s.heartbeatIntervalMs;
		return Json.map("interval", interval, "timeout", minor && remain == 0, "remainTime", remain);
	}

	/** channel token = "<ts>.<md5(userId + ts + ProductKey)>", request signed16 with the account app key */
	private Object channelVerify(Map<String, String> p) {
		String[] product = PRODUCTS.get(p.getOrDefault("productCode", ""));
		if (product == null) throw new Fail(401, "产品不存在");
		check16(p, appKey(product[1]));
		String userId = p.getOrDefault("userId", ""), token = p.getOrDefault("token", "");
		int dot = token.indexOf('.');
		String ts = dot < 0 ? "" : token.substring(0, dot);
		if (dot < 0 || !token.substring(dot + 1).equals(md5(userId + ts + product[0]))) throw new Fail(401, "渠道token无效");
		return Json.map("userId", userId);
	}

	/** one account per channel user; name "ch" + openUserId (>= 6 chars), password its last 6 chars as BraviTorSDK keeps it */
	private Object channelLogin(Map<String, String> p) {
		String openUserId = p.getOrDefault("openUserId", "");
		if (openUserId.isEmpty()) throw new Fail(400, "缺少openUserId");
		Account a;
		synchronized (accounts) {
			a = accounts.get(channelUsers.computeIfAbsent(p.get("simpleCode") + ":" + openUserId, k -> {
				StringBuilder name = new StringBuilder("ch" + openUserId);
				while (name.length() < 6) name.append('0');
				String n = name.toString();
				return newAccount(n, n.substring(n.length() - 6), "", device(Json.obj(p.get("ext")))).uid;
			}));
		}
		return Json.map("uid", a.uid, "userName", a.userName, "openId", "op" + a.uid, "authState", a.authState,
				"age", a.age, "birthday", a.birthday, "token", freshToken(a));
	}

	// ---- /pay ----

	private Object submitOrder(Form f) {
		String amount = str(f.json(), "amount");
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0) throw new Fail(400, "金额错误");
		String no = "YD" + System.currentTimeMillis() + String.format("%04d", nextOrder.incrementAndGet() % 10000);
		String cp = str(f.json(), "orderNo");
		orders.put(no, new Order(no, cp, amount, new AtomicInteger()));
		return Json.map("orderNo", no, "cpOrderNo", cp, "notifyUrl", PAY + "/pay/notify", "amount", amount);
	}

	/** sign = md5(appID + "&" + orders + "&" + nonceStr + key) */
	private Object query(Map<String, String> p) {
		String appId = p.getOrDefault("appID", "");
		String signed = appId + "&" + p.getOrDefault("orders", "") + "&" + p.getOrDefault("nonceStr", "");
		if (!md5(signed + appKey(appId)).equals(URLDecoder.decode(p.getOrDefault("sign", ""), UTF_8))) {
			throw new Fail(401, "签名错误");
		}
		List<Object> list = new ArrayList<>();
		for (String no : p.getOrDefault("orders", "").split(",")) {
			Order o = orders.get(no.trim());
			if (o == null) throw new Fail(404, "订单不存在: " + no);
			list.add(Json.map("orderNo", o.orderNo(), "status", o.status().get()));
		}
		return Json.map("orders", list);
	}

	// ---- qile ----

	private Object analysis(Map<String, String> q) {
		analysisHits.incrementAndGet();
		String device = q.getOrDefault("device_id", "");
		Map<String, Object> a;
		if (q.getOrDefault("channel_key", "").isEmpty() || device.isEmpty()) a = Json.map("code", 1, "msg", "参数错误");
		else if (analysisDevices.add(device)) a = Json.map("code", 2, "msg", "激活成功");
		else a = Json.map("code", 3, "msg", "已激活");
		return new Body("application/json;charset=utf-8", Json.write(a));
	}
}
