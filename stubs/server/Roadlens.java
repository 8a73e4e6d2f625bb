// Backend replacement: the dashcam commands of the app server and the roadlens cloud, the cloud's files and upload.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Backend.Req;

import static server.Backend.cloudErr;
import static server.Backend.cloudOk;
import static server.Backend.o;
import static server.Backend.put;
import static server.Backend.store;
import static server.Store.str;

final class Roadlens {
	static final String FILES = "https://api-release.example/roadlens/files/";
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	/** A requested shot is taken and uploaded this long after the request. */
	static final long UPLOAD_MS = 1500;
	static final int PAGE = 10;

	static void register() {
		Backend.APP.put("hxcFindServiceVehicleListByPoint", Roadlens::findVehicles);
		Backend.CLOUD.put("roadlenDeviceResourceRequest", Roadlens::request);
		Backend.CLOUD.put("roadlenDeviceResourceRequestTaskStatus", Roadlens::taskStatus);
		Backend.CLOUD.put("roadlenUserResource", r -> cloudOk(o("takealookCount", "" + count(r.p("userId")).get("count").getAsInt())));
		Backend.CLOUD.put("roadlenUserTakealookConsume", Roadlens::consume);
		Backend.CLOUD.put("roadlenDeviceVehicleOtherInfo", Roadlens::otherInfo);
		Backend.CLOUD.put("roadlenGetVideoResourceShareURL", Roadlens::shareUrl);
		Backend.CLOUD.put("roadlenResourceShareLocationRankList", Roadlens::shareLocations);
		Backend.CLOUD.put("roadlenLocationLastResource", Roadlens::locationLast);
		Backend.CLOUD.put("roadlenAppUserAdvertList", r -> cloudOk(o("advertList", array(store.table("roadlensAdverts")))));
		Backend.CLOUD.put("roadlenGetResourceURL", Roadlens::resourceUrl);
		Backend.CLOUD.put("roadlenAppGetTakealookPackageList", r -> cloudOk(o("packageList", array(store.table("takealookPackages")))));
		Backend.CLOUD.put("scoreChargeEyesService", Roadlens::scoreCharge);
		Backend.CLOUD.put("roadlenUserTakealookConsumeLogList", Roadlens::buyLog);
		Backend.CLOUD.put("roadlenDeviceHitEventResourceList", Roadlens::hitEvents);
		Backend.CLOUD.put("roadlenDrviceResourceExists", Roadlens::exists);
		Backend.CLOUD.put("roadlenDelDeviceResources", Roadlens::delete);
		Backend.CLOUD.put("roadlenDeviceResourceList", Roadlens::resourceList);
		Backend.CLOUD.put("roadlenGetVehicleDeviceOnlineStatus", Roadlens::onlineStatus);
		Backend.CLOUD.put("roadlenUpdateDeviceShare", Roadlens::updateShare);
		Backend.CLOUD.put("roadlenExchangeTachograph", Roadlens::exchangeTachograph);
		Backend.CLOUD.put("roadlenObjFluxServiceContract", Roadlens::fluxContract);
		Backend.CLOUD.put("roadlenAppGetVehicleAdditionFluxPackageList", Roadlens::fluxPackages);
		Backend.CLOUD.put("roadlenVehicleUseAdditionFluxPackageLogList", Roadlens::fluxBuyLog);
		Backend.CLOUD.put("roadlenAppVehicleMonthFluxRecordList", Roadlens::fluxMonths);
		Backend.CLOUD.put("roadlenAppVehicleDailyFluxRecordList", Roadlens::fluxDays);
		Backend.CLOUD.put("roadlenStartAddFluxOrderPayment", r -> order(r, "flux", "additionFluxPackageId", "fluxPackages"));
		Backend.CLOUD.put("roadlenStartAddTakealookCountOrderPayment", r -> order(r, "takealook", "packageId", "takealookPackages"));
		Backend.CLOUD.put("appUpdateOrderPayment", Roadlens::updateOrder);
	}

