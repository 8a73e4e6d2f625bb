// Backend replacement: the car–data commands (location, trips, real–time condition, health checks, driving score, statistics, valuation, home page).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Backend.*;
import static server.Store.list;
import static server.Store.str;

/**
 * Answers the car-data commands and web pages by computing every reply from the in-memory store
 * rather than from live devices: register() maps command names into APP and page paths into PAGES,
 * and each handler finds the caller's vehicle, checks its times and builds the reply with ok or
 * err. Track points are made up a minute at a time by interpolating between a trip's start place,
 * its events and its end place, while the live readings come from the latest trip and the city's
 * weather. Sharing, sign-ups, clicks and experience exchanges add rows to store tables, which the
 * HTML pages then read back.
 */
final class CarData {
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter UID = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
	static final String H5 = "https://saasapis.insurer.example/saasapi/h5/";

	static void register() {
		APP.put("coordinateChange", CarData::coordinateChange);
		APP.put("trackSegmentListWithTime", CarData::trackSegmentListWithTime);
		APP.put("segTrackPressData", CarData::segTrackPressData);
		APP.put("shareTrack", CarData::shareTrack);
		APP.put("vehicleDynamicInfo", CarData::vehicleDynamicInfo);
		APP.put("realTimeDetect", CarData::realTimeDetect);
		APP.put("getVehicleExamEvent", CarData::getVehicleExamEvent);
		APP.put("vehicleTroubleCodeHis", CarData::vehicleTroubleCodeHis);
		APP.put("jxpiccVehScoreExpeirence", CarData::jxpiccVehScoreExpeirence);
		APP.put("experienceChargeLimit", CarData::experienceChargeLimit);
		APP.put("experienceCharge", CarData::experienceCharge);
		APP.put("vehicleFourEmerSummary", CarData::vehicleFourEmerSummary);
		APP.put("cmsInfoDetail", CarData::cmsInfoDetail);
		APP.put("clickStatistics", CarData::clickStatistics);
		APP.put("cmsActivitySerProviderList", CarData::cmsActivitySerProviderList);
		APP.put("cmsApply4Activity", CarData::cmsApply4Activity);
		APP.put("handleEmallReserve", CarData::handleEmallReserve);
		PAGES.put("/saasapi/h5/vehicleprice", CarData::pricePage);
		PAGES.put("/saasapi/h5/pklist", CarData::rankingPage);
		PAGES.put("/saasapi/h5/track", CarData::trackPage);
		PAGES.put("/saasapi/h5/info", CarData::infoPage);
	}

	// ---- location and navigation ----

	/** Converts points between the map's (google, GCJ-02) and the navigation app's (baidu, BD-09) coordinates. */
	static JsonObject coordinateChange(Req r) {
		String from = r.p("fromCoordinate"), to = r.p("toCoordinate");
		if (!from.matches("google|baidu") || !to.matches("google|baidu")) {
			return err(110, "不支持的坐标系");
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : list(r.params, "coordinate")) {
			double lat = c.get("latitude").getAsDouble(), lng = c.get("longitude").getAsDouble();
			double[] p = from.equals(to) ? new double[] { lat, lng } : to.equals("baidu") ? toBaidu(lat, lng) : fromBaidu(lat, lng);
			out.add(o("latitude", p[0], "longitude", p[1]));
		}
		return ok(o("coordinate", out));
	}

