// Backend replacement: the vehicle commands (vehicle list, adding and editing vehicles, device binding, switches, Wi–Fi, service packages).
package server;

import static server.Backend.DAY;
import static server.Backend.TIME;
import static server.Backend.answer;
import static server.Backend.err;
import static server.Backend.f2;
import static server.Backend.inForce;
import static server.Backend.noVehicle;
import static server.Backend.notSignedIn;
import static server.Backend.number;
import static server.Backend.o;
import static server.Backend.ok;
import static server.Backend.put;
import static server.Backend.store;
import static server.Store.list;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import server.Backend.Req;

final class Vehicles {
	/** The last vehicle id given: a deleted vehicle's id is not given again, so a new vehicle takes none of its orders or records. */
	static int lastObj = 1000;
	/** Gearbox codes as the app sends them ("0".."4"), kept as text on the vehicle. */
	static final String[] GEARBOX = { "自动", "手动", "无级变速", "双离合", "机械式自动" };
	static final String[] BASIC = { "fuelType", "emissionStd", "vehicleType", "produceTime", "registAgency", "ownerName", "ownerTelephone" };
	static final String[] SALES = { "saleTime", "saleContractNo", "salerVendor", "salerPhone", "salerStaff", "salerStaffPhone", "payByLoan" };
	static final String[] INSUR = { "serviceStaff", "serviceStaffPhone", "note", "policyDetail", "managerId" };

	static void register() {
		Backend.APP.put("addVehicle", Vehicles::addVehicle);
		Backend.APP.put("initVehicleServiceDef", Vehicles::initVehicleServiceDef);
		Backend.APP.put("vehicleProperty", Vehicles::vehicleProperty);
		Backend.APP.put("modVehicleProperty", Vehicles::modVehicleProperty);
		Backend.APP.put("modSalesProperty", r -> modPart(r, "salesProperty", "sales", SALES));
		Backend.APP.put("modInsurProperty", r -> modPart(r, "insurProperty", "insur", INSUR));
		Backend.APP.put("getClientManager", Vehicles::getClientManager);
		Backend.APP.put("delVehicle", Vehicles::delVehicle);
		Backend.APP.put("getHotBrandInfo", r -> ok(o("dataList", brands(true))));
		Backend.APP.put("vehicleBrandInfoV3", r -> ok(o("dataList", brands(false))));
		Backend.APP.put("vehicleProductInfoV3", Vehicles::vehicleProductInfoV3);
		Backend.APP.put("vehicleStyleInfoV3", Vehicles::vehicleStyleInfoV3);
		Backend.APP.put("myGrantedVehicleList", Vehicles::myGrantedVehicleList);
		Backend.APP.put("bindDeviceVehicle", Vehicles::bindDeviceVehicle);
		Backend.APP.put("unBindDeviceVehicle", Vehicles::unBindDeviceVehicle);
		Backend.APP.put("getLastServicePeriod", Vehicles::getLastServicePeriod);
		Backend.APP.put("validatePayAddServiceContract", Vehicles::validatePayAddServiceContract);
		Backend.APP.put("transformVehiclePublicState", Vehicles::transformVehiclePublicState);
		Backend.APP.put("transformVehicleInvisibleState", Vehicles::transformVehicleInvisibleState);
		Backend.APP.put("getWifiInfo", Vehicles::getWifiInfo);
		Backend.APP.put("modifyWifiInfo", Vehicles::modifyWifiInfo);
		Backend.APP.put("resetWifiInfo", Vehicles::resetWifiInfo);
		Backend.APP.put("getOrderPaymentPackageList", Vehicles::getOrderPaymentPackageList);
		Backend.APP.put("startOrderPayment", Vehicles::startOrderPayment);
		Backend.APP.put("appSubmitOrderPayment", Vehicles::appSubmitOrderPayment);
		Backend.APP.put("appUpdateOrderPayment", Vehicles::appUpdateOrderPayment);
		Backend.APP.put("getOrderPaymentInfo", Vehicles::getOrderPaymentInfo);
	}