	/** Started with the backend: the dashcam on port 7777, the cloud's files and upload, and a message for each collision the cloud holds. */
	static void start() {
		Dashcam.start();
		startPlaces();
		Backend.server.createContext("/roadlens/files/", Roadlens::file);
		Backend.server.createContext("/fs/roadlens/upload", Roadlens::upload);
		for (JsonObject e : store.table("roadlensHitEvents")) {
			JsonObject d = device(str(e, "deviceId"));
			if (!str(d, "ownerUserId").isEmpty()) {
				store.messages.add(o("recUid", "MSG" + str(e, "eventLogId"), "userId", str(d, "ownerUserId"), "msgType", "7", "objId", str(d, "objId"),
						"vid", "", "relationId", str(e, "eventLogId"), "daysAgo", e.get("daysAgo"), "at", str(e, "at"),
						"msg", "您的车辆" + str(d, "licensePlateNo") + "在" + str(e, "location") + "触发" + str(e, "kind") + "，路眼已拍下现场照片和视频。"));
			}
		}
	}

	/**
	 * The map provider's place suggestions, plain HTTP on 127.0.0.1:80, that the address search of 瞄一眼 asks
	 * (GET /place/v2/suggestion?query=…). A bare socket: the app puts the query in the URL unencoded, as UTF-8 bytes that
	 * HttpServer refuses.
	 */
	static void startPlaces() {
		ServerSocket ss;
		try {
			ss = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		} catch (BindException e) {
			System.err.println("places: 127.0.0.1:80 is already bound, using the server there");
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = ss.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					String[] line = String.valueOf(in.readLine()).split(" ");
					String header;
					do { // the headers, unread
						header = in.readLine();
					} while (header != null && !header.isEmpty());
					URI uri = line.length > 1 ? URI.create(line[1]) : URI.create("/");
					String body;
					synchronized (store) {
						// Only query is read. The region, ak and output parameters that the public
						// suggestion service requires are ignored here, so a request without a key
						// still gets status 0, where the public service answers with an error
						// status.
						body = "/place/v2/suggestion".equals(uri.getPath()) ? suggestion(CarData.query(uri).get("query")).toString() : null;
					}
					byte[] out = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
					OutputStream o = s.getOutputStream();
					o.write(("HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
							+ out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					o.write(out);
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, "places");
		t.setDaemon(true);
		t.start();
	}

	/** An address: its province, city, district or county, and the rest, the place's name. */
	static final Pattern ADDRESS = Pattern.compile("^(?:.+?省)?(.+?市)(.+?[区县市])?(.*)$");

	/** The seeded places and points of interest whose names hold the query, at BD-09 coordinates as the provider gives them. */
	static JsonObject suggestion(String query) {
		JsonArray result = new JsonArray();
		for (String table : new String[] { "places", "pois" }) {
			for (JsonObject p : Store.list(store.data, table)) {
				Matcher m = ADDRESS.matcher(str(p, "address"));
				String name = p.has("name") ? str(p, "name") : m.matches() ? m.group(3) : str(p, "address");
				if (query != null && !query.isEmpty() && name.contains(query)) {
					double lat = p.has("lat") ? p.get("lat").getAsDouble() : dbl(str(p, "latitude"));
					double lng = p.has("lng") ? p.get("lng").getAsDouble() : dbl(str(p, "longitude"));
					// GCJ-02 to BD-09
					double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000 / 180);
					double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000 / 180);
					result.add(o("name", name, "uid", str(p, p.has("placeId") ? "placeId" : "poiId"), "city", m.matches() ? m.group(1) : "",
							"district", m.matches() && m.group(2) != null ? m.group(2) : "", "business", "", "cityid", "",
							"location", o("lat", z * Math.sin(theta) + 0.006, "lng", z * Math.cos(theta) + 0.0065)));
				}
			}
		}
		return o("status", 0, "message", "ok", "result", result);
	}

	// ---- take a look ----

