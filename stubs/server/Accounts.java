// Backend replacement: the account commands (login, registration, passwords, settings, recommendation codes, profile).
package server;

import static server.Backend.*;
import static server.Store.list;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class Accounts {

	static void register() {
		APP.put("memberCheck", Accounts::memberCheck);
		APP.put("register", Accounts::signup);
		APP.put("userPasswordReset", Accounts::userPasswordReset);
		APP.put("changePassword", Accounts::changePassword);
		APP.put("userComplainSuggest", Accounts::userComplainSuggest);
		APP.put("getPromotionCode", Accounts::getPromotionCode);
		APP.put("getVehicleListByPromotionCode", Accounts::getVehicleListByPromotionCode);
		APP.put("submitPromotionCode", Accounts::submitPromotionCode);
		APP.put("actionRewardTypeList", Accounts::actionRewardTypeList);
		APP.put("saveFile", Accounts::saveFile);
		APP.put("vipPhotoUpload", Accounts::vipPhotoUpload);
	}

	/** The member whose mobile and ID number both match, with the vehicle the insurer knows for it. */
	static JsonObject memberCheck(Req r) {
		JsonObject a = store.account(r.p("mobile"));
		if (a == null || str(a, "IDNumber").isEmpty() || !str(a, "IDNumber").equalsIgnoreCase(r.p("IDNumber"))) {
			return err(109, "未查询到该会员信息，请核对身份证号和手机号");
		}
		List<JsonObject> cars = store.vehiclesOf(str(a, "userId"));
		return ok(o("vehicleId", cars.isEmpty() ? "" : str(cars.get(0), "objId")));
	}

	/** A new member from the form, once the code sent to the mobile is given back; 400 when the mobile is already registered. */
	static JsonObject signup(Req r) {
		if (r.params.has("cityId")) {
			return Screens.signupByAccount(r);
		}
		String mobile = r.p("mobile"), id = r.p("IDNumber").toUpperCase(Locale.ROOT), code = store.codes.get(mobile);
		if (!mobile.matches("1\\d{10}") || !id.matches("\\d{17}[\\dX]|\\d{15}") || r.p("realName").isEmpty() || r.p("password").length() < 6) {
			return err(109, "请完整填写注册信息");
		} else if (code == null) {
			return err(103, "请先获取验证码");
		} else if (!code.equals(r.p("verifyCode"))) {
			return err(103, "验证码错误，请重新输入");
		}
		store.codes.remove(mobile);
		if (store.account(mobile) != null) {
			return err(400, "该手机号已注册，正在为您登录");
		} else if (store.accountBy("IDNumber", id) != null) {
			return err(109, "该身份证号已注册");
		}
		int n = 3001;
		while (store.accounts.containsKey("U" + n)) {
			n++;
		}
		JsonObject a = store.data.getAsJsonObject("memberDefaults").deepCopy();
		put(a, "userId", "U" + n, "userName", mobile, "mobile", mobile, "password", r.p("password"), "realName", r.p("realName"),
				"nickName", r.p("realName"), "IDNumber", id, "birthday", id.length() == 18 ? id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14) : "",
				"email", "", "userType", r.p("userType"), "roleId", r.p("roleId"), "hobby", r.p("hobby"), "vipId", "V" + n,
				"vipCardNo", "VIP" + str(a, "cityId") + String.format(Locale.ROOT, "%06d", n), "vipRecommend", "R" + n, "vipPhotoUrl", "",
				"signins", 0, "defaultPrivObjId", "");
		store.accounts.put("U" + n, a);
		return answer(0, "注册成功", o("userId", "U" + n, "objId", "", "tip", "注册成功，初始密码为身份证号后六位"));
	}

	/** Sets the password back to the last six characters of the ID number, the initial password registration gives. */
	static JsonObject userPasswordReset(Req r) {
		JsonObject a = store.account(r.p("mobile"));
		String id = str(a, "IDNumber");
		if (a == null) {
			return err(101, "该手机号尚未注册");
		} else if (id.isEmpty() || !id.equalsIgnoreCase(r.p("idcard"))) {
			return err(109, "身份证号与手机号不匹配");
		}
		a.addProperty("password", id.substring(id.length() - 6));
		return ok(o("msg", "密码已重置为身份证号后六位，请登录后及时修改。", "userId", str(a, "userId")));
	}

	static JsonObject changePassword(Req r) {
		JsonObject a = store.account(r.p("userName"));
		if (r.user == null || a != r.user) {
			return notSignedIn();
		} else if (!str(a, "password").equals(r.p("oldPassword"))) {
			return err(102, "原密码错误，请重新输入");
		} else if (r.p("newPassword").length() < 6) {
			return err(102, "新密码不能少于6位");
		}
		a.addProperty("password", r.p("newPassword"));
		return answer(0, "密码修改成功", null);
	}

	/** Keeps a complaint (types 1 to 3) or a suggestion (type 4) of the signed-in member. */
	static JsonObject userComplainSuggest(Req r) {
		String type = r.p("type"), car = r.p("vehicleId");
		if (r.user == null || !str(r.user, "userId").equals(r.p("userId"))) {
			return notSignedIn();
		} else if (!type.matches("[1-4]")) {
			return err(110, "请选择投诉类型");
		} else if (r.p("content").isEmpty()) {
			return err(110, "请填写内容");
		} else if (!car.isEmpty() && store.vehicleOf(r.user, car) == null) {
			return noVehicle(r);
		}
		List<JsonObject> kept = store.table("complaints");
		JsonObject c = r.params.deepCopy();
		put(c, "id", "CS" + (1001 + kept.size()), "time", LocalDateTime.now().format(TIME));
		kept.add(c);
		return answer(0, ("4".equals(type) ? "建议" : "投诉") + "已受理，编号" + str(c, "id"), o("id", str(c, "id")));
	}

	/** The member's own code (vipRecommend, "0" when it may not recommend), and whether anyone has filled it in. */
	static JsonObject getPromotionCode(Req r) {
		if (r.user == null || !str(r.user, "userId").equals(r.p("userId"))) {
			return notSignedIn();
		}
		String code = str(r.user, "vipRecommend");
		if (code.isEmpty() || "0".equals(code)) {
			return err(111, "您没有推荐资格");
		}
		boolean promoted = false;
		for (JsonObject p : store.table("promotions")) {
			promoted |= str(p, "referrerId").equals(str(r.user, "userId"));
		}
		return ok(o("promotionCode", code, "hasPromoted", promoted ? "1" : "0"));
	}

	static JsonObject referrer(String code) {
		return "0".equals(code) ? null : store.accountBy("vipRecommend", code);
	}

	static JsonObject getVehicleListByPromotionCode(Req r) {
		JsonObject ref = referrer(r.p("promotionCode"));
		if (r.user == null) {
			return notSignedIn();
		} else if (ref == null) {
			return err(111, "推荐码不存在");
		}
		JsonArray cars = new JsonArray();
		for (JsonObject v : store.vehiclesOf(str(ref, "userId"))) {
			cars.add(o("vehicleId", str(v, "objId"), "plateNo", str(v, "lpno")));
		}
		return ok(o("vehicleList", cars));
	}

	/** Once per own vehicle: the member gets the points of action 1 and the referrer those of action 2 of the member's company. */
	static JsonObject submitPromotionCode(Req r) {
		JsonObject mine = store.vehicleOf(r.user, r.p("myVehicleId")), ref = referrer(r.p("promotionCode"));
		if (r.user == null || !str(r.user, "userId").equals(r.p("userId"))) {
			return notSignedIn();
		} else if (mine == null) {
			return noVehicle(r);
		} else if (ref == null) {
			return err(111, "推荐码不存在");
		} else if (ref == r.user) {
			return err(111, "不能填写自己的推荐码");
		} else if (!store.vehiclesOf(str(ref, "userId")).isEmpty() && store.vehicleOf(ref, r.p("vehicleId")) == null) {
			return err(111, "请选择推荐人的车牌号");
		}
		for (JsonObject p : store.table("promotions")) {
			if (str(p, "myVehicleId").equals(str(mine, "objId"))) {
				return err(111, "车辆" + str(mine, "lpno") + "已填写过推荐码");
			}
		}
		store.table("promotions").add(o("userId", str(r.user, "userId"), "myVehicleId", str(mine, "objId"), "promotionCode", r.p("promotionCode"),
				"referrerId", str(ref, "userId"), "vehicleId", r.p("vehicleId"), "time", LocalDateTime.now().format(TIME)));
		int own = reward(r.user, 1), theirs = reward(r.user, 2);
		store.ledger.add(o("userId", str(r.user, "userId"), "kind", "score", "type", "3", "daysAgo", 0, "amount", own, "note", "填写推荐码奖励"));
		store.ledger.add(o("userId", str(ref, "userId"), "kind", "score", "type", "3", "daysAgo", 0, "amount", theirs, "note", "推荐好友奖励"));
		return answer(0, "推荐成功，您获得" + own + "积分", null);
	}

	static int reward(JsonObject user, int action) {
		for (JsonObject t : list(store.data, "rewardTypes")) {
			if (str(t, "corpId").equals(str(user, "operatorCorpId")) && t.get("actionCode").getAsInt() == action) {
				return t.get("points").getAsInt();
			}
		}
		return 0;
	}

	/** The rewarded actions of a company. */
	static JsonObject actionRewardTypeList(Req r) {
		JsonArray types = new JsonArray();
		for (JsonObject t : list(store.data, "rewardTypes")) {
			if (str(t, "corpId").equals(r.p("corpId"))) {
				types.add(o("actionCode", t.get("actionCode"), "actionName", str(t, "actionName"), "points", t.get("points")));
			}
		}
		return ok(o("dataList", types));
	}

	/** Keeps an uploaded file (Base64 content) and answers the URL it is served at. */
	static JsonObject saveFile(Req r) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(r.p("fileContent"));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (r.user == null) {
			return notSignedIn();
		} else if (bytes.length == 0) {
			return err(112, "文件内容为空");
		}
		String path = "/saasapi" + ("/" + r.p("filePath") + "/").replaceAll("\\.\\.|[^A-Za-z0-9/_-]", "").replaceAll("/+", "/")
				+ UUID.randomUUID().toString().replace("-", "") + "." + r.p("fileType").replaceAll("[^A-Za-z0-9]", "");
		store.table("files").add(o("path", path, "userId", str(r.user, "userId"), "content", Base64.getEncoder().encodeToString(bytes)));
		return ok(o("fileUrl", str(store.data.getAsJsonObject("sysConfig"), "VecIconDomain") + path));
	}

	/** Sets the member's photo to a file saved before. */
	static JsonObject vipPhotoUpload(Req r) {
		String url = r.p("photoUrI");
		if (r.user == null || str(r.user, "vipId").isEmpty() || !str(r.user, "vipId").equals(r.p("vipId"))) {
			return err(106, "会员信息不存在");
		} else if (file(url.replaceFirst("^https?://[^/]+", "")) == null) {
			return err(112, "请先上传照片");
		}
		r.user.addProperty("vipPhotoUrl", url);
		return answer(0, "头像已更新", null);
	}

	/** A file saved by saveFile, or the terms page, by its path on the app host; null when there is none. */
	static byte[] file(String path) {
		synchronized (store) {
			if (path.endsWith("/serviceitem.html")) {
				return str(store.data, "serviceTerms").getBytes(StandardCharsets.UTF_8);
			}
			for (JsonObject f : store.table("files")) {
				if (str(f, "path").equals(path)) {
					return Base64.getDecoder().decode(str(f, "content"));
				}
			}
			return null;
		}
	}
}
