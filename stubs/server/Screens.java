// Backend replacement: the commands of the screens that nothing in the app opens (4S dealer menu, SOS, pick me up, shake navigation, POI search, older registration, single screens).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Backend.*;
import static server.Store.list;
import static server.Store.str;

final class Screens {
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm");

	static void register() {
		// 4S dealer menu
		APP.put("cmsDeptScope", Screens::cmsDeptScope);
		APP.put("cmsInfoListV1", Screens::cmsInfoListV1);
		APP.put("cmsGetCityStore", r -> ok(o("cityList", byCity(dealers(r.p("carrierId"), null), "carrierDeptId", "carrierDeptName", "carrierId"))));
		APP.put("getCityStore", Screens::getCityStore);
		APP.put("onlineBookingV1", Screens::onlineBooking);
		APP.put("onlineBookingHis", Screens::onlineBookingHis);
		APP.put("indVecMStatusList", Screens::maintainStatus);
		APP.put("vecMaintainGuide", Screens::maintainGuide);
		APP.put("appInsuranceCompanyList", r -> ok(o("dataList", store.data.get("insuranceCompanies"))));
		APP.put("insureCorpList", r -> ok(o("corpList", store.data.get("insureCorps"))));
		APP.put("renewalCalculation", Screens::renewalCalculation);
		APP.put("cmsGetBrandInfo", Screens::cmsGetBrandInfo);
		APP.put("cmsGetSeriesOfBrand", Screens::cmsGetSeriesOfBrand);
		APP.put("cmsGetStyleOfSeries", Screens::cmsGetStyleOfSeries);
		APP.put("vehicleStyleDetail", Screens::vehicleStyleDetail);
		APP.put("vehicleProductPic", Screens::vehicleProductPic);
		APP.put("paidInFull", r -> buyCar(r, false));
		APP.put("paidInLoan", r -> buyCar(r, true));
		APP.put("addBookTestdrive", Screens::addBookTestdrive);
		APP.put("vehicleRentList", Screens::vehicleRentList);
		APP.put("vehicleRentDetail", r -> detail(store.table("rentCars"), r.p("recUid"), "该车辆已下架"));
		APP.put("getSecondhandVehicleList", Screens::secondhandList);
		APP.put("getSecondhandVehicleInfo", r -> {
			JsonObject c = find(store.table("secondhandCars"), "recUid", r.p("recUid"));
			return c == null ? err(110, "该车辆已售出") : ok(put(c.deepCopy(), "age", "" + age(c)));
		});
		APP.put("saleSecondhandVehicle", Screens::saleSecondhand);
		APP.put("serviceDeptDetail", Screens::serviceDeptDetail);
		APP.put("vehicleComplain", Screens::vehicleComplain);
		APP.put("gidAppSuggest", Screens::gidAppSuggest);
		APP.put("findBusinessList", Screens::findBusinessList);
		APP.put("cityTreeByCurrentCity", Screens::cityTreeByCurrentCity);
		// SOS and rescue
		APP.put("resuceOrgList", Screens::resuceOrgList);
		APP.put("reportRescue", Screens::reportRescue);
		APP.put("vehicleRescueDetail", Screens::vehicleRescueDetail);
		APP.put("resuceDynamicInfo", Screens::resuceDynamicInfo);
		APP.put("segTrackData", Screens::segTrackData);
		APP.put("vehicleReportDanger", Screens::vehicleReportDanger);
		APP.put("vehicleDangerDetail", Screens::vehicleDangerDetail);
		// pick me up
		APP.put("searchUserOrVeh", Screens::searchUserOrVeh);
		APP.put("pickMeUp", Screens::pickMeUp);
		APP.put("pickMeUpList", Screens::pickMeUpList);
		APP.put("cleanPickMeUp", Screens::cleanPickMeUp);
		APP.put("echoPickMeUp", Screens::echoPickMeUp);
		// shake navigation
		APP.put("searchVehicle4xfinder4personal", Screens::searchVehicle4xfinder);
		APP.put("findVehicleList", Screens::findVehicleList);
		APP.put("startVehicleNavigateTask", Screens::startVehicleNavigateTask);
		// POI search
		APP.put("carrierPoiTypeList", Screens::carrierPoiTypeList);
		APP.put("queryStaffList", Screens::queryStaffList);
		// single screens
		APP.put("getOrderPaymentList", Screens::getOrderPaymentList);
		APP.put("appGoodsExchangeConfirm", Screens::appGoodsExchangeConfirm);
	}

	// ---- shared ----