	/** Shared dashcams near the point (within distance metres, when nearby is 1), or those whose plate or owner's phone holds the keyword. */
	static JsonObject findVehicles(Req r) {
		String keyword = r.p("keyword");
		double lat = dbl(r.p("posLatitude"));
		double lng = dbl(r.p("posLongitude"));
		boolean nearby = "1".equals(r.p("nearby"));
		double within = dbl(r.p("distance"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject d : store.table("roadlensDevices")) {
			if (!"1".equals(str(d, "share")) || ("1".equals(r.p("deviceOnline")) && !"1".equals(str(d, "online")))) {
				continue;
			}
			double m = metres(lat, lng, dbl(str(d, "posLatitude")), dbl(str(d, "posLongitude")));
			if (!keyword.isEmpty() ? str(d, "licensePlateNo").contains(keyword) || str(d, "mobilePhone").contains(keyword) : !nearby || m <= within) {
				found.add(put(vehicle(d), "distance", "" + Math.round(m)));
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(str(a, "distance")), Long.parseLong(str(b, "distance"))));
		int size = r.p("onePageNum").isEmpty() ? found.size() : Math.max(1, Backend.number(r.p("onePageNum")));
		int page = Backend.number(r.p("pageNo"));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
			list.add(found.get(i));
		}
		JsonObject a = Backend.ok(o("serviceVehicleList", list));
		return put(a, "pageNo", page, "pages", (found.size() + size - 1) / Math.max(1, size), "totalRecordNum", found.size());
	}

	static JsonObject vehicle(JsonObject d) {
		return o("idn", str(d, "deviceId"), "deviceId", str(d, "deviceId"), "licensePlateNo", str(d, "licensePlateNo"), "ownerName", str(d, "ownerName"),
				"ownerTelephone", str(d, "mobilePhone"), "posLatitude", str(d, "posLatitude"), "posLongitude", str(d, "posLongitude"),
				"posDirection", str(d, "posDirection"), "deviceOnline", str(d, "online"), "online", str(d, "online"), "roadlenDevice", "1",
				"shareRoadlenDevice", str(d, "share"));
	}

	/** A look at a device: refused when it is unknown, offline or the user has no looks left; else a task that ends with a clip. */
	static JsonObject request(Req r) {
		JsonObject d = device(r.p("deviceId"));
		if (d == null) {
			return cloudErr("2", "设备不存在");
		} else if (!"1".equals(str(d, "online"))) {
			return cloudErr("3", "设备不在线，请稍后再试");
		} else if ("1".equals(r.p("type")) || "2".equals(r.p("type"))) {
			if (!r.p("userId").equals(str(d, "ownerUserId")) && count(r.p("userId")).get("count").getAsInt() <= 0) {
				return cloudErr("4", "您的看一看次数已用完");
			}
			String id = "RQ" + (System.currentTimeMillis() % 100000000) + store.table("roadlensRequests").size();
			store.table("roadlensRequests").add(o("requestId", id, "deviceId", str(d, "deviceId"), "userId", r.p("userId"), "type", r.p("type"),
					"started", System.currentTimeMillis(), "resourceId", ""));
			return cloudOk(o("requestId", id, "status", "1"));
		}
		return cloudErr("8000", "指令参数有误");
	}

	/** "1" sent, "3" shooting and uploading, "6" done (the clip then exists). */
	static JsonObject taskStatus(Req r) {
		JsonObject q = find("roadlensRequests", "requestId", r.p("requestId"));
		if (q == null) {
			return cloudErr("2", "任务不存在");
		}
		if (System.currentTimeMillis() - q.get("started").getAsLong() < UPLOAD_MS) {
			return cloudOk(o("status", "3"));
		}
		if (str(q, "resourceId").isEmpty()) {
			String id = "RS" + str(q, "requestId").substring(2);
			store.table("roadlensResources").add(o("resourceId", id, "deviceId", str(q, "deviceId"), "fileType", str(q, "type"), "daysAgo", 0,
					"at", LocalDateTime.now().format(HM), "requestId", str(q, "requestId"), "md5", ""));
			q.addProperty("resourceId", id);
		}
		return cloudOk(clip(find("roadlensResources", "resourceId", str(q, "resourceId"))));
	}

	/** A clip as TaskStatus: where, when and how fast its device was. */
	static JsonObject clip(JsonObject res) {
		JsonObject d = device(str(res, "deviceId"));
		return o("status", "6", "resourceFileId", str(res, "resourceId"), "playUrl", url(res), "fileTime", Store.at(res, "at").format(Backend.TIME),
				"posLongitude", str(d, "posLongitude"), "posLatitude", str(d, "posLatitude"), "vehicleAltitude", str(d, "altitude"), "speed", str(d, "speed"));
	}

