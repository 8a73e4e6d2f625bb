// Backend replacement: the mall, merchant and service commands (gold mall, exchanges, merchants and bookings, QR codes, activities, services, ledger).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import static server.Backend.*;
import static server.Store.list;
import static server.Store.str;

/**
 * Kept state (Store tables): goods (stock, sales), goodsEvaluations, goldExchanges, collections, bookings, qrCodes and
 * businessHis; gold and points move through the Store ledger, each entry naming the exchange or booking it belongs to.
 */
final class Mall {
	/** Dates as the app's pickers give them, without zero padding ("2026-12-3 9:05"), with or without seconds. */
	static final DateTimeFormatter LOOSE = DateTimeFormatter.ofPattern("y-M-d H:m[:s]");
	static final DateTimeFormatter LOOSE_DAY = DateTimeFormatter.ofPattern("y-M-d");
	static final String H5 = "https://saasapis.insurer.example/saasapi/h5/";

	static void register() {
		APP.put("departmentDetail", Mall::departmentDetail);
		APP.put("cityTree", Mall::cityTree);
		APP.put("cityRegionList", Mall::cityRegionList);
		APP.put("appGoodsList", Mall::appGoodsList);
		APP.put("appGoodsDetail", Mall::appGoodsDetail);
		APP.put("appGoodsRecommend", Mall::appGoodsRecommend);
		APP.put("goodsEvaluateList", Mall::goodsEvaluateList);
		APP.put("appCollection", Mall::appCollection);
		APP.put("appCollectionCancel", Mall::appCollectionCancel);
		APP.put("appMyCollection", Mall::appMyCollection);
		APP.put("goldExchange", Mall::goldExchange);
		APP.put("appGoldExchangeList", Mall::appGoldExchangeList);
		APP.put("appGoodsEvaluate", Mall::appGoodsEvaluate);
		APP.put("appScoreDetailList", r -> history(r, "score", "scoreType", "newScore"));
		APP.put("appGoldDetailList", r -> history(r, "gold", "goldType", "newBlance"));
		APP.put("reserveMerchantList", Mall::reserveMerchantList);
		APP.put("providerServiceTypeList", r -> ok(o("dataList", store.data.get("providerServices"))));
		APP.put("getServiceProvider", Mall::getServiceProvider);
		APP.put("getScoreByServiceType", Mall::getScoreByServiceType);
		APP.put("emallReserve", Mall::emallReserve);
		// The app sends this command's name with a trailing space (PackagePostData, NetNameID).
		APP.put("activeReserve ", Mall::activeReserve);
		APP.put("getLastUndoneProviderOrder", Mall::getLastUndoneProviderOrder);
		APP.put("appBookList", Mall::appBookList);
		APP.put("appBookUpdate", Mall::appBookUpdate);
		APP.put("appBookCancel", Mall::appBookCancel);
		APP.put("evaluateEmallReserve", Mall::evaluateEmallReserve);
		APP.put("getIRepairQRParams", Mall::getIRepairQRParams);
		APP.put("getFastServiceId", Mall::getFastServiceId);
		APP.put("getScanMerchantQrcodeH5url", Mall::getScanMerchantQrcodeH5url);
		APP.put("appActiveList", Mall::appActiveList);
		APP.put("appActiveVendorList", Mall::appActiveVendorList);
		APP.put("POISearchDistance", Mall::poiSearchDistance);
		APP.put("cxzPoiDetail", Mall::cxzPoiDetail);
		APP.put("vehicleBusinessHisList", Mall::vehicleBusinessHisList);
		APP.put("addVehicleBusinessHis", Mall::addVehicleBusinessHis);
		APP.put("delVehicleBusinessHis", Mall::delVehicleBusinessHis);
	}

	// ---- shared pieces ----

	/** A kept table whose seeded rows carry daysAgo/at: their time is fixed once, under key, as "yyyy-MM-dd HH:mm:ss". */
	static List<JsonObject> table(String name, String key) {
		List<JsonObject> t = store.table(name);
		for (JsonObject row : t) {
			if (row.has("daysAgo") && !row.has(key)) {
				row.addProperty(key, Store.at(row, "at").format(TIME));
			}
		}
		return t;
	}

