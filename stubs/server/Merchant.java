// Backend replacement: the merchant role's commands (QR verification, wash service, customer vehicles).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static server.Backend.*;
import static server.Store.str;

/**
 * The merchant account (its merchantId) verifies the codes that members' apps show, kept in the qrCodes table (see
 * Mall.qrCode): an i微修 code by its text, a quick wash by the member's open wash code for the vehicle in its QR. A
 * verified code is used once; its points go to the member's ledger and the service joins the bookings as verified (3).
 */
final class Merchant {

	static void register() {
		APP.put("getIRepairQRDetail", Merchant::getIRepairQRDetail);
		APP.put("verifyIRepairOrder", Merchant::verifyIRepairOrder);
		APP.put("getVehicleListByUserId", Merchant::getVehicleListByUserId);
		APP.put("addImmediaService", Merchant::addImmediaService);
	}

	/** The merchant of the signed-in account, or null. */
	static JsonObject merchant(Req r) {
		return r.user == null ? null : Mall.find(Mall.merchants(), "id", str(r.user, "merchantId"));
	}

	static JsonObject notMerchant(Req r) {
		return r.user == null ? notSignedIn() : err(140, "仅服务商账号可以核销");
	}

	/** The i微修 code for the merchant to verify, or an answer saying why not: unknown, used, or another merchant's. */
	static JsonObject irepairCode(Req r, String code) {
		JsonObject m = merchant(r), q = Mall.find(store.table("qrCodes"), "code", code);
		if (m == null) {
			return notMerchant(r);
		} else if (q == null || !"irepair".equals(str(q, "kind"))) {
			return err(141, "无法识别该二维码");
		} else if (q.get("used").getAsBoolean()) {
			return err(142, "该二维码已使用");
		} else if (!str(q, "merchantId").equals(str(m, "id"))) {
			return err(143, "该二维码不是本店的服务码");
		}
		return q;
	}

	/** The order number of an issued code: its place among the codes. */
	static String orderNo(JsonObject q) {
		return "IR" + (7001 + store.table("qrCodes").indexOf(q));
	}

	static JsonObject getIRepairQRDetail(Req r) {
		JsonObject q = irepairCode(r, r.p("encrypParams").trim());
		if (q.has("result")) {
			return q;
		}
		JsonObject s = Mall.service(str(q, "serviceType"));
		return ok(o("recUid", str(q, "code"), "orderNo", orderNo(q), "serviceType", str(q, "serviceType"), "serviceName", str(s, "serviceName"),
				"userId", str(q, "userId"), "vehicleId", str(q, "vehicleId"), "serviceTime", str(q, "issueTime"), "lpno", str(q, "lpno"),
				"remark", "核销后车主可获得" + str(q, "points") + "积分", "repairChannelCode", ""));
	}

	/** verifyType 1 verifies the code; 0 turns the order down and leaves the code open for another visit. */
	static JsonObject verifyIRepairOrder(Req r) {
		JsonObject q = irepairCode(r, r.p("recUid"));
		if (q.has("result")) {
			return q;
		} else if (!orderNo(q).equals(r.p("orderNo"))) {
			return err(144, "订单号不正确");
		} else if ("0".equals(r.p("verifyType"))) {
			return answer(0, "已拒绝该订单", null);
		} else if (!"1".equals(r.p("verifyType"))) {
			return err(145, "核销类型不正确");
		}
		use(r, q, LocalDateTime.now());
		return answer(0, "核销成功，车主获得" + str(q, "points") + "积分", null);
	}

	/** Marks the code used, credits its points to the member and records the service as a verified booking. */
	static void use(Req r, JsonObject q, LocalDateTime time) {
		JsonObject m = merchant(r), s = Mall.service(str(q, "serviceType"));
		String id = "BK" + (5101 + Mall.bookings().size());
		put(q, "used", true, "bookId", id);
		int points = Mall.integer(str(q, "points"));
		if (points > 0) {
			Mall.ledger(str(q, "userId"), "score", "1", points, str(s, "serviceName") + "服务奖励", "bookId", id);
		}
		Mall.bookings().add(o("bookId", id, "userId", str(q, "userId"), "vehicleId", str(q, "vehicleId"), "merchantId", str(m, "id"),
				"serviceType", str(q, "serviceType"), "activeId", "", "points", str(q, "points"), "status", "3", "bookTime", time.format(TIME),
				"createTime", Mall.now(), "remark", "", "evalScore", "", "evaluate", ""));
	}

	/** The member's vehicles, for the merchant that scanned the member's code. */
	static JsonObject getVehicleListByUserId(Req r) {
		JsonObject a = store.accounts.get(r.p("userId"));
		if (merchant(r) == null) {
			return notMerchant(r);
		} else if (a == null) {
			return err(106, "会员信息不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject v : store.vehiclesOf(str(a, "userId"))) {
			list.add(o("vehicleId", str(v, "objId"), "plateNo", str(v, "lpno")));
		}
		return ok(o("vehicleList", list));
	}

	/** A quick wash at the scanning merchant: verifies the member's open wash code for the vehicle that the QR names. */
	static JsonObject addImmediaService(Req r) {
		JsonObject m = merchant(r), v = store.vehicles.get(r.p("vehicleId")), open = null, used = null;
		for (JsonObject q : store.table("qrCodes")) {
			if ("wash".equals(str(q, "kind")) && str(q, "userId").equals(r.p("userId")) && str(q, "vehicleId").equals(r.p("vehicleId"))) {
				open = q.get("used").getAsBoolean() ? open : q;
				used = q.get("used").getAsBoolean() ? q : used;
			}
		}
		LocalDateTime time = Mall.loose(r.p("reserveTime"));
		if (m == null) {
			return notMerchant(r);
		} else if (!Mall.serviceTypes(m).contains(r.p("reserveService"))) {
			return err(124, "该商户不提供此项服务");
		} else if (v == null || !str(v, "userId").equals(r.p("userId"))) {
			return err(105, "车辆不存在");
		} else if (open == null) {
			return used != null ? err(142, "该二维码已使用") : err(141, "无法识别该二维码");
		} else if (!str(open, "serviceType").equals(r.p("reserveService"))) {
			return err(141, "无法识别该二维码");
		}
		use(r, open, time == null ? LocalDateTime.now() : time);
		return answer(0, "核销成功，车主获得" + str(open, "points") + "积分", null);
	}
}
