// Small working replacement of the app's backend: HTTPS on 127.0.0.1:443 for the code's host names, answering from data.json and the state it keeps.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static server.Store.list;
import static server.Store.str;

public class Backend {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Pattern SESSION = Pattern.compile("SESSION=([0-9a-f]+)");
	static final String[] TIPS = { "近7天驾驶平稳，请继续保持。", "急加速较多，起步和超车时请平稳给油。", "急减速较多，请保持安全车距、提前预判。",
			"急转弯较多，转弯前请减速慢行。", "急刹车较多，请保持安全车距、提前预判路况。" };
	static final Gson GSON = new Gson();
	static final Random RANDOM = new Random();
	/** The app's commands (saasapis) and the roadlens cloud's commands (api-release), by cmd. */
	static final Map<String, Handler> APP = new HashMap<String, Handler>();
	static final Map<String, Handler> CLOUD = new HashMap<String, Handler>();
	/** Pages the app's web views open on the app server (GET), by path. */
	static final Map<String, Page> PAGES = new HashMap<String, Page>();
	static HttpsServer server;
	static Store store;

	interface Handler {
		JsonObject answer(Req r);
	}

	interface Page {
		String html(URI uri);
	}

	/** One request: its params, the account it comes from (auth, or else the session cookie), and a cookie to set. */
	static class Req {
		JsonObject params;
		JsonObject user;
		String setCookie;

		String p(String key) {
			return str(params, key);
		}
	}

	static {
		APP.put("init", Backend::init);
		APP.put("provinceCityRegionList", r -> ok(o("provinceList", store.data.get("provinceList"))));
		APP.put("signin", Backend::signin);
		APP.put("signinCount", Backend::signinCount);
		APP.put("getVerifyCode", Backend::getVerifyCode);
		APP.put("checkoutVerifyCode", Backend::checkoutVerifyCode);
		APP.put("syncPushId", Backend::syncPushId);
		APP.put("roadlenAvailableObjList", Backend::availableObjList);
		APP.put("setDefaultServiceObj", Backend::setDefaultServiceObj);
		APP.put("vipScoreRemain", Backend::vipScoreRemain);
		APP.put("firstPageData", Backend::firstPageData);
		APP.put("getWeatherAndWashIndex", Backend::getWeatherAndWashIndex);
		APP.put("getVehicleRest", Backend::getVehicleRest);
		APP.put("getLastVehicleExamV1", Backend::getLastVehicleExamV1);
		APP.put("getLastVehiclePriceAssess", Backend::getLastVehiclePriceAssess);
		APP.put("cmsCarouselFigure", Backend::cmsCarouselFigure);
		APP.put("jxpiccVehBehavior", Backend::jxpiccVehBehavior);
		APP.put("isSerContactOutOfDate", Backend::isSerContactOutOfDate);
		APP.put("vehicleServiceTypeList", r -> ok(o("dataList", store.data.get("serviceTypes"))));
		APP.put("getDrivingRecordSwitch", Backend::getDrivingRecordSwitch);
		APP.put("serviceObjsRealTrack", Backend::serviceObjsRealTrack);
		APP.put("vehicleFuelAna4day", Backend::vehicleFuelAna4day);
		APP.put("vehicleBehaviorDetail", Backend::vehicleBehaviorDetail);
		APP.put("vehicleFuelAna", Backend::vehicleFuelAna);
		APP.put("vehicleSummary", Backend::vehicleSummary);
		APP.put("msgListPage", Backend::msgListPage);
		CLOUD.put("roadlenAppMapIconList", r -> cloudOk(o("dataList", store.data.get("mapIcons"))));
		Accounts.register();
		Vehicles.register();
		CarData.register();
		Insurance.register();
		Messages.register();
		Roadlens.register();
		Mall.register();
		Merchant.register();
		Screens.register();
	}