	static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject row : rows) {
			if (!value.isEmpty() && str(row, key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	static String uid(Req r) {
		return str(r.user, "userId");
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** A picked time ("2026-12-3 9:05") as "yyyy-MM-dd HH:mm:ss", or null. */
	static LocalDateTime loose(String s) {
		try {
			return LocalDateTime.parse(s.trim(), LOOSE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static LocalDate looseDay(String s) {
		try {
			return LocalDate.parse(s.trim(), LOOSE_DAY);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static int integer(String s) {
		return s.matches("-?\\d{1,9}") ? Integer.parseInt(s) : Integer.MIN_VALUE;
	}

	/** One page of rows (pageNo from 0), with pageNo, pages and totalRecordNum as msgListPage answers them. */
	static JsonObject paged(List<JsonObject> all, int page, int size, String key, Function<JsonObject, JsonObject> row) {
		JsonArray items = new JsonArray();
		for (int i = page * size; i >= 0 && i < Math.min(all.size(), (page + 1) * size); i++) {
			items.add(row.apply(all.get(i)));
		}
		return put(ok(o(key, items)), "pageNo", page, "pages", (all.size() + size - 1) / size, "totalRecordNum", all.size());
	}

	static int size(Req r, String key, int otherwise) {
		int n = integer(r.p(key));
		return n > 0 ? n : otherwise;
	}

	/** Metres between two points (great circle). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p = Math.toRadians(lat2 - lat1), q = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(p / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(q / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double dbl(JsonObject o, String key) {
		return dbl(str(o, key));
	}

	static void ledger(String userId, String kind, String type, int amount, String note, String refKey, String ref) {
		JsonObject l = o("userId", userId, "kind", kind, "type", type, "amount", amount, "note", note, "time", now());
		l.addProperty(refKey, ref);
		store.ledger.add(l);
	}

	/** When a ledger entry was made: its time, or for seeded entries the day daysAgo at 09:00. */
	static LocalDateTime ledgerTime(JsonObject l) {
		LocalDateTime t = Backend.time(str(l, "time"));
		return t != null ? t : l.has("daysAgo") ? LocalDate.now().minusDays(l.get("daysAgo").getAsInt()).atTime(9, 0) : LocalDateTime.now();
	}

	// ---- departments and cities ----

	/** The department (ShoppingMall's own, or a store for the SOS and 4S lists), with its distance when a position is sent. */
	static JsonObject departmentDetail(Req r) {
		String id = r.p("deptId").isEmpty() && r.user != null ? str(r.user, "operatorDeptId") : r.p("deptId");
		JsonObject d = find(list(store.data, "departments"), "deptId", id);
		if (d == null) {
			return err(109, "网点不存在");
		}
		JsonObject x = d.deepCopy();
		double lat = dbl(r.p("latitude")), lng = dbl(r.p("longitude"));
		x.addProperty("distance", lat == 0 && lng == 0 ? "" : "" + Math.round(metres(lat, lng, dbl(d, "latitude"), dbl(d, "longitude"))));
		return ok(x);
	}

	static JsonObject cityTree(Req r) {
		JsonArray provinces = new JsonArray();
		for (JsonObject p : list(store.data, "provinceList")) {
			JsonArray cities = new JsonArray();
			for (JsonObject c : list(p, "cityList")) {
				cities.add(o("cityId", str(c, "cityId"), "cityName", str(c, "cityName"), "displayOrder", str(c, "DisplayOrder")));
			}
			provinces.add(o("provinceId", str(p, "provinceId"), "provinceName", str(p, "provinceName"), "displayOrder", str(p, "DisplayOrder"),
					"cityList", cities));
		}
		return ok(o("provinceList", provinces));
	}

	static JsonObject cityRegionList(Req r) {
		JsonObject c = store.city(r.p("cityId"), "");
		return c == null ? err(107, "城市不存在") : ok(o("dataList", c.get("regionList")));
	}

	// ---- goods, collections and gold exchanges ----

	static List<JsonObject> goods() {
		return store.table("goods");
	}

	static List<JsonObject> evaluations() {
		return table("goodsEvaluations", "recordTime");
	}

	static List<JsonObject> exchanges() {
		return table("goldExchanges", "recordTime");
	}

	static List<JsonObject> onSale() {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject g : goods()) {
			if ("0".equals(str(g, "status"))) {
				all.add(g);
			}
		}
		return all;
	}

	/** The average of a goods item's reviews to one decimal, "" without any. */
	static String rating(JsonObject g) {
		int n = 0, sum = 0;
		for (JsonObject e : evaluations()) {
			if (str(e, "goodsId").equals(str(g, "id"))) {
				n++;
				sum += integer(str(e, "evaluateScore"));
			}
		}
		return n == 0 ? "" : f1((double) sum / n);
	}

	static boolean collected(Req r, String type, String id) {
		String vip = str(r.user, "vipId");
		for (JsonObject c : store.table("collections")) {
			if (str(c, "vipId").equals(vip) && str(c, "collectionType").equals(type) && str(c, "collectionId").equals(id)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject goodsRow(Req r, JsonObject g) {
		return o("id", str(g, "id"), "name", str(g, "name"), "picture", str(g, "picture").split("\\|")[0], "price", str(g, "price"),
				"remainNo", str(g, "remainNo"), "saleNo", str(g, "saleNo"), "score", rating(g), "collection", collected(r, "1", str(g, "id")) ? "1" : "0");
	}

	/** Goods on sale, ordered by score (rating), price or sale_no, asc or desc. */
	static JsonObject appGoodsList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		List<JsonObject> all = onSale();
		String field = r.p("orderFiled");
		Comparator<JsonObject> by = Comparator.comparingDouble(g -> "price".equals(field) ? dbl(g, "price")
				: "sale_no".equals(field) ? dbl(g, "saleNo") : dbl(rating(g)));
		all.sort("desc".equals(r.p("orderBy")) ? by.reversed() : by);
		return paged(all, Math.max(0, integer(r.p("pageNo"))), size(r, "pageSize", 20), "dataList", g -> goodsRow(r, g));
	}

	static JsonObject appGoodsDetail(Req r) {
		JsonObject g = find(goods(), "id", r.p("goodsId"));
		if (r.user == null) {
			return notSignedIn();
		} else if (g == null) {
			return err(110, "商品不存在");
		}
		return ok(o("name", str(g, "name"), "picture", str(g, "picture"), "price", str(g, "price"), "remainNo", str(g, "remainNo"),
				"desc", str(g, "desc"), "collection", collected(r, "1", str(g, "id")) ? "1" : "0"));
	}

	/** The best sellers on sale, as many as asked for. */
	static JsonObject appGoodsRecommend(Req r) {
		List<JsonObject> all = onSale();
		all.sort(Comparator.comparingDouble((JsonObject g) -> dbl(g, "saleNo")).reversed());
		JsonArray items = new JsonArray();
		for (JsonObject g : all.subList(0, Math.min(all.size(), size(r, "count", 4)))) {
			JsonObject row = goodsRow(r, g);
			row.remove("collection");
			items.add(row);
		}
		return ok(o("dataList", items));
	}

	static JsonObject goodsEvaluateList(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject e : evaluations()) {
			if (str(e, "goodsId").equals(r.p("goodsId"))) {
				all.add(e);
			}
		}
		all.sort(Comparator.comparing((JsonObject e) -> str(e, "recordTime")).reversed());
		return paged(all, Math.max(0, integer(r.p("pageNo"))), size(r, "pageSize", 20), "dataList", e -> {
			JsonObject a = store.accounts.get(str(e, "userId"));
			String nick = str(a, "nickName");
			return o("vipPic", str(a, "vipPhotoUrl"), "name", nick.isEmpty() ? "会员" : nick.charAt(0) + "**", "evaluateScore", str(e, "evaluateScore"),
					"evaluateDesc", str(e, "evaluateDesc"), "recordTime", str(e, "recordTime"));
		});
	}

	/** What a favourite of that type ("1" goods, "0" merchant) points at, or null. */
	static JsonObject collectable(String type, String id) {
		return "1".equals(type) ? find(goods(), "id", id) : "0".equals(type) ? find(list(store.data, "merchants"), "id", id) : null;
	}

	static JsonObject appCollection(Req r) {
		String type = r.p("collectionType"), id = r.p("collectionId");
		if (r.user == null) {
			return notSignedIn();
		} else if (collectable(type, id) == null) {
			return err(111, "收藏的内容不存在");
		}
		if (!collected(r, type, id)) {
			store.table("collections").add(o("vipId", str(r.user, "vipId"), "collectionType", type, "collectionId", id, "time", now()));
		}
		return answer(0, "收藏成功", null);
	}

	static JsonObject appCollectionCancel(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		String vip = str(r.user, "vipId");
		boolean removed = store.table("collections").removeIf(c -> str(c, "vipId").equals(vip)
				&& str(c, "collectionType").equals(r.p("collectionType")) && str(c, "collectionId").equals(r.p("collectionId")));
		return removed ? answer(0, "已取消收藏", null) : err(111, "尚未收藏该内容");
	}

	/** The member's favourite goods and merchants, newest first. */
	static JsonObject appMyCollection(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject c : store.table("collections")) {
			if (str(c, "vipId").equals(str(r.user, "vipId"))) {
				mine.add(0, c);
			}
		}
		JsonArray goods = new JsonArray(), providers = new JsonArray();
		for (JsonObject c : mine) {
			JsonObject x = collectable(str(c, "collectionType"), str(c, "collectionId"));
			if ("1".equals(str(c, "collectionType"))) {
				goods.add(o("goodsId", str(x, "id"), "name", str(x, "name"), "pic", str(x, "picture").split("\\|")[0], "price", str(x, "price"),
						"desc", str(x, "desc"), "status", str(x, "status")));
			} else {
				providers.add(o("providerId", str(x, "id"), "name", str(x, "name"), "logo", str(x, "logo"), "phone", str(x, "phone"),
						"address", str(x, "address"), "service", String.join(",", serviceTypes(x)), "status", "1"));
			}
		}
		JsonObject a = ok(o("goods", goods, "provider", providers));
		return put(a, "pageNo", 0, "pages", 1, "totalRecordNum", mine.size());
	}

	/** Exchanges goods for gold: the server's price times the count, off the member's gold balance (the ledger). */
	static JsonObject goldExchange(Req r) {
		JsonObject g = find(goods(), "id", r.p("goodsId"));
		int count = integer(r.p("exchangeNum"));
		if (r.user == null) {
			return notSignedIn();
		} else if (g == null || !"0".equals(str(g, "status"))) {
			return err(110, "商品不存在或已下架");
		} else if (count <= 0) {
			return err(112, "请选择兑换数量");
		} else if (r.p("contactPerson").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) {
			return err(112, "请填写收货地址");
		} else if (count > integer(str(g, "remainNo"))) {
			return err(113, "库存不足，剩余" + str(g, "remainNo") + "件");
		}
		int cost = integer(str(g, "price")) * count, gold = store.balance(uid(r), "gold");
		if (cost > gold) {
			return err(114, "金币不足，本次兑换需要" + cost + "金币，您当前有" + gold + "金币");
		}
		String id = "EX" + (7001 + exchanges().size());
		exchanges().add(o("exchangeId", id, "userId", uid(r), "vehicleId", r.p("vehicleId"), "goodsId", str(g, "id"), "exchangeNum", count,
				"cost", cost, "address", r.p("address"), "contactPerson", r.p("contactPerson"), "mobile", r.p("mobile"), "status", "0",
				"mailStyle", "", "mailNo", "", "evalScore", "", "evaluate", "", "recordTime", now()));
		g.addProperty("remainNo", "" + (integer(str(g, "remainNo")) - count));
		g.addProperty("saleNo", "" + (integer(str(g, "saleNo")) + count));
		ledger(uid(r), "gold", "2", -cost, "兑换" + str(g, "name") + "×" + count, "exchangeId", id);
		return answer(0, "兑换成功", o("exchangeId", id, "gold", "" + (gold - cost)));
	}

	static JsonObject appGoldExchangeList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		JsonArray items = new JsonArray();
		for (int i = exchanges().size() - 1; i >= 0; i--) {
			JsonObject x = exchanges().get(i);
			if (str(x, "userId").equals(uid(r))) {
				JsonObject g = find(goods(), "id", str(x, "goodsId"));
				items.add(o("exchangeId", str(x, "exchangeId"), "goodsId", str(x, "goodsId"), "goodsName", str(g, "name"), "goodsDesc", str(g, "desc"),
						"pic", str(g, "picture").split("\\|")[0], "address", str(x, "address"), "cost", str(x, "cost"), "recordTime", str(x, "recordTime"),
						"status", str(x, "status"), "isCollected", collected(r, "1", str(g, "id")) ? "1" : "0", "mailStyle", str(x, "mailStyle"),
						"mailNo", str(x, "mailNo"), "evalScore", str(x, "evalScore"), "evaluate", str(x, "evaluate")));
			}
		}
		return ok(o("goods", items));
	}

	/**
	 * Why a review of an exchange or a booking is refused: not the member's own, not shipped or done yet (status other than 1
	 * or 3), reviewed already, or without stars; null when it may go ahead.
	 */
	static JsonObject refuseReview(Req r, JsonObject row, int score, String missing, String early, String twice) {
		if (r.user == null) {
			return notSignedIn();
		} else if (row == null || !str(row, "userId").equals(uid(r))) {
			return err(115, missing);
		} else if (!"1".equals(str(row, "status")) && !"3".equals(str(row, "status"))) {
			return err(116, early);
		} else if (!str(row, "evalScore").isEmpty()) {
			return err(117, twice);
		}
		return score < 1 || score > 5 ? err(118, "请选择评分") : null;
	}

	/** Reviews a shipped (1) or received (3) exchange once; the review joins the goods' reviews and the exchange counts as received. */
	static JsonObject appGoodsEvaluate(Req r) {
		JsonObject x = find(exchanges(), "exchangeId", r.p("exchangeId"));
		int score = integer(r.p("evaluateScore"));
		JsonObject refused = refuseReview(r, x, score, "兑换记录不存在", "商品尚未发货，暂不能评价", "该商品已评价");
		if (refused != null) {
			return refused;
		}
		put(x, "evalScore", "" + score, "evaluate", r.p("evaluateDesc"), "status", "3");
		evaluations().add(o("goodsId", str(x, "goodsId"), "userId", uid(r), "evaluateScore", "" + score, "evaluateDesc", r.p("evaluateDesc"),
				"recordTime", now()));
		return answer(0, "评价成功", null);
	}

	/** The member's points or gold history, newest first, each entry with the balance after it. */
	static JsonObject history(Req r, String kind, String typeKey, String balanceKey) {
		JsonObject a = r.p("vipId").isEmpty() ? r.user : store.accountBy("vipId", r.p("vipId"));
		if (a == null) {
			return err(106, "会员信息不存在");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject l : store.ledger) {
			if (str(l, "userId").equals(str(a, "userId")) && str(l, "kind").equals(kind)) {
				mine.add(l);
			}
		}
		mine.sort(Comparator.comparing(Mall::ledgerTime));
		int balance = 0;
		List<JsonObject> newest = new ArrayList<JsonObject>();
		for (JsonObject l : mine) {
			int amount = l.get("amount").getAsInt();
			balance += amount;
			newest.add(0, o(typeKey, str(l, "type"), "date", ledgerTime(l).format(TIME), "amount", (amount > 0 ? "+" : "") + amount,
					balanceKey, "" + balance, "note", str(l, "note")));
		}
		return ok(o("dataList", GSON.toJsonTree(newest)));
	}

	// ---- merchants and bookings ----

	static List<JsonObject> merchants() {
		return list(store.data, "merchants");
	}

	static List<JsonObject> bookings() {
		return table("bookings", "bookTime");
	}

	/** The merchant's service types (ids), from the service names it lists. */
	static List<String> serviceTypes(JsonObject m) {
		List<String> types = new ArrayList<String>();
		for (String name : str(m, "serviceTypes").split(",")) {
			JsonObject s = find(list(store.data, "providerServices"), "serviceName", name.trim());
			if (s != null) {
				types.add(str(s, "serviceType"));
			}
		}
		return types;
	}

	static JsonObject service(String type) {
		return find(list(store.data, "providerServices"), "serviceType", type);
	}

	/** The merchant's rating: its seeded score over its seeded count of reviews, with the reviews of its bookings added. */
	static String merchantScore(JsonObject m) {
		double sum = dbl(m, "score") * dbl(m, "evaluations"), n = dbl(m, "evaluations");
		for (JsonObject b : bookings()) {
			if (str(b, "merchantId").equals(str(m, "id")) && !str(b, "evalScore").isEmpty()) {
				sum += integer(str(b, "evalScore"));
				n++;
			}
		}
		return n == 0 ? "" : f1(sum / n);
	}

	static int sales(JsonObject m) {
		int n = (int) dbl(m, "sales");
		for (JsonObject b : bookings()) {
			n += str(b, "merchantId").equals(str(m, "id")) && !"2".equals(str(b, "status")) ? 1 : 0;
		}
		return n;
	}

	static JsonArray thirdParty(JsonObject m) {
		JsonArray a = new JsonArray();
		for (JsonObject t : list(m, "thirdParty")) {
			a.add(put(t.deepCopy(), "providerId", str(m, "id")));
		}
		return a;
	}

	static JsonObject thirdPartyOf(JsonObject m, String type) {
		return find(list(m, "thirdParty"), "serviceType", type);
	}

	static JsonArray strings(List<String> values) {
		JsonArray a = new JsonArray();
		values.forEach(a::add);
		return a;
	}

	static List<String> serviceField(JsonObject m, String key) {
		List<String> r = new ArrayList<String>();
		for (String t : serviceTypes(m)) {
			r.add(str(service(t), key));
		}
		return r;
	}

	/** Merchants of the member's branch (authId), by area and service, sorted by distance (1), rating (2) or sales (3). */
	static JsonObject reserveMerchantList(Req r) {
		double lat = dbl(r.p("userLat")), lng = dbl(r.p("userLng"));
		boolean located = lat != 0 || lng != 0;
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject m : merchants()) {
			if ((r.p("authId").isEmpty() || str(m, "corpId").equals(r.p("authId"))) && (r.p("provinceId").isEmpty() || str(m, "provinceId").equals(r.p("provinceId")))
					&& (r.p("cityId").isEmpty() || str(m, "cityId").equals(r.p("cityId"))) && (r.p("regionId").isEmpty() || str(m, "regionId").equals(r.p("regionId")))
					&& (r.p("serviceType").isEmpty() || serviceTypes(m).contains(r.p("serviceType")))) {
				all.add(m);
			}
		}
		String order = r.p("orderType");
		if ("2".equals(order)) {
			all.sort(Comparator.comparingDouble((JsonObject m) -> dbl(merchantScore(m))).reversed());
		} else if ("3".equals(order)) {
			all.sort(Comparator.comparingInt(Mall::sales).reversed());
		} else if (located) {
			all.sort(Comparator.comparingDouble(m -> metres(lat, lng, dbl(m, "latitude"), dbl(m, "longitude"))));
		}
		return paged(all, Math.max(0, integer(r.p("pageNo"))), size(r, "onePageNum", 10), "dataList", m -> {
			double d = located ? metres(lat, lng, dbl(m, "latitude"), dbl(m, "longitude")) : -1;
			return o("merchantId", str(m, "id"), "merchantName", str(m, "name"), "merchantDesc", str(m, "desc"), "address", str(m, "address"),
					"telephone", str(m, "phone"), "contact", str(m, "contact"), "email", str(m, "email"), "deptId", str(m, "corpId"), "deptName", "",
					"serviceList", strings(serviceTypes(m)), "serviceNames", strings(serviceField(m, "serviceName")),
					"servicePoints", strings(serviceField(m, "points")), "evaluate", merchantScore(m), "longitude", str(m, "longitude"),
					"latitude", str(m, "latitude"), "collectStatus", collected(r, "0", str(m, "id")) ? "1" : "0", "isSupportActive", "0",
					"isSupportService", "1", "officeTime", str(m, "officeTime"), "logoUrl", str(m, "logo"), "serviceStatus", "1",
					"distance", d < 0 ? "" : d < 1000 ? Math.round(d) + "m" : f1(d / 1000) + "km", "thirdPartyServiceTypes", thirdParty(m));
		});
	}

	static JsonObject getServiceProvider(Req r) {
		JsonObject m = find(merchants(), "id", r.p("providerId"));
		if (m == null) {
			return err(119, "商户不存在");
		}
		int times = (int) dbl(m, "evaluations");
		for (JsonObject b : bookings()) {
			times += str(b, "merchantId").equals(str(m, "id")) && !str(b, "evalScore").isEmpty() ? 1 : 0;
		}
		return ok(o("providerName", str(m, "name"), "address", str(m, "address"), "phone", str(m, "phone"), "contact", str(m, "contact"),
				"email", str(m, "email"), "cityId", str(m, "cityId"), "regionId", str(m, "regionId"), "corpId", str(m, "corpId"), "deptId", str(m, "corpId"),
				"latitude", str(m, "latitude"), "longitude", str(m, "longitude"), "logo", str(m, "logo"), "desc", str(m, "desc"),
				"officeTime", str(m, "officeTime"), "evaluate", merchantScore(m), "evaluateScore", merchantScore(m), "evaluateTimes", "" + times,
				"collectStatus", r.user != null && collected(r, "0", str(m, "id")) ? "1" : "0", "serviceTypeRange", strings(serviceTypes(m)),
				"serviceNames", strings(serviceField(m, "serviceName")), "servicePoints", strings(serviceField(m, "points")),
				"thirdPartyServiceTypes", thirdParty(m), "userId", "", "username", ""));
	}

	static JsonObject getScoreByServiceType(Req r) {
		JsonObject s = service(r.p("serviceType"));
		return s == null ? err(120, "服务类型不存在") : ok(o("score", str(s, "points"), "serviceName", str(s, "serviceName")));
	}

	/** A booking time: not before the current minute. */
	static JsonObject badBookTime(LocalDateTime t) {
		if (t == null) {
			return err(108, "预约时间不正确");
		}
		return t.isBefore(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)) ? err(121, "预约时间须晚于当前时间") : null;
	}

	/** A new booking, with the points it costs taken off the member's points (the ledger) when it has a cost. */
	static JsonObject book(Req r, JsonObject m, String type, JsonObject active, LocalDateTime time, int points, String serviceName) {
		String id = "BK" + (5101 + bookings().size());
		if (points > 0) {
			int score = store.balance(uid(r), "score");
			if (points > score) {
				return err(122, "积分不足，本次预约需要" + points + "积分，您当前有" + score + "积分");
			}
			ledger(uid(r), "score", "2", -points, "预约" + serviceName, "bookId", id);
		}
		bookings().add(o("bookId", id, "userId", uid(r), "vehicleId", r.p("vehicleId"), "merchantId", str(m, "id"), "serviceType", type,
				"activeId", str(active, "activeId"), "points", str(active, "score").isEmpty() ? "" + points : str(active, "score"), "status", "0",
				"bookTime", time.format(TIME), "createTime", now(), "remark", r.p("reserveRemark"), "evalScore", "", "evaluate", ""));
		return answer(0, "预约成功", o("reserveId", id));
	}

	static JsonObject pendingTwin(Req r, String merchantId, String type, String activeId) {
		for (JsonObject b : bookings()) {
			if (str(b, "userId").equals(uid(r)) && str(b, "merchantId").equals(merchantId) && str(b, "serviceType").equals(type)
					&& str(b, "activeId").equals(activeId) && ("0".equals(str(b, "status")) || "10".equals(str(b, "status")))) {
				return err(123, "您已有一个未处理的同类预约，请勿重复预约");
			}
		}
		return null;
	}

	static JsonObject emallReserve(Req r) {
		JsonObject m = find(merchants(), "id", r.p("merchantId")), s = service(r.p("reserveService"));
		LocalDateTime time = loose(r.p("reserveTime"));
		if (r.user == null) {
			return notSignedIn();
		} else if (m == null) {
			return err(119, "商户不存在");
		} else if (s == null || !serviceTypes(m).contains(str(s, "serviceType"))) {
			return err(124, "该商户不提供此项服务");
		} else if (store.vehicleOf(r.user, r.p("vehicleId")) == null) {
			return noVehicle(r);
		}
		JsonObject refused = badBookTime(time);
		refused = refused != null ? refused : pendingTwin(r, str(m, "id"), str(s, "serviceType"), "");
		return refused != null ? refused : book(r, m, str(s, "serviceType"), null, time, integer(str(s, "points")), str(s, "serviceName"));
	}

	/** A member activity's booking (service 7), within the activity's dates, at one of its merchants; a "-" score is its cost. */
	static JsonObject activeReserve(Req r) {
		JsonObject a = find(activities(), "activeId", r.p("activeId")), m = find(merchants(), "id", r.p("merchantId"));
		LocalDateTime time = loose(r.p("reserveTime"));
		if (r.user == null) {
			return notSignedIn();
		} else if (a == null || LocalDateTime.now().isAfter(LocalDateTime.parse(str(a, "endTime"), TIME))) {
			return err(125, "活动不存在或已结束");
		} else if (m == null || !vendors(a).contains(m)) {
			return err(126, "该商户未参加此活动");
		} else if (store.vehicleOf(r.user, r.p("vehicleId")) == null) {
			return noVehicle(r);
		}
		JsonObject refused = badBookTime(time);
		if (refused == null && (time.isBefore(LocalDateTime.parse(str(a, "startTime"), TIME)) || time.isAfter(LocalDateTime.parse(str(a, "endTime"), TIME)))) {
			refused = err(127, "预约时间不在活动时间内");
		}
		refused = refused != null ? refused : pendingTwin(r, str(m, "id"), "7", str(a, "activeId"));
		int score = integer(str(a, "score").replace("+", ""));
		return refused != null ? refused : book(r, m, "7", a, time, score < 0 ? -score : 0, str(a, "name"));
	}

	/** The member's latest booking at the merchant for that service that is not done yet, with the third-party order page when there is one. */
	static JsonObject getLastUndoneProviderOrder(Req r) {
		JsonObject m = find(merchants(), "id", r.p("providerId")), last = null;
		for (JsonObject b : bookings()) {
			if (str(b, "userId").equals(uid(r)) && str(b, "merchantId").equals(r.p("providerId")) && str(b, "vehicleId").equals(r.p("vehicleId"))
					&& (str(b, "serviceType").equals(r.p("serviceType")) || "7".equals(str(b, "serviceType")) && r.p("serviceType").equals(activeType(b)))
					&& ("0".equals(str(b, "status")) || "10".equals(str(b, "status")))) {
				last = b;
			}
		}
		if (r.user == null) {
			return notSignedIn();
		} else if (m == null || last == null) {
			return err(128, "没有未完成的订单");
		}
		JsonObject t = thirdPartyOf(m, r.p("serviceType"));
		String url = t == null ? "" : str(t, "serviceUrl") + "?reserveId=" + str(last, "bookId") + "&vehicleId=" + str(last, "vehicleId");
		return ok(o("reserveId", str(last, "bookId"), "providerId", str(m, "id"), "vehicleId", str(last, "vehicleId"), "userId", uid(r),
				"insertTime", str(last, "createTime"), "updateTime", str(last, "createTime"), "pushOrderStatus", t == null ? "0" : "1", "H5Url", url));
	}

	static String activeType(JsonObject b) {
		return str(find(activities(), "activeId", str(b, "activeId")), "serviceType");
	}

	static JsonObject bookRow(Req r, JsonObject b) {
		JsonObject m = find(merchants(), "id", str(b, "merchantId")), a = find(activities(), "activeId", str(b, "activeId"));
		String type = str(b, "serviceType");
		JsonObject row = o("bookId", str(b, "bookId"), "bookTime", str(b, "bookTime"), "status", str(b, "status"), "serviceType", type,
				"serviceName", "7".equals(type) ? "会员活动" : str(service(type), "serviceName"), "score", str(b, "points"), "cost", "", "desc", str(b, "remark"),
				"merchantId", str(m, "id"), "merchantName", str(m, "name"), "tel", str(m, "phone"), "address", str(m, "address"), "logo", str(m, "logo"),
				"la", str(m, "latitude"), "lg", str(m, "longitude"), "isCollected", collected(r, "0", str(m, "id")) ? "1" : "0",
				"isThirdPartyOrder", thirdPartyOf(m, type) != null ? "1" : "0", "serviceStatus", "1", "evalScore", str(b, "evalScore"),
				"evaluate", str(b, "evaluate"));
		// a booking without an activity has no activeEndTime (the detail screen checks it for null)
		return a == null ? row : put(row, "activeName", str(a, "name"), "activeServiceType", str(a, "serviceType"), "activeStartTime", str(a, "startTime"),
				"activeEndTime", str(a, "endTime"));
	}

	static JsonObject appBookList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject b : bookings()) {
			if (str(b, "userId").equals(uid(r))) {
				mine.add(b);
			}
		}
		mine.sort(Comparator.comparing((JsonObject b) -> str(b, "bookTime")).reversed());
		return paged(mine, Math.max(0, integer(r.p("pageNo"))), size(r, "onePageNum", 10), "dataList", b -> bookRow(r, b));
	}

	/** The member's own booking that has not been handled yet (0, or 10), or an answer saying why not. */
	static JsonObject openBooking(Req r, String bookId, String what) {
		JsonObject b = find(bookings(), "bookId", bookId);
		if (r.user == null) {
			return notSignedIn();
		} else if (b == null || !str(b, "userId").equals(uid(r))) {
			return err(129, "预约不存在");
		} else if (!"0".equals(str(b, "status")) && !"10".equals(str(b, "status"))) {
			return err(130, "该预约已处理，无法" + what);
		}
		return b;
	}

	static JsonObject appBookUpdate(Req r) {
		JsonObject b = openBooking(r, r.p("bookId"), "修改"), a;
		if (b.has("result")) {
			return b;
		}
		a = find(activities(), "activeId", str(b, "activeId"));
		LocalDateTime time = loose(r.p("bookTime"));
		JsonObject refused = badBookTime(time);
		if (refused == null && a != null && time.isAfter(LocalDateTime.parse(str(a, "endTime"), TIME))) {
			refused = err(127, "预约时间不在活动时间内");
		}
		if (refused != null) {
			return refused;
		}
		b.addProperty("bookTime", time.format(TIME));
		return answer(0, "预约时间已修改为" + time.format(TIME), null);
	}

	/** Cancels a booking not handled yet; the points it took go back to the member. */
	static JsonObject appBookCancel(Req r) {
		JsonObject b = openBooking(r, r.p("bookId"), "取消");
		if (b.has("result")) {
			return b;
		}
		b.addProperty("status", "2");
		int paid = 0;
		for (JsonObject l : store.ledger) {
			paid += str(l, "bookId").equals(str(b, "bookId")) ? l.get("amount").getAsInt() : 0;
		}
		if (paid < 0) {
			ledger(uid(r), "score", "1", -paid, "取消预约退还", "bookId", str(b, "bookId"));
		}
		return answer(0, "预约已取消", null);
	}

	/** Reviews a handled (1) or verified (3) booking once. */
	static JsonObject evaluateEmallReserve(Req r) {
		JsonObject b = find(bookings(), "bookId", r.p("reserveId"));
		int score = integer(r.p("evaluate"));
		JsonObject refused = refuseReview(r, b, score, "预约不存在", "服务尚未完成，暂不能评价", "该预约已评价");
		if (refused != null) {
			return refused;
		}
		put(b, "evalScore", "" + score, "evaluate", r.p("evaluateRemark"), "evaluateTime", r.p("evaluateTime"));
		return answer(0, "评价成功", null);
	}

	// ---- QR codes: kept in the qrCodes table for the merchant's scan and verification ----

	/**
	 * The member's open (unused) code of that kind for the vehicle and merchant, else a new one. qrCodes rows: code, kind
	 * ("irepair": the i微修 code, "@@@@@@" and a token, shown as it is; "wash": the quick-wash service id, whose QR the app
	 * writes itself from userId, vehicleId, servicePoint and lpno), userId, vehicleId, lpno, merchantId ("" for wash: any
	 * merchant), serviceType, points (earned on verification), used (false until verified), issueTime.
	 */
	static JsonObject qrCode(Req r, String kind, JsonObject v, String merchantId, String serviceType, String code) {
		for (JsonObject q : store.table("qrCodes")) {
			if (str(q, "kind").equals(kind) && str(q, "userId").equals(uid(r)) && str(q, "vehicleId").equals(str(v, "objId"))
					&& str(q, "merchantId").equals(merchantId) && !q.get("used").getAsBoolean()) {
				return q;
			}
		}
		JsonObject q = o("code", code, "kind", kind, "userId", uid(r), "vehicleId", str(v, "objId"), "lpno", str(v, "lpno"), "merchantId", merchantId,
				"serviceType", serviceType, "points", str(service(serviceType), "points"), "used", false, "issueTime", now());
		store.table("qrCodes").add(q);
		return q;
	}

	static JsonObject getIRepairQRParams(Req r) {
		JsonObject m = find(merchants(), "id", r.p("providerId")), v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (r.user == null) {
			return notSignedIn();
		} else if (m == null || !serviceTypes(m).contains("8")) {
			return err(124, "该商户不提供此项服务");
		} else if (v == null) {
			return noVehicle(r);
		}
		String token = String.format(Locale.ROOT, "%016x", RANDOM.nextLong());
		return ok(o("encrypParams", str(qrCode(r, "irepair", v, str(m, "id"), "8", "@@@@@@" + token), "code")));
	}

	/** The quick-wash service id for the member's default vehicle. */
	static JsonObject getFastServiceId(Req r) {
		JsonObject v = r.user == null ? null : store.vehicleOf(r.user, str(r.user, "defaultPrivObjId"));
		if (v == null) {
			return noVehicle(r);
		}
		String id = "FS" + (8001 + store.table("qrCodes").size());
		return ok(o("fastServiceId", str(qrCode(r, "wash", v, "", "1", id), "code")));
	}

	/** A merchant's printed QR (its qrCode link) opens that merchant's page. */
	static JsonObject getScanMerchantQrcodeH5url(Req r) {
		JsonObject m = find(merchants(), "qrCode", r.p("qrCodeUrl").trim());
		if (r.user == null) {
			return notSignedIn();
		} else if (m == null) {
			return err(133, "未能识别该商户二维码");
		}
		return ok(o("url", H5 + "merchant.html?merchantId=" + str(m, "id") + "&userId=" + uid(r)));
	}

	// ---- member activities ----

	/** The member activities, their dates fixed once from startDaysAgo and endDaysAhead (from the start of the first day to the end of the last). */
	static List<JsonObject> activities() {
		List<JsonObject> t = store.table("activities");
		for (JsonObject a : t) {
			if (!a.has("startTime")) {
				put(a, "startTime", LocalDate.now().minusDays(a.get("startDaysAgo").getAsInt()).atStartOfDay().format(TIME),
						"endTime", LocalDate.now().plusDays(a.get("endDaysAhead").getAsInt()).atTime(23, 59, 59).format(TIME));
			}
		}
		return t;
	}

	static JsonObject appActiveList(Req r) {
		LocalDateTime now = LocalDateTime.now();
		List<JsonObject> running = new ArrayList<JsonObject>();
		for (JsonObject a : activities()) {
			if (!now.isAfter(LocalDateTime.parse(str(a, "endTime"), TIME))) {
				running.add(a);
			}
		}
		running.sort(Comparator.comparing((JsonObject a) -> str(a, "endTime")));
		return paged(running, Math.max(0, integer(r.p("pageNo"))), size(r, "pageSize", 20), "dataList", a -> {
			LocalDateTime start = LocalDateTime.parse(str(a, "startTime"), TIME), end = LocalDateTime.parse(str(a, "endTime"), TIME);
			int booked = 0;
			for (JsonObject b : bookings()) {
				booked += str(b, "activeId").equals(str(a, "activeId")) && !"2".equals(str(b, "status")) ? 1 : 0;
			}
			return o("activeId", str(a, "activeId"), "name", str(a, "name"), "activeType", str(a, "activeType"), "pic", str(a, "pic"),
					"startTime", str(a, "startTime"), "endTime", str(a, "endTime"), "score", str(a, "score"), "isReward", str(a, "isReward"),
					"serviceType", str(a, "serviceType"), "serviceName", str(a, "serviceName"), "renNum", "" + booked,
					"timeDays", "" + (ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate()) + 1),
					"gapDays", "" + Math.max(0, ChronoUnit.DAYS.between(now.toLocalDate(), end.toLocalDate())));
		});
	}

	static List<JsonObject> vendors(JsonObject a) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement id : a.getAsJsonArray("vendors")) {
			r.add(find(merchants(), "id", id.getAsString()));
		}
		return r;
	}

	static JsonObject appActiveVendorList(Req r) {
		JsonObject a = find(activities(), "activeId", r.p("activeId"));
		if (a == null) {
			return err(125, "活动不存在或已结束");
		}
		double lat = dbl(r.p("lat")), lng = dbl(r.p("lon"));
		List<JsonObject> vendors = vendors(a);
		Function<JsonObject, Long> len = m -> lat == 0 && lng == 0 ? 0 : Math.round(metres(lat, lng, dbl(m, "latitude"), dbl(m, "longitude")));
		vendors.sort(Comparator.comparing(len));
		return paged(vendors, Math.max(0, integer(r.p("pageNo"))), size(r, "pageSize", 20), "dataList",
				m -> o("vendorId", str(m, "id"), "vendorName", str(m, "name"), "address", str(m, "address"), "logo", str(m, "logo"),
						"score", merchantScore(m), "len", "" + len.apply(m)));
	}

	// ---- lifestyle services directory ----

	/** The category's places within the distance of the point the app sends, nearest first; a category of web offers answers its page. */
	static JsonObject poiSearchDistance(Req r) {
		JsonObject cat = store.data.getAsJsonObject("poiCategories").getAsJsonObject(r.p("category"));
		double lat = dbl(r.p("latitude")), lng = dbl(r.p("longitude")), within = dbl(r.p("distance"));
		if (cat == null) {
			return err(134, "服务类别不存在");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : list(store.data, "pois")) {
			if (str(p, "category").equals(r.p("category")) && metres(lat, lng, dbl(p, "latitude"), dbl(p, "longitude")) <= within) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingDouble(p -> metres(lat, lng, dbl(p, "latitude"), dbl(p, "longitude"))));
		JsonObject a = paged(found, Math.max(0, integer(r.p("pageNo"))), size(r, "pageSize", 10), "POIArray", p -> {
			JsonObject x = p.deepCopy();
			return put(x, "categoryName", str(cat, "name"), "logoPic", "", "isVendor", 0, "displayTip", "",
					"distance", "" + Math.round(metres(lat, lng, dbl(p, "latitude"), dbl(p, "longitude"))));
		});
		if (found.isEmpty() && cat.has("url")) {
			a.addProperty("url", str(cat, "url"));
		}
		return a;
	}

	static JsonObject cxzPoiDetail(Req r) {
		JsonObject p = find(list(store.data, "pois"), "poiId", r.p("poiId"));
		if (p == null) {
			return err(135, "商家不存在");
		}
		JsonObject cat = store.data.getAsJsonObject("poiCategories").getAsJsonObject(str(p, "category"));
		return ok(o("poiId", str(p, "poiId"), "poiName", str(p, "name"), "displayName", str(p, "name"), "categoryId", str(p, "category"),
				"categoryName", str(cat, "name"), "address", str(p, "address"), "telephone", str(p, "telephone"), "latitude", str(p, "latitude"),
				"longitude", str(p, "longitude"), "detail", str(p, "detail"), "website", str(p, "website"), "poiImg", "", "logo", "",
				"serviceTimeStart", str(p, "serviceTimeStart"), "serviceTimeEnd", str(p, "serviceTimeEnd")));
	}

	// ---- car expense ledger ----

	/** The vehicle's entries, newest first, within the dates or of the type asked for, with their total; pageNo here counts from 1. */
	static JsonObject vehicleBusinessHisList(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		if (v == null) {
			return noVehicle(r);
		}
		LocalDate from = looseDay(r.p("startDate")), to = looseDay(r.p("endDate"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		double total = 0;
		for (JsonObject e : store.table("businessHis")) {
			LocalDate day = LocalDate.parse(str(e, "handleDate"));
			if (str(e, "objId").equals(str(v, "objId")) && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))
					&& (r.p("type").isEmpty() || str(e, "type").equals(r.p("type")))) {
				found.add(e);
				total += dbl(e, "cost");
			}
		}
		found.sort(Comparator.comparing((JsonObject e) -> str(e, "handleDate") + str(e, "recId")).reversed());
		JsonObject a = paged(found, Math.max(1, integer(r.p("pageNo"))) - 1, size(r, "onePageNum", 10), "vehicleBusinessHisList", JsonObject::deepCopy);
		a.getAsJsonObject("detail").addProperty("totalCost", f2(total));
		return put(a, "pageNo", Math.max(1, integer(r.p("pageNo"))));
	}

	static JsonObject addVehicleBusinessHis(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		LocalDate day = looseDay(r.p("handleDate"));
		double cost = dbl(r.p("cost"));
		if (v == null) {
			return noVehicle(r);
		} else if (r.p("type").isEmpty()) {
			return err(136, "请选择类别");
		} else if (!r.p("cost").matches("\\d+(\\.\\d{1,2})?") || cost <= 0) {
			return err(137, "请输入正确的金额");
		} else if (day == null || day.isAfter(LocalDate.now())) {
			return err(108, "记账日期不能晚于今天");
		}
		String id = "BH" + (9001 + store.table("businessHis").size());
		store.table("businessHis").add(o("recId", id, "objId", str(v, "objId"), "handleDate", day.toString(), "type", r.p("type"), "cost", f2(cost),
				"topic", r.p("topic"), "content", r.p("content"), "address", r.p("address"), "latitude", r.p("latitude"), "longitude", r.p("longitude"),
				"storeId", r.p("storeId"), "storeName", "", "orderId", r.p("orderId"), "artificial", "0"));
		return answer(0, "保存成功", o("recId", id));
	}

	static JsonObject delVehicleBusinessHis(Req r) {
		JsonObject e = find(store.table("businessHis"), "recId", r.p("recId"));
		if (r.user == null) {
			return notSignedIn();
		} else if (e == null || store.vehicleOf(r.user, str(e, "objId")) == null) {
			return err(138, "记录不存在");
		}
		store.table("businessHis").remove(e);
		return answer(0, "删除成功", null);
	}
}