	/** The vehicle's record kept beside it (device, property parts, Wi-Fi), made on first use. */
	static JsonObject record(JsonObject v) {
		for (JsonObject rec : store.table("vehicleRecords")) {
			if (str(rec, "objId").equals(str(v, "objId"))) {
				return rec;
			}
		}
		JsonObject a = store.accounts.get(str(v, "userId"));
		JsonObject rec = o("objId", str(v, "objId"), "deviceId", "", "fuelType", "93", "emissionStd", "-1", "vehicleType", "1", "produceTime", "",
				"registAgency", "", "ownerName", str(a, "realName"), "ownerTelephone", str(a, "mobile"), "sales", o(), "insur", o());
		for (String k : SALES) {
			rec.getAsJsonObject("sales").addProperty(k, "payByLoan".equals(k) ? "-1" : "");
		}
		for (String k : INSUR) {
			rec.getAsJsonObject("insur").addProperty(k, "");
		}
		store.table("vehicleRecords").add(rec);
		return rec;
	}

	static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject row : rows) {
			if (!value.isEmpty() && str(row, key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The user's vehicle of that plate other than except, or null. */
	static JsonObject plateTaken(String lpno, JsonObject except) {
		for (JsonObject v : store.vehicles.values()) {
			if (v != except && str(v, "lpno").equalsIgnoreCase(lpno.trim())) {
				return v;
			}
		}
		return null;
	}

	static boolean badVin(String vin) {
		return !vin.isEmpty() && !vin.matches("[0-9A-Za-z]{17}");
	}

	/** Displacement as the app sends it ("1.6", "1.8T") and as kept on the vehicle ("1.6L", "1.8T"). */
	static String keptDispl(String d) {
		d = d.trim();
		return d.isEmpty() || d.endsWith("T") || d.endsWith("L") ? d : d + "L";
	}

	static String sentDispl(String d) {
		return d.endsWith("L") ? d.substring(0, d.length() - 1) : d;
	}

	static String gearCode(String text) {
		for (int i = 0; i < GEARBOX.length; i++) {
			if (GEARBOX[i].equals(text)) {
				return "" + i;
			}
		}
		return "-1";
	}

	static String gearText(String code) {
		int i = code.matches("\\d") ? number(code) : -1;
		return i >= 0 && i < GEARBOX.length ? GEARBOX[i] : "";
	}

	// ---- adding and editing ----

	static JsonObject addVehicle(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		String lpno = r.p("lpno").trim();
		JsonObject brand = find(list(store.data, "brands"), "id", r.p("brandId"));
		JsonObject series = find(list(store.data, "series"), "id", r.p("productId"));
		JsonObject style = find(list(store.data, "styles"), "styleId", r.p("styleId"));
		if (lpno.length() < 7) {
			return err(110, "请输入正确的车牌号");
		} else if (plateTaken(lpno, null) != null) {
			return err(111, "车牌号" + lpno + "已被添加");
		} else if (brand == null || series == null || !str(series, "brandId").equals(str(brand, "id"))) {
			return err(112, "请选择车辆品牌和车系");
		} else if (badVin(r.p("vin"))) {
			return err(113, "车架号应为17位字母和数字");
		}
		int n = lastObj + 1;
		while (store.vehicles.containsKey("OBJ" + n)) {
			n++;
		}
		lastObj = n;
		String objId = "OBJ" + n, name = r.p("idName").trim();
		JsonObject v = o("objId", objId, "userId", str(r.user, "userId"), "lpno", lpno, "idName", name.isEmpty() ? lpno : name, "color", "蓝",
				"objType", "小型轿车", "brandId", str(brand, "id"), "brandName", str(brand, "name"), "productId", str(series, "id"),
				"productName", str(series, "name"), "styleId", str(style, "styleId"), "styleName", str(style, "styleName"),
				"displacement", keptDispl(r.p("displacement")), "transmissionType", gearText(r.p("transmissionType")), "picture", str(brand, "logoPath"),
				"vin", r.p("vin"), "engineNumber", "", "dashboardMileage", "", "registTime", r.p("registTime"), "purchasePrice", 0, "isBind", 0,
				"tachographDeviceId", "", "posMethod", "", "ispublic", 0, "invisibleStatus", 0, "hasExtStatus", 0, "onlineStatus", 0, "speed", 0,
				"direction", 0, "latitude", 0, "longitude", 0, "serviceTypeName", "", "serviceTypeDesc", "", "vspId", "", "authId", "", "authName", "",
				"corpName", "", "curUser", str(r.user, "realName"), "curUserPhone", str(r.user, "mobile"), "salePhone", "", "insurancePhone", "",
				"servicePhone", "", "rescuePhone", "", "designateDriverPhone", "", "consultPhone", "", "policyNo", "", "contractStartDate", "",
				"contractEndDate", "", "drivingRecordSwitch", "0", "exams", new JsonArray());
		store.vehicles.put(objId, v);
		JsonObject rec = record(v);
		put(rec, "fuelType", r.p("fuelType").isEmpty() ? "93" : r.p("fuelType"), "ownerName", r.p("ownerName").isEmpty() ? str(rec, "ownerName") : r.p("ownerName"),
				"ownerTelephone", r.p("ownerTelephone").isEmpty() ? str(rec, "ownerTelephone") : r.p("ownerTelephone"));
		return answer(0, "车辆" + lpno + "添加成功", o("objId", objId, "userId", str(r.user, "userId"), "tip", ""));
	}

	/** Gives the vehicle the service settings it lacks from its operator's (the signed-in member's operator). */
	static JsonObject initVehicleServiceDef(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		String corp = r.p("operatorCorpId").isEmpty() ? str(r.user, "operatorCorpId") : r.p("operatorCorpId");
		JsonObject def = (JsonObject) store.data.getAsJsonObject("serviceDefaults").get(corp);
		if (def == null) {
			return err(114, "该地区暂未开通车辆服务");
		}
		for (String k : def.keySet()) {
			if (str(v, k).isEmpty()) {
				v.add(k, def.get(k));
			}
		}
		put(v, "vspId", corp, "authId", r.p("operatorDeptId").isEmpty() ? str(r.user, "operatorDeptId") : r.p("operatorDeptId"),
				"authName", str(r.user, "operatorDeptName"), "corpName", str(r.user, "corpName"));
		return ok(o("objId", str(v, "objId")));
	}

	static JsonObject vehicleProperty(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonObject rec = record(v), style = find(list(store.data, "styles"), "styleId", str(v, "styleId"));
		JsonObject basic = o("vehicleId", str(v, "objId"), "idName", str(v, "idName"), "licensePlateNo", str(v, "lpno"), "serviceType", "200",
				"brandId", str(v, "brandId"), "brandName", str(v, "brandName"), "productId", str(v, "productId"), "productName", str(v, "productName"),
				"styleId", str(v, "styleId"), "styleName", str(style, "styleName").isEmpty() ? str(v, "styleName") : str(style, "styleName"),
				"displayDistance", str(v, "dashboardMileage"), "color", str(v, "color"), "vin", str(v, "vin"),
				"transmissionType", gearCode(str(v, "transmissionType")), "engineDisplacement", sentDispl(str(v, "displacement")),
				"registTime", str(v, "registTime"));
		for (String k : BASIC) {
			basic.addProperty(k, str(rec, k));
		}
		JsonObject sales = rec.getAsJsonObject("sales").deepCopy();
		sales.addProperty("vehicleId", str(v, "objId"));
		JsonObject insur = rec.getAsJsonObject("insur").deepCopy();
		JsonObject policy = find(list(store.data, "policies"), "policyNo", str(v, "policyNo"));
		JsonObject manager = find(list(store.data, "clientManagers"), "managerId", str(insur, "managerId"));
		boolean current = policy != null && !LocalDate.now().isBefore(LocalDate.parse(str(policy, "startDate")))
				&& !LocalDate.now().isAfter(LocalDate.parse(str(policy, "endDate")));
		put(insur, "vehicleId", str(v, "objId"), "recUid", str(v, "objId"), "policyNo", str(v, "policyNo"), "startTime", str(policy, "startDate"),
				"dueTime", str(policy, "endDate"), "isCurrent", policy == null ? "-1" : current ? "1" : "2", "insuranceVendor", str(v, "corpName"),
				"vendorPhone", str(v, "insurancePhone"), "name", str(manager, "name"), "phone", str(manager, "phone"));
		return ok(o("basicProperty", basic, "salesProperty", sales, "insurProperty", insur));
	}

	static JsonObject modVehicleProperty(Req r) {
		JsonObject b = r.params.has("basicProperty") && r.params.get("basicProperty").isJsonObject() ? r.params.getAsJsonObject("basicProperty") : o();
		JsonObject v = store.vehicleOf(r.user, str(b, "vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		String lpno = str(b, "licensePlateNo").trim(), mileage = str(b, "displayDistance").trim();
		JsonObject brand = find(list(store.data, "brands"), "id", str(b, "brandId"));
		JsonObject series = find(list(store.data, "series"), "id", str(b, "productId"));
		JsonObject style = find(list(store.data, "styles"), "styleId", str(b, "styleId"));
		if (lpno.length() < 7) {
			return err(110, "请输入正确的车牌号");
		} else if (plateTaken(lpno, v) != null) {
			return err(111, "车牌号" + lpno + "已被添加");
		} else if (brand == null || series == null || !str(series, "brandId").equals(str(brand, "id"))) {
			return err(112, "请选择车辆品牌和车系");
		} else if (badVin(str(b, "vin").trim())) {
			return err(113, "车架号应为17位字母和数字");
		} else if (!mileage.isEmpty() && !mileage.matches("\\d+(\\.\\d+)?")) {
			return err(115, "行驶里程应为数字");
		}
		String name = str(b, "idName").trim();
		put(v, "lpno", lpno, "idName", name.isEmpty() ? lpno : name, "brandId", str(brand, "id"), "brandName", str(brand, "name"),
				"productId", str(series, "id"), "productName", str(series, "name"), "styleId", str(style, "styleId"), "styleName", str(style, "styleName"),
				"displacement", keptDispl(str(b, "engineDisplacement")), "transmissionType", gearText(str(b, "transmissionType")),
				"color", str(b, "color"), "vin", str(b, "vin").trim(), "registTime", str(b, "registTime"), "dashboardMileage", mileage);
		JsonObject rec = record(v);
		for (String k : BASIC) {
			if (b.has(k)) {
				rec.addProperty(k, str(b, k));
			}
		}
		return answer(0, "保存成功", null);
	}

	/** Saves the sales or insurance part; a manager id must be one the insurer has. */
	static JsonObject modPart(Req r, String param, String part, String[] keys) {
		JsonObject p = r.params.has(param) && r.params.get(param).isJsonObject() ? r.params.getAsJsonObject(param) : o();
		JsonObject v = store.vehicleOf(r.user, str(p, "vehicleId"));
		if (v == null) {
			return noVehicle(r);
		} else if ("sales".equals(part) && (str(p, "salerVendor").trim().isEmpty() || str(p, "saleContractNo").trim().isEmpty())) {
			return err(116, "请填写经销商和销售合同号");
		} else if (!str(p, "managerId").isEmpty() && find(list(store.data, "clientManagers"), "managerId", str(p, "managerId")) == null) {
			return err(117, "客户经理不存在");
		}
		JsonObject kept = record(v).getAsJsonObject(part);
		for (String k : keys) {
			if (p.has(k)) {
				kept.addProperty(k, str(p, k).trim());
			}
		}
		return answer(0, "保存成功", null);
	}

	static JsonObject getClientManager(Req r) {
		JsonObject m = find(list(store.data, "clientManagers"), "qrcode", r.p("managerQRcode").trim());
		return m == null ? err(117, "未找到该客户经理") : ok(o("managerId", str(m, "managerId"), "name", str(m, "name"), "phone", str(m, "phone")));
	}

	/** Deletes an unbound vehicle, or one whose service contract is no longer in force. */
	static JsonObject delVehicle(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		if (v == null) {
			return noVehicle(r);
		} else if (v.get("isBind").getAsInt() == 1 && inForce(v)) {
			return err(118, "车辆服务期内，请先解除设备绑定");
		}
		store.vehicles.remove(str(v, "objId"));
		store.table("vehicleRecords").remove(record(v));
		if (str(r.user, "defaultPrivObjId").equals(str(v, "objId"))) {
			List<JsonObject> left = store.vehiclesOf(str(r.user, "userId"));
			r.user.addProperty("defaultPrivObjId", left.isEmpty() ? "" : str(left.get(0), "objId"));
		}
		return answer(0, "车辆" + str(v, "lpno") + "已删除", null);
	}

	// ---- brands, series, styles ----

	static JsonArray brands(boolean hotOnly) {
		JsonObject cfg = store.data.getAsJsonObject("sysConfig");
		List<JsonObject> all = list(store.data, "brands");
		all.sort((a, b) -> str(a, "sortTag").compareTo(str(b, "sortTag")));
		JsonArray out = new JsonArray();
		for (JsonObject b : all) {
			if (!hotOnly || "1".equals(str(b, "hot"))) {
				String logo = str(cfg, "VecIconDomain") + str(cfg, "VecIconPath") + str(b, "logoPath");
				out.add(o("id", str(b, "id"), "name", str(b, "name"), "sortTag", str(b, "sortTag"), "logoPath", logo, "logopath", logo));
			}
		}
		return out;
	}

	static JsonObject vehicleProductInfoV3(Req r) {
		if (find(list(store.data, "brands"), "id", r.p("brandId")) == null) {
			return err(112, "请选择车辆品牌");
		}
		JsonArray out = new JsonArray();
		for (JsonObject s : list(store.data, "series")) {
			if (str(s, "brandId").equals(r.p("brandId"))) {
				JsonObject x = s.deepCopy();
				x.remove("brandId");
				x.addProperty("logopath", str(s, "imageUrl"));
				x.addProperty("displacementList", String.join("、", str(s, "displacementList").replace("L", "").split(",")));
				out.add(x);
			}
		}
		return ok(o("dataList", out));
	}

	static JsonObject vehicleStyleInfoV3(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject s : list(store.data, "styles")) {
			if (str(s, "seriesId").equals(r.p("productId"))) {
				out.add(o("styleId", str(s, "styleId"), "styleName", str(s, "styleName"), "transmissionType", gearCode(str(s, "transmissionType")),
						"displacement", sentDispl(str(s, "displacement"))));
			}
		}
		return ok(o("dataList", out));
	}

	// ---- device binding and service period ----

	static JsonObject myGrantedVehicleList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		List<JsonObject> all = store.vehiclesOf(str(r.user, "userId"));
		int size = 20, page = number(r.p("pageNo"));
		JsonArray items = new JsonArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			JsonObject v = all.get(i);
			items.add(o("objId", str(v, "objId"), "lpno", str(v, "lpno"), "idName", str(v, "idName"), "isbind", str(v, "isBind"),
					"ispublic", str(v, "ispublic"), "invisibleStatus", str(v, "invisibleStatus"), "grantedTo", new JsonArray(),
					"vehiclePhone", str(v, "curUserPhone"), "canCarpool", "0", "serviceType", str(v, "serviceTypeName"),
					"serviceTypeDesc", str(v, "serviceTypeDesc"), "serviceContractEndDate", str(v, "contractEndDate")));
		}
		return put(ok(o("vehicleList", items)), "pageNo", page, "pages", (all.size() + size - 1) / size, "totalRecordNum", all.size());
	}

	/** Binds a device of the insurer's stock that no other vehicle holds. */
	static JsonObject bindDeviceVehicle(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		String deviceId = r.p("deviceId").trim().toUpperCase();
		if (v == null) {
			return noVehicle(r);
		} else if (find(list(store.data, "devices"), "deviceId", deviceId) == null) {
			return err(119, "设备号" + deviceId + "不存在，请核对后重新输入");
		} else if (find(store.table("vehicleRecords"), "deviceId", deviceId) != null) {
			return err(120, "该设备已绑定其他车辆");
		} else if (v.get("isBind").getAsInt() == 1) {
			return err(121, "该车辆已绑定设备");
		}
		record(v).addProperty("deviceId", deviceId);
		put(v, "isBind", 1, "posMethod", "GPS");
		return answer(0, "绑定成功", null);
	}

	static JsonObject unBindDeviceVehicle(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("objId"));
		if (v == null) {
			return noVehicle(r);
		} else if (v.get("isBind").getAsInt() == 0) {
			return err(122, "该车辆未绑定设备");
		}
		record(v).addProperty("deviceId", "");
		put(v, "isBind", 0, "onlineStatus", 0, "posMethod", "");
		return answer(0, "已解除绑定", null);
	}

	static JsonObject getLastServicePeriod(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		String start = str(v, "contractStartDate"), end = str(v, "contractEndDate");
		long months = start.isEmpty() || end.isEmpty() ? 0 : ChronoUnit.MONTHS.between(LocalDate.parse(start), LocalDate.parse(end).plusDays(1));
		return ok(o("contractStartDate", start.isEmpty() ? "--" : start, "contractEndDate", end.isEmpty() ? "--" : end,
				"servicePeriod", months == 0 ? "" : "" + months, "servicePeriodType", "month", "guaranteePeriod", "", "guaranteeEndDate", ""));
	}

	/** Service can be bought for a vehicle with a device bound. */
	static JsonObject validatePayAddServiceContract(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		return v.get("isBind").getAsInt() == 1 ? ok(null) : err(123, "车辆未绑定设备，暂不能购买服务");
	}

	// ---- switches ----

	static JsonObject transformVehiclePublicState(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		boolean share = "0".equals(r.p("shareState"));
		JsonObject type = find(list(store.data, "serviceTypes"), "serviceTypeId", r.p("serviceType"));
		// the vehicle position screen's share dialog (CarFormeMapActivity) sends no service type: shared without one
		if (share && type == null && !r.p("serviceType").isEmpty()) {
			return err(124, "请选择共享的服务类型");
		}
		v.addProperty("ispublic", share ? 1 : 0);
		if (share) {
			put(v, "serviceTypeName", str(type, "serviceTypeName"), "serviceTypeDesc", r.p("serviceTypeDesc"));
		}
		return answer(0, !share ? "已取消共享" : type == null ? "已共享" : "已共享给" + str(type, "serviceTypeName"), null);
	}

	static JsonObject transformVehicleInvisibleState(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		v.addProperty("invisibleStatus", "1".equals(r.p("invisibleState")) ? 1 : 0);
		return answer(0, "1".equals(r.p("invisibleState")) ? "已隐身" : "已取消隐身", null);
	}

	// ---- Wi-Fi hotspot of the device ----

	static JsonObject getWifiInfo(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonObject rec = record(v);
		String device = str(rec, "deviceId");
		if (device.isEmpty()) {
			return ok(o("deviceId", "", "wifiStatus", "0", "wifiSSID", "", "wifiPassword", "", "wifiOutflow", ""));
		}
		if (str(rec, "wifiSSID").isEmpty()) {
			factoryWifi(rec);
		}
		double mb = 0;
		LocalDateTime from = LocalDate.now().withDayOfMonth(1).atStartOfDay();
		for (JsonObject t : store.trips(str(v, "objId"), from, LocalDateTime.now())) {
			mb += t.get("minutes").getAsInt() * 0.5;
		}
		return ok(o("deviceId", device, "wifiStatus", "1", "wifiSSID", str(rec, "wifiSSID"), "wifiPassword", str(rec, "wifiPassword"),
				"wifiOutflow", "本月已用" + f2(mb) + "MB"));
	}

	/** The device's factory hotspot: its number as the name and its last 8 characters as the password. */
	static void factoryWifi(JsonObject rec) {
		String d = str(rec, "deviceId");
		put(rec, "wifiSSID", "CAR-" + d, "wifiPassword", d.substring(Math.max(0, d.length() - 8)));
	}

	static JsonObject modifyWifiInfo(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		} else if (str(record(v), "deviceId").isEmpty()) {
			return err(125, "车辆未绑定设备");
		} else if (r.p("wifiSSID").trim().isEmpty() || r.p("wifiPassword").length() < 8) {
			return err(126, "Wi-Fi名称不能为空，密码至少8位");
		}
		put(record(v), "wifiSSID", r.p("wifiSSID").trim(), "wifiPassword", r.p("wifiPassword"));
		return answer(0, "修改成功", null);
	}

	static JsonObject resetWifiInfo(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		} else if (str(record(v), "deviceId").isEmpty()) {
			return err(125, "车辆未绑定设备");
		}
		factoryWifi(record(v));
		return answer(0, "已恢复出厂设置", null);
	}

	// ---- service packages and orders ----

	/** The contract end after buying months now: counted on from the current end, or from today when it has lapsed. */
	static LocalDate endAfter(JsonObject v, int months) {
		String end = str(v, "contractEndDate");
		LocalDate from = end.isEmpty() || LocalDate.parse(end).isBefore(LocalDate.now()) ? LocalDate.now().minusDays(1) : LocalDate.parse(end);
		return from.plusMonths(months);
	}

	static JsonObject getOrderPaymentPackageList(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonArray packages = new JsonArray();
		for (JsonObject p : list(store.data, "packages")) {
			JsonObject x = p.deepCopy();
			x.addProperty("orderContractEndDate", endAfter(v, number(str(p, "servicePeriodAmount"))).format(DAY));
			packages.add(x);
		}
		JsonArray sellers = new JsonArray();
		sellers.add(o("sellerId", "alipay-" + str(v, "vspId"), "system", "alipay"));
		sellers.add(o("sellerId", "unipay-" + str(v, "vspId"), "system", "unipay"));
		return ok(o("payTarget", str(v, "objId"), "payTargetName", str(v, "lpno"), "packageList", packages, "sellerList", sellers));
	}

	static JsonObject startOrderPayment(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		JsonObject p = find(list(store.data, "packages"), "packageId", r.p("packageId"));
		int amount = Math.max(1, number(r.p("goodsAmount")));
		if (v == null) {
			return noVehicle(r);
		} else if (p == null) {
			return err(127, "请选择服务套餐");
		}
		List<JsonObject> orders = store.table("serviceOrders");
		String orderId = "SO" + LocalDate.now().format(DAY).replace("-", "") + String.format("%04d", orders.size() + 1);
		int months = number(str(p, "servicePeriodAmount")) * amount;
		JsonObject order = o("orderId", orderId, "userId", str(r.user, "userId"), "vehicleId", str(v, "objId"), "lpno", str(v, "lpno"),
				"packageId", str(p, "packageId"), "subject", str(p, "packageName"), "goodsNo", str(p, "packageId"), "goodsAmount", "" + amount,
				"months", months, "fee", f2(Double.parseDouble(str(p, "price")) * amount), "payTarget", str(v, "objId"), "paymentSystem", "",
				"paymentStatus", "0", "process", "0", "active", "0", "trade_no", "", "remark", "", "sellerEmail", "", "buyerEmail", "",
				"createTime", LocalDateTime.now().format(TIME), "serviceContractEndDate", endAfter(v, months).format(DAY));
		orders.add(order);
		return ok(o("orderId", orderId, "fee", str(order, "fee")));
	}

	static JsonObject order(Req r) {
		JsonObject o = find(store.table("serviceOrders"), "orderId", r.p("orderId"));
		return o != null && r.user != null && str(o, "userId").equals(str(r.user, "userId")) ? o : null;
	}

	static JsonObject appSubmitOrderPayment(Req r) {
		JsonObject o = order(r);
		String system = r.p("paymentSystem");
		if (o == null) {
			return r.user == null ? notSignedIn() : err(128, "订单不存在");
		} else if ("1".equals(str(o, "paymentStatus"))) {
			return err(129, "订单已支付");
		} else if (!system.equals("alipay") && !system.equals("unipay")) {
			return err(130, "不支持的支付方式");
		}
		// The UnionPay transaction number is made up here from the order number without its "SO"
		// prefix plus six random digits, whereas a real one is issued by UnionPay's payment
		// gateway. Alipay orders get an empty number. No payment service is contacted at any
		// point.
		String tn = system.equals("unipay") ? str(o, "orderId").substring(2) + String.format("%06d", Backend.RANDOM.nextInt(1000000)) : "";
		put(o, "paymentSystem", system, "trade_no", tn, "process", "1");
		return ok(o("unipayTn", tn));
	}

	/** The app's report of the payment: 1 paid (only for an order handed to a payment system; the contract is extended once), 2 failed, 3 cancelled. */
	static JsonObject appUpdateOrderPayment(Req r) {
		JsonObject o = order(r);
		String payment = r.p("payment");
		if (o == null) {
			return r.user == null ? notSignedIn() : err(128, "订单不存在");
		} else if ("1".equals(str(o, "paymentStatus"))) {
			return err(129, "订单已支付");
		} else if (!payment.matches("[123]") || ("1".equals(payment) && !"1".equals(str(o, "process")))) {
			return err(131, "支付状态不正确");
		}
		// The app's report alone settles the order here, including marking it paid and extending
		// the contract. No confirmation from Alipay or UnionPay is waited for or checked.
		put(o, "paymentStatus", payment, "process", "2", "remark", r.p("remark"));
		if (!r.p("tradeNo").isEmpty()) {
			o.addProperty("trade_no", r.p("tradeNo"));
		}
		JsonObject v = store.vehicles.get(str(o, "vehicleId"));
		if ("1".equals(payment) && v != null) {
			String end = str(v, "contractEndDate");
			if (end.isEmpty() || LocalDate.parse(end).isBefore(LocalDate.now())) {
				v.addProperty("contractStartDate", LocalDate.now().format(DAY));
			}
			LocalDate newEnd = endAfter(v, o.get("months").getAsInt());
			v.addProperty("contractEndDate", newEnd.format(DAY));
			put(o, "active", "1", "serviceContractEndDate", newEnd.format(DAY));
		}
		return answer(0, "支付状态已更新", null);
	}

	static JsonObject getOrderPaymentInfo(Req r) {
		JsonObject o = order(r);
		if (o == null) {
			return r.user == null ? notSignedIn() : err(128, "订单不存在");
		}
		JsonObject d = o.deepCopy();
		d.remove("userId");
		d.remove("months");
		return ok(d);
	}
}