	/** One page of rows (pageNo from 0), with pageNo, pages and totalRecordNum as msgListPage gives them. */
	static JsonObject page(Req r, List<JsonObject> all, String key) {
		int size = r.p("onePageNum").isEmpty() ? 10 : Math.max(1, number(r.p("onePageNum")));
		int page = number(r.p("pageNo"));
		JsonArray items = new JsonArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			items.add(all.get(i));
		}
		return put(ok(o(key, items)), "pageNo", page, "pages", (all.size() + size - 1) / size, "totalRecordNum", all.size());
	}

	static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject o : rows) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static JsonObject detail(List<JsonObject> rows, String recUid, String gone) {
		JsonObject o = find(rows, "recUid", recUid);
		return o == null ? err(110, gone) : ok(o);
	}

	/** A time the app typed, "yyyy-MM-dd HH:mm" with one or more spaces, or null. */
	static LocalDateTime minute(String s) {
		try {
			return LocalDateTime.parse(s.trim().replaceAll("\\s+", " "), MINUTE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static LocalDate day(String s) {
		try {
			return LocalDate.parse(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double amount(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Metres between two points. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	// ---- 4S dealer menu ----

	/** The carrier's dealers (all when carrierId is empty) that sell brandId (any when null). */
	static List<JsonObject> dealers(String carrierId, String brandId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject d : list(store.data, "dealers")) {
			if ((carrierId.isEmpty() || str(d, "carrierId").equals(carrierId))
					&& (brandId == null || (',' + str(d, "brands") + ',').contains(',' + brandId + ','))) {
				r.add(d);
			}
		}
		return r;
	}

	/** Dealers grouped by city as {cityId, cityName, storeList}, each store with the named fields. */
	static JsonArray byCity(List<JsonObject> dealers, String... fields) {
		Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
		for (JsonObject d : dealers) {
			JsonObject c = cities.get(str(d, "cityId"));
			if (c == null) {
				c = o("cityId", str(d, "cityId"), "cityName", str(store.city(str(d, "cityId"), ""), "cityName"), "storeList", new JsonArray());
				cities.put(str(d, "cityId"), c);
			}
			JsonObject s = new JsonObject();
			for (String f : fields) {
				String[] k = f.split("=");
				s.add(k[0], d.get(k[k.length - 1]));
			}
			c.getAsJsonArray("storeList").add(s);
		}
		JsonArray a = new JsonArray();
		cities.values().forEach(a::add);
		return a;
	}

	static JsonObject cmsDeptScope(Req r) {
		JsonObject d = find(list(store.data, "dealers"), "carrierDeptId", r.p("carrierDeptId"));
		return d == null ? err(109, "该4S店不存在") : ok(o("activityScope", str(d, "activityScope"), "carsOnsaleScope", str(d, "carsOnsaleScope")));
	}

	/** Published, unexpired news and dealer items (cmsInfo) of the type for the carrier, the dealer and the brand asked (or for all of them), newest first. */
	static JsonObject cmsInfoListV1(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>(), items = list(store.data, "news");
		items.addAll(list(store.data, "cmsInfo"));
		for (JsonObject n : items) {
			if (str(n, "infoTypeId").equals(r.p("infoTypeId")) && str(n, "infoStatus").equals("1")
					&& !LocalDate.now().isAfter(LocalDate.parse(str(n, "expireTime"))) && matches(n, "vspId", r.p("carrierId"))
					&& matches(n, "storeId", r.p("carrierDeptId")) && (r.p("brandId").isEmpty() || str(n, "brandId").equals(r.p("brandId")))) {
				all.add(n);
			}
		}
		all.sort((a, b) -> str(b, "publishTime").compareTo(str(a, "publishTime")));
		return page(r, all, "dataList");
	}

	/** True when the item is for everyone (empty key) or for the value asked. */
	static boolean matches(JsonObject o, String key, String value) {
		return str(o, key).isEmpty() || str(o, key).equals(value);
	}

	/** The carrier's dealers selling the series' brand, by city. */
	static JsonObject getCityStore(Req r) {
		JsonObject series = find(list(store.data, "series"), "id", r.p("productId"));
		if (series == null) {
			return err(111, "车型不存在");
		}
		return ok(o("cityList", byCity(dealers(r.p("vspId"), str(series, "brandId")), "storeId=carrierDeptId", "storeName=carrierDeptName",
				"salePhone", "servicePhone", "rescuePhone")));
	}

	static JsonObject onlineBooking(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject d = find(list(store.data, "dealers"), "carrierDeptId", r.p("carrierDeptId"));
		LocalDateTime at = minute(r.p("bookTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (d == null) {
			return err(109, "请选择4S店");
		} else if (at == null || !at.isAfter(LocalDateTime.now())) {
			return err(108, "预约时间须晚于当前时间");
		} else if (!"123".contains(r.p("bookType")) || r.p("bookType").length() != 1) {
			return err(112, "请选择预约类型");
		}
		store.table("onlineBookings").add(o("objId", str(v, "objId"), "logoPath", str(v, "picture"), "authName", str(d, "carrierDeptName"),
				"bookDate", LocalDate.now().format(DAY), "serviceTime", at.format(TIME), "bookType", r.p("bookType"), "status", "0"));
		return answer(0, "预约已提交", null);
	}

	static JsonObject onlineBookingHis(Req r) {
		if (store.vehicleOf(r.user, r.p("objId")) == null) {
			return noVehicle(r);
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject b : store.table("onlineBookings")) {
			if (str(b, "objId").equals(r.p("objId"))) {
				all.add(0, b);
			}
		}
		return page(r, all, "list");
	}

	/** The series' maintenance plan: every intervalKm or intervalMonths, whichever comes first, the services taking turns. */
	static JsonObject plan(String productId) {
		return find(list(store.data, "maintainPlans"), "productId", productId);
	}

	static JsonObject maintainStatus(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonObject p = plan(str(v, "productId"));
		JsonArray rows = new JsonArray();
		JsonObject last = null;
		for (JsonObject m : store.table("maintainRecords")) {
			last = str(m, "objId").equals(str(v, "objId")) && (last == null || m.get("daysAgo").getAsInt() < last.get("daysAgo").getAsInt()) ? m : last;
		}
		String mileage = str(v, "dashboardMileage");
		if (p != null && last != null) {
			List<JsonObject> services = list(p, "services");
			int done = last.get("service").getAsInt();
			LocalDate date = LocalDate.now().minusDays(last.get("daysAgo").getAsInt());
			long days = ChronoUnit.DAYS.between(LocalDate.now(), date.plusMonths(p.get("intervalMonths").getAsInt()));
			long km = last.get("mileage").getAsLong() + p.get("intervalKm").getAsLong() - (long) amount(mileage.isEmpty() ? "0" : mileage);
			JsonObject prev = services.get(done), next = services.get((done + 1) % services.size());
			rows.add(o("maintainDaysLeft", "" + days, "maintainMilesLeft", "" + km, "vendorName", str(last, "vendor"),
					"lastMaintainItem", o("packageDetail", prev.get("items"), "note", date.format(DAY) + " " + str(prev, "name")),
					"maintainItem", o("packageDetail", next.get("items"), "note", str(next, "name"))));
		}
		return ok(o("lpno", str(v, "lpno"), "currentMiles", mileage, "vehicleList", rows));
	}

	static JsonObject maintainGuide(Req r) {
		JsonObject p = plan(r.p("productId"));
		if (p == null) {
			return err(111, "暂无该车型的保养手册");
		}
		JsonArray guide = new JsonArray();
		int km = p.get("intervalKm").getAsInt();
		List<JsonObject> services = list(p, "services");
		for (int i = 0; i < services.size() * 2; i++) {
			JsonObject s = services.get(i % services.size());
			guide.add(o("name", (i + 1) * km + "公里/" + (i + 1) * p.get("intervalMonths").getAsInt() + "个月", "note", str(s, "name"), "item", s.get("items")));
		}
		return ok(o("guideList", guide));
	}

	/** A year's premiums from the new-car price and the seats, by the rates in data's premiumRates. */
	static JsonObject renewalCalculation(Req r) {
		double price = amount(r.p("price"));
		LocalDate start = day(r.p("startDate"));
		int seats = number(r.p("seatNum"));
		if (price <= 0) {
			return err(113, "请输入正确的新车购置价");
		} else if (start == null || start.isBefore(LocalDate.now()) || start.isAfter(LocalDate.now().plusDays(90))) {
			return err(108, "起保日期须在今天起90天内");
		} else if (seats <= 0) {
			return err(113, "请选择座位数");
		}
		JsonObject rate = premiumRates(seats);
		double loss = rate.get("lossBase").getAsDouble() + price * rate.get("lossRate").getAsDouble();
		return ok(o("compulInsurance", str(rate, "compulsory"),
				"baseInsurance", o("vehicleLoss", "" + Math.round(loss), "againstTheft", "" + Math.round(120 + price * 0.0049),
						"thirdPartyLiability", meta(rate.getAsJsonArray("thirdParty"), 1), "driverSeatRisk", seatMeta(0.0041, 1),
						"passengerSeatRisk", seatMeta(0.0026, seats - 1)),
				"additionInsurance", o("combustion", "" + Math.round(price * 0.0015), "wadingLoss", "" + Math.round(loss * 0.05), "stopLoss", "0.1",
						"riskOfBreakage", meta(arr("国产玻璃", price * 0.0019, "进口玻璃", price * 0.0031), 1),
						"bodyScratch", meta(rate.getAsJsonArray("scratch"), 1)),
				"nonCompensationInsurance", o("vehicleLossNonComp", "" + Math.round(loss * 0.15), "thirdPartyLiabilityNonComp", "0.15",
						"additionInsuranceNonComp", "0.2", "againstTheftNonComp", "" + Math.round((120 + price * 0.0049) * 0.2),
						"driverSeatRiskNonComp", "0.15", "passengerSeatRiskNonComp", "0.15")));
	}

	static JsonObject premiumRates(int seats) {
		JsonObject pick = null;
		for (JsonObject p : list(store.data, "premiumRates")) {
			pick = pick == null || seats >= p.get("seats").getAsInt() ? p : pick;
		}
		return pick;
	}

	/** [key, value] rows of an ArrayMeta from a flat [key, amount, key, amount...] list, amounts times factor. */
	static JsonObject meta(JsonArray flat, double factor) {
		JsonArray rows = new JsonArray();
		for (int i = 0; i + 1 < flat.size(); i += 2) {
			JsonArray row = new JsonArray();
			row.add(flat.get(i).getAsString());
			row.add("" + Math.round(flat.get(i + 1).getAsDouble() * factor));
			rows.add(row);
		}
		return o("meta", arr("保额", "保费"), "value", rows);
	}

	/** Seat cover of 10,000 to 50,000 yuan a seat at the rate, for that many seats. */
	static JsonObject seatMeta(double rate, int seats) {
		JsonArray flat = new JsonArray();
		for (int i = 1; i <= 5; i++) {
			flat.add(i + "万");
			flat.add(i * 10000 * rate * Math.max(1, seats));
		}
		return meta(flat, 1);
	}

	/** The seller's brands: those of the dealer asked, or of all the carrier's dealers. */
	static JsonObject cmsGetBrandInfo(Req r) {
		JsonObject d = find(list(store.data, "dealers"), "carrierDeptId", r.p("carrierDeptId"));
		String brands = "";
		for (JsonObject x : d != null ? List.of(d) : dealers(r.p("carrierId"), null)) {
			brands += "," + str(x, "brands");
		}
		JsonArray list = new JsonArray();
		for (JsonObject b : list(store.data, "brands")) {
			if ((brands + ",").contains("," + str(b, "id") + ",")) {
				list.add(o("id", str(b, "id"), "name", str(b, "name"), "sortTag", str(b, "sortTag"), "logopath", str(b, "logoPath")));
			}
		}
		return ok(o("dataList", list));
	}

	static JsonObject cmsGetSeriesOfBrand(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject s : list(store.data, "series")) {
			if (str(s, "brandId").equals(r.p("brandId"))) {
				list.add(s);
			}
		}
		return ok(o("dataList", list));
	}

	/** The series' styles on sale, with the dealer's price where it offers one. */
	static JsonObject cmsGetStyleOfSeries(Req r) {
		JsonObject d = find(list(store.data, "dealers"), "carrierDeptId", r.p("carrierDeptId"));
		JsonArray list = new JsonArray();
		for (JsonObject s : list(store.data, "styles")) {
			JsonObject car = find(list(store.data, "newCars"), "styleId", str(s, "styleId"));
			if (str(s, "seriesId").equals(r.p("seriesId")) && car != null) {
				String offer = d == null ? "" : str(d.getAsJsonObject("offers"), str(s, "styleId"));
				list.add(o("styleId", str(s, "styleId"), "styleName", str(s, "styleName"), "styleYear", str(car, "styleYear"),
						"recommondPrice", str(car, "recommondPrice"), "merchantPrice", offer, "priceRange", str(car, "recommondPrice") + "万"));
			}
		}
		return ok(o("dataList", list));
	}

	static JsonObject vehicleStyleDetail(Req r) {
		JsonObject car = find(list(store.data, "newCars"), "styleId", r.p("styleId"));
		JsonObject s = find(list(store.data, "styles"), "styleId", r.p("styleId"));
		if (car == null || s == null) {
			return err(111, "暂无该车款的参数");
		}
		JsonObject d = car.getAsJsonObject("spec").deepCopy();
		return ok(put(d, "CarColorList", car.get("colors"), "CarReferPrice", str(car, "recommondPrice"), "Engine_ExhaustForFloat", str(s, "displacement"),
				"UnderPan_TransmissionType", str(s, "transmissionType"), "Perf_ZongHeYouHao", str(s, "fuelConsumption")));
	}

	static JsonObject vehicleProductPic(Req r) {
		JsonArray pics = new JsonArray();
		for (JsonObject car : list(store.data, "newCars")) {
			JsonObject s = find(list(store.data, "styles"), "styleId", str(car, "styleId"));
			if (s != null && str(s, "seriesId").equals(r.p("productId"))) {
				car.getAsJsonArray("pics").forEach(pics::add);
			}
		}
		return ok(o("picList", pics));
	}

	/**
	 * Costs of buying a car at the price: 10% purchase tax on the price without VAT, the plate fee, the compulsory and a commercial
	 * premium; on a loan, the part after the down payment over the months at the annual rate, paid equally or with falling principal.
	 */
	static JsonObject buyCar(Req r, boolean loan) {
		double price = amount(r.p("price"));
		int seats = number(r.p("seatNum"));
		if (price <= 0) {
			return err(113, "请输入正确的购车价格");
		} else if (seats <= 0) {
			return err(113, "请选择座位数");
		}
		JsonObject rate = premiumRates(seats);
		long tax = Math.round(price / 1.13 * 0.1), plate = 500, compulsory = rate.get("compulsory").getAsLong();
		long commercial = Math.round(rate.get("lossBase").getAsDouble() + price * rate.get("lossRate").getAsDouble()
				+ rate.getAsJsonArray("thirdParty").get(7).getAsDouble());
		long fees = tax + plate + compulsory + commercial;
		JsonObject d = o("purchaseTax", "" + tax, "lpnoFee", "" + plate, "compulInsurance", "" + compulsory, "commerInsurance", "" + commercial);
		if (!loan) {
			return ok(put(d, "allCost", "" + Math.round(price + fees)));
		}
		int share = number(r.p("downPayment")), years = number(r.p("loanPeriod"));
		double yearly = amount(r.p("annualRate"));
		if (share < 1 || share > 9 || years < 1 || years > 5 || yearly < 0 || yearly > 36) {
			return err(113, "请检查首付比例、贷款年限和年利率");
		}
		double down = price * share / 10, sum = price - down, i = yearly / 1200;
		int months = years * 12;
		double monthly = i == 0 ? sum / months : sum * i * Math.pow(1 + i, months) / (Math.pow(1 + i, months) - 1);
		double equalInterest = monthly * months - sum, falling = sum / months * i, fallingInterest = sum * i * (months + 1) / 2;
		return ok(put(d, "firstCost", "" + Math.round(down + fees), "equaAllCost", "" + Math.round(price + fees + equalInterest),
				"equalInstalment", o("loanCost", "" + Math.round(sum), "loanMonths", "" + months, "costPerMonth", f2(monthly),
						"allInterest", f2(equalInterest), "loanAndInterest", f2(sum + equalInterest)),
				"decreaseInstalment", o("loanCost", "" + Math.round(sum), "loanMonths", "" + months, "firstMonthCost", f2(sum / months + sum * i),
						"decCostPerMonth", f2(falling), "allInterest", f2(fallingInterest), "loanAndInterest", f2(sum + fallingInterest))));
	}

	static JsonObject addBookTestdrive(Req r) {
		JsonObject d = find(list(store.data, "dealers"), "carrierDeptId", r.p("storeId"));
		LocalDateTime at = minute(r.p("bookTime"));
		if (r.user == null) {
			return notSignedIn();
		} else if (d == null) {
			return err(109, "请选择4S店");
		} else if (!r.p("mobilephone").matches("1\\d{10}")) {
			return err(103, "请输入正确的手机号码");
		} else if (at == null || !at.isAfter(LocalDateTime.now())) {
			return err(108, "预约时间须晚于当前时间");
		}
		store.table("testDrives").add(o("userId", str(r.user, "userId"), "storeId", r.p("storeId"), "productId", r.p("productId"),
				"userName", r.p("userName"), "mobilephone", r.p("mobilephone"), "bookTime", at.format(TIME)));
		return answer(0, "预约成功，" + str(d, "carrierDeptName") + "将与您联系", null);
	}

	static JsonObject vehicleRentList(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject c : store.table("rentCars")) {
			if (str(c, "cityId").equals(r.p("cityId")) && str(c, "status").equals(r.p("status"))) {
				all.add(o("recUid", str(c, "recUid"), "productName", str(c, "productName"), "color", str(c, "color"),
						"engineDisplacement", str(c, "engineDisplacement"), "picUrl", c.getAsJsonArray("picUrl").get(0), "deptName", str(c, "deptName"),
						"dailyRentPrice", str(c, "dailyRentPrice")));
			}
		}
		return page(r, all, "vehicleList");
	}

	/** Cars on sale in the city, filtered by age (years "a-b"), kind of brand (1 domestic, 2 joint-venture, 3 imported) and price (10,000 yuan "a-b"), "0" or empty for any. */
	static JsonObject secondhandList(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject c : store.table("secondhandCars")) {
			int age = age(c);
			if (str(c, "cityId").equals(r.p("cityId")) && str(c, "status").equals("1") && within(r.p("ageRange"), age)
					&& (r.p("brandId").isEmpty() || r.p("brandId").equals("0") || str(find(list(store.data, "brands"), "id", str(c, "brandId")), "kind").equals(r.p("brandId")))
					&& within(r.p("priceRange"), amount(str(c, "price")))) {
				JsonObject row = c.deepCopy();
				row.add("picUrl", c.getAsJsonArray("picUrl").get(0));
				put(row, "age", "" + age);
				all.add(0, row);
			}
		}
		return page(r, all, "vehicleList");
	}

	static int age(JsonObject car) {
		return LocalDate.now().getYear() - number(str(car, "licenseDate").replaceAll("-.*", ""));
	}

	static boolean within(String range, double x) {
		String[] a = range.split("-");
		return range.isEmpty() || range.equals("0") || a.length != 2 || (x >= amount(a[0]) && (a[1].isEmpty() || x < amount(a[1])));
	}

	/** A car the member puts up for sale: published at once in the member's city, its photo kept as sent. */
	static JsonObject saleSecondhand(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject brand = find(list(store.data, "brands"), "id", r.p("brandId"));
		JsonObject series = find(list(store.data, "series"), "id", r.p("productId"));
		double price = amount(r.p("price")), run = amount(r.p("distanceRun"));
		LocalDate licensed = day(r.p("registrationTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (brand == null || series == null) {
			return err(111, "请选择车辆品牌和车型");
		} else if (price <= 0 || run < 0) {
			return err(113, "请输入正确的价格和行驶里程");
		} else if (licensed == null || licensed.isAfter(LocalDate.now())) {
			return err(108, "上牌时间不正确");
		} else if (r.p("fileContent").isEmpty()) {
			return err(114, "请上传车辆照片");
		}
		List<JsonObject> cars = store.table("secondhandCars");
		String id = "SH" + (1001 + cars.size());
		JsonArray pics = new JsonArray();
		pics.add("https://saasapis.insurer.example/upload/vmaster/" + id + ".jpg");
		cars.add(o("recUid", id, "status", "1", "cityId", str(r.user, "cityId"), "cityName", str(store.city(str(r.user, "cityId"), ""), "cityName"),
				"brandId", r.p("brandId"), "productName", str(brand, "name") + str(series, "name"), "price", r.p("price"), "marketPrice", "",
				"licenseDate", licensed.format(DAY), "distanceRun", r.p("distanceRun"), "displacement", r.p("displacement"),
				"transmissionType", r.p("transmissionType"), "color", str(v, "color"), "mobilephone", r.p("mobile"), "source", r.p("userName"), "deptId", str(v, "authId"),
				"publishTime", LocalDate.now().format(DAY), "vehicleDesc", "1".equals(r.p("hasAccident")) ? "有出险记录" : "无出险记录", "picUrl", pics));
		return answer(0, "发布成功", null);
	}

	/** The dealer offering a second-hand car. */
	static JsonObject serviceDeptDetail(Req r) {
		JsonObject d = find(list(store.data, "dealers"), "carrierDeptId", r.p("deptId"));
		return d == null ? err(109, "该商家不存在") : ok(o("deptId", str(d, "carrierDeptId"), "deptName", str(d, "carrierDeptName"),
				"contactPhone", str(d, "salePhone"), "address", str(d, "address"), "note", str(d, "note"), "type", "1"));
	}

	static JsonObject vehicleComplain(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		return feedback(r, o("kind", "4s", "objId", str(v, "objId"), "target", r.p("complainTarget"), "type", r.p("complainType"),
				"time", r.p("complainTime")));
	}

	static JsonObject gidAppSuggest(Req r) {
		if (r.user == null || !str(r.user, "userId").equals(r.p("userId"))) {
			return notSignedIn();
		}
		return feedback(r, o("kind", "app", "type", r.p("suggestType"), "time", r.p("suggestTime")));
	}

	static JsonObject feedback(Req r, JsonObject f) {
		String content = r.p("content").trim();
		if (content.isEmpty() || content.length() > 120) {
			return err(113, "请输入120字以内的内容");
		}
		store.table("feedback").add(put(f, "userId", str(r.user, "userId"), "content", content));
		return answer(0, "提交成功，感谢您的反馈", null);
	}

	/** Businesses of the category within the radius (metres) of the point, nearest first, 40 a page from page 1. */
	static JsonObject findBusinessList(Req r) {
		double lat = amount(r.p("latitude")), lng = amount(r.p("longitude"));
		int radius = number(r.p("radius")), limit = Math.max(1, number(r.p("limit"))), page = Math.max(1, number(r.p("page")));
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject b : list(store.data, "businesses")) {
			double m = metres(lat, lng, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
			if (str(b, "category").equals(r.p("category")) && (radius <= 0 || m <= radius)) {
				all.add(put(b.deepCopy(), "distance", "" + Math.round(m)));
			}
		}
		all.sort((a, b) -> Integer.compare(number(str(a, "distance")), number(str(b, "distance"))));
		JsonArray rows = new JsonArray();
		all.stream().skip((long) (page - 1) * limit).limit(limit).forEach(rows::add);
		return ok(o("dataList", rows));
	}

	/** All cities by the first letter of their names' pinyin (data's cityLetters), and the city nearest the position given. */
	static JsonObject cityTreeByCurrentCity(Req r) {
		Map<String, JsonArray> letters = new java.util.TreeMap<String, JsonArray>();
		JsonObject near = null;
		double lat = amount(r.p("posLatitude")), lng = amount(r.p("posLongitude")), best = 50000;
		for (JsonObject p : list(store.data, "provinceList")) {
			for (JsonObject c : list(p, "cityList")) {
				String letter = str(store.data.getAsJsonObject("cityLetters"), str(c, "cityId"));
				JsonObject city = o("cityId", str(c, "cityId"), "cityName", str(c, "cityName"), "provinceId", str(p, "provinceId"),
						"displayOrder", str(c, "DisplayOrder"));
				letters.computeIfAbsent(letter.isEmpty() ? "#" : letter, k -> new JsonArray()).add(city);
				double m = metres(lat, lng, amount(str(c, "latitude")), amount(str(c, "longitude")));
				if (lat > 0 && m < best) {
					best = m;
					near = city;
				}
			}
		}
		JsonArray list = new JsonArray();
		letters.forEach((k, v) -> list.add(o("letter", k, "cityList", v)));
		JsonObject d = o("letterList", list);
		if (near != null) {
			d.add("currentCity", near);
		}
		return ok(d);
	}

	// ---- SOS and rescue ----

	/** Rescue services nearest first from the vehicle's position, or else from its dealer. */
	static JsonObject resuceOrgList(Req r) {
		double[] at = sosPoint(store.vehicleOf(r.user, r.p("vehicleId")), r.p("carrierDeptId"));
		List<JsonObject> orgs = new ArrayList<JsonObject>();
		for (JsonObject g : list(store.data, "rescueOrgs")) {
			double m = metres(at[0], at[1], g.get("latitude").getAsDouble(), g.get("longitude").getAsDouble());
			orgs.add(put(g.deepCopy(), "distance", f1(m / 1000) + "公里", "metres", m));
		}
		orgs.sort((a, b) -> Double.compare(a.get("metres").getAsDouble(), b.get("metres").getAsDouble()));
		JsonArray list = new JsonArray();
		orgs.forEach(g -> { g.remove("metres"); list.add(g); });
		return ok(o("resuceOrgList", list));
	}

	static double[] sosPoint(JsonObject v, String deptId) {
		if (v != null && v.get("latitude").getAsDouble() != 0) {
			return new double[] { v.get("latitude").getAsDouble(), v.get("longitude").getAsDouble() };
		}
		JsonObject d = find(list(store.data, "dealers"), "carrierDeptId", deptId);
		return d == null ? new double[] { 0, 0 } : new double[] { d.get("latitude").getAsDouble(), d.get("longitude").getAsDouble() };
	}

	/** A rescue called for the vehicle: the nearest rescue service sets out to its position now. */
	static JsonObject reportRescue(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		} else if (v.get("latitude").getAsDouble() == 0) {
			return err(116, "暂无车辆位置，无法派出救援");
		}
		dispatch(1, v, v.get("latitude").getAsDouble(), v.get("longitude").getAsDouble());
		return answer(0, "救援已通知", null);
	}

	static JsonObject dispatch(int type, JsonObject v, double lat, double lng) {
		JsonObject near = null;
		double best = Double.MAX_VALUE;
		for (JsonObject g : list(store.data, "rescueOrgs")) {
			double m = metres(lat, lng, g.get("latitude").getAsDouble(), g.get("longitude").getAsDouble());
			if (m < best) {
				best = m;
				near = g;
			}
		}
		JsonObject x = o("type", type, "objId", str(v, "objId"), "rescueVehicleId", "RV" + (store.table("rescues").size() + 1),
				"org", str(near, "orgName"), "fromLat", near.get("latitude"), "fromLng", near.get("longitude"), "toLat", lat, "toLng", lng,
				"start", LocalDateTime.now().format(TIME));
		store.table("rescues").add(x);
		return x;
	}

	static JsonObject rescue(int type, String objId) {
		JsonObject last = null;
		for (JsonObject x : store.table("rescues")) {
			last = x.get("type").getAsInt() == type && str(x, "objId").equals(objId) ? x : last;
		}
		return last;
	}

	static JsonObject vehicleRescueDetail(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject x = v == null ? null : rescue(1, str(v, "objId"));
		return v == null ? noVehicle(r) : x == null ? ok(o("status", 0, "rescueTime", "")) : ok(o("status", 1, "rescueTime", str(x, "start")));
	}

	/** Where the rescue vehicle is now: it drives straight from its base to the car at 40 km/h. */
	static JsonObject resuceDynamicInfo(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("userVehicleId"));
		JsonObject x = v == null ? null : rescue(number(r.p("resuceType")), str(v, "objId"));
		if (x == null) {
			return v == null ? noVehicle(r) : err(117, "暂无救援信息");
		}
		LocalDateTime start = LocalDateTime.parse(str(x, "start"), TIME);
		double[] p = rescuePoint(x, LocalDateTime.now());
		double left = metres(p[0], p[1], x.get("toLat").getAsDouble(), x.get("toLng").getAsDouble());
		double total = metres(x.get("fromLat").getAsDouble(), x.get("fromLng").getAsDouble(), x.get("toLat").getAsDouble(), x.get("toLng").getAsDouble());
		String reach = start.plusSeconds(Math.round(total / RESCUE_SPEED)).format(TIME);
		String note = left < 1 ? str(x, "org") + "的救援车辆已于" + reach + "到达" : str(x, "org") + "的救援车辆距您" + f1(left / 1000) + "公里，预计"
				+ Math.max(1, Math.round(left / RESCUE_SPEED / 60)) + "分钟后到达";
		return ok(o("applyTime", str(x, "start"), "rescueStartTime", str(x, "start"), "reachTime", reach, "resuceLatitude", p[0], "resuceLongitude", p[1],
				"resuceDirection", "" + Math.round((Math.toDegrees(Math.atan2(x.get("toLng").getAsDouble() - x.get("fromLng").getAsDouble(),
						x.get("toLat").getAsDouble() - x.get("fromLat").getAsDouble())) + 360) % 360),
				"userLatitude", x.get("toLat"), "userLongitude", x.get("toLng"), "distance", f1(left / 1000), "speed", left < 1 ? "0" : "40",
				"rescueVehicleId", str(x, "rescueVehicleId"), "note", note));
	}

	static final double RESCUE_SPEED = 40000 / 3600.0; // metres a second

	static double[] rescuePoint(JsonObject x, LocalDateTime at) {
		double fLat = x.get("fromLat").getAsDouble(), fLng = x.get("fromLng").getAsDouble(), tLat = x.get("toLat").getAsDouble(), tLng = x.get("toLng").getAsDouble();
		double total = metres(fLat, fLng, tLat, tLng);
		double k = total == 0 ? 1 : Math.min(1, Math.max(0, ChronoUnit.SECONDS.between(LocalDateTime.parse(str(x, "start"), TIME), at) * RESCUE_SPEED / total));
		return new double[] { fLat + (tLat - fLat) * k, fLng + (tLng - fLng) * k };
	}

	/** The rescue vehicle's track between the times asked, a point a minute. */
	static JsonObject segTrackData(Req r) {
		JsonObject x = find(store.table("rescues"), "rescueVehicleId", r.p("objId"));
		LocalDateTime from = time(r.p("beginTime")), to = time(r.p("endTime"));
		if (x == null || store.vehicleOf(r.user, str(x, "objId")) == null) {
			return err(105, "车辆不存在");
		} else if (from == null || to == null || to.isBefore(from)) {
			return badTime();
		}
		JsonArray points = new JsonArray();
		for (LocalDateTime t = from; !t.isAfter(to) && !t.isAfter(LocalDateTime.now()); t = t.plusMinutes(1)) {
			double[] p = rescuePoint(x, t);
			points.add(o("latitude", p[0], "longitude", p[1], "direction", 0, "onlineStatus", 1, "posMethod", 1, "serviceStatus", 1, "speed", 40,
					"time", t.format(TIME)));
		}
		return ok(o("pointList", points));
	}

	/** An accident reported with its place: kept, and the nearest rescue service sends a surveyor there. */
	static JsonObject vehicleReportDanger(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		double lat = amount(r.p("userLatitude")), lng = amount(r.p("userLongitude"));
		LocalDateTime occur = minute(r.p("occurTime"));
		if (v == null) {
			return noVehicle(r);
		} else if (lat <= 0 || lng <= 0) {
			return err(116, "请标注出险地点");
		} else if (occur == null || occur.isAfter(LocalDateTime.now())) {
			return err(108, "出险时间不能晚于当前时间");
		} else if (find(list(store.data, "policies"), "policyNo", r.p("insuranceId")) == null) {
			return err(118, "保单号不存在");
		}
		JsonObject x = dispatch(2, v, lat, lng);
		store.table("dangers").add(o("objId", str(v, "objId"), "recUid", str(x, "rescueVehicleId"), "insuranceId", r.p("insuranceId"), "lpno", str(v, "lpno"),
				"realName", r.p("realName"), "mobilePhone", r.p("mobilePhone"), "address", r.p("address"), "dangerTime", str(x, "start"),
				"latitude", lat, "longitude", lng, "detail", r.p("detail"), "photoUrls", r.p("photoUrls"), "occurTime", r.p("occurTime"),
				"reportTime", r.p("reportTime"), "status", 1));
		return ok(o("recUid", str(x, "rescueVehicleId")));
	}

	/** The vehicle's latest accident report; status 2 when there is none to show, so that a new one can be made. */
	static JsonObject vehicleDangerDetail(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject last = null;
		for (JsonObject d : store.table("dangers")) {
			last = v != null && str(d, "objId").equals(str(v, "objId")) ? d : last;
		}
		return v == null ? noVehicle(r) : last == null ? ok(o("status", 2)) : ok(last);
	}

	// ---- pick me up ----

	/** Members' vehicles whose owner's name or plate contains what was typed. */
	static JsonObject searchUserOrVeh(Req r) {
		String name = r.p("realName").trim(), lpno = r.p("lpno").trim().toUpperCase();
		if (r.user == null) {
			return notSignedIn();
		} else if (name.isEmpty() && lpno.isEmpty()) {
			return err(113, "请输入姓名或车牌号");
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject v : store.vehicles.values()) {
			JsonObject owner = store.accounts.get(str(v, "userId"));
			if (owner != null && (name.isEmpty() || str(owner, "realName").contains(name)) && (lpno.isEmpty() || str(v, "lpno").contains(lpno))) {
				all.add(o("lpno", str(v, "lpno"), "vehicleId", str(v, "objId"), "realName", str(owner, "realName"), "userId", str(owner, "userId"), "status", "0"));
			}
		}
		return page(r, all, "dataList");
	}

	/** A request to the driver of a vehicle to fetch the member at the place sent; status 1 sent, 2 accepted, 3 declined. */
	static JsonObject pickMeUp(Req r) {
		JsonObject v = store.vehicles.get(r.p("vehicleId"));
		if (r.user == null || !str(r.user, "userId").equals(r.p("receivedUsreId"))) {
			return notSignedIn();
		} else if (v == null || !str(v, "userId").equals(r.p("userId"))) {
			return err(105, "车辆不存在");
		} else if (amount(r.p("latitude")) <= 0 || amount(r.p("longitude")) <= 0) {
			return err(116, "暂时无法获取您的位置，请在地图上选择");
		}
		JsonObject owner = store.accounts.get(str(v, "userId"));
		List<JsonObject> asks = store.table("pickMeUps");
		asks.add(0, o("recdId", "PK" + (asks.size() + 1), "receivedUsreId", r.p("receivedUsreId"), "userId", r.p("userId"), "vehicleId", str(v, "objId"),
				"lpno", str(v, "lpno"), "realName", str(owner, "realName"), "latitude", r.p("latitude"), "longitude", r.p("longitude"),
				"address", r.p("address"), "time", LocalDateTime.now().format(TIME), "status", "1"));
		return answer(0, "已通知" + str(owner, "realName") + "来接您", null);
	}

	static JsonObject pickMeUpList(Req r) {
		if (r.user == null || !str(r.user, "userId").equals(r.p("receivedUsreId"))) {
			return notSignedIn();
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject a : store.table("pickMeUps")) {
			if (str(a, "receivedUsreId").equals(r.p("receivedUsreId"))) {
				mine.add(a);
			}
		}
		return page(r, mine, "dataList");
	}

	static JsonObject cleanPickMeUp(Req r) {
		if (r.user == null || !str(r.user, "userId").equals(r.p("receivedUsreId"))) {
			return notSignedIn();
		}
		store.table("pickMeUps").removeIf(a -> str(a, "receivedUsreId").equals(r.p("receivedUsreId")));
		return answer(0, "已清空", null);
	}

	/** The driver's answer to a request (without its id: the newest one waiting for the vehicle). */
	static JsonObject echoPickMeUp(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject ask = null;
		for (JsonObject a : store.table("pickMeUps")) {
			if (ask == null && (r.p("recdId").isEmpty() ? str(a, "status").equals("1") && str(a, "vehicleId").equals(r.p("vehicleId"))
					: str(a, "recdId").equals(r.p("recdId")))) {
				ask = a;
			}
		}
		if (v == null) {
			return noVehicle(r);
		} else if (ask == null || !str(ask, "vehicleId").equals(str(v, "objId"))) {
			return err(119, "没有等待接人的请求");
		} else if (!r.p("status").equals("2") && !r.p("status").equals("3")) {
			return err(113, "请选择接或不接");
		}
		ask.addProperty("status", r.p("status"));
		return answer(0, r.p("status").equals("2") ? "已接受，请按导航前往" : "已婉拒", null);
	}

	// ---- shake navigation ----

	/** Vehicles with a device found by plate (a part of it), by the owner's mobile, or by the vehicle's alias; hidden ones without position. */
	static JsonObject searchVehicle4xfinder(Req r) {
		String lpno = r.p("lpno").trim().toUpperCase(), mobile = r.p("mobile").trim(), alias = r.p("idName").trim();
		if (r.user == null) {
			return notSignedIn();
		}
		JsonArray list = new JsonArray();
		for (JsonObject v : store.vehicles.values()) {
			JsonObject owner = store.accounts.get(str(v, "userId"));
			boolean hit = !lpno.isEmpty() ? str(v, "lpno").contains(lpno) : !mobile.isEmpty() ? str(owner, "mobile").equals(mobile)
					: !alias.isEmpty() && str(v, "idName").contains(alias);
			if (hit && v.get("isBind").getAsInt() == 1) {
				boolean hidden = v.get("invisibleStatus").getAsInt() == 1;
				list.add(o("objId", str(v, "objId"), "lpno", str(v, "lpno"), "idName", str(v, "idName"), "userId", str(v, "userId"),
						"userName", str(owner, "realName"), "mobile", str(owner, "mobile"), "picture", str(v, "picture"),
						"latitude", hidden ? 0 : v.get("latitude").getAsDouble(), "longitude", hidden ? 0 : v.get("longitude").getAsDouble(),
						"direction", v.get("direction"), "speed", v.get("speed"), "onlineStatus", v.get("onlineStatus"), "serviceTypeId", "1"));
			}
		}
		return ok(o("objList", list));
	}

	/** Public vehicles, and the member's own, inside the map's rectangle. */
	static JsonObject findVehicleList(Req r) {
		double s = amount(r.p("leftLatitude")), w = amount(r.p("leftLongitude")), n = amount(r.p("rightLatitude")), e = amount(r.p("rightLongitude"));
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject v : store.vehicles.values()) {
			double lat = v.get("latitude").getAsDouble(), lng = v.get("longitude").getAsDouble();
			boolean mine = r.user != null && str(v, "userId").equals(str(r.user, "userId"));
			if ((mine || v.get("ispublic").getAsInt() == 1) && v.get("invisibleStatus").getAsInt() != 1 && lat != 0 && lat >= s && lat <= n && lng >= w && lng <= e) {
				JsonObject owner = store.accounts.get(str(v, "userId"));
				all.add(o("vehicleId", str(v, "objId"), "licensePlateNo", str(v, "lpno"), "idName", str(v, "idName"), "direction", v.get("direction"),
						"latitude", lat, "longitude", lng, "onlineStatus", v.get("onlineStatus"), "userId", str(v, "userId"), "userName", str(owner, "userName"),
						"ownerName", str(owner, "realName"), "mobilePhone", str(owner, "mobile"), "logoPath", str(v, "picture"), "shareState", mine ? 2 : 0,
						"serviceState", Backend.inForce(v) ? 1 : 0, "serviceType", 300, "serviceTypeDesc", str(v, "serviceTypeName")));
			}
		}
		JsonObject a = page(r, all, "vehicleList");
		a.getAsJsonObject("detail").addProperty("onePageNum", number(r.p("onePageNum")));
		return a;
	}

	/**
	 * A destination sent to another member's vehicle: kept as a navigation task of shared navigation's (Messages: the sender's
	 * position is where the receiver is asked to drive, status 0 waiting), and told to its owner as a message (type 50).
	 */
	static JsonObject startVehicleNavigateTask(Req r) {
		JsonObject from = r.params.has("sender") ? r.params.getAsJsonObject("sender") : null, to = r.params.has("receiver") ? r.params.getAsJsonObject("receiver") : null;
		JsonObject v = store.vehicles.get(str(to, "vehicleId"));
		double lat = amount(str(from, "latitude")), lng = amount(str(from, "longitude"));
		if (r.user == null || !str(r.user, "userId").equals(str(from, "userId"))) {
			return notSignedIn();
		} else if (v == null || !str(v, "userId").equals(str(to, "userId"))) {
			return err(105, "车辆不存在");
		} else if (lat <= 0 || lng <= 0 || r.p("address").isEmpty()) {
			return err(116, "请选择目的地");
		}
		List<JsonObject> tasks = store.table("navigateTasks");
		String id = "NT" + (6001 + tasks.size()), at = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		tasks.add(o("taskId", id, "status", "0", "daysAgo", 0, "at", at, "address", r.p("address"), "memo", r.p("memo"),
				"sender", o("userId", str(r.user, "userId"), "vehicleId", str(from, "vehicleId"), "latitude", "" + lat, "longitude", "" + lng),
				"receiver", o("userId", str(v, "userId"), "vehicleId", str(v, "objId"))));
		store.messages.add(o("recUid", "MSG" + id, "userId", str(v, "userId"), "msgType", "50", "objId", str(v, "objId"), "vid", str(v, "objId"),
				"relationId", id, "daysAgo", 0, "at", at, "msg", str(r.user, "realName") + "请您导航到：" + r.p("address")));
		return ok(o("taskId", id));
	}

	// ---- POI search ----

	/** The carrier's point-of-interest categories, named as the place search (POISearchDistance) knows them. */
	static JsonObject carrierPoiTypeList(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject t : list(store.data, "poiTypes")) {
			if (matches(t, "carrierId", r.p("carrierId"))) {
				String name = str(store.data.getAsJsonObject("poiCategories").getAsJsonObject(str(t, "categoryId")), "name");
				list.add(o("categoryId", str(t, "categoryId"), "recdId", str(t, "categoryId"), "name", name, "imageURL", str(t, "imageURL")));
			}
		}
		return ok(o("dataList", list));
	}

	/** The dealer's advisers, by team. */
	static JsonObject queryStaffList(Req r) {
		if (find(list(store.data, "dealers"), "carrierDeptId", r.p("carrierDeptId")) == null) {
			return err(109, "该4S店不存在");
		}
		Map<String, JsonObject> teams = new LinkedHashMap<String, JsonObject>();
		for (JsonObject s : list(store.data, "dealerStaff")) {
			if (str(s, "carrierDeptId").equals(r.p("carrierDeptId"))) {
				teams.computeIfAbsent(str(s, "team"), k -> o("deptName", k, "staffList", new JsonArray())).getAsJsonArray("staffList")
						.add(o("userId", str(s, "userId"), "name", str(s, "name"), "phone", str(s, "phone"), "picUrl", str(s, "picUrl")));
			}
		}
		JsonArray list = new JsonArray();
		teams.values().forEach(list::add);
		return ok(o("dataList", list));
	}

	// ---- older registration ----

	/**
	 * The older registration's form: an account name (letters and digits), password, mobile and city, without ID number or SMS
	 * code, so the mobile is confirmed by the code at the first sign-in (signins 0). The new member is signed in at once, as the
	 * form's vehicle and binding pages that follow send no login of their own.
	 */
	static JsonObject signupByAccount(Req r) {
		String name = r.p("userName").trim(), mobile = r.p("mobile").trim();
		JsonObject city = store.city(r.p("cityId"), "");
		if (!name.matches("[A-Za-z0-9]{4,20}") || !mobile.matches("1\\d{10}")) {
			return err(109, "请输入4-20位字母或数字的账号和11位手机号");
		} else if (r.p("password").length() < 6 || r.p("password").length() > 20) {
			return err(109, "密码须为6-20位");
		} else if (city == null) {
			return err(107, "请选择城市");
		} else if (store.account(name) != null || store.account(mobile) != null) {
			return err(400, "该账号或手机号已注册，请直接登录");
		}
		int n = 3001;
		while (store.accounts.containsKey("U" + n)) {
			n++;
		}
		JsonObject p = null;
		for (JsonObject x : list(store.data, "provinceList")) {
			p = list(x, "cityList").contains(city) ? x : p;
		}
		JsonObject a = put(store.data.getAsJsonObject("memberDefaults").deepCopy(), "userId", "U" + n, "userName", name, "mobile", mobile,
				"password", r.p("password"), "realName", "", "nickName", name, "IDNumber", "", "birthday", r.p("birthday"), "email", "",
				"userType", r.p("userType"), "roleId", r.p("roleId"), "hobby", "", "vipId", "V" + n, "vipCardNo", "VIP" + str(city, "cityId") + String.format("%06d", n),
				"vipRecommend", "R" + n, "vipPhotoUrl", "", "signins", 0, "defaultPrivObjId", "", "cityId", str(city, "cityId"), "provinceId", str(p, "provinceId"));
		store.accounts.put("U" + n, a);
		String sid = java.util.UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(sid, "U" + n);
		r.setCookie = "SESSION=" + sid + "; Path=/";
		return answer(0, "注册成功", o("userId", "U" + n, "objId", "", "tip", "注册成功"));
	}

	// ---- single screens ----

	/** The member's service-package orders (those the vehicle packages make) in the payment states asked ("1,2"), for one vehicle or plate when given, newest first. */
	static JsonObject getOrderPaymentList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		List<String> states = java.util.Arrays.asList(r.p("paymentStatus").split(","));
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonObject order : store.table("serviceOrders")) {
			if (str(order, "userId").equals(str(r.user, "userId")) && (r.p("paymentStatus").isEmpty() || states.contains(str(order, "paymentStatus")))
					&& (r.p("vehicleId").isEmpty() || r.p("vehicleId").equals(str(order, "vehicleId"))) && (r.p("lpno").isEmpty() || r.p("lpno").equals(str(order, "lpno")))) {
				JsonObject row = order.deepCopy();
				row.remove("userId");
				row.remove("months");
				orders.add(row);
			}
		}
		orders.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
		return ok(o("orderList", GSON.toJsonTree(orders)));
	}

	/** The member confirms (status 1) that a shipped exchange (status 1) of the goods has arrived, then it is received (3); or not yet (0). */
	static JsonObject appGoodsExchangeConfirm(Req r) {
		JsonObject x = null;
		for (JsonObject e : Mall.exchanges()) {
			x = r.user != null && str(e, "userId").equals(str(r.user, "userId")) && str(e, "goodsId").equals(r.p("goodsId")) && str(e, "status").equals("1") ? e : x;
		}
		if (r.user == null || !str(r.user, "vipId").equals(r.p("vidId"))) {
			return notSignedIn();
		} else if (x == null) {
			return err(121, "没有待收货的兑换记录");
		} else if (!r.p("status").equals("0") && !r.p("status").equals("1")) {
			return err(113, "请选择是否收货");
		}
		if (r.p("status").equals("1")) {
			put(x, "status", "3", "receiveTime", LocalDateTime.now().format(TIME));
		}
		return answer(0, "操作成功", null);
	}

	static JsonArray arr(Object... values) {
		JsonArray a = new JsonArray();
		for (Object v : values) {
			a.add(GSON.toJsonTree(v));
		}
		return a;
	}
}