	/** One look is taken off for each clip a user first watches of another's device; the same clip again, or one's own, costs none. */
	static JsonObject consume(Req r) {
		JsonObject res = find("roadlensResources", "resourceId", r.p("resourceId"));
		if (res == null) {
			return cloudErr("2", "资源不存在");
		}
		JsonObject c = count(r.p("userId"));
		String seen = "watched" + r.p("userId");
		boolean free = res.has(seen) || r.p("userId").equals(str(device(str(res, "deviceId")), "ownerUserId")) || c.get("count").getAsInt() <= 0;
		if (!free) {
			c.addProperty("count", c.get("count").getAsInt() - 1);
		}
		res.addProperty(seen, true);
		return cloudOk(o("deduction", free ? "0" : "1"));
	}

	static JsonObject otherInfo(Req r) {
		JsonObject d = device(r.p("deviceId"));
		return d == null ? cloudErr("2", "设备不存在")
				: cloudOk(o("weather", str(d, "weather"), "outsideAirTemp", str(d, "outsideAirTemp"), "posDirection", str(d, "posDirection")));
	}

	static JsonObject shareUrl(Req r) {
		JsonObject res = find("roadlensResources", "resourceId", r.p("resourceId"));
		return res == null ? cloudErr("2", "资源不存在") : cloudOk(o("url", "https://api-release.example/roadlens/share/" + str(res, "resourceId")));
	}

	/** Places by how often their latest clip was opened, most first. */
	static JsonObject shareLocations(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>(store.table("roadlensShareLocations"));
		all.sort((a, b) -> b.get("clickCount").getAsInt() - a.get("clickCount").getAsInt());
		JsonArray ranks = new JsonArray();
		for (JsonObject l : all) {
			ranks.add(put(l.deepCopy(), "clickCount", "" + l.get("clickCount").getAsInt()));
		}
		return cloudOk(o("ranks", ranks));
	}

	/** The latest clip taken at the place; opening it counts a click. */
	static JsonObject locationLast(Req r) {
		JsonObject l = find("roadlensShareLocations", "locationId", r.p("locationId"));
		JsonObject last = null;
		for (JsonObject res : store.table("roadlensResources")) {
			if (l != null && str(res, "locationId").equals(str(l, "locationId")) && (last == null || Store.at(res, "at").isAfter(Store.at(last, "at")))) {
				last = res;
			}
		}
		if (last == null) {
			return cloudErr("2", "该地点暂无视频");
		}
		l.addProperty("clickCount", l.get("clickCount").getAsInt() + 1);
		JsonObject d = device(str(last, "deviceId"));
		return cloudOk(put(clip(last), "resourceTime", Store.at(last, "at").format(Backend.TIME), "location", str(l, "location"),
				"weather", str(d, "weather"), "outsideAirTemp", str(d, "outsideAirTemp"), "posDirection", str(d, "posDirection")));
	}

	static JsonObject resourceUrl(Req r) {
		JsonObject res = !r.p("resourceId").isEmpty() ? find("roadlensResources", "resourceId", r.p("resourceId"))
				: find("roadlensResources", "requestId", r.p("requestId"));
		return res == null ? cloudErr("2", "资源不存在") : cloudOk(clip(res));
	}

	// ---- look packages bought with points ----

	/** Buys a look package with points: its price (in hundredths) comes off the score balance as a ledger entry. */
	static JsonObject scoreCharge(Req r) {
		JsonObject a = store.accounts.get(r.p("userId"));
		JsonObject p = find("takealookPackages", "packageId", r.p("packageId"));
		if (a == null) {
			return cloudErr("104", "用户不存在");
		} else if (p == null) {
			return cloudErr("2", "套餐不存在");
		}
		int points = Integer.parseInt(str(p, "price")) / 100;
		int balance = store.balance(str(a, "userId"), "score");
		if (balance < points) {
			return cloudErr("5", "积分不足，当前积分" + balance + "，需" + points + "积分");
		}
		LocalDateTime now = LocalDateTime.now();
		store.ledger.add(o("userId", str(a, "userId"), "kind", "score", "type", "2", "daysAgo", 0, "at", now.format(HM), "amount", -points,
				"note", "兑换" + str(p, "packageName"), "packageId", str(p, "packageId"), "vehicleId", r.p("vehicleId")));
		JsonObject c = count(str(a, "userId"));
		c.addProperty("count", c.get("count").getAsInt() + Integer.parseInt(str(p, "count")));
		return cloudOk(o("takealookCount", "" + c.get("count").getAsInt(), "userScore", "" + (balance - points)));
	}

