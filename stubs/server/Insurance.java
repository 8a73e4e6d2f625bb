// Backend replacement: the insurance and traffic commands (traffic violations, quotes, proposals and policies, premium payment, claims).
// The premium payment gateway behind them is billing: it declines every card unless a test's own call sets paid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Backend.Req;

import static server.Backend.APP;
import static server.Backend.DAY;
import static server.Backend.RANDOM;
import static server.Backend.TIME;
import static server.Backend.answer;
import static server.Backend.err;
import static server.Backend.f2;
import static server.Backend.noVehicle;
import static server.Backend.notSignedIn;
import static server.Backend.o;
import static server.Backend.ok;
import static server.Backend.put;
import static server.Backend.store;
import static server.Store.list;
import static server.Store.str;

public final class Insurance {
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final String[] HANDLE = { "暂未处理", "核保成功", "核保失败", "审核信息失败", "", "", "", "已承保" };
	private static volatile boolean paid;

	static void register() {
		APP.put("queryPeccOperRecord", Insurance::queryPeccOperRecord);
		APP.put("savePeccOperRecord", Insurance::savePeccOperRecord);
		APP.put("vehiclePeccQueryFor4S", Insurance::vehiclePeccQueryFor4S);
		APP.put("getPosition", Insurance::getPosition);
		APP.put("getVehicleQuote", Insurance::getVehicleQuote);
		APP.put("vehicleQuote", Insurance::vehicleQuote);
		APP.put("vehicleQuoteTransProposal", Insurance::vehicleQuoteTransProposal);
		APP.put("carProposalInfoList", Insurance::carProposalInfoList);
		APP.put("carProposalInfoByBusinessId", r -> proposalAnswer(r, proposal(r, r.p("businessId"))));
		APP.put("carProposalInfo", Insurance::carProposalInfo);
		APP.put("confirmProposal", Insurance::confirmProposal);
		APP.put("vehiclePolicyList", Insurance::vehiclePolicyList);
		APP.put("vehiclePolicyDetail", Insurance::vehiclePolicyDetail);
		APP.put("startPiccPaymentOrder", Insurance::startPiccPaymentOrder);
		APP.put("sendPiccPaymentSMS", Insurance::sendPiccPaymentSMS);
		APP.put("submitPiccPaymentOrder", Insurance::submitPiccPaymentOrder);
		APP.put("piccVehicleDangerReport", Insurance::piccVehicleDangerReport);
		APP.put("piccVehicleDangerList", Insurance::piccVehicleDangerList);
		APP.put("piccVehicleDangerEvaluate", Insurance::piccVehicleDangerEvaluate);
	}

	/** For tests only: nothing in the app calls this. The gateway then accepts a card whose SMS code matches. */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	/** For tests only: the last payment SMS code sent to the phone, as the phone would receive it; null when none. */
	public static String smsCodeForTest(String phone) {
		synchronized (store) {
			JsonObject order = null;
			for (JsonObject x : store.table("premiumOrders")) {
				order = str(x, "phone").equals(phone) ? x : order;
			}
			return order == null ? null : str(order, "smsCode");
		}
	}

	// ---- traffic violations ----

	static JsonObject peccCity(String cityId) {
		for (JsonObject p : list(store.data.getAsJsonObject("peccCity"), "provinces")) {
			for (JsonObject c : list(p, "cities")) {
				if (str(c, "cityId").equals(cityId)) {
					return c;
				}
			}
		}
		return null;
	}