	/** Starts the server once; when port 443 is already held (a replacement started by another run), leaves it at that. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			store = Store.load(System.getProperty("backend.data", "stubs/server/data.json"));
			HttpsServer s;
			try {
				s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			} catch (BindException e) {
				System.err.println("backend: 127.0.0.1:443 is already bound, using the server there");
				return;
			}
			s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			s.createContext("/", Backend::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			server = s;
			Roadlens.start();
		} catch (Exception e) {
			throw new IllegalStateException("backend replacement could not start", e);
		}
	}

	public static void main(String[] args) {
		start();
		if (server != null) {
			System.out.println("backend replacement on https://127.0.0.1:443 (saasapis, peccs, api-release)");
		}
	}

	static SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server/keystore.jks"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		String body = null;
		Req r = new Req();
		JsonObject app = store.data.getAsJsonObject("app");
		if ("GET".equals(ex.getRequestMethod()) && path.equals(URI.create(str(app, "filePath")).getPath())) {
			byte[] pkg = updatePackage(app);
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, pkg.length);
			ex.getResponseBody().write(pkg);
			ex.close();
			return;
		}
		byte[] file = "GET".equals(ex.getRequestMethod()) && host.startsWith("saasapis.") ? Accounts.file(path) : null;
		if (file != null) { // a file saved by saveFile, or the terms page
			ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html;charset=UTF-8" : "image/jpeg");
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			ex.close();
			return;
		}
		String type = "application/json;charset=UTF-8";
		if (host.startsWith("peccs.") && "GET".equals(ex.getRequestMethod())) {
			body = pecc(path);
		} else if (host.startsWith("saasapis.") && "GET".equals(ex.getRequestMethod()) && PAGES.containsKey(path)) {
			synchronized (store) {
				body = PAGES.get(path).html(ex.getRequestURI());
			}
			type = "text/html;charset=UTF-8";
		} else if ("POST".equals(ex.getRequestMethod()) && "/saasapi/saasapi".equals(path)) {
			JsonObject req = null;
			try {
				req = JsonParser.parseString(read(ex)).getAsJsonObject();
			} catch (JsonParseException | IllegalStateException e) {
				body = err(1, "请求格式不正确").toString();
			}
			if (req != null && host.startsWith("api-release.")) {
				body = dispatch(CLOUD, req, r, cloudErr("404", "暂不支持该功能")).toString();
			} else if (req != null && host.startsWith("saasapis.")) {
				JsonObject auth = req.has("auth") && req.get("auth").isJsonObject() ? req.getAsJsonObject("auth") : null;
				synchronized (store) {
					JsonObject a = store.account(str(auth, "userName"));
					if (a != null && !str(auth, "password").isEmpty() && str(a, "password").equals(str(auth, "password"))) {
						r.user = a;
					} else {
						r.user = store.accounts.get(store.sessions.get(session(ex)));
					}
				}
				body = dispatch(APP, req, r, err(404, "暂不支持该功能")).toString();
			}
		}
		int status = 200;
		if (body == null) {
			status = 404;
			body = err(404, "页面不存在").toString();
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", type);
		if (r.setCookie != null) {
			h.add("Set-Cookie", r.setCookie);
		}
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (GZIPOutputStream g = new GZIPOutputStream(b)) {
				g.write(out);
			}
			out = b.toByteArray();
			h.set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** The update file that init's 511 answer points at: a package (zip) naming the version it brings. */
	static byte[] updatePackage(JsonObject app) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("update.txt"));
			z.write(("version=" + System.getProperty("backend.appVersion", str(app, "version")) + "\nnote=" + str(app, "note") + "\n")
			        .getBytes(StandardCharsets.UTF_8));
		}
		return b.toByteArray();
	}

	static JsonObject dispatch(Map<String, Handler> handlers, JsonObject req, Req r, JsonObject unknown) {
		r.params = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params") : new JsonObject();
		Handler h = handlers.get(str(req, "cmd"));
		if (h == null) {
			return unknown;
		}
		try {
			synchronized (store) {
				return h.answer(r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return handlers == CLOUD ? cloudErr("500", "服务暂时不可用") : err(500, "服务暂时不可用，请稍后再试");
		}
	}

	static String read(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
		if (enc != null && enc.contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The session id in the request's cookies: the app sends back the Set-Cookie text it kept. */
	static String session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String c : cookies) {
				Matcher m = SESSION.matcher(c);
				if (m.find()) {
					return m.group(1);
				}
			}
		}
		return null;
	}

	static String pecc(String path) {
		JsonObject p = store.data.getAsJsonObject("peccCity");
		if (path.endsWith("/peccancy/city")) {
			return p.toString();
		} else if (path.endsWith("/peccancy/version")) {
			return o("lastModify", str(p, "lastModify")).toString();
		}
		return null;
	}

	// ---- start and login ----

	static JsonObject init(Req r) {
		JsonObject app = store.data.getAsJsonObject("app");
		String current = System.getProperty("backend.appVersion", str(app, "version"));
		JsonObject d = o("sysConfig", store.data.get("sysConfig"), "emailMsg", str(store.data, "emailMsg"), "smsMsg", str(store.data, "smsMsg"));
		String version = r.p("appVersion");
		if (compareVersions(version, current) < 0) {
			int force = compareVersions(version, System.getProperty("backend.minVersion", str(app, "minVersion"))) < 0 ? 1 : 0;
			d.add("update", o("isForce", force, "filePath", str(app, "filePath"), "version", current, "note", str(app, "note")));
			return answer(511, "发现新版本" + current, d);
		}
		return ok(d);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	static int number(String s) {
		return s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}

	static JsonObject signin(Req r) {
		JsonObject a = store.account(r.p("userName"));
		if (a == null) {
			return err(101, "该账号尚未注册");
		}
		if (!str(a, "password").equals(r.p("password"))) {
			return err(102, "密码错误，请重新输入");
		}
		// Only an account already confirmed by a verify code counts its sign-ins; signinCount 0 asks the app for one.
		if (a.get("signins").getAsInt() > 0) {
			a.addProperty("signins", a.get("signins").getAsInt() + 1);
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(sid, str(a, "userId"));
		r.setCookie = "SESSION=" + sid + "; Path=/";
		return answer(0, "登录成功", profile(a));
	}

	/** The SigninBean detail of an account, with its city, balances and default vehicle worked out. */
	static JsonObject profile(JsonObject a) {
		JsonObject d = a.deepCopy();
		d.remove("password");
		d.remove("signins");
		d.remove("merchantId");
		d.remove("pushId");
		String userId = str(a, "userId");
		JsonObject city = store.city(str(a, "cityId"), "");
		JsonObject car = store.vehicleOf(a, str(a, "defaultPrivObjId"));
		boolean bound = false;
		for (JsonObject v : store.vehiclesOf(userId)) {
			bound |= v.get("isBind").getAsInt() == 1;
		}
		return put(d, "cityName", str(city, "cityName"), "provinceName", str(store.province(str(a, "provinceId")), "provinceName"),
				"longitude", str(city, "longitude"), "latitude", str(city, "latitude"),
				"defaultPrivObjId", str(car, "objId"), "privLpno", str(car, "lpno"), "privIdName", str(car, "idName"),
				"isBind", bound ? "1" : "0", "userScore", "" + store.balance(userId, "score"), "userGold", "" + store.balance(userId, "gold"),
				"vspId", str(a, "operatorCorpId"), "authId", str(a, "operatorDeptId"), "operator_dept_id", str(a, "operatorDeptId"),
				"pinganNavi", str(store.data.getAsJsonObject("sysConfig"), "pinganNavi"), "openAccessorySet", "0", "openResuceSet", "0",
				"openSendDangerSet", "0", "qqTokenExpireTime", "", "sinaTokenExpireTime", "");
	}

	static JsonObject signinCount(Req r) {
		JsonObject a = store.account(r.p("userName"));
		return a == null ? err(101, "该账号尚未注册") : ok(o("signinCount", a.get("signins").getAsInt()));
	}

	static JsonObject getVerifyCode(Req r) {
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return err(103, "请输入正确的手机号码");
		}
		String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
		store.codes.put(mobile, code);
		return answer(0, "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7), o("verifyCode", code));
	}

	static JsonObject checkoutVerifyCode(Req r) {
		String mobile = r.p("mobile");
		String code = store.codes.get(mobile);
		if (code == null) {
			return err(103, "请先获取验证码");
		}
		if (!code.equals(r.p("verifyCode"))) {
			return err(103, "验证码错误，请重新输入");
		}
		store.codes.remove(mobile);
		JsonObject a = store.account(mobile);
		if (a != null) {
			a.addProperty("signins", a.get("signins").getAsInt() + 1);
		}
		return answer(0, "验证成功", null);
	}

	static JsonObject syncPushId(Req r) {
		JsonObject a = store.accounts.get(r.p("userId"));
		if (a == null) {
			return err(104, "用户不存在");
		}
		a.addProperty("pushId", r.p("pushId"));
		return ok(null);
	}

	// ---- vehicles ----

	static JsonObject availableObjList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		JsonArray cars = new JsonArray();
		int pub = 0;
		for (JsonObject v : store.vehiclesOf(str(r.user, "userId"))) {
			cars.add(carInfo(v));
			pub += v.get("ispublic").getAsInt() == 1 ? 1 : 0;
		}
		return ok(o("hasPrivate", cars.size(), "hasGranted", 0, "hasPublic", pub, "hasEnterprice", 0, "private", cars));
	}

	/** A vehicle as CarInfo, with its contract state taken from the contract dates. */
	static JsonObject carInfo(JsonObject v) {
		JsonObject c = v.deepCopy();
		for (String k : new String[] { "userId", "exams", "purchasePrice", "registTime", "drivingRecordSwitch" }) {
			c.remove(k);
		}
		return put(c, "contractOverdue", overdue(v) ? "1" : "0", "existsContract", inForce(v) ? "1" : "0", "haveAuth", "1", "isOwner", 1,
				"posTime", posTime(v));
	}

	static boolean inForce(JsonObject v) {
		String start = str(v, "contractStartDate"), end = str(v, "contractEndDate");
		LocalDate today = LocalDate.now();
		return !start.isEmpty() && !end.isEmpty() && !today.isBefore(LocalDate.parse(start)) && !today.isAfter(LocalDate.parse(end));
	}

	static boolean overdue(JsonObject v) {
		String end = str(v, "contractEndDate");
		return !end.isEmpty() && LocalDate.now().isAfter(LocalDate.parse(end));
	}

	/** When the device last reported: the end of the vehicle's latest trip. */
	static String posTime(JsonObject v) {
		JsonObject t = store.lastTrip(str(v, "objId"));
		if (t == null) {
			return "";
		}
		LocalDateTime end = Store.tripEnd(t);
		return (end.isAfter(LocalDateTime.now()) ? LocalDateTime.now() : end).format(TIME);
	}

	static JsonObject setDefaultServiceObj(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		JsonObject v = store.vehicleOf(r.user, r.p("defaultPrivObjId"));
		if (v == null) {
			return noVehicle(r);
		}
		r.user.addProperty("defaultPrivObjId", str(v, "objId"));
		return answer(0, "默认车辆已设置为" + str(v, "lpno"), null);
	}

	static JsonObject isSerContactOutOfDate(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		return v == null ? noVehicle(r) : ok(o("isOut", overdue(v) ? "1" : "2"));
	}

	static JsonObject getDrivingRecordSwitch(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		return v == null ? noVehicle(r) : ok(o("switchVal", str(v, "drivingRecordSwitch")));
	}

	static JsonObject serviceObjsRealTrack(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("paraValue"));
		if (v == null) {
			return noVehicle(r);
		}
		if (!inForce(v)) {
			return err(493, "该车辆服务合同已过期，请续费后查看");
		}
		int online = v.get("onlineStatus").getAsInt();
		String speed = online == 0 ? "" : v.get("speed").getAsString();
		JsonObject t = o("invisibleStatus", v.get("invisibleStatus"), "ispublic", v.get("ispublic"), "latitude", v.get("latitude"),
				"longitude", v.get("longitude"), "lastLatitude", v.get("latitude"), "lastLongitude", v.get("longitude"),
				"lastPosDirection", v.get("direction"), "lastPosSpeed", v.get("speed"), "lastPosTime", posTime(v), "onlineStatus", online,
				"posDirection", v.get("direction").getAsString(), "posSpeed", speed, "posTime", posTime(v));
		JsonArray list = new JsonArray();
		list.add(t);
		return ok(o("objList", list));
	}

	// ---- member ----

	static JsonObject vipScoreRemain(Req r) {
		JsonObject a = r.p("vipId").isEmpty() ? r.user : store.accountBy("vipId", r.p("vipId"));
		if (a == null) {
			return err(106, "会员信息不存在");
		}
		String userId = str(a, "userId");
		return ok(o("score", "" + store.balance(userId, "score"), "gold", "" + store.balance(userId, "gold")));
	}

	static JsonObject msgListPage(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		String type = r.p("msgType");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject m : store.messages) {
			if (str(m, "userId").equals(str(r.user, "userId")) && (type.isEmpty() || str(m, "msgType").equals(type))) {
				all.add(m);
			}
		}
		all.sort((a, b) -> Store.at(b, "at").compareTo(Store.at(a, "at")));
		int size = r.p("onePageNum").isEmpty() ? 20 : Math.max(1, number(r.p("onePageNum")));
		int page = number(r.p("pageNo"));
		JsonArray items = new JsonArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			JsonObject m = all.get(i);
			items.add(o("recUid", str(m, "recUid"), "objId", str(m, "objId"), "vid", str(m, "vid"), "msgType", str(m, "msgType"),
					"msg", str(m, "msg"), "relationId", str(m, "relationId"), "time", Store.at(m, "at").format(TIME)));
		}
		JsonObject a = ok(o("msgList", items));
		return put(a, "pageNo", page, "pages", (all.size() + size - 1) / size, "totalRecordNum", all.size());
	}

	// ---- home page ----

	static JsonObject firstPageData(Req r) {
		JsonObject d = new JsonObject();
		JsonObject city = city(r);
		JsonObject w = weather(city);
		if (w != null) {
			d.add("getWeatherAndWashIndex", w);
		}
		if (city != null) {
			d.add("getVehicleRest", rest(city));
		}
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		if (v != null) {
			d.add("getLastVehicleExamV1", exam(v));
			d.add("getLastVehiclePriceAssess", assess(v));
		}
		return ok(d);
	}

	/** The city the request names, or else the signed-in user's city. */
	static JsonObject city(Req r) {
		JsonObject c = store.city(r.p("cityId"), r.p("cityName"));
		return c != null || r.user == null ? c : store.city(str(r.user, "cityId"), "");
	}

	static JsonObject getWeatherAndWashIndex(Req r) {
		JsonObject w = weather(city(r));
		return w == null ? err(107, "暂无该城市的天气信息") : ok(w);
	}

	static JsonObject getVehicleRest(Req r) {
		JsonObject c = city(r);
		return c == null ? err(107, "暂无该城市的限行信息") : ok(rest(c));
	}

	/** Three days of the city's weather, each with a wash index: not advised when it rains that day or the next. */
	static JsonObject weather(JsonObject city) {
		JsonObject w = city == null ? null : (JsonObject) store.data.getAsJsonObject("weather").get(str(city, "cityId"));
		if (w == null) {
			return null;
		}
		String[] days = { "today", "tomorrow", "afterTomorrow" };
		JsonObject d = o("city", str(city, "cityName"));
		for (int i = 0; i < days.length; i++) {
			JsonObject day = w.getAsJsonObject(days[i]).deepCopy();
			boolean rain = rainy(day) || (i + 1 < days.length && rainy(w.getAsJsonObject(days[i + 1])));
			day.addProperty("washIndex", rain ? "不宜洗车" : "适宜洗车");
			d.add(days[i], day);
		}
		return d;
	}

	static boolean rainy(JsonObject day) {
		return number(str(day, "img")) >= 3;
	}

	/** Today's plate restriction from the city's weekday rule. */
	static JsonObject rest(JsonObject city) {
		JsonObject rule = (JsonObject) store.data.getAsJsonObject("restRules").get(str(city, "cityId"));
		String today = rule == null ? "" : str(rule.getAsJsonObject("days"), "" + LocalDate.now().getDayOfWeek().getValue());
		return o("restLicense", today.isEmpty() ? "不限行" : today, "restNote", rule == null ? "本市暂无尾号限行" : str(rule, "note"));
	}

	static JsonObject getLastVehicleExamV1(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		return v == null ? answer(105, "车辆不存在", exam(null)) : ok(exam(v));
	}

	/** The vehicle's latest condition check, or examResultType "0" when there is none. */
	static JsonObject exam(JsonObject v) {
		JsonObject last = null;
		for (JsonObject e : v == null ? new ArrayList<JsonObject>() : list(v, "exams")) {
			if (last == null || e.get("daysAgo").getAsInt() < last.get("daysAgo").getAsInt()) {
				last = e;
			}
		}
		if (last == null) {
			String note = v == null ? "车辆不存在" : v.get("isBind").getAsInt() == 1 ? "暂无车况检测记录" : "车辆未绑定设备，暂无车况数据";
			return o("examResultType", "0", "examScore", "", "examTime", "", "carbonEmission", "", "maintain", "", "note", note, "tCodeNum", "0");
		}
		JsonObject x = last.deepCopy();
		x.remove("daysAgo");
		x.addProperty("examTime", LocalDate.now().minusDays(last.get("daysAgo").getAsInt()).format(DAY));
		return x;
	}

	static JsonObject getLastVehiclePriceAssess(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		return v == null ? noVehicle(r) : ok(assess(v));
	}

	/** Today's price estimate: 12% off a year from the purchase price, adjusted for mileage above 15,000 km a year. */
	static JsonObject assess(JsonObject v) {
		String regist = str(v, "registTime"), mileage = str(v, "dashboardMileage");
		if (regist.isEmpty() || mileage.isEmpty() || Double.parseDouble(mileage) == 0) {
			return o("lastPriceAssess", "", "lastPriceAssessResult", 0, "lastPriceAssessTime", "", "note", "请完善车辆登记日期和行驶里程后查看车价", "star", "");
		}
		double price = v.get("purchasePrice").getAsDouble();
		double years = ChronoUnit.DAYS.between(LocalDate.parse(regist), LocalDate.now()) / 365.0;
		double extra = Double.parseDouble(mileage) / 10000 - 1.5 * years;
		double value = price * Math.pow(0.88, years) * Math.min(1.05, Math.max(0.8, 1 - 0.02 * extra));
		double star = Math.round(value / price * 10) / 2.0;
		return o("lastPriceAssess", f2(value), "lastPriceAssessResult", 1, "lastPriceAssessTime", LocalDate.now().format(DAY),
				"note", String.format(Locale.ROOT, "车龄%.1f年，行驶%s公里", years, mileage), "star", f1(star));
	}

	static JsonObject cmsCarouselFigure(Req r) {
		JsonArray list = new JsonArray();
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		for (JsonObject n : list(store.data, "news")) {
			String vsp = str(n, "vspId");
			// Items marked forBound (the ranking of vehicles with devices) only for a bound vehicle.
			boolean shown = !"1".equals(str(n, "forBound")) || v != null && v.get("isBind").getAsInt() == 1;
			if (shown && (vsp.isEmpty() || vsp.equals(r.p("carrierId"))) && !LocalDate.now().isAfter(LocalDate.parse(str(n, "expireTime")))) {
				list.add(n);
			}
		}
		return ok(o("dataList", list));
	}

	static JsonObject jxpiccVehBehavior(Req r) {
		if (r.p("vehicleId").isEmpty()) {
			return ok(habit(null));
		}
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		return v == null ? answer(105, "车辆不存在", habit(null)) : ok(habit(v));
	}

	/** The driving-habit index over the last 7 days of trips. */
	static JsonObject habit(JsonObject v) {
		List<JsonObject> trips = v == null ? new ArrayList<JsonObject>()
				: store.trips(str(v, "objId"), LocalDate.now().minusDays(6).atStartOfDay(), LocalDateTime.now());
		if (trips.isEmpty()) {
			return o("title", "暂无驾驶数据", "drivingTips", "", "drivingDate", "", "milage", "", "experienceValue", "", "drivingAveScore", "",
					"duration", "", "maxSpeed", "", "averageSpeed", "", "overspeedTimes", "", "swerveTimes", "", "accelerateTimes", "",
					"decelerateTimes", "", "brakeTimes", "", "durationNight", "");
		}
		Sum s = new Sum(trips);
		int score = Integer.parseInt(s.score());
		int most = 0;
		for (int i = 1; i < s.events.length; i++) {
			most = s.events[i] > s.events[most] ? i : most;
		}
		String title = score >= 90 ? "驾驶习惯优秀" : score >= 75 ? "驾驶习惯良好" : score >= 60 ? "驾驶习惯一般" : "驾驶习惯较差";
		return o("title", title, "drivingTips", TIPS[most], "drivingDate", Store.tripStart(trips.get(trips.size() - 1)).format(DAY),
				"milage", f1(s.km), "experienceValue", "" + Math.round(s.km * score / 100), "drivingAveScore", "" + score,
				"duration", "" + s.minutes, "maxSpeed", "" + s.maxSpeed, "averageSpeed", s.speed(), "overspeedTimes", "" + s.overspeed,
				"swerveTimes", "" + s.events[3], "accelerateTimes", "" + s.events[1], "decelerateTimes", "" + s.events[2],
				"brakeTimes", "" + s.events[4], "durationNight", "" + s.night);
	}

	// ---- car data ----

	static JsonObject vehicleFuelAna4day(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		LocalDateTime from = time(r.p("beginTime")), to = time(r.p("endTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (from == null || to == null) {
			return badTime();
		}
		Sum s = new Sum(store.trips(str(v, "objId"), from, to));
		return ok(o("totalMileAge", f1(s.km), "totalFuelAge", f1(s.fuel), "fuelCost", f1(s.fuel * fuelPrice()), "averageFuel", s.per100(),
				"averageSpeed", s.speed(), "duration", s.hours()));
	}

	static JsonObject vehicleBehaviorDetail(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		LocalDateTime from = time(r.p("beginTime")), to = time(r.p("endTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (from == null || to == null) {
			return badTime();
		}
		Sum s = new Sum(store.trips(str(v, "objId"), from, to));
		return ok(o("drivingAveScore", s.score(), "hAccelerateTimes", "" + s.events[1], "hDecelerateTimes", "" + s.events[2],
				"hSwerveTimes", "" + s.events[3], "hBrakeTimes", "" + s.events[4], "dataList", s.behaviors));
	}

	/** The month's fuel figures, compared with the other vehicles of the same style and of the same displacement. */
	static JsonObject vehicleFuelAna(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		YearMonth m = month(r.p("month"));
		if (v == null) {
			return noVehicle(r);
		} else if (m == null) {
			return badTime();
		}
		LocalDateTime from = m.atDay(1).atStartOfDay(), to = m.atEndOfMonth().atTime(23, 59, 59);
		Sum s = new Sum(store.trips(str(v, "objId"), from, to));
		double own = s.km == 0 ? 0 : s.fuel * 100 / s.km;
		int sameStyle = 0, beatStyle = 0, sameDispl = 0, beatDispl = 0;
		double styleFuel = 0, styleKm = 0;
		for (JsonObject o : store.vehicles.values()) {
			Sum os = new Sum(store.trips(str(o, "objId"), from, to));
			if (o == v || os.km == 0) {
				continue;
			}
			boolean beaten = s.km > 0 && own < os.fuel * 100 / os.km;
			if (str(o, "styleId").equals(str(v, "styleId"))) {
				sameStyle++;
				beatStyle += beaten ? 1 : 0;
				styleFuel += os.fuel;
				styleKm += os.km;
			}
			if (str(o, "displacement").equals(str(v, "displacement"))) {
				sameDispl++;
				beatDispl += beaten ? 1 : 0;
			}
		}
		String official = "";
		for (JsonObject st : list(store.data, "styles")) {
			official = str(st, "styleId").equals(str(v, "styleId")) ? str(st, "fuelConsumption") : official;
		}
		return ok(o("monthDuration", s.hours(), "monthMile", f1(s.km), "monthFuel", f1(s.fuel), "monthFuelCost", f1(s.fuel * fuelPrice()),
				"fuelPrice", f2(fuelPrice()), "comprehensiveFuelConsumption", official,
				"sameVehicleFuelConsumption", styleKm == 0 ? "" : f1(styleFuel * 100 / styleKm), "monthSpeed", s.speed(),
				"rapidAccNum", "" + s.events[1], "rapidDecNum", "" + s.events[2], "turnNum", "" + s.events[3], "brakeNum", "" + s.events[4],
				"monthFuelConsumption", s.km == 0 ? "" : f1(own), "currentMiles", str(v, "dashboardMileage"),
				"defeatSameStyleRate", sameStyle == 0 ? "0" : f2((double) beatStyle / sameStyle),
				"defeatSameDisplRate", sameDispl == 0 ? "0" : f2((double) beatDispl / sameDispl)));
	}

	/** The month's totals with one entry a day up to today; refused with 493 when asked to verify an expired contract. */
	static JsonObject vehicleSummary(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		YearMonth m = month(r.p("month"));
		if (v == null) {
			return noVehicle(r);
		} else if (m == null || m.isAfter(YearMonth.now())) {
			return badTime();
		} else if ("1".equals(r.p("verifyContract")) && !inForce(v)) {
			return err(493, "该车辆服务合同已过期，请续费后查看");
		}
		String id = str(v, "objId");
		LocalDate last = m.equals(YearMonth.now()) ? LocalDate.now() : m.atEndOfMonth();
		JsonArray days = new JsonArray();
		for (LocalDate d = m.atDay(1); !d.isAfter(last); d = d.plusDays(1)) {
			Sum ds = new Sum(store.trips(id, d.atStartOfDay(), d.atTime(23, 59, 59)));
			days.add(o("day", d.format(DAY), "dayMile", f1(ds.km), "dayFuel", f2(ds.fuel), "fuelCost", f1(ds.fuel * fuelPrice()),
					"hKMFuel", ds.per100(), "time", ds.hours()));
		}
		Sum ms = new Sum(store.trips(id, m.atDay(1).atStartOfDay(), last.atTime(23, 59, 59)));
		Sum today = new Sum(store.trips(id, LocalDate.now().atStartOfDay(), LocalDateTime.now()));
		return ok(o("fuel", f2(ms.fuel), "mile", f1(ms.km), "hKMFuel", ms.per100(), "fuelCost", f1(ms.fuel * fuelPrice()), "time", ms.hours(),
				"dayMile", f1(today.km), "dayFuel", f2(today.fuel), "pic", "", "vehiclePlateNo", str(v, "lpno"), "vehicleId", id, "dayList", days));
	}

	static double fuelPrice() {
		return store.data.get("fuelPrice").getAsDouble();
	}

	static LocalDateTime time(String s) {
		try {
			return LocalDateTime.parse(s, TIME);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static YearMonth month(String s) {
		Matcher m = Pattern.compile("^(\\d{4})-(\\d{1,2})").matcher(s);
		return m.find() && number(m.group(2)) >= 1 && number(m.group(2)) <= 12 ? YearMonth.of(number(m.group(1)), number(m.group(2))) : null;
	}

	/** Totals over a set of trips; event types: 1 acceleration, 2 deceleration, 3 sharp turn, 4 hard braking. */
	static class Sum {
		double km, fuel;
		int minutes, night, maxSpeed, overspeed, scores, count;
		int[] events = new int[5];
		JsonArray behaviors = new JsonArray();

		Sum(List<JsonObject> trips) {
			for (JsonObject t : trips) {
				LocalDateTime start = Store.tripStart(t);
				int mins = t.get("minutes").getAsInt(), top = t.get("maxSpeed").getAsInt(), n = 0;
				km += t.get("km").getAsDouble();
				fuel += t.get("fuel").getAsDouble();
				minutes += mins;
				night += start.getHour() >= 22 || start.getHour() < 6 ? mins : 0;
				maxSpeed = Math.max(maxSpeed, top);
				overspeed += top > 120 ? 1 : 0;
				for (JsonObject e : list(t, "events")) {
					events[number(str(e, "type")) % 5]++;
					n++;
					behaviors.add(o("behaviorType", str(e, "type"), "startTime", start.toLocalDate().atTime(LocalTime.parse(str(e, "at"))).format(TIME),
							"startLatitude", e.get("lat"), "startLongitude", e.get("lng")));
				}
				scores += Math.max(0, 100 - 5 * n - (top > 120 ? 10 : 0));
				count++;
			}
		}

		String score() {
			return count == 0 ? "" : "" + Math.round((float) scores / count);
		}

		String speed() {
			return minutes == 0 ? "0.0" : f1(km * 60 / minutes);
		}

		String per100() {
			return km == 0 ? "0.0" : f1(fuel * 100 / km);
		}

		String hours() {
			return f1(minutes / 60.0);
		}
	}

	// ---- answers ----

	static JsonObject answer(int result, String note, JsonObject detail) {
		JsonObject a = o("result", result, "resultNote", note);
		if (detail != null) {
			a.add("detail", detail);
		}
		return a;
	}

	static JsonObject ok(JsonObject detail) {
		return answer(0, "操作成功", detail);
	}

	static JsonObject err(int result, String note) {
		return answer(result, note, null);
	}

	static JsonObject notSignedIn() {
		return err(104, "登录已失效，请重新登录");
	}

	static JsonObject noVehicle(Req r) {
		return r.user == null ? notSignedIn() : err(105, "车辆不存在");
	}

	static JsonObject badTime() {
		return err(108, "查询时间不正确");
	}

	/** The roadlens cloud answers with result as a string. */
	static JsonObject cloudOk(JsonObject detail) {
		JsonObject a = cloudErr("0", "成功");
		a.add("detail", detail);
		return a;
	}

	static JsonObject cloudErr(String result, String note) {
		return o("result", result, "resultNote", note);
	}

	static JsonObject o(Object... kv) {
		return put(new JsonObject(), kv);
	}

	/** Adds key, value pairs; a null value becomes "". */
	static JsonObject put(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? GSON.toJsonTree("") : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return o;
	}

	static String f1(double x) {
		return String.format(Locale.ROOT, "%.1f", x);
	}

	static String f2(double x) {
		return String.format(Locale.ROOT, "%.2f", x);
	}
}