	/** The user's look packages bought with points, newest first, a page of 10. */
	static JsonObject buyLog(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject l : store.ledger) {
			if (str(l, "userId").equals(r.p("userId")) && l.has("packageId")) {
				JsonObject p = find("takealookPackages", "packageId", str(l, "packageId"));
				all.add(0, o("packageName", str(p, "packageName"), "price", "" + (-l.get("amount").getAsInt() * 100),
						"addDate", Store.at(l, "at").format(Backend.DAY), "addTime", str(l, "at")));
			}
		}
		return paged(all, r, "packageLogList");
	}

	// ---- collisions and the cloud album ----

	/** The device's collision events (or the one of eventLogId), newest first, each with its photos and videos. */
	static JsonObject hitEvents(Req r) {
		List<JsonObject> events = new ArrayList<JsonObject>();
		for (JsonObject e : store.table("roadlensHitEvents")) {
			if (str(e, "deviceId").equals(r.p("deviceId")) || str(e, "eventLogId").equals(r.p("eventLogId"))) {
				events.add(e);
			}
		}
		if (events.isEmpty() && device(r.p("deviceId")) == null && find("roadlensHitEvents", "eventLogId", r.p("eventLogId")) == null) {
			return cloudErr("2", "事件不存在");
		}
		events.sort((a, b) -> Store.at(b, "at").compareTo(Store.at(a, "at")));
		JsonArray list = new JsonArray();
		for (JsonObject e : events) {
			JsonArray pics = new JsonArray(), videos = new JsonArray();
			for (JsonObject res : store.table("roadlensResources")) {
				if (str(res, "eventLogId").equals(str(e, "eventLogId"))) {
					(("1".equals(str(res, "fileType"))) ? pics : videos).add(put(resource(res), "location", str(e, "location"),
							"posLatitude", str(e, "posLatitude"), "posLongitude", str(e, "posLongitude"), "eventType", "2", "bussinessType", "1"));
				}
			}
			list.add(o("eventTime", Store.at(e, "at").format(Backend.TIME), "picNum", "" + pics.size(), "videoNum", "" + videos.size(),
					"picList", pics, "videoList", videos));
		}
		return cloudOk(o("hitEvents", list));
	}

	/** A cloud file as FileResource. */
	static JsonObject resource(JsonObject res) {
		LocalDateTime at = Store.at(res, "at");
		boolean pic = "1".equals(str(res, "fileType"));
		JsonObject d = device(str(res, "deviceId"));
		// Only "type" tells a cloud file's kind: the app takes a file with a fileType for one on the device.
		return o("resourceId", str(res, "resourceId"), "fileName", str(res, "resourceId") + (pic ? ".jpg" : ".mp4"), "type", str(res, "fileType"),
				"thumbImageUrl", FILES + str(res, "resourceId") + "_thumb.jpg", "playUrl", url(res),
				"fileSize", pic ? "" + Dashcam.PHOTO.length : "" + Dashcam.VIDEO.length, "date", at.format(Backend.DAY),
				"time", at.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "location", str(d, "location"), "posLatitude", str(d, "posLatitude"),
				"posLongitude", str(d, "posLongitude"), "speed", str(d, "speed"), "altitude", str(d, "altitude"), "eventType", "0");
	}

	static String url(JsonObject res) {
		return FILES + str(res, "resourceId") + ("1".equals(str(res, "fileType")) ? ".jpg" : ".mp4");
	}

	/** Whether the device already has a file of that MD5 in the cloud (uploaded before). */
	static JsonObject exists(Req r) {
		if (device(r.p("deviceId")) == null) {
			return cloudErr("2", "设备不存在");
		}
		JsonObject res = r.p("mainFileMd5").isEmpty() ? null : find("roadlensResources", "md5", r.p("mainFileMd5"));
		return cloudOk(res != null && str(res, "deviceId").equals(r.p("deviceId")) ? o("exists", "1", "playUrl", url(res)) : o("exists", "0", "playUrl", ""));
	}

	/** Deletes the device's cloud files; refused when one of them is not the device's. */
	static JsonObject delete(Req r) {
		JsonElement ids = r.params.get("resourceIds");
		List<JsonObject> gone = new ArrayList<JsonObject>();
		for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
			JsonObject res = find("roadlensResources", "resourceId", id.getAsString());
			if (res == null || !str(res, "deviceId").equals(r.p("deviceId"))) {
				return cloudErr("2", "文件不存在或已删除");
			}
			gone.add(res);
		}
		if (gone.isEmpty()) {
			return cloudErr("8000", "请选择要删除的文件");
		}
		store.table("roadlensResources").removeAll(gone);
		return cloudOk(o("count", gone.size()));
	}

	/** The cloud album of a device (fileType "0" all, "1" photos, "2" videos), newest first, 50 a page. */
	static JsonObject resourceList(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject res : store.table("roadlensResources")) {
			if (str(res, "deviceId").equals(r.p("deviceId")) && (r.p("fileType").isEmpty() || "0".equals(r.p("fileType")) || r.p("fileType").equals(str(res, "fileType")))) {
				all.add(res);
			}
		}
		all.sort((a, b) -> Store.at(b, "at").compareTo(Store.at(a, "at")));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject res : all) {
			out.add(resource(res));
		}
		return paged(out, r, "resources");
	}

	// ---- the own dashcam's cloud settings and data ----

	static JsonObject onlineStatus(Req r) {
		JsonObject d = device(r.p("deviceId"));
		return d == null ? cloudErr("2", "设备不存在") : cloudOk(o("shareRoadlenDevice", str(d, "share"), "deviceOnline", str(d, "online")));
	}

	static JsonObject updateShare(Req r) {
		JsonObject d = device(r.p("deviceId"));
		if (d == null) {
			return cloudErr("2", "设备不存在");
		} else if (!"0".equals(r.p("share")) && !"1".equals(r.p("share"))) {
			return cloudErr("8000", "指令参数有误");
		}
		d.addProperty("share", r.p("share"));
		return cloudOk(null);
	}

	static JsonObject exchangeTachograph(Req r) {
		JsonObject v = store.vehicles.get(r.p("objId"));
		JsonObject d = device(r.p("tachographId"));
		if (v == null || d == null) {
			return cloudErr("2", v == null ? "车辆不存在" : "设备不存在");
		}
		v.addProperty("tachographDeviceId", str(d, "deviceId"));
		d.addProperty("objId", str(v, "objId"));
		return cloudOk(null);
	}

	/** The month's data allowance of the vehicle's dashcam: the contract's monthly MB plus packages paid for this month. */
	static JsonObject fluxContract(Req r) {
		JsonObject d = deviceOf(r.p("objId"));
		if (d == null || str(d, "fluxStart").isEmpty()) {
			return cloudErr("2", "该车辆暂无流量服务");
		}
		JsonObject m = month(d, YearMonth.now());
		boolean inForce = !LocalDate.now().isBefore(LocalDate.parse(str(d, "fluxStart"))) && !LocalDate.now().isAfter(LocalDate.parse(str(d, "fluxEnd")));
		return cloudOk(o("fluxServiceContract", inForce ? "1" : "0", "monthFluxServiceContractStartDate", str(m, "startDate"),
				"monthFluxServiceContractEndDate", str(m, "endDate"), "maxFlux", str(m, "maxFlux"), "usedFlux", str(m, "usedFlux"),
				"remainderFlux", str(m, "remainderFlux")));
	}

	static JsonObject fluxPackages(Req r) {
		JsonObject d = deviceOf(r.p("objId"));
		if (d == null) {
			return cloudErr("2", "该车辆暂无流量服务");
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : store.table("fluxPackages")) {
			list.add(put(p.deepCopy(), "objid", str(d, "objId"), "count", "1"));
		}
		YearMonth now = YearMonth.now();
		return cloudOk(o("packageList", list, "monthFluxServiceContractStartDate", now.atDay(1).format(Backend.DAY),
				"monthFluxServiceContractEndDate", now.atEndOfMonth().format(Backend.DAY), "today", LocalDate.now().format(Backend.DAY)));
	}

	/** Data packages paid for, newest first. */
	static JsonObject fluxBuyLog(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject ord : store.table("roadlensOrders")) {
			if ("flux".equals(str(ord, "kind")) && "1".equals(str(ord, "paid")) && str(ord, "objId").equals(r.p("vehicleId"))) {
				all.add(0, o("packageName", str(ord, "packageName"), "addFlux", str(ord, "addFlux"), "price", str(ord, "price"),
						"addDate", str(ord, "date"), "addTime", str(ord, "time"), "count", str(ord, "count"), "objid", str(ord, "objId")));
			}
		}
		return paged(all, r, "packageLogList");
	}

	/** One record a month from the contract's start up to this month, newest first. */
	static JsonObject fluxMonths(Req r) {
		JsonObject d = deviceOf(r.p("objId"));
		if (d == null || str(d, "fluxStart").isEmpty()) {
			return cloudErr("2", "该车辆暂无流量服务");
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (YearMonth m = YearMonth.now(); !m.isBefore(YearMonth.from(LocalDate.parse(str(d, "fluxStart")))); m = m.minusMonths(1)) {
			all.add(month(d, m));
		}
		return paged(all, r, "fluxRecordList");
	}

	static JsonObject month(JsonObject d, YearMonth m) {
		int used = 0, max = Backend.number(str(d, "monthFlux"));
		for (JsonObject u : store.table("fluxUse")) {
			LocalDate day = LocalDate.now().minusDays(u.get("daysAgo").getAsInt());
			used += str(u, "deviceId").equals(str(d, "deviceId")) && YearMonth.from(day).equals(m) ? u.get("usedFlux").getAsInt() : 0;
		}
		for (JsonObject ord : store.table("roadlensOrders")) {
			max += "flux".equals(str(ord, "kind")) && "1".equals(str(ord, "paid")) && str(ord, "objId").equals(str(d, "objId"))
					&& str(ord, "date").startsWith(m.toString()) ? Backend.number(str(ord, "addFlux")) : 0;
		}
		return o("objId", str(d, "objId"), "recYear", "" + m.getYear(), "recMonth", "" + m.getMonthValue(), "startDate", m.atDay(1).format(Backend.DAY),
				"endDate", m.atEndOfMonth().format(Backend.DAY), "maxFlux", "" + max, "usedFlux", "" + used, "reallyUsedFlux", "" + used,
				"remainderFlux", "" + Math.max(0, max - used));
	}

	static JsonObject fluxDays(Req r) {
		JsonObject d = deviceOf(r.p("objId"));
		int y = Backend.number(r.p("recYear")), mo = Backend.number(r.p("recMonth"));
		if (d == null) {
			return cloudErr("2", "该车辆暂无流量服务");
		} else if (mo < 1 || mo > 12) {
			return cloudErr("8000", "查询时间不正确");
		}
		YearMonth m = YearMonth.of(y, mo);
		JsonArray list = new JsonArray();
		for (LocalDate day = m.atDay(1); !day.isAfter(m.atEndOfMonth()) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
			int used = 0;
			for (JsonObject u : store.table("fluxUse")) {
				used += str(u, "deviceId").equals(str(d, "deviceId")) && LocalDate.now().minusDays(u.get("daysAgo").getAsInt()).equals(day)
						? u.get("usedFlux").getAsInt() : 0;
			}
			list.add(o("date", day.format(Backend.DAY), "usedFlux", "" + used));
		}
		return cloudOk(o("fluxRecordList", list));
	}

	/** Starts an order for a package bought with money; it stays unpaid until a payment is reported for it. */
	static JsonObject order(Req r, String kind, String idKey, String table) {
		JsonObject p = find(table, "packageId", r.p(idKey));
		if (p == null) {
			return cloudErr("2", "套餐不存在");
		} else if (store.accounts.get(r.p("userId")) == null) {
			return cloudErr("104", "用户不存在");
		}
		String id = "RO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.table("roadlensOrders").size();
		store.table("roadlensOrders").add(o("orderId", id, "kind", kind, "userId", r.p("userId"), "objId", r.p("objId"), "packageId", str(p, "packageId"),
				"packageName", str(p, "packageName"), "addFlux", str(p, "addFlux"), "price", str(p, "price"), "count", r.p(idKey.replace("Id", "Count")),
				"paid", "0", "date", LocalDate.now().format(Backend.DAY), "time", LocalDateTime.now().format(HM)));
		return cloudOk(o("orderId", id, "payChannel", r.p("paymentSystem")));
	}

	/** Records the payment state the app reports for an order ("1" paid). */
	static JsonObject updateOrder(Req r) {
		JsonObject ord = find("roadlensOrders", "orderId", r.p("orderId"));
		if (ord == null) {
			return cloudErr("2", "订单不存在");
		}
		ord.addProperty("paid", "1".equals(r.p("payment")) ? "1" : "0");
		return cloudOk(null);
	}

	// ---- the cloud's files ----

	/** GET /roadlens/files/ID.jpg, ID_thumb.jpg or ID.mp4: a small placeholder for each file the cloud still holds. */
	static void file(HttpExchange ex) throws IOException {
		Matcher m = Pattern.compile("/roadlens/files/([A-Za-z0-9]+?)(_thumb)?\\.(jpg|mp4)$").matcher(ex.getRequestURI().getPath());
		byte[] body = null;
		synchronized (store) {
			if (m.find() && (find("roadlensResources", "resourceId", m.group(1)) != null || find("roadlensAdverts", "advertId", m.group(1)) != null)) {
				body = "mp4".equals(m.group(3)) ? Dashcam.VIDEO : Dashcam.PHOTO;
			}
		}
		Dashcam.send(ex, body, body == Dashcam.VIDEO ? "video/mp4" : "image/jpeg");
	}

	/** POST multipart to files.example/fs/roadlens/upload: keeps the file's record (device, type, MD5) and answers its play URL. */
	static void upload(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		JsonObject f = new JsonObject();
		Matcher m = Pattern.compile("name=\"([^\"]+)\"(; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
		while (m.find()) {
			f.addProperty(m.group(1), m.group(2) == null ? new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "" + m.group(3).length());
		}
		JsonObject answer;
		synchronized (store) {
			if (device(str(f, "deviceId")) == null || !f.has("file")) {
				answer = cloudErr("2", "上传失败：设备或文件缺失");
			} else {
				String id = "UP" + (System.currentTimeMillis() % 100000000);
				JsonObject res = o("resourceId", id, "deviceId", str(f, "deviceId"), "fileType", "1".equals(str(f, "fileType")) ? "1" : "2", "daysAgo", 0,
						"at", LocalDateTime.now().format(HM), "md5", str(f, "md5"), "location", str(f, "location"));
				store.table("roadlensResources").add(res);
				answer = cloudOk(o("resourceId", id, "playUrl", url(res)));
			}
		}
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		Dashcam.send(ex, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	// ---- helpers ----

	static JsonObject device(String id) {
		return find("roadlensDevices", "deviceId", id);
	}

	static JsonObject deviceOf(String objId) {
		return objId.isEmpty() ? null : find("roadlensDevices", "objId", objId);
	}

	static JsonObject find(String table, String key, String value) {
		for (JsonObject o : store.table(table)) {
			if (!value.isEmpty() && str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The user's looks left (a row is made at 0 for a user who has none). */
	static JsonObject count(String userId) {
		JsonObject c = find("takealookCounts", "userId", userId);
		if (c == null && userId.isEmpty()) {
			return o("userId", "", "count", 0);
		} else if (c == null) {
			c = o("userId", userId, "count", 0);
			store.table("takealookCounts").add(c);
		}
		return c;
	}

	static JsonObject paged(List<JsonObject> all, Req r, String key) {
		int size = r.p("onePageNum").isEmpty() ? PAGE : Math.max(1, Backend.number(r.p("onePageNum")));
		int page = Backend.number(r.p("pageNo"));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			list.add(all.get(i));
		}
		return put(cloudOk(o(key, list)), "pageNo", page, "pages", (all.size() + size - 1) / size, "totalRecordNum", all.size());
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) {
			a.add(row);
		}
		return a;
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}
}