	/** The last row of the named table whose key holds value, or null. */
	static JsonObject find(String table, String key, String value) {
		JsonObject found = null;
		for (JsonObject x : store.table(table)) {
			found = str(x, key).equals(value) ? x : found;
		}
		return found;
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	static String userId(Req r) {
		return str(r.user, "userId");
	}

	static JsonObject queryPeccOperRecord(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonObject rec = find("peccRecords", "vehicleId", str(v, "objId"));
		return ok(rec != null ? rec : o("lpno", "", "engineNumber", "", "vin", "", "cityId", "", "cityName", ""));
	}

	static JsonObject savePeccOperRecord(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject city = peccCity(r.p("cityId"));
		if (v == null) {
			return noVehicle(r);
		} else if (city == null || r.p("lpno").isEmpty()) {
			return err(110, "查询信息不完整");
		}
		store.table("peccRecords").remove(find("peccRecords", "vehicleId", str(v, "objId")));
		store.table("peccRecords").add(o("vehicleId", str(v, "objId"), "userId", userId(r), "lpno", r.p("lpno"), "vin", r.p("vin"),
				"engineNumber", r.p("engineNumber"), "cityId", r.p("cityId"), "cityName", str(city, "cityName")));
		return ok(null);
	}

	/** The city's traffic records of the plate, once its engine number and VIN match what the city asks for. */
	static JsonObject vehiclePeccQueryFor4S(Req r) {
		JsonObject city = peccCity(r.p("cityId"));
		String lpno = r.p("lpno").toUpperCase(Locale.ROOT);
		if (city == null) {
			return err(110, "暂不支持该城市的违章查询");
		}
		JsonObject v = null;
		for (JsonObject x : store.vehicles.values()) {
			v = str(x, "lpno").equalsIgnoreCase(lpno) ? x : v;
		}
		if (v == null) {
			return err(111, "未查到该车辆的登记信息，请核对车牌号");
		} else if (!tail(str(v, "engineNumber"), r.p("ein"), city.get("ein").getAsInt())) {
			return err(112, "发动机号不正确，请核对后重新查询");
		} else if (!tail(str(v, "vin"), r.p("vin"), city.get("vin").getAsInt())) {
			return err(113, "车架号不正确，请核对后重新查询");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : list(store.data, "peccancies")) {
			if (str(p, "lpno").equals(str(v, "lpno")) && str(p, "cityId").equals(r.p("cityId"))) {
				found.add(p);
			}
		}
		found.sort((a, b) -> Store.at(b, "at").compareTo(Store.at(a, "at")));
		JsonArray items = new JsonArray();
		for (JsonObject p : found) {
			items.add(o("date", Store.at(p, "at").format(TIME), "address", str(p, "address"), "detail", str(p, "detail"), "money", str(p, "money"),
					"point", str(p, "point"), "num", "" + (items.size() + 1)));
		}
		return answer(0, items.size() == 0 ? "暂无违章记录" : "查询到" + items.size() + "条违章记录",
				o("dataList", items, "queryTime", LocalDateTime.now().format(TIME)));
	}

	/** Whether given is what the city asks of the registered number: need -1 all of it, 0 nothing, n its last n characters. */
	static boolean tail(String registered, String given, int need) {
		String want = need < 0 || registered.length() <= need ? registered : registered.substring(registered.length() - need);
		return need == 0 || want.equalsIgnoreCase(given.trim());
	}

	/** Where the vehicle was at that time: the nearest reported point of the trip it was on. */
	static JsonObject getPosition(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		LocalDateTime at = Backend.time(r.p("time"));
		if (v == null) {
			return noVehicle(r);
		} else if (at == null) {
			return Backend.badTime();
		}
		JsonObject best = null;
		long gap = Long.MAX_VALUE;
		for (JsonObject t : store.trips(str(v, "objId"), at.minusDays(1), at)) {
			for (JsonObject e : Store.tripEnd(t).isBefore(at) ? new ArrayList<JsonObject>() : list(t, "events")) {
				long g = Math.abs(ChronoUnit.SECONDS.between(Store.tripStart(t).toLocalDate().atTime(LocalTime.parse(str(e, "at"))), at));
				best = g < gap ? e : best;
				gap = Math.min(g, gap);
			}
		}
		return best == null ? err(114, "暂无该时刻的车辆位置") : ok(o("longitude", str(best, "lng"), "latitude", str(best, "lat")));
	}

	// ---- premium quote ----

	static JsonObject kind(String code) {
		for (JsonObject k : list(store.data, "insuranceKinds")) {
			if (str(k, "kindCode").equals(code)) {
				return k;
			}
		}
		return null;
	}

	/** The vehicle's actual value on a day: its price less 0.6% a month since registration, at least 20% of it. */
	static double value(JsonObject v, LocalDate day) {
		String regist = str(v, "registTime"), price = str(v, "purchasePrice");
		long months = regist.isEmpty() ? 0 : Math.max(0, ChronoUnit.MONTHS.between(LocalDate.parse(regist), day));
		return Math.round((price.isEmpty() ? 0 : Double.parseDouble(price)) * 10000 * Math.max(0.2, 1 - 0.006 * months));
	}

	/** The vehicle and vessel tax of a year, by displacement. */
	static double tax(JsonObject v) {
		String d = str(v, "displacement").replaceAll("[^0-9.]", "");
		double litres = d.isEmpty() ? 0 : Double.parseDouble(d);
		for (JsonObject t : list(store.data, "vehicleTax")) {
			if (litres <= t.get("upTo").getAsDouble()) {
				return t.get("tax").getAsDouble();
			}
		}
		return 0;
	}

	/**
	 * Prices the chosen kinds ({kindCode, amount}) of a vehicle for cover starting on day: each with its amount and
	 * premium, in the kind table's order. Null when a chosen amount is not one the kind offers.
	 */
	static List<JsonObject> price(List<JsonObject> chosen, JsonObject v, LocalDate day) {
		Map<String, String> amounts = new HashMap<String, String>();
		for (JsonObject c : chosen) {
			amounts.put(str(c, "kindCode"), str(c, "amount"));
		}
		Map<String, Double> done = new HashMap<String, Double>();
		List<JsonObject> out = new ArrayList<JsonObject>();
		double value = value(v, day);
		for (JsonObject k : list(store.data, "insuranceKinds")) {
			String code = str(k, "kindCode"), amount = amounts.get(code);
			if (amount == null) {
				continue;
			}
			double premium;
			if (k.has("of")) {
				premium = done.getOrDefault(str(k, "of"), 0.0) * k.get("rate").getAsDouble();
				amount = "0";
			} else if (k.has("amountList")) {
				amount = amount.isEmpty() ? str(k, "amount") : amount.replaceAll("\\.0+$", "");
				if (!("|" + str(k, "amountList") + "|").contains("|" + amount + "|")) {
					return null;
				}
				premium = k.has("premiums") ? k.getAsJsonObject("premiums").get(amount).getAsDouble()
						: k.has("rates") ? value * k.getAsJsonObject("rates").get(amount).getAsDouble()
						: Double.parseDouble(amount) * k.get("perAmount").getAsDouble() * k.get("seats").getAsInt();
			} else {
				premium = k.get("base").getAsDouble() + (k.has("rate") ? k.get("rate").getAsDouble() * value : 0);
				amount = k.has("rate") ? "" + (long) value : str(k, "amount");
			}
			premium = Math.round(premium * 100) / 100.0;
			done.put(code, premium);
			out.add(o("kindCode", code, "kindName", str(k, "kindName"), "part", str(k, "part"), "amount", amount, "premium", f2(premium)));
		}
		return out;
	}

	static double sum(List<JsonObject> priced, String part) {
		double s = 0;
		for (JsonObject k : priced) {
			s += str(k, "part").equals(part) ? Double.parseDouble(str(k, "premium")) : 0;
		}
		return s;
	}

	/** The kinds of the vehicle's policies (a policy without its own list has the standard cover of its part). */
	static List<JsonObject> coverOf(List<JsonObject> policies) {
		List<JsonObject> kinds = new ArrayList<JsonObject>();
		for (JsonObject p : policies) {
			String part = "DZA".equals(str(p, "riskCode")) ? "CI" : "BI";
			if (p.has("kinds")) {
				kinds.addAll(list(p, "kinds"));
			} else {
				for (JsonElement c : store.data.getAsJsonArray("standardCover")) {
					if (str(kind(c.getAsString()), "part").equals(part)) {
						kinds.add(o("kindCode", c.getAsString(), "amount", ""));
					}
				}
			}
		}
		return kinds;
	}

	/** The vehicle's policies of a risk ("DAA" commercial, "DZA" compulsory) still running or to come, latest last. */
	static List<JsonObject> policies(JsonObject v, String riskCode, boolean current) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : store.table("policies")) {
			if (str(p, "vehicleId").equals(str(v, "objId")) && (riskCode == null || str(p, "riskCode").equals(riskCode))
					&& (!current || !LocalDate.parse(str(p, "endDate")).isBefore(LocalDate.now()))) {
				out.add(p);
			}
		}
		out.sort((a, b) -> str(a, "startDate").compareTo(str(b, "startDate")));
		return out;
	}

	/** The first day a new cover of the risk can start: the day after the running policy ends, or tomorrow. */
	static LocalDate firstDay(JsonObject v, String riskCode) {
		List<JsonObject> running = policies(v, riskCode, true);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		LocalDate after = running.isEmpty() ? tomorrow : LocalDate.parse(str(running.get(running.size() - 1), "endDate")).plusDays(1);
		return after.isAfter(tomorrow) ? after : tomorrow;
	}

	/** The vehicle's latest quote until its policies are issued, then a draft renewing its last cover from the first free days. */
	static JsonObject quoteOf(JsonObject v) {
		JsonObject q = find("quotes", "vehicleId", str(v, "objId"));
		JsonObject p = q == null ? null : find("proposals", "businessId", str(q, "businessId"));
		if (q != null && (p == null || p.get("handleType").getAsInt() != 7)) {
			return q;
		}
		List<JsonObject> last = new ArrayList<JsonObject>();
		for (String risk : new String[] { "DAA", "DZA" }) {
			List<JsonObject> all = policies(v, risk, false);
			last.addAll(all.isEmpty() ? new ArrayList<JsonObject>() : all.subList(all.size() - 1, all.size()));
		}
		List<JsonObject> kinds = coverOf(last);
		if (kinds.isEmpty()) {
			kinds = coverOf(List.of(o("riskCode", "DAA"), o("riskCode", "DZA")));
		}
		JsonObject draft = o("quoteReqId", "", "businessId", "", "kinds", array(kinds));
		for (String part : new String[] { "BI", "CI" }) {
			LocalDate start = firstDay(v, part.equals("BI") ? "DAA" : "DZA");
			draft.add(part, o("startDate", start.format(DAY), "startHour", "0", "endDate", start.plusYears(1).minusDays(1).format(DAY), "endHour", "24"));
		}
		return draft;
	}

	/** A quote as GetVehicleQuoteBean's detail: every kind of each part, with premiums once the quote is worked out. */
	static JsonObject quoteAnswer(JsonObject q, JsonObject v) {
		boolean worked = !str(q, "quoteReqId").isEmpty();
		JsonObject d = o("quoteReqId", str(q, "quoteReqId"), "businessId", str(q, "businessId"));
		for (String part : new String[] { "BI", "CI" }) {
			JsonObject dates = q.getAsJsonObject(part);
			List<JsonObject> priced = price(list(q, "kinds"), v, LocalDate.parse(str(dates, "startDate")));
			JsonArray fees = new JsonArray();
			for (JsonObject k : list(store.data, "insuranceKinds")) {
				if (!str(k, "part").equals(part)) {
					continue;
				}
				JsonObject p = null;
				for (JsonObject x : priced) {
					p = str(x, "kindCode").equals(str(k, "kindCode")) ? x : p;
				}
				String amount = p != null ? str(p, "amount") : k.has("rate") ? "" + (long) value(v, LocalDate.parse(str(dates, "startDate"))) : str(k, "amount");
				fees.add(o("kindCode", str(k, "kindCode"), "kindName", str(k, "kindName"), "amount", "0".equals(amount) ? "" : amount,
						"premium", worked && p != null ? str(p, "premium") : "", "amountList", str(k, "amountList"), "isTouBao", p != null ? "1" : "0",
						"linkKindCode", str(k, "linkKindCode")));
			}
			boolean chosen = worked && sum(priced, part) > 0;
			d.add(part, put(dates.deepCopy(), "quoteNo", chosen ? str(q, "quoteReqId") + part : "", "sumPremium", chosen ? f2(sum(priced, part)) : "",
					"sumPayTax", chosen && part.equals("CI") ? f2(tax(v)) : "", "kindFeeList", fees));
		}
		return d;
	}

	static JsonObject getVehicleQuote(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		return v == null ? noVehicle(r) : ok(quoteAnswer(quoteOf(v), v));
	}

	/** Works out a quote of the chosen kinds and periods; each chosen part needs a period starting after its running policy. */
	static JsonObject vehicleQuote(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonElement e : r.params.has("kindList") ? r.params.getAsJsonArray("kindList") : new JsonArray()) {
			JsonObject k = e.getAsJsonObject();
			if ("1".equals(str(k, "isTouBao")) && kind(str(k, "kindCode")) != null) {
				chosen.add(o("kindCode", str(k, "kindCode"), "amount", str(k, "amount")));
			}
		}
		if (chosen.isEmpty()) {
			return err(120, "请至少选择一个险种");
		}
		JsonObject q = o("quoteReqId", "Q" + LocalDateTime.now().format(STAMP) + (store.table("quotes").size() + 1), "businessId", "",
				"vehicleId", str(v, "objId"), "userId", userId(r), "kinds", array(chosen));
		for (String part : new String[] { "BI", "CI" }) {
			String name = part.equals("BI") ? "商业险" : "交强险", start = r.p("startDate" + part), end = r.p("endDate" + part);
			boolean wanted = false;
			for (JsonObject c : chosen) {
				wanted |= str(kind(str(c, "kindCode")), "part").equals(part);
			}
			if (!wanted) {
				start = firstDay(v, part.equals("BI") ? "DAA" : "DZA").format(DAY);
				end = LocalDate.parse(start).plusYears(1).minusDays(1).format(DAY);
			} else if (start.isEmpty() || end.isEmpty()) {
				return err(121, "请选择" + name + "的起保日期");
			} else if (!LocalDate.parse(start).isAfter(LocalDate.now())) {
				return err(122, name + "起保日期须晚于今天");
			} else if (LocalDate.parse(start).isBefore(firstDay(v, part.equals("BI") ? "DAA" : "DZA"))) {
				return err(123, "该车" + name + "保单尚在有效期内，起保日期不能早于" + firstDay(v, part.equals("BI") ? "DAA" : "DZA").format(DAY));
			} else if (!LocalDate.parse(end).isAfter(LocalDate.parse(start))) {
				return Backend.badTime();
			}
			q.add(part, o("startDate", start, "startHour", wanted ? r.p("startHour" + part) : "0", "endDate", end, "endHour", wanted ? r.p("endHour" + part) : "24"));
		}
		for (JsonObject c : chosen) {
			JsonObject k = kind(str(c, "kindCode"));
			boolean base = false;
			for (JsonObject b : chosen) {
				base |= str(b, "kindCode").equals(str(k, "of"));
			}
			if (k.has("of") && !base) {
				return err(124, str(k, "kindName") + "须与" + str(kind(str(k, "of")), "kindName") + "同时投保");
			}
		}
		if (price(chosen, v, LocalDate.now()) == null) {
			return err(125, "保额不在可选范围内");
		}
		store.table("quotes").add(q);
		return ok(o("quoteReqId", str(q, "quoteReqId")));
	}

	static JsonObject vehicleQuoteTransProposal(Req r) {
		JsonObject q = find("quotes", "quoteReqId", r.p("quoteReqId"));
		if (r.user == null) {
			return notSignedIn();
		} else if (q == null || !str(q, "userId").equals(userId(r))) {
			return err(126, "报价不存在，请重新计算保费");
		} else if (!str(q, "businessId").isEmpty()) {
			return err(127, "该报价已生成投保单");
		}
		String no = LocalDateTime.now().format(STAMP) + (store.table("proposals").size() + 1);
		boolean bi = false, ci = false;
		for (JsonObject c : list(q, "kinds")) {
			bi |= "BI".equals(str(kind(str(c, "kindCode")), "part"));
			ci |= "CI".equals(str(kind(str(c, "kindCode")), "part"));
		}
		q.addProperty("businessId", "B" + no);
		store.table("proposals").add(o("businessId", "B" + no, "quoteReqId", str(q, "quoteReqId"), "vehicleId", str(q, "vehicleId"), "userId", userId(r),
				"businessTime", LocalDateTime.now().format(TIME), "handleType", 0, "proposalNoBi", bi ? "TDAA" + no : "", "proposalNoCi", ci ? "TDZA" + no : ""));
		return ok(o("businessId", "B" + no));
	}

	// ---- proposals and policies ----

	/** The user's proposal of that id, or null. */
	static JsonObject proposal(Req r, String businessId) {
		JsonObject p = find("proposals", "businessId", businessId);
		return p != null && str(p, "userId").equals(userId(r)) ? p : null;
	}

	static JsonObject proposalRow(JsonObject p) {
		int type = p.get("handleType").getAsInt();
		JsonObject row = p.deepCopy();
		row.remove("userId");
		return put(row, "handleTypeName", HANDLE[type]);
	}

	/** A proposal as VehicleProposalDetailBean's detail, priced from its quote. */
	static JsonObject proposalAnswer(Req r, JsonObject p) {
		if (p == null) {
			return r.user == null ? notSignedIn() : err(128, "投保单不存在");
		}
		JsonObject v = store.vehicles.get(str(p, "vehicleId"));
		JsonObject q = find("quotes", "quoteReqId", str(p, "quoteReqId"));
		JsonObject d = put(proposalRow(p), "lpno", str(v, "lpno"), "frameNo", str(v, "vin"), "engineNo", str(v, "engineNumber"),
				"identifyNumber", str(r.user, "IDNumber"), "insuredAddress", str(store.city(str(r.user, "cityId"), ""), "cityName"));
		for (String part : new String[] { "BI", "CI" }) {
			JsonObject dates = q.getAsJsonObject(part);
			List<JsonObject> priced = price(list(q, "kinds"), v, LocalDate.parse(str(dates, "startDate")));
			if (sum(priced, part) > 0) {
				d.add(part, put(dates.deepCopy(), "proposalNo", str(p, part.equals("BI") ? "proposalNoBi" : "proposalNoCi"), "riskCode", part.equals("BI") ? "1" : "0",
						"carOwner", str(v, "curUser"), "insuredName", str(r.user, "realName"), "comName", str(v, "corpName"), "sumPremium", f2(sum(priced, part)),
						"sumPayTax", part.equals("CI") ? f2(tax(v)) : "", "kindList", kindList(priced, part)));
			}
		}
		return ok(d);
	}

	static JsonArray kindList(List<JsonObject> priced, String part) {
		JsonArray a = new JsonArray();
		for (JsonObject k : priced) {
			if (str(k, "part").equals(part)) {
				String amount = str(k, "amount");
				a.add(o("kindCode", str(k, "kindCode"), "kindName", str(k, "kindName"), "premium", str(k, "premium"),
						"amount", f2(amount.isEmpty() ? 0 : Double.parseDouble(amount))));
			}
		}
		return a;
	}

	static JsonObject carProposalInfoList(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonArray rows = new JsonArray();
		for (JsonObject p : store.table("proposals")) {
			if (str(p, "vehicleId").equals(str(v, "objId"))) {
				rows.add(proposalRow(p));
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			newest.add(rows.get(i));
		}
		return ok(o("dataList", newest));
	}

	/** The vehicle's latest proposal still waiting for its owner's confirmation. */
	static JsonObject carProposalInfo(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonObject waiting = null;
		for (JsonObject p : store.table("proposals")) {
			waiting = str(p, "vehicleId").equals(str(v, "objId")) && p.get("handleType").getAsInt() == 0 ? p : waiting;
		}
		return waiting == null ? err(128, "暂无待确认的投保单") : proposalAnswer(r, waiting);
	}

	/** The owner confirms with the licence photos; underwriting then passes, or fails on a missing ID number or a start day gone by. */
	static JsonObject confirmProposal(Req r) {
		JsonObject p = proposal(r, r.p("businessId"));
		if (p == null) {
			return r.user == null ? notSignedIn() : err(128, "投保单不存在");
		} else if (p.get("handleType").getAsInt() != 0) {
			return err(129, "该投保单已确认，当前状态：" + HANDLE[p.get("handleType").getAsInt()]);
		} else if (r.p("drivingLicensePic").isEmpty() || r.p("idCardPic").isEmpty()) {
			return err(130, "请上传行驶证和身份证或驾驶证照片");
		}
		JsonObject q = find("quotes", "quoteReqId", str(p, "quoteReqId"));
		boolean late = false;
		for (String part : new String[] { "BI", "CI" }) {
			late |= !LocalDate.parse(str(q.getAsJsonObject(part), "startDate")).isAfter(LocalDate.now());
		}
		int type = str(r.user, "IDNumber").isEmpty() ? 3 : late ? 2 : 1;
		put(p, "handleType", type, "drivingLicensePic", r.p("drivingLicensePic"), "idCardPic", r.p("idCardPic"));
		return answer(0, HANDLE[type], null);
	}

	static JsonObject vehiclePolicyList(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonArray rows = new JsonArray();
		List<JsonObject> all = policies(v, null, false);
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject p = all.get(i).deepCopy();
			p.remove("kinds");
			rows.add(put(p, "lpno", str(v, "lpno"), "isValid", LocalDate.parse(str(p, "endDate")).isBefore(LocalDate.now()) ? "0" : "1"));
		}
		return ok(o("dataList", rows));
	}

	static JsonObject vehiclePolicyDetail(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject p = find("policies", "policyNo", r.p("policyNo"));
		if (v == null) {
			return noVehicle(r);
		} else if (p == null || !str(p, "vehicleId").equals(str(v, "objId"))) {
			return err(131, "保单不存在");
		}
		String part = "DZA".equals(str(p, "riskCode")) ? "CI" : "BI";
		List<JsonObject> priced = price(coverOf(List.of(p)), v, LocalDate.parse(str(p, "startDate")));
		JsonObject d = p.deepCopy();
		d.remove("kinds");
		return ok(put(d, "lpno", str(v, "lpno"), "riskCodeName", part.equals("BI") ? "机动车商业保险" : "机动车交通事故责任强制保险", "comName", str(v, "corpName"),
				"insuredName", str(r.user, "realName"), "carOwner", str(v, "curUser"), "frameNo", str(v, "vin"), "sumPremium", f2(sum(priced, part)),
				"kindList", kindList(priced, part)));
	}

	// ---- premium payment (billing) ----

	static JsonObject startPiccPaymentOrder(Req r) {
		JsonObject p = proposal(r, r.p("businessId"));
		if (p == null) {
			return r.user == null ? notSignedIn() : err(128, "投保单不存在");
		} else if (p.get("handleType").getAsInt() == 7) {
			return err(132, "该投保单已支付");
		} else if (p.get("handleType").getAsInt() != 1) {
			return err(133, "该投保单尚未核保通过，暂不能支付");
		}
		JsonObject v = store.vehicles.get(str(p, "vehicleId"));
		JsonObject q = find("quotes", "quoteReqId", str(p, "quoteReqId"));
		double amount = 0;
		for (String part : new String[] { "BI", "CI" }) {
			double s = sum(price(list(q, "kinds"), v, LocalDate.parse(str(q.getAsJsonObject(part), "startDate"))), part);
			amount += s + (part.equals("CI") && s > 0 ? tax(v) : 0);
		}
		String orderId = "KQ" + LocalDateTime.now().format(STAMP) + (store.table("premiumOrders").size() + 1);
		store.table("premiumOrders").add(o("orderId", orderId, "businessId", str(p, "businessId"), "userId", userId(r), "amount", f2(amount), "phone", "", "smsCode", ""));
		JsonArray cards = new JsonArray();
		for (JsonObject c : store.table("payCards")) {
			if (str(c, "customerId").equals("C" + userId(r))) {
				cards.add(c);
			}
		}
		if (cards.size() == 0) {
			cards.add(o("customerId", "C" + userId(r), "bandName", "", "cardType", "", "lastUsed", "", "payBatch", "1", "phone", "", "storablePan", "", "tradeBank", ""));
		}
		return ok(o("orderId", orderId, "amount", f2(amount), "cards", cards));
	}

	/** The user's unpaid order, or null. */
	static JsonObject order(Req r) {
		JsonObject order = find("premiumOrders", "orderId", r.p("orderId"));
		return order != null && str(order, "userId").equals(userId(r)) && !order.has("paidTime") ? order : null;
	}

	/** Checks the card as a bank would before texting a code to the card's phone. */
	static JsonObject sendPiccPaymentSMS(Req r) {
		JsonObject order = order(r);
		String card = r.p("cardNo").replace(" ", ""), phone = r.p("phone");
		if (order == null) {
			return r.user == null ? notSignedIn() : err(134, "支付订单不存在，请重新下单");
		} else if (!card.matches("\\d{16,19}") || !luhn(card)) {
			return err(135, "银行卡号有误，请核对");
		} else if (!r.p("cardHolderId").matches("\\d{17}[\\dXx]")) {
			return err(136, "证件号码有误，请核对");
		} else if (!phone.matches("1\\d{10}")) {
			return err(103, "请输入正确的手机号码");
		} else if ("7".equals(r.p("cardType")) && !r.p("cvv2").matches("\\d{3}")) {
			return err(137, "卡验证码有误");
		} else if ("7".equals(r.p("cardType")) && (!r.p("expiredDate").matches("(0[1-9]|1[0-2])\\d{2}") || !LocalDate.now().isBefore(LocalDate.of(
				2000 + Backend.number(r.p("expiredDate").substring(2)), Backend.number(r.p("expiredDate").substring(0, 2)), 1).plusMonths(1)))) {
			return err(138, "信用卡已过有效期");
		}
		put(order, "phone", phone, "cardNo", card, "cardType", r.p("cardType"), "tradeBank", r.p("tradeBank"),
				"smsCode", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
		return answer(0, "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), null);
	}

	static boolean luhn(String card) {
		int s = 0;
		for (int i = 0; i < card.length(); i++) {
			int d = card.charAt(card.length() - 1 - i) - '0';
			s += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		return s % 10 == 0;
	}

	/** The gateway declines (nothing charged) unless a test has set paid; paid, the code must match, and the policies are issued. */
	static JsonObject submitPiccPaymentOrder(Req r) {
		JsonObject order = order(r);
		if (order == null) {
			return r.user == null ? notSignedIn() : err(134, "支付订单不存在，请重新下单");
		} else if (str(order, "smsCode").isEmpty() || !str(order, "phone").equals(r.p("phone"))) {
			return err(103, "请先获取短信验证码");
		} else if (!paid) {
			return err(139, "支付失败：银行卡被拒绝，本次未扣款");
		} else if (!str(order, "smsCode").equals(r.p("validCode"))) {
			return err(103, "验证码错误，请重新输入");
		}
		order.addProperty("paidTime", LocalDateTime.now().format(TIME));
		JsonObject p = find("proposals", "businessId", str(order, "businessId"));
		p.addProperty("handleType", 7);
		JsonObject q = find("quotes", "quoteReqId", str(p, "quoteReqId"));
		for (String part : new String[] { "BI", "CI" }) {
			JsonArray kinds = new JsonArray();
			for (JsonObject c : list(q, "kinds")) {
				if (str(kind(str(c, "kindCode")), "part").equals(part)) {
					kinds.add(c);
				}
			}
			String no = str(p, part.equals("BI") ? "proposalNoBi" : "proposalNoCi");
			if (!no.isEmpty()) {
				store.table("policies").add(put(q.getAsJsonObject(part).deepCopy(), "policyNo", "P" + no.substring(1), "vehicleId", str(p, "vehicleId"),
						"riskCode", part.equals("BI") ? "DAA" : "DZA", "kinds", kinds));
			}
		}
		store.table("payCards").remove(find("payCards", "storablePan", str(order, "cardNo").replaceAll("^(\\d{6})\\d+(\\d{4})$", "$1****$2")));
		store.table("payCards").add(o("customerId", "C" + userId(r), "bandName", "", "cardType", str(order, "cardType"), "lastUsed", "1", "payBatch", "1",
				"phone", str(order, "phone"), "storablePan", str(order, "cardNo").replaceAll("^(\\d{6})\\d+(\\d{4})$", "$1****$2"), "tradeBank", str(order, "tradeBank")));
		return answer(0, "支付成功", null);
	}

	// ---- accident reports and claims ----

	static LocalDateTime reported(JsonObject d) {
		return d.has("daysAgo") ? Store.at(d, "at") : LocalDateTime.parse(str(d, "reportTime"), TIME);
	}

	static JsonObject piccVehicleDangerReport(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		} else if (r.p("reportName").isEmpty() || r.p("address").isEmpty() || r.p("detail").isEmpty()) {
			return err(140, "请填写报案人、出险地址和事故经过");
		} else if (!r.p("reportPhone").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
			return err(103, "请输入正确的报案人电话");
		} else if (r.p("isThree").isEmpty() || r.p("isHurt").isEmpty()) {
			return err(141, "请选择是否有第三方车辆和是否有人员伤亡");
		}
		for (String pic : new String[] { "drivingLicensePic", "registrationPic", "impactPanoramaPic", "impactPartPic", "lossPartPic" }) {
			if (r.p(pic).isEmpty()) {
				return err(142, "请上传驾驶证、行驶证和事故现场照片");
			}
		}
		if (("2".equals(r.p("piccType")) || "3".equals(r.p("piccType"))) && r.p("otherSideLossPartPic").isEmpty()) {
			return err(142, "请上传对方车辆损失部位照片");
		}
		JsonObject d = r.params.deepCopy();
		String id = "D" + LocalDateTime.now().format(STAMP) + (store.table("dangers").size() + 1);
		put(d, "dangerId", id, "userId", userId(r), "lpno", str(v, "lpno"), "brandId", str(v, "brandId"), "productId", str(v, "productId"),
				"reportTime", LocalDateTime.now().format(TIME), "status", "0", "abandonStatus", "0", "impacPartPic", r.p("impactPartPic"));
		d.remove("impactPartPic");
		d.remove("authId");
		store.table("dangers").add(d);
		return answer(0, "报案成功，案件号" + id, o("dangerId", id));
	}

	static String statusName(String status) {
		for (JsonObject s : list(store.data, "dangerStatus")) {
			if (str(s, "status").equals(status)) {
				return str(s, "statusName");
			}
		}
		return "";
	}

	/** A claim as the list shows it, with the times of the steps its status has reached. */
	static JsonObject claim(JsonObject d, JsonObject v) {
		JsonObject c = d.deepCopy();
		LocalDateTime at = reported(d);
		int status = Backend.number(str(d, "status"));
		c.remove("daysAgo");
		c.remove("at");
		return put(c, "reportTime", at.format(TIME), "statusName", statusName(str(d, "status")), "realName", str(store.accounts.get(str(d, "userId")), "realName"),
				"brandName", str(v, "brandName"), "productName", str(v, "productName"), "handleStatus", str(d, "status"),
				"dataUpdateTime", status >= 1 ? at.plusHours(2).format(TIME) : "", "lossEvaluaTime", status >= 4 ? at.plusDays(3).format(TIME) : "",
				"completeCompensationTime", status == 5 || status == 9 ? at.plusDays(10).format(TIME) : "",
				"evaluateTime", d.has("evaluateTime") ? str(d, "evaluateTime") : status == 9 ? at.plusDays(12).format(TIME) : "");
	}

	/** The user's reports on the plate, newest first, a page at a time. */
	static JsonObject piccVehicleDangerList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject d : store.table("dangers")) {
			if (str(d, "userId").equals(userId(r)) && str(d, "lpno").equals(r.p("lpno"))) {
				all.add(d);
			}
		}
		all.sort((a, b) -> reported(b).compareTo(reported(a)));
		int size = Math.max(1, r.p("onePageNum").isEmpty() ? 10 : Backend.number(r.p("onePageNum")));
		int page = Backend.number(r.p("pageNo"));
		JsonArray items = new JsonArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			items.add(claim(all.get(i), store.vehicles.get(str(all.get(i), "vehicleId"))));
		}
		JsonObject a = ok(o("onePageNum", "" + size, "dataList", items, "statusList", store.data.get("dangerStatus")));
		return put(a, "pageNo", page, "pages", (all.size() + size - 1) / size, "totalRecordNum", all.size());
	}

	/** Rates a claim once it is paid (status 5); it is then closed as rated (9). */
	static JsonObject piccVehicleDangerEvaluate(Req r) {
		JsonObject d = find("dangers", "dangerId", r.p("dangerId"));
		int stars = Backend.number(r.p("evaluate"));
		if (d == null || !str(d, "userId").equals(userId(r))) {
			return r.user == null ? notSignedIn() : err(143, "案件不存在");
		} else if ("9".equals(str(d, "status"))) {
			return err(144, "该案件已评价");
		} else if (!"5".equals(str(d, "status")) || "1".equals(str(d, "abandonStatus"))) {
			return err(145, "该案件尚未赔付结案，暂不能评价");
		} else if (stars < 1 || stars > 5) {
			return err(146, "请选择1到5星评价");
		}
		put(d, "status", "9", "evaluate", "" + stars, "evaluateNote", r.p("evaluateNote"), "evaluateTime", LocalDateTime.now().format(TIME));
		return answer(0, "评价成功，感谢您的反馈", null);
	}
}