	static double[] toBaidu(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000 / 180);
		double t = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000 / 180);
		return new double[] { z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065 };
	}

	static double[] fromBaidu(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
		double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
		return new double[] { z * Math.sin(t), z * Math.cos(t) };
	}

	// ---- trips and tracks ----

	/** The vehicle's trips that started within [from, to] and by now. */
	static List<JsonObject> trips(JsonObject v, LocalDateTime from, LocalDateTime to) {
		LocalDateTime now = LocalDateTime.now();
		return store.trips(str(v, "objId"), from, to.isAfter(now) ? now : to);
	}

	static String uid(JsonObject t) {
		return str(t, "objId") + "-" + Store.tripStart(t).format(UID);
	}

	static JsonObject place(String id) {
		for (JsonObject p : list(store.data, "places")) {
			if (str(p, "placeId").equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The trips' totals in the names the track screens read. */
	static JsonObject totals(List<JsonObject> trips) {
		Sum s = new Sum(trips);
		return o("totalMileAge", f1(s.km), "totalFuelAge", f1(s.fuel), "averageFuel", s.per100(), "fuelCost", f1(s.fuel * fuelPrice()),
				"averageSpeed", s.speed(), "duration", s.hours());
	}

	static JsonObject trackSegmentListWithTime(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		LocalDateTime from = time(r.p("beginTime")), to = time(r.p("endTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (from == null || to == null || to.isBefore(from)) {
			return badTime();
		}
		List<JsonObject> trips = trips(v, from, to);
		if (trips.isEmpty()) {
			return err(109, "所选时段内没有行车记录");
		}
		JsonArray segs = new JsonArray();
		for (JsonObject t : trips) {
			segs.add(o("recUid", uid(t), "startTime", Store.tripStart(t).format(TIME), "endTime", Store.tripEnd(t).format(TIME),
					"startLocation", str(place(str(t, "from")), "address"), "endLocation", str(place(str(t, "to")), "address"),
					"mileAge", f1(t.get("km").getAsDouble())));
		}
		return ok(put(totals(trips), "segList", segs));
	}

	/** One trip's track (recUid) or every trip's within the times ("oneseg"), a point a minute. */
	static JsonObject segTrackPressData(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		LocalDateTime from = time(r.p("beginTime")), to = time(r.p("endTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (from == null || to == null) {
			return badTime();
		}
		List<JsonObject> trips = new ArrayList<JsonObject>();
		for (JsonObject t : trips(v, from, to)) {
			if (r.p("recUid").equals("oneseg") || r.p("recUid").equals(uid(t))) {
				trips.add(t);
			}
		}
		if (trips.isEmpty()) {
			return err(109, "所选时段内没有行驶轨迹");
		}
		JsonArray points = new JsonArray();
		for (JsonObject t : trips) {
			track(t, points);
		}
		return ok(put(totals(trips), "pointdata", points));
	}

	/**
	 * Adds the trip's points: [lng, lat, speed, direction, located (1), km so far, fuel so far, time], along the line from its
	 * start place through its events to its end place, with speeds scaled so that the line's length is the trip's distance.
	 */
	static void track(JsonObject t, JsonArray points) {
		LocalDateTime start = Store.tripStart(t), now = LocalDateTime.now();
		List<Object[]> nodes = new ArrayList<Object[]>();
		JsonObject a = place(str(t, "from")), b = place(str(t, "to"));
		nodes.add(new Object[] { start, a.get("lat").getAsDouble(), a.get("lng").getAsDouble() });
		for (JsonObject e : list(t, "events")) {
			nodes.add(new Object[] { start.toLocalDate().atTime(LocalTime.parse(str(e, "at"))), e.get("lat").getAsDouble(), e.get("lng").getAsDouble() });
		}
		nodes.add(new Object[] { Store.tripEnd(t), b.get("lat").getAsDouble(), b.get("lng").getAsDouble() });
		double length = 0;
		for (int i = 1; i < nodes.size(); i++) {
			length += km(nodes.get(i - 1), nodes.get(i));
		}
		double km = t.get("km").getAsDouble(), fuel = t.get("fuel").getAsDouble(), scale = length == 0 ? 0 : km / length;
		int minutes = t.get("minutes").getAsInt();
		for (int m = 0, i = 1; m <= minutes && !start.plusMinutes(m).isAfter(now); m++) {
			LocalDateTime at = start.plusMinutes(m);
			while (i < nodes.size() - 1 && at.isAfter((LocalDateTime) nodes.get(i)[0])) {
				i++;
			}
			Object[] p = nodes.get(i - 1), q = nodes.get(i);
			double span = ChronoUnit.SECONDS.between((LocalDateTime) p[0], (LocalDateTime) q[0]);
			double f = span == 0 ? 1 : ChronoUnit.SECONDS.between((LocalDateTime) p[0], at) / span;
			double lat = (Double) p[1] + f * ((Double) q[1] - (Double) p[1]), lng = (Double) p[2] + f * ((Double) q[2] - (Double) p[2]);
			double speed = span == 0 ? 0 : km(p, q) * scale * 3600 / span;
			int dir = (int) ((Math.toDegrees(Math.atan2((Double) q[2] - (Double) p[2], (Double) q[1] - (Double) p[1])) + 360) % 360);
			JsonArray point = new JsonArray();
			point.add(Math.round(lng * 1e6) / 1e6);
			point.add(Math.round(lat * 1e6) / 1e6);
			point.add(Math.round(speed * 10) / 10.0);
			point.add(dir);
			point.add(1);
			point.add(Math.round(km * m * 10 / minutes) / 10.0);
			point.add(Math.round(fuel * m * 100 / minutes) / 100.0);
			point.add(at.format(TIME));
			points.add(point);
		}
	}

	/** Distance in km between two nodes {time, lat, lng}. */
	static double km(Object[] p, Object[] q) {
		double la1 = Math.toRadians((Double) p[1]), la2 = Math.toRadians((Double) q[1]), dl = Math.toRadians((Double) q[2] - (Double) p[2]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** Keeps a shared track (the vehicle and times) and answers the address of its page. */
	static JsonObject shareTrack(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		LocalDateTime from = time(r.p("startTime")), to = time(r.p("endTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (from == null || to == null) {
			return badTime();
		} else if (trips(v, from, to).isEmpty()) {
			return err(109, "所选时段内没有行驶轨迹");
		}
		List<JsonObject> shares = store.table("sharedTracks");
		String id = "S" + (1001 + shares.size());
		shares.add(o("shareId", id, "objId", str(v, "objId"), "userId", str(r.user, "userId"), "startTime", r.p("startTime"), "endTime", r.p("endTime")));
		return ok(o("url", H5 + "track?id=" + id));
	}

	// ---- real-time condition ----

	/** A bound vehicle of the user's with its service contract in force, else the refusal. */
	static JsonObject refuse(Req r, JsonObject v) {
		if (v == null) {
			return noVehicle(r);
		} else if (v.get("isBind").getAsInt() != 1) {
			return err(111, "车辆未绑定设备，暂无实时车况");
		}
		return inForce(v) ? null : err(493, "该车辆服务合同已过期，请续费后查看");
	}

	/** The device's readings now: driving while a trip runs, else parked with the engine cooling to the air's temperature. */
	static Map<String, String> readings(JsonObject v) {
		LocalDateTime now = LocalDateTime.now();
		JsonObject last = store.lastTrip(str(v, "objId"));
		boolean moving = last != null && Store.tripEnd(last).isAfter(now);
		double air = 20;
		JsonObject city = store.city(str(store.accounts.get(str(v, "userId")), "cityId"), "");
		JsonObject w = city == null ? null : (JsonObject) store.data.getAsJsonObject("weather").get(str(city, "cityId"));
		Matcher m = Pattern.compile("(-?\\d+)~(-?\\d+)").matcher(w == null ? "" : str(w.getAsJsonObject("today"), "temp"));
		if (m.find()) {
			air = (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2))) / 2.0;
		}
		double since = last == null ? 1e9 : ChronoUnit.MINUTES.between(Store.tripEnd(last), now);
		Sum all = new Sum(store.trips(str(v, "objId"), LocalDateTime.MIN, now));
		double mileage = Double.parseDouble(str(v, "dashboardMileage").isEmpty() ? "0" : str(v, "dashboardMileage"));
		int speed = moving ? (int) Math.round(last.get("km").getAsDouble() * 60 / last.get("minutes").getAsInt()) : 0;
		Map<String, String> d = new HashMap<String, String>();
		d.put("speed", "" + speed);
		d.put("rotateSpeed", moving ? f1(0.8 + speed / 40.0) : "0");
		d.put("instantFuel", moving ? f1(last.get("fuel").getAsDouble() * 100 / last.get("km").getAsDouble()) : "0.0");
		d.put("coolant", "" + Math.round(moving ? 90 : since >= 60 ? air : 90 - (90 - air) * since / 60));
		d.put("voltage", moving ? "14.1" : since < 30 ? "12.8" : "12.5");
		d.put("mileage", f1(mileage));
		d.put("totalFuel", f1(mileage * Double.parseDouble(all.per100()) / 100));
		d.put("posTime", posTime(v));
		return d;
	}

	static JsonObject vehicleDynamicInfo(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		JsonObject no = refuse(r, v);
		if (no != null) {
			return no;
		}
		Map<String, String> d = readings(v);
		return ok(o("objId", str(v, "objId"), "speed", Integer.parseInt(d.get("speed")), "rotateSpeed", d.get("rotateSpeed"),
				"instantFuelConsumption", d.get("instantFuel") + "L/100km", "totalFuelConsumption", d.get("totalFuel") + "L",
				"coolLiquidTemp", d.get("coolant") + "℃", "storageBatteryVoltage", d.get("voltage") + "V", "distanceTotal", d.get("mileage") + "km"));
	}

	/** The readings as a table: item, value (red when out of its normal range), unit. */
	static JsonObject realTimeDetect(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject no = refuse(r, v);
		if (no != null) {
			return no;
		}
		Map<String, String> d = readings(v);
		double volt = Double.parseDouble(d.get("voltage")), cool = Double.parseDouble(d.get("coolant"));
		JsonArray rows = new JsonArray();
		rows.add(row("车速", d.get("speed"), false, "km/h"));
		rows.add(row("发动机转速", "" + Math.round(Double.parseDouble(d.get("rotateSpeed")) * 1000), false, "rpm"));
		rows.add(row("冷却液温度", d.get("coolant"), cool > 105, "℃"));
		rows.add(row("蓄电池电压", d.get("voltage"), volt < 12.2 || volt > 14.8, "V"));
		rows.add(row("瞬时油耗", d.get("instantFuel"), false, "L/100km"));
		rows.add(row("累计里程", d.get("mileage"), false, "km"));
		rows.add(row("累计油耗", d.get("totalFuel"), false, "L"));
		JsonArray title = new JsonArray();
		title.add("检测项目");
		title.add("当前值<small>(" + d.get("posTime") + ")</small>");
		return ok(o("metaTitle", title, "tableData", rows, "posTime", d.get("posTime")));
	}

	static JsonArray row(String name, String value, boolean bad, String unit) {
		JsonArray a = new JsonArray();
		a.add(name);
		a.add(bad ? "<font color='#E53935'>" + value + "</font>" : value);
		a.add(unit);
		return a;
	}

	// ---- health check and fault codes ----

	static LocalDateTime reported(JsonObject f) {
		return Store.at(f, "at");
	}

	/** When the fault was cleared, or null while it stands. */
	static LocalDateTime cleared(JsonObject f) {
		return f.has("clearedDaysAgo") ? LocalDate.now().minusDays(f.get("clearedDaysAgo").getAsInt()).atTime(LocalTime.parse(str(f, "clearedAt"))) : null;
	}

	/** The vehicle's fault codes reported by now, newest first. */
	static List<JsonObject> faults(String objId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject f : store.table("faults")) {
			if (str(f, "objId").equals(objId) && !reported(f).isAfter(LocalDateTime.now())) {
				r.add(f);
			}
		}
		r.sort((a, b) -> reported(b).compareTo(reported(a)));
		return r;
	}

	/** The standing fault codes by system (P power, C chassis, B body, U network), maintenance under other, cleared codes as history. */
	static JsonObject getVehicleExamEvent(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		Map<String, JsonArray> groups = new HashMap<String, JsonArray>();
		String[] names = { "power", "chassis", "body", "genericNetwork", "other", "hisTroubleCode" };
		for (String n : names) {
			groups.put(n, new JsonArray());
		}
		for (JsonObject f : faults(str(v, "objId"))) {
			int system = "PCBU".indexOf(str(f, "tcCode").charAt(0));
			String group = cleared(f) != null ? "hisTroubleCode" : names[system < 0 ? 4 : system];
			groups.get(group).add(o("title", str(f, "tcCode"), "type", system + 1, "paramValue", str(f, "tcCode"), "contenttype", 1,
					"detail", str(f, "tcComment"), "penaltyDesc", str(f, "tcMsg")));
		}
		JsonObject exam = exam(v);
		if (!str(exam, "maintain").isEmpty()) {
			groups.get("other").add(o("title", "保养提醒", "type", 5, "paramValue", "", "contenttype", 2, "detail", "", "penaltyDesc", str(exam, "maintain")));
		}
		JsonObject d = new JsonObject();
		for (String n : names) {
			d.add(n, groups.get(n));
		}
		return ok(d);
	}

	/** The vehicle's fault codes, newest first, within the times and of the code when given, a page at a time. */
	static JsonObject vehicleTroubleCodeHis(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		LocalDateTime from = r.p("beginTime").isEmpty() ? LocalDateTime.MIN : time(r.p("beginTime"));
		LocalDateTime to = r.p("endTime").isEmpty() ? LocalDateTime.MAX : time(r.p("endTime"));
		if (from == null || to == null) {
			return badTime();
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject f : faults(str(v, "objId"))) {
			if (!reported(f).isBefore(from) && !reported(f).isAfter(to) && (r.p("tcCode").isEmpty() || str(f, "tcCode").equalsIgnoreCase(r.p("tcCode")))) {
				all.add(f);
			}
		}
		int size = r.p("onePageNum").isEmpty() ? 10 : Math.max(1, number(r.p("onePageNum")));
		int page = number(r.p("pageNo"));
		JsonArray items = new JsonArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			JsonObject f = all.get(i);
			LocalDateTime gone = cleared(f);
			items.add(o("tcCode", str(f, "tcCode"), "tcMsg", str(f, "tcMsg"), "tcComment", str(f, "tcComment"),
					"tcReportTime", reported(f).format(MINUTE), "tcDisappearTime", gone == null ? "" : gone.format(MINUTE)));
		}
		return put(ok(o("troubleCodeList", items)), "pageNo", page, "pages", (all.size() + size - 1) / size, "totalRecordNum", all.size());
	}

	// ---- driving score and experience ----

	/** A day's score ("" without trips) and experience: its km weighted by its score. */
	static String[] day(JsonObject v, LocalDate d) {
		Sum s = new Sum(trips(v, d.atStartOfDay(), d.atTime(23, 59, 59)));
		return new String[] { s.score(), s.count == 0 ? "0" : "" + Math.round(s.km * Integer.parseInt(s.score()) / 100) };
	}

	static JsonObject jxpiccVehScoreExpeirence(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		LocalDate from = date(r.p("startDate")), to = date(r.p("endDate"));
		if (v == null) {
			return noVehicle(r);
		} else if (from == null || to == null || to.isBefore(from) || ChronoUnit.DAYS.between(from, to) > 92) {
			return badTime();
		}
		JsonArray days = new JsonArray();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			String[] x = day(v, d);
			days.add(o("date", d.format(DAY), "drivingAveScore", x[0].isEmpty() ? "0" : x[0], "experienceValue", x[1]));
		}
		return ok(o("dataList", days));
	}

	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s, DAY);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Experience earned over all the vehicle's driving days, and what is left after exchanges. */
	static int[] experience(JsonObject v) {
		int earned = 0, spent = 0;
		TreeSet<LocalDate> days = new TreeSet<LocalDate>();
		for (JsonObject t : trips(v, LocalDateTime.MIN, LocalDateTime.now())) {
			days.add(Store.tripStart(t).toLocalDate());
		}
		for (LocalDate d : days) {
			earned += Integer.parseInt(day(v, d)[1]);
		}
		for (JsonObject c : store.table("experienceCharges")) {
			spent += str(c, "objId").equals(str(v, "objId")) ? c.get("experience").getAsInt() : 0;
		}
		return new int[] { earned, earned - spent };
	}

	/** Experience left to exchange, and what it brings: a point of score each, or a gold coin for ten. */
	static JsonObject experienceChargeLimit(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		int[] e = experience(v);
		return ok(o("detail", o("vehicleId", str(v, "objId"), "experienceValue", "" + e[1], "totalExperienceValue", "" + e[0], "score", "" + e[1],
				"gold", "" + e[1] / 10)));
	}

	/** Exchanges the experience left for score (chargeType 1) or gold (2) into the owner's ledger. */
	static JsonObject experienceCharge(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		String type = r.p("chargeType");
		if (v == null) {
			return noVehicle(r);
		} else if (!type.matches("[12]")) {
			return err(112, "兑换类型不正确");
		}
		int left = experience(v)[1];
		int got = type.equals("1") ? left : left / 10, used = type.equals("1") ? got : got * 10;
		if (got == 0) {
			return err(112, type.equals("1") ? "暂无可兑换的体验值" : "体验值不足10，无法兑换金币");
		}
		String kind = type.equals("1") ? "score" : "gold";
		store.table("experienceCharges").add(o("objId", str(v, "objId"), "experience", used, "kind", kind, "daysAgo", 0));
		store.ledger.add(o("userId", str(r.user, "userId"), "kind", kind, "type", "3", "daysAgo", 0, "amount", got,
				"note", "驾驶体验值兑换" + (kind.equals("score") ? "积分" : "金币")));
		return answer(0, "兑换成功", o("vehicleId", str(v, "objId"), kind, "" + got, "experienceValue", "" + (left - used)));
	}

	// ---- statistics ----

	/** The month's hard acceleration, deceleration, braking and turns, a day at a time up to today. */
	static JsonObject vehicleFourEmerSummary(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		YearMonth m = month(r.p("month"));
		if (v == null) {
			return noVehicle(r);
		} else if (m == null || m.isAfter(YearMonth.now())) {
			return badTime();
		}
		LocalDate last = m.equals(YearMonth.now()) ? LocalDate.now() : m.atEndOfMonth();
		JsonArray days = new JsonArray();
		for (LocalDate d = m.atDay(1); !d.isAfter(last); d = d.plusDays(1)) {
			Sum s = new Sum(trips(v, d.atStartOfDay(), d.atTime(23, 59, 59)));
			days.add(o("day", d.format(DAY), "rapidAccNum", "" + s.events[1], "rapidDecNum", "" + s.events[2], "brakeNum", "" + s.events[4],
					"turnNum", "" + s.events[3]));
		}
		return ok(o("pic", "", "vehiclePlateNo", str(v, "lpno"), "vehicleId", str(v, "objId"), "dayList", days));
	}

	// ---- news and activities ----

	/** The news item or activity infoId, among the carrier's (news) and the dealers' (cmsInfo, the 4S menu's). */
	static JsonObject news(String infoId) {
		List<JsonObject> all = list(store.data, "news");
		all.addAll(list(store.data, "cmsInfo"));
		for (JsonObject n : all) {
			if (!infoId.isEmpty() && str(n, "infoId").equals(infoId)) {
				return n;
			}
		}
		return null;
	}

	static boolean activity(JsonObject n) {
		return "2".equals(str(n, "infoTypeId"));
	}

	static boolean over(JsonObject n) {
		return LocalDate.now().isAfter(LocalDate.parse(str(n, "expireTime")));
	}

	/** The user's latest sign-up for the activity, or null. */
	static JsonObject signUp(String userId, String infoId) {
		JsonObject last = null;
		for (JsonObject s : store.table("activitySignUps")) {
			last = str(s, "userId").equals(userId) && str(s, "infoId").equals(infoId) ? s : last;
		}
		return last;
	}

	/**
	 * The item with its page; for an activity, the user's sign-up state: -1 none, 0 signed up, 1 done (the activity is over), 2
	 * cancelled.
	 */
	static JsonObject cmsInfoDetail(Req r) {
		JsonObject n = news(r.p("infoId"));
		if (n == null) {
			return err(113, "该资讯不存在或已下线");
		}
		String status = "", reserveId = "";
		if (activity(n)) {
			JsonObject s = signUp(str(r.user, "userId"), str(n, "infoId"));
			status = s == null ? "-1" : "0".equals(str(s, "status")) && over(n) ? "1" : str(s, "status");
			reserveId = str(s, "reserveId");
		}
		JsonArray content = new JsonArray();
		content.add(o("contentType", "1", "contentString", str(n, "content"), "imgWidth", "", "imgHeight", ""));
		return ok(o("infoTitle", str(n, "infoTitle"), "title", str(n, "title"), "publishTime", str(n, "publishTime"), "startDate",
				str(n, "publishTime").substring(0, 10), "endDate", str(n, "endTime"), "carrierDepteName", str(n, "carrierDeptName"),
				"storeName", str(n, "storeName"), "infoUrl", H5 + "info?id=" + str(n, "infoId"), "infoContent", content,
				"preorderStatus", status, "reserveId", reserveId, "needIntegral", "0", "integralOper", "0"));
	}

	/** Counts a click on an item (cmdName, uniqueId). */
	static JsonObject clickStatistics(Req r) {
		if (r.p("cmdName").isEmpty() || r.p("uniqueId").isEmpty()) {
			return err(115, "统计参数不完整");
		}
		for (JsonObject c : store.table("clicks")) {
			if (str(c, "cmdName").equals(r.p("cmdName")) && str(c, "uniqueId").equals(r.p("uniqueId"))) {
				c.addProperty("count", c.get("count").getAsInt() + 1);
				return ok(o("count", c.get("count")));
			}
		}
		store.table("clicks").add(o("cmdName", r.p("cmdName"), "uniqueId", r.p("uniqueId"), "count", 1));
		return ok(o("count", 1));
	}

	static JsonObject cmsActivitySerProviderList(Req r) {
		JsonObject n = news(r.p("infoId"));
		if (n == null) {
			return err(113, "该资讯不存在或已下线");
		}
		JsonArray list = new JsonArray();
		for (JsonObject m : list(store.data, "merchants")) {
			if (("," + str(n, "providerIds") + ",").contains("," + str(m, "id") + ",")) {
				list.add(o("serviceProviderId", str(m, "id"), "serviceProviderName", str(m, "name")));
			}
		}
		return ok(o("dataList", list));
	}

	/** Signs the user up for the activity at one of its providers; once only, cancelled sign-ups included. */
	static JsonObject cmsApply4Activity(Req r) {
		JsonObject n = news(r.p("infoId"));
		if (r.user == null) {
			return notSignedIn();
		} else if (n == null || !activity(n)) {
			return err(113, "该活动不存在或已下线");
		} else if (over(n)) {
			return err(114, "活动已结束");
		} else if (!r.p("vehicleId").isEmpty() && store.vehicleOf(r.user, r.p("vehicleId")) == null) {
			return noVehicle(r);
		} else if (r.p("serviceProviderId").isEmpty() || !("," + str(n, "providerIds") + ",").contains("," + r.p("serviceProviderId") + ",")) {
			return err(114, "请选择本活动的服务商");
		}
		JsonObject s = signUp(str(r.user, "userId"), str(n, "infoId"));
		if (s != null) {
			return err(114, "2".equals(str(s, "status")) ? "活动只能预约一次，您已取消过本活动" : "您已报名本活动");
		}
		List<JsonObject> all = store.table("activitySignUps");
		String id = "RA" + (5001 + all.size());
		all.add(o("reserveId", id, "infoId", str(n, "infoId"), "userId", str(r.user, "userId"), "objId", r.p("vehicleId"),
				"serviceProviderId", r.p("serviceProviderId"), "status", "0", "daysAgo", 0));
		return answer(0, "报名成功", o("reserveId", id, "preorderStatus", "0", "infoTitle", str(n, "infoTitle")));
	}

	/** Handles an activity sign-up of the user's: handleType 2 cancels it, 1 marks it done. */
	static JsonObject handleEmallReserve(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		for (JsonObject s : store.table("activitySignUps")) {
			if (str(s, "reserveId").equals(r.p("reserveId")) && str(s, "userId").equals(str(r.user, "userId"))) {
				if (!r.p("handleType").matches("[12]")) {
					return err(116, "处理类型不正确");
				} else if (!"0".equals(str(s, "status"))) {
					return err(116, "2".equals(str(s, "status")) ? "该预约已取消" : "该预约已完成");
				}
				s.addProperty("status", r.p("handleType"));
				s.addProperty("remark", r.p("handleRemark"));
				return answer(0, "2".equals(r.p("handleType")) ? "取消成功" : "处理成功", null);
			}
		}
		return err(116, "预约不存在");
	}

	// ---- pages the web views open ----

	static Map<String, String> query(URI uri) {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
			String[] p = kv.split("=", 2);
			q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title><style>body{font-family:sans-serif;margin:12px;color:#333}td{padding:4px 8px}.me{color:#E53935;font-weight:bold}</style></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	static String missing() {
		return html("页面不存在", "<p>该页面不存在或已失效。</p>");
	}

	/** Today's valuation of the vehicle (id). */
	static String pricePage(URI uri) {
		JsonObject v = store.vehicles.get(query(uri).get("id"));
		if (v == null) {
			return missing();
		}
		JsonObject a = assess(v);
		if (a.get("lastPriceAssessResult").getAsInt() != 1) {
			return html("每日车价 " + str(v, "lpno"), "<p>" + str(a, "note") + "</p>");
		}
		double price = v.get("purchasePrice").getAsDouble(), value = Double.parseDouble(str(a, "lastPriceAssess"));
		return html("每日车价 " + str(v, "lpno"), "<table><tr><td>车型</td><td>" + str(v, "styleName") + "</td></tr><tr><td>今日估值</td><td class=\"me\">"
				+ str(a, "lastPriceAssess") + "万元</td></tr><tr><td>购车价</td><td>" + f2(price) + "万元</td></tr><tr><td>保值率</td><td>"
				+ Math.round(value * 100 / price) + "%（" + str(a, "star") + "星）</td></tr><tr><td>说明</td><td>" + str(a, "note")
				+ "</td></tr><tr><td>评估日期</td><td>" + str(a, "lastPriceAssessTime") + "</td></tr></table>");
	}

	/** The vehicles that drove in the last 30 days, ranked by driving score, then by fuel per 100 km; the asking vehicle marked. */
	static String rankingPage(URI uri) {
		String me = query(uri).getOrDefault("vehicleId", "");
		LocalDateTime from = LocalDate.now().minusDays(29).atStartOfDay(), now = LocalDateTime.now();
		List<Object[]> rows = new ArrayList<Object[]>();
		for (JsonObject v : store.vehicles.values()) {
			Sum s = new Sum(store.trips(str(v, "objId"), from, now));
			if (s.count > 0) {
				rows.add(new Object[] { v, Integer.parseInt(s.score()), Double.parseDouble(s.per100()), s.km });
			}
		}
		rows.sort((a, b) -> (Integer) a[1] != (Integer) b[1] ? (Integer) b[1] - (Integer) a[1] : Double.compare((Double) a[2], (Double) b[2]));
		StringBuilder b = new StringBuilder("<p>近30天驾驶评分排行</p><table><tr><td>名次</td><td>车辆</td><td>评分</td><td>百公里油耗</td><td>里程</td></tr>");
		for (int i = 0; i < rows.size(); i++) {
			JsonObject v = (JsonObject) rows.get(i)[0];
			String plate = str(v, "lpno");
			boolean mine = str(v, "objId").equals(me);
			b.append(String.format(Locale.ROOT, "<tr%s><td>%d</td><td>%s</td><td>%d</td><td>%.1f</td><td>%.1fkm</td></tr>", mine ? " class=\"me\"" : "", i + 1,
					mine ? plate : plate.substring(0, Math.min(3, plate.length())) + "***", rows.get(i)[1], rows.get(i)[2], rows.get(i)[3]));
		}
		return html("车辆PK", b + "</table><p><button onclick=\"cpsmoblie.shareView()\">分享</button></p>");
	}

	/** A shared track (id): its trips and totals. */
	static String trackPage(URI uri) {
		JsonObject share = null;
		for (JsonObject s : store.table("sharedTracks")) {
			share = str(s, "shareId").equals(query(uri).get("id")) ? s : share;
		}
		if (share == null) {
			return missing();
		}
		List<JsonObject> trips = store.trips(str(share, "objId"), time(str(share, "startTime")), time(str(share, "endTime")));
		JsonObject t = totals(trips);
		StringBuilder b = new StringBuilder("<p>" + str(share, "startTime") + " ~ " + str(share, "endTime") + "</p><table>");
		for (JsonObject trip : trips) {
			b.append("<tr><td>" + Store.tripStart(trip).format(MINUTE) + "</td><td>" + str(place(str(trip, "from")), "address") + " → "
					+ str(place(str(trip, "to")), "address") + "</td><td>" + f1(trip.get("km").getAsDouble()) + "km</td></tr>");
		}
		return html("行驶轨迹", b + "</table><p>共行驶" + str(t, "totalMileAge") + "公里，用时" + str(t, "duration") + "小时，油耗" + str(t, "totalFuelAge") + "升</p>");
	}

	/** A news item or activity (id) with its providers. */
	static String infoPage(URI uri) {
		JsonObject n = news(query(uri).getOrDefault("id", ""));
		if (n == null) {
			return missing();
		}
		StringBuilder b = new StringBuilder("<p>" + str(n, "carrierDeptName") + " " + str(n, "publishTime").substring(0, 10) + "</p><p>"
				+ str(n, "content") + "</p>");
		if (activity(n)) {
			b.append("<p>活动时间：" + str(n, "publishTime").substring(0, 10) + " ~ " + str(n, "endTime") + "</p><p>服务商：");
			for (JsonObject m : list(store.data, "merchants")) {
				b.append(("," + str(n, "providerIds") + ",").contains("," + str(m, "id") + ",") ? str(m, "name") + "（" + str(m, "address") + "） " : "");
			}
			b.append("</p>");
		}
		return html(str(n, "infoTitle"), b.toString());
	}
}
