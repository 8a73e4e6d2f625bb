/*
 * Builds the JSON request bodies for the app's server calls. Each public static String method
 * returns one string of the form {"cmd": name, "params": {...}}, filled from its arguments, from
 * fixed literals, and from values read at call time from MyApplication, its stored preferences,
 * the default car, LocManager and Constants. Most builders pass the finished envelope to autoAdd,
 * which adds an auth block before serializing; the rest serialize directly and send no auth block.
 * When a JSONException occurs, a builder prints the stack trace and returns null, so every caller
 * must check for null before sending. The class keeps no state of its own, so each result depends
 * only on the shared preference and location state at the moment of the call.
 */
package com.tordalia.app.net;

import android.text.TextUtils;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.bean.GetVehicleQuoteBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagePostData {

	/**
	 * Adds the "auth" block with the stored credentials and returns the request as a string.
	 */
	private static String autoAdd(JSONObject jsonObject) {
		// Each credential field is optional. When the preference object is missing, or one of its
		// two fields is null, that key is simply left out. A request built before any sign-in
		// therefore carries an auth block holding only mapType and appName, and the server must
		// accept that shape for commands such as register or getVerifyCode.
		JSONObject auth = new JSONObject();

		String data;
		UserPrefenrence pref = MyApplication.getPref();
		try {
			if (pref != null && pref.username != null) {
				auth.put("userName", pref.username);
			}
			if (pref != null && pref.password != null) {
				auth.put("password", pref.password);
			}
			// These two fixed values go into auth for every authenticated request, whatever the
			// command. A few builders also put mapType or appName inside params; that is a
			// separate object, so the request can hold both copies with different values.
			auth.put("mapType", "google");
			auth.put("appName", "ExampleAutoApp");
			// auth is attached last, after its own fields are set. If any earlier put throws, the
			// catch still serializes jsonObject, which then holds no auth block at all. Unlike the
			// builders, this method therefore always returns a string, never null.
			jsonObject.put("auth", auth);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = jsonObject.toString();
		}
		return data;
	}

	/**
	 * Builds the first request, which identifies the device and needs no sign-in. It sends the
	 * device name, SDK, IMEI, IMSI and app version from MyApplication's static fields, plus fixed
	 * map, app and platform labels. It serializes directly without autoAdd, so no auth block is
	 * sent even when credentials are already stored.
	 */
	public static String init() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "init");
			jsonObject.put("params", params);
			params.put("ua", MyApplication.deviceName);
			params.put("sdk", MyApplication.sdk);
			params.put("imei", MyApplication.imei);
			params.put("imsi", MyApplication.imsi);
			params.put("appVersion", MyApplication.getVersion());
			params.put("mapType", "google");
			params.put("appName", "ExampleAutoApp");
			params.put("platformType", "android");

			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Puts the credentials being tried into params and then calls autoAdd, so the request can
	 * carry two credential sets: the arguments in params, and whatever user name and password
	 * preferences already hold in the auth block. These can differ, for example when nothing is
	 * stored yet or a different account was stored before.
	 */
	public static String signin(String username, String password) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "signin");
			jsonObject.put("params", params);
			params.put("userName", username);
			params.put("password", password);

			// Unlike init, no appName or platformType goes into params here; autoAdd supplies
			// appName inside auth instead.
			params.put("ua", MyApplication.deviceName);
			params.put("sdk", MyApplication.sdk);
			params.put("imei", MyApplication.imei);
			params.put("imsi", MyApplication.imsi);
			params.put("appVersion", MyApplication.getVersion());
			params.put("mapType", "google");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Serialized with toString and not passed through autoAdd, so the request carries no auth
	 * block. userId, oauthType and content are copied from the arguments as given.
	 */
	public static String addPicWeibo(String userId, String oauthType, String content, String pic) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "addPicWeibo");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("oauthType", oauthType);
			params.put("content", content);
			// a fixed image is sent instead of the pic argument
			params.put("pic",
					"iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Same params layout as addPicWeibo under the weiboSignin command. It also skips autoAdd, so
	 * only the userId in params identifies the user.
	 */
	public static String weiboSignin(String userId, String oauthType, String content, String pic) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "weiboSignin");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("oauthType", oauthType);
			params.put("content", content);
			// a fixed image is sent instead of the pic argument
			params.put("pic",
					"iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC");
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Registers a push id for userId without autoAdd. platform is the number 0, and firstOpen
	 * keeps the int type it is given, so 1 is sent as the number 1, not the string "1".
	 */
	public static String syncPushId(String userId, String pushId, int firstOpen) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "syncPushId");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("platform", 0);
			params.put("pushId", pushId);
			params.put("firstOpen", firstOpen);
			params.put("appName", "ExampleAutoApp");
			params.put("appVersion", MyApplication.getVersion());
			// productVersion is a fixed literal and does not follow the appVersion read from
			// MyApplication just above, so the two values can differ.
			params.put("productVersion", "3.6");
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the old and new passwords exactly as given, with encryptMethod "0" and clientType "2"
	 * as fixed strings. autoAdd then adds the stored credentials in auth next to them, so a stale
	 * stored password travels alongside the new one.
	 */
	public static String changePassword(String username, String oldPassword, String newPassword) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "changePassword");
			jsonObject.put("params", params);
			params.put("userName", username);
			params.put("oldPassword", oldPassword);
			params.put("newPassword", newPassword);
			params.put("encryptMethod", "0");
			params.put("clientType", "2");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The three updateUserInfo builders all send the modUser command. Each sends userName plus
	 * only the field it changes, here mobile, so one call never overwrites birthday or city.
	 */
	public static String updateUserInfoMobile(String username, String mobile) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "modUser");
			jsonObject.put("params", params);
			params.put("userName", username);
			params.put("mobile", mobile);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Same modUser command, carrying only birthday besides userName. The birthday string is not
	 * reformatted, so its format is whatever the caller passes.
	 */
	public static String updateUserInfoBrithDay(String userName, String birthday) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "modUser");
			jsonObject.put("params", params);
			params.put("userName", userName);
			params.put("birthday", birthday);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * modUser with provinceId and cityId. The parameter order is cityId, provinceId, userName,
	 * unlike the other two modUser builders, so callers must pass the arguments in that order.
	 */
	public static String updateUserInfoCity(String cityId, String provinceId, String userName) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "modUser");
			jsonObject.put("params", params);
			params.put("userName", userName);
			params.put("provinceId", provinceId);
			params.put("cityId", cityId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * The mobile argument fills both userName and mobile, and the ID number goes under the key
	 * idcard. email is always sent as the empty string, so the key is present but blank.
	 */
	public static String userPasswordReset(String idNmuber, int flag, String mobile) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "userPasswordReset");
			jsonObject.put("params", params);
			params.put("idcard", idNmuber);
			params.put("userName", mobile);
			// Concatenating with an empty string turns flag into text, so flag 1 is sent as "1"
			// and not as the number 1.
			params.put("flag", flag + "");
			params.put("mobile", mobile);
			params.put("email", "");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the roadlenAvailableObjList command with an empty params object, so the result depends
	 * only on the identity in the auth block.
	 */
	public static String availableObjList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "roadlenAvailableObjList");
			jsonObject.put("params", params);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Renames its arguments on the wire: vspId is sent as carrierId and orgId as carrierDeptId,
	 * the same keys cmsGetBrandInfo uses.
	 */
	public static String getBrandInfoV3(String vspId, String orgId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleBrandInfoV3");
			jsonObject.put("params", params);
			params.put("carrierId", vspId);
			params.put("carrierDeptId", orgId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the same two carrier keys as getBrandInfoV3 under the cmsGetBrandInfo command. Here
	 * the arguments already carry the key names.
	 */
	public static String cmsGetBrandInfo(String carrierId, String carrierDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsGetBrandInfo");
			jsonObject.put("params", params);
			params.put("carrierId", carrierId);
			params.put("carrierDeptId", carrierDeptId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Asks for the products of brandId within vspId. Both values are sent as the strings given,
	 * with auth added by autoAdd.
	 */
	public static String vehicleProductInfoV3(String brandId, String vspId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleProductInfoV3");
			jsonObject.put("params", params);
			params.put("brandId", brandId);
			params.put("vspId", vspId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Narrows a brand's series to one carrier and carrier department, using the same carrier pair
	 * as cmsGetBrandInfo.
	 */
	public static String cmsGetSeriesOfBrand(String brandId, String carrierId, String carrierDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsGetSeriesOfBrand");
			jsonObject.put("params", params);
			params.put("brandId", brandId);
			params.put("carrierId", carrierId);
			params.put("carrierDeptId", carrierDeptId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the vehicleStyleInfoV3 command, not one named after this method, with productId as its
	 * only param.
	 */
	public static String vehicleStyleNewList(String productId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleStyleInfoV3");
			jsonObject.put("params", params);
			params.put("productId", productId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Works one level below cmsGetSeriesOfBrand: it sends seriesId plus the same carrier pair to
	 * get that series' styles.
	 */
	public static String cmsGetStyleOfSeries(String seriesId, String carrierId, String carrierDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsGetStyleOfSeries");
			jsonObject.put("params", params);
			params.put("seriesId", seriesId);
			params.put("carrierId", carrierId);
			params.put("carrierDeptId", carrierDeptId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the shareTrack command with a user, an object and a time window. The start and end
	 * strings are passed unchanged, so the caller sets their format.
	 */
	public static String getShareTrack(String userId, String objId, String startTime, String endTime) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "shareTrack");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("objId", objId);
			params.put("startTime", startTime);
			params.put("endTime", endTime);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Uses the key beginTime, where getShareTrack uses startTime. Key names differ from command to
	 * command and must match exactly what each command expects.
	 */
	public static String vehicleBehaviorDetail(String vehicleId, String beginTime, String endTime) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleBehaviorDetail");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The cityId argument is not sent.
	 */
	public static String getCityStore(String vspId, String cityId, String productId) {
		// Only vspId and productId reach params, and auth is added by autoAdd before serializing.
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getCityStore");
			jsonObject.put("params", params);
			params.put("vspId", vspId);
			params.put("productId", productId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Store lookup keyed only by the carrier pair, with no product filter, unlike getCityStore.
	 */
	public static String cmsGetCityStore(String carrierId, String carrierDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsGetCityStore");
			jsonObject.put("params", params);
			params.put("carrierId", carrierId);
			params.put("carrierDeptId", carrierDeptId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Mixes the arguments with the stored userId read from preferences, and sends mobile under the
	 * key mobilephone. It needs MyApplication.getPref() to be non-null: there is no null check
	 * here, unlike in autoAdd, and the resulting NullPointerException is not caught by the
	 * JSONException handler.
	 */
	public static String addBookTestdrive(String storeId, String userName, String mobile, String bookTime,
			String productId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "addBookTestdrive");
			jsonObject.put("params", params);
			params.put("userName", userName);
			params.put("storeId", storeId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("productId", productId);
			params.put("mobilephone", mobile);
			params.put("bookTime", bookTime);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Looks up one style by styleId, the same id the style lists return.
	 */
	public static String vehicleStyleDetail(String styleId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleStyleDetail");
			jsonObject.put("params", params);
			params.put("styleId", styleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends price, factory price and seat count as strings for a full-payment calculation. The
	 * client does no arithmetic; the result comes back from the server.
	 */
	public static String paidInFull(String price, String factoryPrice, String seatNum) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "paidInFull");
			jsonObject.put("params", params);
			params.put("price", price);
			params.put("factoryPrice", factoryPrice);
			params.put("seatNum", seatNum);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Adds the down payment, loan period and annual rate to the paidInFull fields. All six values
	 * are strings passed as given, so units and formats are the caller's responsibility.
	 */
	public static String paidInLoan(String price, String factoryPrice, String downPayment, String loanPeriod,
			String annualRate, String seatNum) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "paidInLoan");
			jsonObject.put("params", params);
			params.put("price", price);
			params.put("factoryPrice", factoryPrice);
			params.put("downPayment", downPayment);
			params.put("loanPeriod", loanPeriod);
			params.put("annualRate", annualRate);
			params.put("seatNum", seatNum);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists rental vehicles for one page, with a fixed status "1" and the page size taken from
	 * Constants.OnePageNum.
	 */
	public static String vehicleRentList(String cityId, String storeId, int pageNo) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleRentList");
			jsonObject.put("params", params);
			params.put("cityId", cityId);
			// Only the exact empty string falls back to the stored operatorDeptId. For example,
			// storeId "" sends operatorDeptId and storeId "12" sends "12". A null storeId does not
			// equal "" and is not replaced.
			params.put("storeId", "".equals(storeId) ? MyApplication.getPref().operatorDeptId : storeId);

			params.put("status", "1");
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Fetches one rental record by recUid, the id the rental list returns.
	 */
	public static String vehicleRentDetail(String recUid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleRentDetail");
			jsonObject.put("params", params);
			params.put("recUid", recUid);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Reads the properties of one vehicle object. modVehicleProperty, modSalesProperty and
	 * modInsurProperty write parts of them back.
	 */
	public static String vehicleProperty(String objId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleProperty");
			jsonObject.put("params", params);
			params.put("objId", objId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends insuranceCorpList with empty params. insureCorpList and appInsuranceCompanyList
	 * further on are separate commands.
	 */
	public static String getAllInsuranceCorpList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "insuranceCorpList");
			jsonObject.put("params", params);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Pages news items for a brand and store, with a fixed page size of 10 and newsState "1".
	 */
	@Deprecated
	public static String cmsList4zt(String newsType, String brandId, String storeId, int page) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsList4zt");
			jsonObject.put("params", params);
			params.put("newsType", newsType);
			params.put("brandId", brandId);
			String tempStoreId;
			// A storeId that CheckUtil.isStringEmpty reports as empty falls back to the stored
			// operatorDeptId. vspId always comes from the stored operatorCorpId, never from an
			// argument.
			if (CheckUtil.isStringEmpty(storeId)) {
				tempStoreId = MyApplication.getPref().operatorDeptId;
			} else {
				tempStoreId = storeId;
			}
			params.put("vspId", MyApplication.getPref().operatorCorpId);
			params.put("storeId", tempStoreId);
			params.put("newsState", "1");
			params.put("onePageNum", 10);
			params.put("pageNo", page);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Pages CMS info items, ten per page, with infoStatus "1" and the stored userId. The carrier
	 * pair comes from the arguments here, not from preferences as in cmsList4zt.
	 */
	public static String cmsInfoListV1(String infoTypeId, String brandId, String carrierId, String carrierDeptId,
			int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsInfoListV1");
			jsonObject.put("params", params);

			params.put("infoTypeId", infoTypeId);
			params.put("brandId", brandId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("carrierId", carrierId);
			params.put("infoStatus", "1");
			params.put("userId", MyApplication.getPref().userId);
			params.put("onePageNum", 10);
			params.put("pageNo", pageNo);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Fetches one news item in the context of a vehicle. Both ids are passed through unchanged.
	 */
	@Deprecated
	public static String getCmsInfo4zt(String newsId, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsInfo4zt");
			jsonObject.put("params", params);
			params.put("newsId", newsId);
			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * userId comes from the argument, while carrierId is read from the stored operatorCorpId, so
	 * the request mixes caller and stored context.
	 */
	public static String cmsInfoDetail(String infoId, String userId, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsInfoDetail");
			jsonObject.put("params", params);
			params.put("infoId", infoId);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("carrierId", MyApplication.getPref().operatorCorpId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Embeds the caller's JSONObject under basicProperty without changing it, so its keys and
	 * values are whatever the caller built.
	 */
	public static String modVehicleProperty(JSONObject basicProperty) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "modVehicleProperty");
			jsonObject.put("params", params);
			params.put("basicProperty", basicProperty);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Same shape as modVehicleProperty, with the caller's object under salesProperty.
	 */
	public static String modSalesProperty(JSONObject salesProperty) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "modSalesProperty");
			jsonObject.put("params", params);
			params.put("salesProperty", salesProperty);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Same shape again, with the caller's object under insurProperty.
	 */
	public static String modInsurProperty(JSONObject insurProperty) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "modInsurProperty");
			jsonObject.put("params", params);

			params.put("insurProperty", insurProperty);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the indVecMStatusList command for one user and one vehicle object.
	 */
	public static String getMaintainInfo(String userId, String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "indVecMStatusList");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("objId", objId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Filters second-hand listings by age, brand, price, city and store, with status "1". The page
	 * size comes from the caller here, not from Constants.
	 */
	public static String getSecondhandVehicleList(String ageRange, String brandId, String priceRange, String cityId,
			String storeId, int onePageNum, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getSecondhandVehicleList");
			jsonObject.put("params", params);
			params.put("ageRange", ageRange);
			params.put("brandId", brandId);
			params.put("priceRange", priceRange);
			params.put("cityId", cityId);
			// Uses the same exact-empty-string fallback to the stored operatorDeptId as
			// vehicleRentList.
			params.put("storeId", "".equals(storeId) ? MyApplication.getPref().operatorDeptId : storeId);

			params.put("status", "1");
			params.put("onePageNum", onePageNum);
			params.put("pageNo", pageNo);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The vehicleId argument is sent under the key recUid, matching the key the rental detail
	 * request uses.
	 */
	public static String getSecondhandVehicleInfo(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getSecondhandVehicleInfo");
			jsonObject.put("params", params);
			params.put("recUid", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the track segments of objId between beginTime and endTime. The time strings are not
	 * reformatted.
	 */
	public static String trackSegmentListWithTime(String objId, String beginTime, String endTime) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "trackSegmentListWithTime");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Fetches one segment's data by recUid within a window. params also carries its own mapType,
	 * separate from the one autoAdd puts in auth.
	 */
	public static String segTrackPressData(String recUid, String objId, String beginTime, String endTime) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "segTrackPressData");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("recUid", recUid);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			params.put("mapType", "google");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the vehicleSummary command for one month. today is the number 1 while verifyContract
	 * is the string "1", so the two flags have different JSON types.
	 */
	public static String getMonthStatistics(String vehicleId, String month) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleSummary");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("month", month);
			params.put("today", 1);
			params.put("verifyContract", "1");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the vehicleFuelAna command for one vehicle and month. month is passed through in
	 * whatever format the caller uses.
	 */
	public static String getVehicleFuelAna(String vehicleId, String month) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleFuelAna");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("month", month);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Links deviceId to objId for ownerUserId. unBindDeviceVehicle sends the reverse request with
	 * only objId and deviceId.
	 */
	public static String bindDeviceVehicle(String deviceId, String objId, String ownerUserId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "bindDeviceVehicle");
			jsonObject.put("params", params);
			params.put("deviceId", deviceId);
			params.put("objId", objId);
			params.put("ownerUserId", ownerUserId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the device serial number, device id, object and plate number (lpno) for a check.
	 * Binding itself is the separate bindDeviceVehicle request.
	 */
	public static String validateDevice(String deviceSn, String deviceId, String objId, String lpno) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "validateDevice");
			jsonObject.put("params", params);
			params.put("deviceSn", deviceSn);
			params.put("deviceId", deviceId);

			params.put("objId", objId);
			params.put("lpno", lpno);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the getLastServicePeriod command for one vehicle, so the method name and the command
	 * name differ.
	 */
	public static String getCurrentServicePeriod(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getLastServicePeriod");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Takes objId first and deviceId second, the reverse of the order of bindDeviceVehicle's first
	 * two parameters.
	 */
	public static String unBindDeviceVehicle(String objId, String deviceId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "unBindDeviceVehicle");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("deviceId", deviceId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Serialized directly without autoAdd, so the request carries no auth block; grantPrivacy does
	 * the same.
	 */
	public static String revokeViewPrivacy(String userName, String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "revokeViewPrivacy");
			jsonObject.put("params", params);

			params.put("userName", userName);
			params.put("objId", objId);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Deletes the vehicle object objId. The single id is the whole payload besides auth.
	 */
	public static String delVehicle(String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "delVehicle");
			jsonObject.put("params", params);
			params.put("objId", objId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Changes a vehicle's public sharing state together with its carpool setting and service type
	 * fields, all in one request.
	 */
	public static String transformVehiclePublicState(String vehicleId, boolean shareState, String canCarpool,
			String serviceTypeDesc, String serviceType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "transformVehiclePublicState");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			// The boolean maps to the wire value in reverse: shareState true sends "0" and false
			// sends "1".
			params.put("shareState", shareState ? "0" : "1");
			params.put("canCarpool", canCarpool);
			params.put("serviceTypeDesc", serviceTypeDesc);
			params.put("serviceType", serviceType);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * invisibleState is passed through as the caller's string; unlike shareState above, it is not
	 * mapped.
	 */
	public static String transformVehicleInvisibleState(String vehicleId, String invisibleState) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "transformVehicleInvisibleState");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("invisibleState", invisibleState);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends myGrantedVehicleList for one page. No page-size field is sent, unlike most other list
	 * requests in this class.
	 */
	public static String getGrantedVehicleList(int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "myGrantedVehicleList");
			jsonObject.put("params", params);

			params.put("pageNo", pageNo);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Grants userName the listed privileges on objId. toEveryone and toFriends are always false
	 * here, so only the named user is targeted.
	 */
	public static String grantPrivacy(String objId, String userName, String[] privId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "grantPrivacy");
			jsonObject.put("params", params);

			params.put("objId", objId);
			params.put("userName", userName);
			params.put("toEveryone", false);
			params.put("toFriends", false);
			JSONArray checkedList = new JSONArray();

			// Copies privId into a JSONArray in order and keeps duplicates. An empty array sends
			// []. A null array throws NullPointerException, which the JSONException handler does
			// not catch.
			for (String privilege : privId) {
				checkedList.put(privilege);

			}
			params.put("privId", checkedList);

			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Searches points of interest around a position, ten per page. Coordinates are passed as
	 * strings, and distance is a fixed string rather than an argument.
	 */
	public static String POISearchDistance(String longitude, String latitude, String category, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "POISearchDistance");
			jsonObject.put("params", params);

			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("category", category);
			params.put("pageNo", pageNo);
			params.put("pageSize", 10);
			params.put("distance", "10000000");
			params.put("mapType", "google");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Fetches one point of interest by poiId, typically an id from the POISearchDistance results.
	 */
	public static String cxzPoiDetail(String poiId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cxzPoiDetail");
			jsonObject.put("params", params);

			params.put("poiId", poiId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Lists exam events for one vehicle, keyed by vehicleId. getLastVehicleExamV1 asks for the
	 * latest exam, keyed by objId instead.
	 */
	public static String getVehicleExamEvent(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getVehicleExamEvent");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Home-page data keyed by city id and name, user and object. All four are strings passed
	 * through unchanged.
	 */
	public static String firstPageData(String cityId, String cityName, String userId, String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "firstPageData");
			jsonObject.put("params", params);
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			params.put("userId", userId);
			params.put("objId", objId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends both cityId and cityName. getVehicleRest sends the same pair under its own command.
	 */
	public static String getWeatherAndWashIndex(String cityId, String cityName) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getWeatherAndWashIndex");
			jsonObject.put("params", params);
			params.put("cityId", cityId);
			params.put("cityName", cityName);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Same city pair as getWeatherAndWashIndex, sent under getVehicleRest.
	 */
	public static String getVehicleRest(String cityId, String cityName) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getVehicleRest");
			jsonObject.put("params", params);
			params.put("cityId", cityId);
			params.put("cityName", cityName);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Keyed by objId rather than vehicleId, unlike getVehicleExamEvent.
	 */
	public static String getLastVehicleExamV1(String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "getLastVehicleExamV1");
			jsonObject.put("params", params);
			params.put("objId", objId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests the pictures of one product; productId is the only param.
	 */
	public static String vehicleProductPic(String productId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleProductPic");
			jsonObject.put("params", params);
			params.put("productId", productId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the onlineBookingV1 command. bookType and bookTime are strings passed as given.
	 */
	public static String onlineBooking(String userId, String carrierDeptId, String vehicleId, String bookType,
			String bookTime) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "onlineBookingV1");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("vehicleId", vehicleId);
			params.put("bookType", bookType);
			params.put("bookTime", bookTime);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Finds vehicles inside the box given by two corners, 20 per page. The corners are put in a
	 * different order from the parameters, but JSON keys are named, so the order has no effect.
	 */
	public static String findVehicleList(String leftLatitude, String leftLongitude, String rightLatitude,
			String rightLongitude, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "findVehicleList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("mapType", "google");
			params.put("leftLatitude", leftLatitude);
			params.put("leftLongitude", leftLongitude);
			params.put("rightLongitude", rightLongitude);
			params.put("rightLatitude", rightLatitude);

			params.put("onePageNum", 20);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Pages a vehicle's business history, ten per page, and sends typeId under the key type.
	 * vehicleBusinessHisList further on sends the same command filtered by a date range instead.
	 */
	public static String findVehicleBusinessHisList(String objId, String typeId, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleBusinessHisList");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("type", typeId);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 10);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Eight-argument overload. An eleven-argument overload further on sends the same command with
	 * a position and an address added.
	 */
	public static String addVehicleBusinessHis(String objId, String handleDate, String topic, String content,
			String type, String storeId, String cost, String orderId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "addVehicleBusinessHis");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("handleDate", handleDate);
			params.put("topic", topic);
			params.put("content", content);
			params.put("type", type);
			params.put("storeId", storeId);
			params.put("cost", cost);
			params.put("orderId", orderId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists vehicles around one point, 20 per page, with latitude and longitude as strings.
	 */
	public static String findVehicleListByPoint(String latitude, String longitude, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "findVehicleListByPoint");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("mapType", "google");

			params.put("longitude", longitude);

			params.put("latitude", latitude);

			params.put("onePageNum", 20);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The search field name is the key argument itself, so one builder covers several search
	 * fields.
	 */
	public static String searchPublicVehicle(String key, String value, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "searchVehicle");
			jsonObject.put("params", params);
			// key is put first, so a key equal to mapType, pageNo or onePageNum is overwritten by
			// the fixed puts that follow. For example, key "pageNo" with value "7" and pageNo 2
			// sends pageNo 2.
			params.put(key, value);
			params.put("mapType", "google");
			params.put("pageNo", pageNo);
			params.put("onePageNum", 10);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists vehicles granted to the user, 20 per page, sending the given position with the
	 * request.
	 */
	public static String getGrantedToMeVehicleList(String latitude, String longitude, int pageNo) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "grantToMeVehicleList");
			jsonObject.put("params", params);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 20);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends price, start date and seat count as strings for a renewal calculation. The client does
	 * no computation.
	 */
	public static String renewalCalculation(String price, String startDate, String seatNum) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "renewalCalculation");
			jsonObject.put("params", params);
			params.put("price", price);
			params.put("startDate", startDate);
			params.put("seatNum", seatNum);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends vehicleTroubleCodeHis filtered by a time window and tcCode, ten per page.
	 */
	public static String getFaultHis(String vehicleId, String beginTime, String endTime, String tcCode, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "vehicleTroubleCodeHis");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			params.put("tcCode", tcCode);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 10);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Asks for the city tree of vspId; the parameter name vspid is sent under the key vspId.
	 */
	public static String getCityList(String vspid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cityTree");
			jsonObject.put("params", params);
			params.put("vspId", vspid);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the cityTreeByHotPoint command for vspId, so the method name and the command name
	 * differ.
	 */
	public static String getCityTreeByFirstLetter(String vspid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cityTreeByHotPoint");
			jsonObject.put("params", params);
			params.put("vspId", vspid);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the regions of one city; cityId is the only param.
	 */
	public static String cityRegionList(String cityId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cityRegionList");
			jsonObject.put("params", params);
			params.put("cityId", cityId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the stored userId as operUserId. It needs getPref() to be non-null, because the read
	 * is unchecked.
	 */
	public static String provinceList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "provinceList");
			jsonObject.put("params", params);
			params.put("operUserId", MyApplication.getPref().userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Same operUserId as provinceList, plus the province whose cities are wanted.
	 */
	public static String cityList(String provinceId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cityList");
			jsonObject.put("params", params);
			params.put("operUserId", MyApplication.getPref().userId);
			params.put("provinceId", provinceId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests the whole province, city and region list at once, with empty params.
	 */
	public static String proviceCityRegionList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "provinceCityRegionList");
			jsonObject.put("params", params);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * objId travels as paraValue, with paraType sent as the number 1.
	 */
	public static String serviceObjsRealTrack(String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "serviceObjsRealTrack");
			jsonObject.put("params", params);
			params.put("paraValue", objId);
			params.put("paraType", 1);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Home-page news for a store and brand. onePageNum is the string "6" here, unlike the numeric
	 * page sizes used elsewhere.
	 */
	@Deprecated
	public static String cmsHomePage4zt(String storeId, String brandId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsHomePage4zt");
			jsonObject.put("params", params);
			String tempStoreId;
			// Uses the same CheckUtil-based fallback to operatorDeptId as cmsList4zt. vspId and
			// userId are also read from preferences, so all three need getPref() to be non-null.
			if (CheckUtil.isStringEmpty(storeId)) {
				tempStoreId = MyApplication.getPref().operatorDeptId;
			} else {
				tempStoreId = storeId;
			}
			params.put("storeId", tempStoreId);
			params.put("brandId", brandId);
			params.put("vspId", MyApplication.getPref().operatorCorpId);
			params.put("newsState", "1");
			params.put("onePageNum", "6");
			params.put("userId", MyApplication.getPref().userId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Carousel items for a carrier, department and vehicle, tagged with the stored userId.
	 */
	public static String cmsCarouselFigure(String carrierId, String carrierDeptId, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {

			jsonObject.put("cmd", "cmsCarouselFigure");
			jsonObject.put("params", params);
			params.put("carrierId", carrierId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("vehicleId", vehicleId);
			params.put("userId", MyApplication.getPref().userId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Adds brandId to the cmsCarouselFigure fields and sends them under the V1 command.
	 */
	public static String cmsCarouselFigureV1(String carrierId, String carrierDeptId, String brandId, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "cmsCarouselFigureV1");
			jsonObject.put("params", params);
			params.put("carrierId", carrierId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("brandId", brandId);
			params.put("vehicleId", vehicleId);
			params.put("userId", MyApplication.getPref().userId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests the maintenance guide for an authId and product pair.
	 */
	public static String getMaintainGuide(String authId, String productId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vecMaintainGuide");
			jsonObject.put("params", params);
			params.put("authId", authId);
			params.put("productId", productId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Reads a vehicle's reminder settings. switchMsgRemind sends them back.
	 */
	public static String getMsgRemind(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getMsgRemind");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Embeds the caller's JSONArray under serviceAttrList without changing it, so each element's
	 * layout is set by the caller.
	 */
	public static String switchMsgRemind(String vehicleId, JSONArray serviceAttrList) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "switchMsgRemind");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("serviceAttrList", serviceAttrList);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * clientType is the fixed string "2", the same value changePassword sends.
	 */
	public static String addFeedback(String userName, String content) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "addFeedback");
			jsonObject.put("params", params);

			params.put("userName", userName);
			params.put("clientType", "2");
			params.put("content", content);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * All complaint fields are strings passed as given, including complainTime, whose format is
	 * the caller's.
	 */
	public static String vehicleComplain(String vehicleId, String complainTime, String complainType,
			String complainTarget, String content) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleComplain");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("complainTime", complainTime);
			params.put("complainType", complainType);
			params.put("complainTarget", complainTarget);
			params.put("content", content);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * date goes under suggestTime and type under suggestType, while the separate key type always
	 * carries "1". These two type fields are distinct.
	 */
	public static String gidAppSuggest(String userId, String date, String type, String content) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "gidAppSuggest");
			jsonObject.put("params", params);

			params.put("userId", userId);
			params.put("suggestTime", date);
			params.put("suggestType", type);
			params.put("content", content);
			params.put("type", "1");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests the dynamic info of objId; the id is the only param.
	 */
	public static String vehicleDynamicInfo(String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleDynamicInfo");
			jsonObject.put("params", params);

			params.put("objId", objId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests real-time detection for one vehicle, keyed by vehicleId.
	 */
	public static String realTimeDetect(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "realTimeDetect");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The mobile number fills both userName and mobile. userType, registType and roleId are fixed
	 * strings, while the ID number, verification code and hobby pass through unchanged.
	 */
	public static String register(String IDNumber, String password, String mobile, String realName, String verifyCode,
			String hobby) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "register");
			jsonObject.put("params", params);

			params.put("userName", mobile);
			params.put("password", password);
			params.put("userType", "1");
			params.put("realName", realName);
			params.put("registType", "1");
			params.put("mobile", mobile);
			params.put("roleId", "7");
			params.put("IDNumber", IDNumber);
			params.put("verifyCode", verifyCode);
			params.put("hobby", hobby);

			// autoAdd runs even though the account is being created, so auth carries credentials
			// only if preferences already hold some.
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The older registration's request (RegisterFragment, NewRegisterActivity): an account name, password, mobile, city and
	 * birthday, without the ID number and SMS code of register().
	 */
	public static String registerByAccount(String userName, String password, String mobile, String cityId, String provinceId,
			String birthday) {
		// Shares the register command and the fixed userType and roleId with register(). It sends
		// no registType, and it takes userName from its own argument rather than from mobile.
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "register");
			jsonObject.put("params", params);

			params.put("userName", userName);
			params.put("password", password);
			params.put("userType", "1");
			params.put("mobile", mobile);
			params.put("roleId", "7");
			params.put("cityId", cityId);
			params.put("provinceId", provinceId);
			params.put("birthday", birthday);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests a verification code for mobile. checkoutVerifyCode later sends the code back
	 * together with the same mobile.
	 */
	public static String getVerifyCode(String mobile) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getVerifyCode");
			jsonObject.put("params", params);

			params.put("mobile", mobile);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the mobile and the entered code together, so the code is checked against that number.
	 */
	public static String checkoutVerifyCode(String mobile, String verifyCode) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "checkoutVerifyCode");
			jsonObject.put("params", params);

			params.put("mobile", mobile);
			params.put("verifyCode", verifyCode);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the signinCount command for userName alone.
	 */
	public static String signinCount(String userName) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "signinCount");
			jsonObject.put("params", params);

			params.put("userName", userName);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the user id, ID number and mobile together for the memberCheck command.
	 */
	public static String memberCheck(String userId, String IDNumber, String mobile) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "memberCheck");
			jsonObject.put("params", params);

			params.put("userId", userId);
			params.put("IDNumber", IDNumber);
			params.put("mobile", mobile);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the insurance records of one vehicle; vehicleId is the only param.
	 */
	public static String vehicleInsuranceList(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleInsuranceList");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Takes lpno first and vehicleId second; the put order differs from the parameter order, but
	 * JSON keys are named.
	 */
	public static String vehiclePolicyList(String lpno, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehiclePolicyList");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("lpno", lpno);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Proposal detail keyed by plate number only, without a vehicle id.
	 */
	@Deprecated
	public static String vehicleProposalDetail(String lpno) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleProposalDetail");
			jsonObject.put("params", params);
			params.put("lpno", lpno);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Keyed by vehicleId. carProposalInfoList and carProposalInfoByBusinessId further on are
	 * separate commands.
	 */
	public static String carProposalInfo(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "carProposalInfo");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends businessId for underwriting; businessId is also what confirmProposal takes.
	 */
	@Deprecated
	public static String vehicleProposalUnderwriting(String businessId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleProposalUnderwriting");
			jsonObject.put("params", params);

			params.put("businessId", businessId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The two picture arguments are strings passed as given, so their content and encoding are set
	 * by the caller.
	 */
	public static String confirmProposal(String businessId, String drivingLicensePic, String idCardPic) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "confirmProposal");
			jsonObject.put("params", params);

			params.put("businessId", businessId);
			params.put("drivingLicensePic", drivingLicensePic);
			params.put("idCardPic", idCardPic);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests one policy of one vehicle by policy number.
	 */
	public static String vehiclePolicyDetail(String policyNo, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehiclePolicyDetail");
			jsonObject.put("params", params);
			params.put("policyNo", policyNo);
			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Reads quote data for a plate and vehicle. vehicleQuote sends the chosen coverage back.
	 */
	public static String getVehicleQuote(String lpno, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getVehicleQuote");
			jsonObject.put("params", params);
			params.put("lpno", lpno);
			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the BI and CI start and end dates and hours as eight separate strings, plus the
	 * coverage list built from kindList1.
	 */
	public static String vehicleQuote(String lpno, String startDateBI, String startHourBI, String endDateBI,
			String endHourBI, String startDateCI, String startHourCI, String endDateCI, String endHourCI,
			List<GetVehicleQuoteBean.KindList> kindList1, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleQuote");
			jsonObject.put("params", params);
			params.put("lpno", lpno);
			params.put("startDateBI", startDateBI);
			params.put("startHourBI", startHourBI);

			params.put("endDateBI", endDateBI);
			params.put("endHourBI", endHourBI);
			params.put("startDateCI", startDateCI);
			params.put("startHourCI", startHourCI);

			params.put("endDateCI", endDateCI);
			params.put("endHourCI", endHourCI);

			JSONArray kindList = new JSONArray();

			JSONObject getKindList;
			// Each bean becomes one object through getKindList. A bean that fails is skipped
			// rather than failing the whole request, so three beans with one failing send two
			// entries. A null list throws NullPointerException, outside the JSONException handler.
			for (GetVehicleQuoteBean.KindList kindListBean : kindList1) {
				getKindList = getKindList(kindListBean);

				if (getKindList != null) {
					kindList.put(getKindList);
				}
			}
			params.put("kindList", kindList);

			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Copies four fields of one coverage bean into a new JSONObject. It returns null instead of
	 * throwing when a put fails, and vehicleQuote treats null as an entry to skip.
	 */
	public static JSONObject getKindList(GetVehicleQuoteBean.KindList kindListBean) {
		JSONObject getKindList = new JSONObject();
		try {
			getKindList.put("isTouBao", kindListBean.isTouBao);
			getKindList.put("amount", kindListBean.amount);
			getKindList.put("kindCode", kindListBean.kindCode);
			getKindList.put("kindName", kindListBean.kindName);
		} catch (JSONException e) {
			e.printStackTrace();
			getKindList = null;
		}
		return getKindList;
	}

	/**
	 * Sends quoteReqId for the vehicleQuoteTransProposal command; the id is the only param.
	 */
	public static String vehicleQuoteTransProposal(String quoteReqId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleQuoteTransProposal");
			jsonObject.put("params", params);
			params.put("quoteReqId", quoteReqId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * pageNo is a string here, and the size key is pageSize, set from Constants.OnePageNum, not
	 * onePageNum.
	 */
	public static String appActiveList(String pageNo, String userId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appActiveList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("userId", userId);
			params.put("pageSize", Constants.OnePageNum);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the vendors of one activity and sends the device position with the request.
	 */
	public static String appActiveVendorList(String pageNo, String activeId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appActiveVendorList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("pageSize", Constants.OnePageNum);
			params.put("activeId", activeId);
			// Longitude and latitude are read from the LocManager singleton when the request is
			// built, so a request rebuilt later can carry a newer position.
			params.put("lon", LocManager.getInstance().getMyLongitude());
			params.put("lat", LocManager.getInstance().getMyLatitude());
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the bookings of vipId, with onePageNum sent as the string "10".
	 */
	public static String appBookList(String vipId, String pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appBookList");
			jsonObject.put("params", params);
			params.put("vipId", vipId);
			params.put("pageNo", pageNo);
			params.put("onePageNum", "10");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the collections of vipId. appCollection and appCollectionCancel send the same
	 * collection fields.
	 */
	public static String appMyCollection(String vipId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appMyCollection");
			jsonObject.put("params", params);
			params.put("vipId", vipId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The entry is identified by collectionId and collectionType together, so the same id with
	 * another type is a different entry.
	 */
	public static String appCollectionCancel(String vipId, String collectionId, String collectionType) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appCollectionCancel");
			jsonObject.put("params", params);
			params.put("vipId", vipId);
			params.put("collectionId", collectionId);
			params.put("collectionType", collectionType);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends a new bookTime for bookId on behalf of userId.
	 */
	public static String appBookUpdate(String userId, String bookId, String bookTime) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appBookUpdate");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("bookId", bookId);
			params.put("bookTime", bookTime);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Cancels a booking identified by bookId alone; no user id is sent in params.
	 */
	public static String appBookCancel(String bookId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appBookCancel");
			jsonObject.put("params", params);
			params.put("bookId", bookId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Requests the promotion code of userId.
	 */
	public static String getPromotionCode(String userId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getPromotionCode");
			jsonObject.put("params", params);
			params.put("userId", userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends two vehicle ids, myVehicleId and vehicleId, together with the promotion code.
	 */
	public static String submitPromotionCode(String userId, String myVehicleId, String promotionCode, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "submitPromotionCode");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("myVehicleId", myVehicleId);
			params.put("promotionCode", promotionCode);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists vehicles linked to a promotion code; the code is the only param.
	 */
	public static String getVehicleListByPromotionCode(String promotionCode) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getVehicleListByPromotionCode");
			jsonObject.put("params", params);

			params.put("promotionCode", promotionCode);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Links a vehicle to the manager identified by the QR code string, passed as given.
	 */
	public static String assignClientManager(String vehicleId, String managerQRcode) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "assignClientManager");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			params.put("managerQRcode", managerQRcode);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Looks up a manager by the same QR code string that assignClientManager sends.
	 */
	public static String getClientManager(String managerQRcode) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getClientManager");
			jsonObject.put("params", params);

			params.put("managerQRcode", managerQRcode);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends twelve caller values plus source "2". The same source string appears in
	 * cmsApply4Activity, goldExchange, addImmediaService and getScanMerchantQrcodeH5url.
	 */
	public static String userComplainSuggest(String userId, String vehicleId, String type, String typeExt,
			String typeExtDesc, String content, String reserveTime, String realname, String mobile, String insuranceNum,
			String IDNumber, String lpno) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "userComplainSuggest");
			jsonObject.put("params", params);

			params.put("userId", userId);

			params.put("vehicleId", vehicleId);

			params.put("type", type);

			params.put("typeExt", typeExt);

			params.put("typeExtDesc", typeExtDesc);

			params.put("content", content);

			params.put("reserveTime", reserveTime);

			params.put("realname", realname);

			params.put("mobile", mobile);

			params.put("insuranceNum", insuranceNum);

			params.put("IDNumber", IDNumber);

			params.put("lpno", lpno);

			params.put("source", "2");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests the fast-service id of userId.
	 */
	public static String getFastServiceId(String userId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getFastServiceId");
			jsonObject.put("params", params);
			params.put("userId", userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * serviceType is sent as a number, and userId is read from preferences, so getPref() must be
	 * non-null.
	 */
	public static String getScoreByServiceType(int serviceType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getScoreByServiceType");
			jsonObject.put("params", params);
			params.put("serviceType", serviceType);
			params.put("userId", MyApplication.getPref().userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Pages goods sorted by orderFiled and orderBy, with the stored vipId. An int overload further
	 * on sends only the page.
	 */
	public static String appGoodsList(String pageNo, String orderFiled, String orderBy) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoodsList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("pageSize", Constants.OnePageNum);
			params.put("orderFiled", orderFiled);
			params.put("orderBy", orderBy);
			params.put("vipId", MyApplication.getPref().vipId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends a vehicle for registration. vehicleLpno goes under lpno and transmissionId under
	 * transmissionType.
	 */
	public static String addVehicle(String vehicleLpno, String brandId, String idName, String vin, String productId,
			String fuelType, String authstoreId, String ownerName, String ownerTelephone, String userId, String styleId,
			String displacement, String transmissionId, String registTime) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "addVehicle");
			jsonObject.put("params", params);
			params.put("lpno", vehicleLpno);
			params.put("brandId", brandId);
			params.put("idName", idName);
			params.put("productId", productId);
			params.put("fuelType", fuelType);
			params.put("authstoreId", authstoreId);
			params.put("styleId", styleId);
			params.put("displacement", displacement);
			params.put("transmissionType", transmissionId);
			// vin is added only when non-empty. TextUtils.isEmpty treats null and "" alike, so
			// both leave the key out.
			if (!TextUtils.isEmpty(vin)) {
				params.put("vin", vin);
			}
			params.put("ownerName", ownerName);
			params.put("ownerTelephone", ownerTelephone);
			params.put("userId", userId);
			params.put("registTime", registTime);
			data = autoAdd(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The carrier corp and department come from the caller, not from preferences.
	 */
	public static String initVehicleServiceDef(String vehicleId, String operatorCorpId, String operatorDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "initVehicleServiceDef");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("operatorCorpId", operatorCorpId);
			params.put("operatorDeptId", operatorDeptId);
			data = autoAdd(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Page size fixed at 20. sosDeptList further on adds a city, a department and a position.
	 */
	public static String getSOSDeptList(String type) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getSOSDeptList");
			jsonObject.put("params", params);
			params.put("type", type);
			params.put("onePageNum", 20);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Messages of the stored user of one msgType. appName is also put into params, separately from
	 * auth.
	 */
	public static String msgListPage(String msgType, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "msgListPage");
			jsonObject.put("params", params);

			params.put("userId", MyApplication.getPref().userId);
			params.put("appName", "ExampleAutoApp");
			params.put("msgType", msgType);
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The single recUid string goes under the plural key recUids, together with the stored userId.
	 */
	public static String deleteMsgList(String recUid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "cleanMsgList");
			jsonObject.put("params", params);

			params.put("userId", MyApplication.getPref().userId);
			params.put("recUids", recUid);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends newsId, userId and vehicleId for the participateActivities command.
	 */
	@Deprecated
	public static String getParticipateActivities(String newsId, String userId, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "participateActivities");
			jsonObject.put("params", params);

			params.put("newsId", newsId);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * carrierId is read from the stored operatorCorpId, and source is the fixed string "2".
	 */
	public static String cmsApply4Activity(String infoId, String userId, String vehicleId, String serviceProviderId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "cmsApply4Activity");
			jsonObject.put("params", params);

			params.put("infoId", infoId);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("serviceProviderId", serviceProviderId);
			params.put("source", "2");
			params.put("carrierId", MyApplication.getPref().operatorCorpId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the service providers of one info item.
	 */
	public static String cmsActivitySerProviderList(String infoId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "cmsActivitySerProviderList");
			jsonObject.put("params", params);
			params.put("infoId", infoId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * All five handling fields are strings passed as given.
	 */
	public static String handleEmallReserve(String reserveId, String handleUserId, String handleType, String handleTime,
			String handleRemark) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "handleEmallReserve");
			jsonObject.put("params", params);
			params.put("reserveId", reserveId);
			params.put("handleUserId", handleUserId);
			params.put("handleType", handleType);
			params.put("handleTime", handleTime);
			params.put("handleRemark", handleRemark);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Coordinates, times and photo URLs are strings passed as given; nothing here checks or
	 * converts them.
	 */
	public static String vehicleReportDanger(String userId, String realName, String vehicleId, String mobilePhone,
			String address, String occurTime, String reportTime, String insuranceId, String userLatitude,
			String userLongitude, String photoUrls, String detail) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleReportDanger");
			jsonObject.put("params", params);

			params.put("userId", userId);
			params.put("realName", realName);
			params.put("vehicleId", vehicleId);
			params.put("mobilePhone", mobilePhone);
			params.put("address", address);
			params.put("occurTime", occurTime);
			params.put("reportTime", reportTime);
			params.put("insuranceId", insuranceId);
			params.put("userLatitude", userLatitude);
			params.put("userLongitude", userLongitude);
			params.put("photoUrls", photoUrls);
			params.put("detail", detail);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends reportRescue for one vehicle; vehicleId is the only param.
	 */
	public static String reportRescue(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "reportRescue");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Requests the position of objId at the given time string.
	 */
	public static String getPosition(String objId, String time) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getPosition");
			jsonObject.put("params", params);

			params.put("objId", objId);
			params.put("time", time);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * vehicleId is sent under the key objId. Page number and page size are ints.
	 */
	public static String onlineBookingHis(String vehicleId, String userId, int pageNo, int onePageNum) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "onlineBookingHis");
			jsonObject.put("params", params);

			params.put("userId", userId);
			params.put("pageNo", pageNo);
			params.put("objId", vehicleId);
			params.put("onePageNum", onePageNum);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Builds the userNearby request and serializes it directly, without autoAdd.
	 */
	public static String getNearbyParams(String brandId, String productId, Boolean others, int gender, double lat,
			double lon, int pageNo, int pageSize) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "userNearby");
			jsonObject.put("params", params);

			params.put("brandId", brandId);
			params.put("productId", productId);
			// others is a boxed Boolean; Android's JSONObject drops a key put with null, so a null
			// Boolean leaves otherVehicle out.
			params.put("otherVehicle", others);
			params.put("gender", gender);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			// lat and lon are doubles. A NaN or infinite value makes put throw JSONException, so
			// the method returns null.
			params.put("latitude", lat);
			params.put("longitude", lon);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests a department's detail with a vehicle and a position. A no-argument overload further
	 * on reads corp and department from preferences instead.
	 */
	public static String departmentDetail(String deptId, String vehicleId, String latitude, String longitude) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "departmentDetail");
			jsonObject.put("params", params);

			params.put("deptId", deptId);
			params.put("vehicleId", vehicleId);
			params.put("latitude", latitude);
			params.put("longitude", longitude);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends vehicleId and carrierDeptId for the resuceOrgList command.
	 */
	public static String resuceOrgList(String vehicleId, String carrierDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "resuceOrgList");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("carrierDeptId", carrierDeptId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * resuceType is sent as a number, and userVehicleId as given.
	 */
	public static String resuceDynamicInfo(int resuceType, String userVehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "resuceDynamicInfo");
			jsonObject.put("params", params);
			params.put("resuceType", resuceType);
			params.put("userVehicleId", userVehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * start and end go under the keys beginTime and endTime.
	 */
	public static String segTrackData(String objId, String start, String end) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "segTrackData");
			jsonObject.put("params", params);

			params.put("objId", objId);
			params.put("beginTime", start);
			params.put("endTime", end);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests the danger detail of one vehicle.
	 */
	public static String vehicleDangerDetail(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleDangerDetail");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Requests the rescue detail of one vehicle.
	 */
	public static String vehicleRescueDetail(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleRescueDetail");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Uploads fileContent with a fixed fileType and filePath. saleSecondhandVehicle uses the same
	 * pair.
	 */
	public static String saveFile(String fileContent) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "saveFile");
			jsonObject.put("params", params);
			params.put("fileType", "jpg");
			params.put("filePath", "/upload/vmaster/");
			params.put("fileContent", fileContent);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Either filter may be omitted: an empty lpno or userName leaves its key out, so two empty
	 * filters send only paging.
	 */
	public static String userSearch(String lpno, String userName, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "userSearch");
			jsonObject.put("params", params);
			if (!TextUtils.isEmpty(lpno)) {
				params.put("lpno", lpno);
			}
			if (!TextUtils.isEmpty(userName)) {
				params.put("userName", userName);
			}
			params.put("pageNo", pageNo);
			params.put("pageSize", Constants.OnePageNum);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * latitude and longitude are doubles. A NaN or infinite value makes put throw, and the method
	 * returns null.
	 */
	public static String sosDeptList(String type, String cityId, String carrierDeptId, double latitude,
			double longitude) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "sosDeptList");
			jsonObject.put("params", params);
			params.put("type", type);
			params.put("cityId", cityId);
			params.put("carrierDeptId", carrierDeptId);
			params.put("latitude", latitude);

			params.put("longitude", longitude);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the getUser command for loginName, serialized directly without autoAdd.
	 */
	public static String getMapNearbyParams(String loginName) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getUser");
			jsonObject.put("params", params);

			params.put("userName", loginName);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends insureCorpList with empty params; it is distinct from insuranceCorpList.
	 */
	public static String insureCorpList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "insureCorpList");
			jsonObject.put("params", params);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends deptId and source exactly as given.
	 */
	public static String serviceDeptDetail(String deptId, String source) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "serviceDeptDetail");
			jsonObject.put("params", params);
			params.put("deptId", deptId);
			params.put("source", source);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends accessoryCorpList with empty params.
	 */
	public static String accessoryCorpList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "accessoryCorpList");
			jsonObject.put("params", params);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Serialized directly, and both doubles must be finite, or put throws and the method returns
	 * null.
	 */
	public static String gjqueryMultiSet(String storeId, double longitude, double latitude) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "gjqueryMultiSet");
			jsonObject.put("params", params);
			params.put("storeId", storeId);
			params.put("longitude", longitude);
			params.put("latitude", latitude);

			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Serialized directly, without an auth block; carrierDeptId is the only param.
	 */
	public static String queryStaffList(String carrierDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "queryStaffList");
			jsonObject.put("params", params);
			params.put("carrierDeptId", carrierDeptId);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Asks for the points in latLngs to be converted from the fromStr system to the toStr system.
	 * Each point goes through getLoc, and points it cannot build are dropped.
	 */
	public static String coordinateChange(String fromStr, String toStr, List<CoordinateBean.Loc> latLngs) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "coordinateChange");
			jsonObject.put("params", params);
			params.put("fromCoordinate", fromStr);
			params.put("toCoordinate", toStr);
			JSONArray cArray = new JSONArray();

			// A null list throws NullPointerException here, which the JSONException handler does
			// not catch.
			for (CoordinateBean.Loc loc : latLngs) {
				JSONObject locObj = getLoc(loc);

				if (locObj != null) {
					cArray.put(locObj);
				}
			}
			params.put("coordinate", cArray);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends no top-level fromCoordinate, so the source system can come only from each point's own
	 * fromCoordinate, which getLoc adds when it is set.
	 */
	public static String coordinateChangeEnhance(String toStr, List<CoordinateBean.Loc> latLngs) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "coordinateChangeEnhance");
			jsonObject.put("params", params);
			params.put("toCoordinate", toStr);
			JSONArray cArray = new JSONArray();

			for (CoordinateBean.Loc loc : latLngs) {
				JSONObject locObj = getLoc(loc);

				if (locObj != null) {
					cArray.put(locObj);
				}
			}
			params.put("coordinate", cArray);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Builds one point object. It returns null on failure, so callers skip that point.
	 */
	public static JSONObject getLoc(CoordinateBean.Loc loc) {
		JSONObject object;
		try {
			object = new JSONObject();
			object.put("longitude", loc.longitude);
			object.put("latitude", loc.latitude);
			// fromCoordinate is included only when it is non-null and non-empty; a point with ""
			// is sent with longitude and latitude only.
			if (loc.fromCoordinate != null && !"".equals(loc.fromCoordinate)) {
				object.put("fromCoordinate", loc.fromCoordinate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * Sends the user, vehicle, plate, VIN, engine number and city for savePeccOperRecord.
	 */
	public static String savePeccOperRecord(String userId, String vehicleId, String lpno, String vin,
			String engineNumber, String cityId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "savePeccOperRecord");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("lpno", lpno);
			params.put("vin", vin);
			params.put("engineNumber", engineNumber);
			params.put("cityId", cityId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Reads the records that savePeccOperRecord stores, keyed by vehicleId.
	 */
	public static String queryPeccOperRecord(String vehicleId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "queryPeccOperRecord");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the point-of-interest types of one carrier.
	 */
	public static String carrierPoiTypeList(String carrierId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "carrierPoiTypeList");
			jsonObject.put("params", params);

			params.put("carrierId", carrierId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Reads the driving-record switch of one vehicle.
	 */
	public static String getDrivingRecordSwitch(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getDrivingRecordSwitch");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Keys keep the receivedUsreId spelling. The position and address are strings passed as given.
	 */
	public static String pickMeUp(String receivedUsreId, String longitude, String latitude, String userId,
			String vehicleId, String address) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "pickMeUp");
			jsonObject.put("params", params);
			params.put("receivedUsreId", receivedUsreId);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("address", address);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * echostatus goes under the key status, together with recdId and vehicleId.
	 */
	public static String echoPickMeUp(String recdId, String echostatus, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "echoPickMeUp");
			jsonObject.put("params", params);
			params.put("recdId", recdId);
			params.put("status", echostatus);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests one pick-up record by recdId.
	 */
	public static String pickMeUpDetail(String recdId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "pickMeUpDetail");
			jsonObject.put("params", params);
			params.put("recdId", recdId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Both realName and lpno are always put, even when empty, unlike userSearch; onePageNum is the
	 * string "10".
	 */
	public static String searchUserOrVeh(String realName, String lpno, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "searchUserOrVeh");
			jsonObject.put("params", params);
			params.put("realName", realName);
			params.put("lpno", lpno);
			params.put("pageNo", pageNo);
			params.put("onePageNum", "10");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends cleanPickMeUp for receivedUsreId.
	 */
	public static String cleanPickMeUp(String receivedUsreId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "cleanPickMeUp");
			jsonObject.put("params", params);
			params.put("receivedUsreId", receivedUsreId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Pages the pick-up records of receivedUsreId, with onePageNum as the string "10".
	 */
	public static String pickMeUpList(String receivedUsreId, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "pickMeUpList");
			jsonObject.put("params", params);
			params.put("receivedUsreId", receivedUsreId);
			params.put("pageNo", pageNo);
			params.put("onePageNum", "10");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends marqueeInfo with empty params.
	 */
	public static String marqueeInfo() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "marqueeInfo");
			jsonObject.put("params", params);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends cmsDeptScope for one carrier department.
	 */
	public static String cmsDeptScope(String carrierDeptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "cmsDeptScope");
			jsonObject.put("params", params);

			params.put("carrierDeptId", carrierDeptId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * The payment commands put appName into params, in addition to the one autoAdd puts in auth.
	 */
	public static String getOrderPaymentPackageList(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getOrderPaymentPackageList");
			jsonObject.put("params", params);

			params.put("appName", "ExampleAutoApp");
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Sends the vehicle, package and goods amount, with amount as a string, for startOrderPayment.
	 */
	public static String startOrderPayment(String vehicleId, String packageId, String goodsAmount) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "startOrderPayment");
			jsonObject.put("params", params);

			params.put("appName", "ExampleAutoApp");
			params.put("vehicleId", vehicleId);

			params.put("packageId", packageId);
			params.put("goodsAmount", goodsAmount);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * payment is sent as an int, while orderId, remark and tradeNo are strings.
	 */
	public static String appUpdateOrderPayment(String orderId, int payment, String remark, String tradeNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appUpdateOrderPayment");
			jsonObject.put("params", params);

			params.put("orderId", orderId);
			params.put("payment", payment);
			params.put("remark", remark);
			params.put("tradeNo", tradeNo);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Requests one payment order by orderId.
	 */
	public static String getOrderPaymentInfo(String orderId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getOrderPaymentInfo");
			jsonObject.put("params", params);
			params.put("orderId", orderId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Reports one click with cmdName, uniqueId and userId.
	 */
	public static String clickStatistics(String cmdName, String uniqueId, String userId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "clickStatistics");
			jsonObject.put("params", params);
			params.put("cmdName", cmdName);
			params.put("uniqueId", uniqueId);
			params.put("userId", userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Sends isSerContactOutOfDate for objId.
	 */
	public static String isSerContactOutOfDate(String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "isSerContactOutOfDate");
			jsonObject.put("params", params);

			params.put("objId", objId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Filters payment orders by system, status, plate, vehicle and process, all as strings.
	 */
	public static String getOrderPaymentList(String paymentSystem, String paymentStatus, String lpno, String vehicleId,
			String process) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getOrderPaymentList");
			jsonObject.put("params", params);

			params.put("paymentSystem", paymentSystem);
			params.put("paymentStatus", paymentStatus);
			params.put("lpno", lpno);
			params.put("vehicleId", vehicleId);
			params.put("process", process);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends orderId with the payment system chosen for it.
	 */
	public static String appSubmitOrderPayment(String orderId, String paymentSystem) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appSubmitOrderPayment");
			jsonObject.put("params", params);

			params.put("orderId", orderId);
			params.put("paymentSystem", paymentSystem);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends the object id to become the default service object.
	 */
	public static String setDefaultServiceObj(String defaultPrivObjId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "setDefaultServiceObj");
			jsonObject.put("params", params);

			params.put("defaultPrivObjId", defaultPrivObjId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends validatePayAddServiceContract for one vehicle.
	 */
	public static String validatePayAddServiceContract(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "validatePayAddServiceContract");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * fileContent is the first parameter but is put last; key order does not matter in JSON. The
	 * fixed filePath and fileType match saveFile.
	 */
	public static String saleSecondhandVehicle(String fileContent, String price, String registrationTime,
			String distanceRun, String userName, String hasAccident, String mobile, String brandId, String vehicleId,
			String productId, String userId, String transmissionType, String displacement, String styleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "saleSecondhandVehicle");
			jsonObject.put("params", params);

			params.put("filePath", "/upload/vmaster/");
			params.put("fileType", "jpg");
			params.put("price", price);
			params.put("registrationTime", registrationTime);
			params.put("distanceRun", distanceRun);
			params.put("userName", userName);
			params.put("hasAccident", hasAccident);
			params.put("mobile", mobile);
			params.put("brandId", brandId);
			params.put("vehicleId", vehicleId);
			params.put("productId", productId);
			params.put("userId", userId);
			params.put("transmissionType", transmissionType);
			params.put("displacement", displacement);
			params.put("styleId", styleId);
			params.put("fileContent", fileContent);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * params carries an appName literal different from the one autoAdd puts in auth, so this
	 * request holds two appName values.
	 */
	public static String appInsuranceCompanyList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appInsuranceCompanyList");
			jsonObject.put("params", params);

			params.put("appName", "ExampleTrackerApp");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Sends vehicleFourEmerSummary for one vehicle and month.
	 */
	public static String getMonthVehicleFourEmerSummary(String vehicleId, String month) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleFourEmerSummary");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("month", month);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Searches by plate, mobile and idName, with a params-level mapType.
	 */
	public static String searchVehicle4xfinder4personal(String lpno, String mobile, String idName) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "searchVehicle4xfinder4personal");
			jsonObject.put("params", params);

			params.put("lpno", lpno);
			params.put("mobile", mobile);
			params.put("idName", idName);
			params.put("mapType", "google");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Position and address are strings passed as given; the receiving user and vehicle ids are
	 * sent next to the sender's.
	 */
	public static String navigateVehicle(String receivedUsreId, String longitude, String latitude,
			String receivedVehicleId, String address, String userId, String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "navigateVehicle");
			jsonObject.put("params", params);

			params.put("receivedUsreId", receivedUsreId);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("receivedVehicleId", receivedVehicleId);
			params.put("address", address);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Requests one navigation record by recdId.
	 */
	public static String navigateDetail(String recdId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "navigateDetail");
			jsonObject.put("params", params);
			params.put("recdId", recdId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends vehicleServiceTypeList with empty params.
	 */
	public static String vehicleServiceTypeList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleServiceTypeList");
			jsonObject.put("params", params);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Requests the alarm video URL for vid.
	 */
	public static String getAlarmVideoUrl(String vid) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getAlarmVideoUrl");
			jsonObject.put("params", params);
			params.put("vid", vid);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Serialized without autoAdd. limit 40, radius 3000 and sort 7 are fixed numbers, and only the
	 * page and category vary.
	 */
	public static String findBusinessList(String longitude, String latitude, String category, int page) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "findBusinessList");
			jsonObject.put("params", params);

			params.put("longitude", longitude);

			params.put("latitude", latitude);
			params.put("limit", 40);
			params.put("category", category);
			params.put("page", page);
			params.put("radius", 3000);
			params.put("sort", 7);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Requests the latest price assessment of objId.
	 */
	public static String getLastVehiclePriceAssess(String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getLastVehiclePriceAssess");
			jsonObject.put("params", params);
			params.put("objId", objId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Requests daily fuel analysis of objId between beginTime and endTime.
	 */
	public static String vehicleFuelAna4day(String beginTime, String endTime, String objId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleFuelAna4day");
			jsonObject.put("params", params);

			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			params.put("objId", objId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Requests a single page 1 of up to 500 entries for the date range, with no paging argument.
	 */
	public static String vehicleBusinessHisList(String objId, String startDate, String endDate) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehicleBusinessHisList");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("startDate", startDate);
			params.put("endDate", endDate);
			params.put("pageNo", 1);
			params.put("onePageNum", 500);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Eleven-argument overload of addVehicleBusinessHis. It adds longitude, latitude and address
	 * to the fields of the eight-argument form.
	 */
	public static String addVehicleBusinessHis(String longitude, String latitude, String content, String topic,
			String handleDate, String objId, String type, String cost, String storeId, String orderId, String address) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "addVehicleBusinessHis");
			jsonObject.put("params", params);

			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("content", content);
			params.put("topic", topic);
			params.put("handleDate", handleDate);
			params.put("objId", objId);
			params.put("type", type);
			params.put("cost", cost);
			params.put("storeId", storeId);
			params.put("orderId", orderId);
			params.put("address", address);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Deletes one business history record by recId.
	 */
	public static String delVehicleBusinessHis(String recId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "delVehicleBusinessHis");
			jsonObject.put("params", params);
			params.put("recId", recId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;

	}

	/**
	 * Reads the WiFi info of one vehicle.
	 */
	public static String getWifiInfo(String vehicleId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getWifiInfo");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends the new SSID and password strings exactly as given.
	 */
	public static String modifyWifiInfo(String vehicleId, String wifiSSID, String wifiPassword) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "modifyWifiInfo");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			params.put("wifiSSID", wifiSSID);

			params.put("wifiPassword", wifiPassword);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends resetWifiInfo for one vehicle.
	 */
	public static String resetWifiInfo(String vehicleId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "resetWifiInfo");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends openWifiFreePassword for one vehicle.
	 */
	public static String openWifiFreePassword(String vehicleId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "openWifiFreePassword");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Serialized directly, with no auth block. The three catalog builders after it do the same.
	 */
	public static String getHotBrandInfo() {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getHotBrandInfo");
			jsonObject.put("params", params);

			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends getVehicleBrandList with empty params and no auth block.
	 */
	public static String getVehicleBrandList() {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getVehicleBrandList");
			jsonObject.put("params", params);

			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Lists the products of brandId, without an auth block.
	 */
	public static String getVehicleProductList(String brandId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getVehicleProductList");
			jsonObject.put("params", params);
			params.put("brandId", brandId);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Lists the styles of productId, without an auth block.
	 */
	public static String getVehicleStyleList(String productId) {

		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getVehicleStyleList");
			jsonObject.put("params", params);
			params.put("productId", productId);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends the position as strings, together with vspId.
	 */
	public static String cityTreeByCurrentCity(String posLongitude, String posLatitude, String vspId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "cityTreeByCurrentCity");
			jsonObject.put("params", params);
			params.put("vspId", vspId);
			params.put("posLongitude", posLongitude);
			params.put("posLatitude", posLatitude);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Serialized without autoAdd. userId comes from preferences, and apply is the number 1.
	 */
	public static String respondNavigateTaskStart(String taskId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "respondNavigateTaskStart");
			jsonObject.put("params", params);
			params.put("appName", "ExampleAutoApp");
			params.put("taskId", taskId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("apply", 1);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * The recdId argument is sent under the key taskId.
	 */
	public static String navigateTaskPosition(String recdId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "navigateTaskPosition");
			jsonObject.put("params", params);
			params.put("appName", "ExampleAutoApp");
			params.put("taskId", recdId);
			params.put("userId", MyApplication.getPref().userId);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends objId with the tachographId to exchange.
	 */
	public static String roadlenExchangeTachograph(String objId, String tachographId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "roadlenExchangeTachograph");
			jsonObject.put("params", params);
			params.put("objId", objId);
			params.put("tachographId", tachographId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Serialized directly. The appName in params is a different literal from
	 * respondNavigateTaskStart's, and closeType is the fixed string "0".
	 */
	public static String closeNavigateTask(String taskId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "closeNavigateTask");
			jsonObject.put("params", params);
			params.put("appName", "ExampleDriveApp");
			params.put("taskId", taskId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("closeType", "0");
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Groups the sender's position, user and vehicle and the receiver's user and vehicle into
	 * nested objects, with address and memo at the params level. No autoAdd is used.
	 */
	public static String startVehicleNavigateTask(String receivedUserId, String longitude, String latitude,
			String receivedVehicleId, String receivedVehicleType, String address, String userId, String vehicleId,
			String vehicleType, String memo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "startVehicleNavigateTask");
			jsonObject.put("params", params);
			params.put("appName", "ExampleAutoApp");
			// sender and receiver are attached to params before their fields are set, in the same
			// way params is attached to the envelope.
			JSONObject sender = new JSONObject();
			params.put("sender", sender);
			sender.put("longitude", longitude);
			sender.put("latitude", latitude);
			sender.put("userId", userId);
			sender.put("vehicleId", vehicleId);
			sender.put("vehicleType", vehicleType);
			JSONObject receiver = new JSONObject();
			params.put("receiver", receiver);
			receiver.put("userId", receivedUserId);
			receiver.put("vehicleId", receivedVehicleId);
			receiver.put("vehicleType", receivedVehicleType);
			params.put("address", address);
			params.put("memo", memo);

			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends city, plate, VIN and engine number (under ein) for the vehiclePeccQueryFor4S command.
	 */
	public static String vehiclePeccQueryFor4S(String cityId, String lpno, String vin, String ein) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vehiclePeccQueryFor4S");
			jsonObject.put("params", params);
			params.put("cityId", cityId);

			params.put("lpno", lpno);

			params.put("vin", vin);
			params.put("ein", ein);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The merchantName argument is not sent.
	 */
	public static String reserveMerchantList(String parentId, String merchantName, String provinceId, String cityId,
			String regionId, String serviceType, String orderType, String userLng, String userLat, String pageNo) {
		// parentId is sent under authId. The display, support and status flags and the page size
		// are fixed strings, and userId comes from preferences.
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "reserveMerchantList");
			jsonObject.put("params", params);
			params.put("authId", parentId);
			params.put("displayCollect", "1");
			params.put("needAppHead", "1");
			params.put("userId", MyApplication.getPref().userId);
			params.put("provinceId", provinceId);
			params.put("cityId", cityId);
			params.put("regionId", regionId);
			params.put("serviceType", serviceType);
			params.put("orderType", orderType);
			params.put("userLng", userLng);
			params.put("userLat", userLat);
			params.put("pageNo", pageNo);
			params.put("isSupportService", "1");
			params.put("isSupportActive", "0");
			params.put("serviceStatus", "1");
			params.put("onePageNum", "10");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Overload that reads both corpId and deptId from preferences, so getPref() must be non-null.
	 */
	public static String departmentDetail() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "departmentDetail");
			jsonObject.put("params", params);

			params.put("corpId", MyApplication.getPref().operatorCorpId);
			params.put("deptId", MyApplication.getPref().operatorDeptId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Sends providerId with needAppHead "1" and the stored userId.
	 */
	public static String getServiceProvider(String providerId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getServiceProvider");
			jsonObject.put("params", params);
			params.put("providerId", providerId);

			params.put("needAppHead", "1");
			params.put("userId", MyApplication.getPref().userId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * All eleven reservation fields are strings passed as given, including source, which other
	 * builders fix to "2".
	 */
	public static String emallReserve(String merchantId, String userId, String vehicleId, String reserveService,
			String activityId, String activityTitle, String reserveTime, String reservePoints, String source,
			String fastServiceId, String reserveRemark) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "emallReserve");
			jsonObject.put("params", params);
			params.put("merchantId", merchantId);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("reserveService", reserveService);
			params.put("activityId", activityId);
			params.put("activityTitle", activityTitle);
			params.put("reserveTime", reserveTime);
			params.put("reservePoints", reservePoints);
			params.put("source", source);
			params.put("fastServiceId", fastServiceId);
			params.put("reserveRemark", reserveRemark);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the stored vipId, with count as the string "4".
	 */
	public static String appGoodsRecommend() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoodsRecommend");
			jsonObject.put("params", params);
			params.put("vipId", MyApplication.getPref().vipId);
			params.put("count", "4");
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Pages the evaluations of one goods item, using Constants.OnePageNum as pageSize.
	 */
	public static String goodsEvaluateList(String goodsId, String pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "goodsEvaluateList");
			jsonObject.put("params", params);

			params.put("goodsId", goodsId);

			params.put("pageNo", pageNo);
			params.put("pageSize", Constants.OnePageNum);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Requests the detail of goodsId for vipId.
	 */
	public static String appGoodsDetail(String vipId, String goodsId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoodsDetail");
			jsonObject.put("params", params);

			params.put("goodsId", goodsId);

			params.put("vipId", vipId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the exchange and delivery fields with source fixed to "2".
	 */
	public static String goldExchange(String vehicleId, String userId, String goodsId, String exchangeNum, String gold,
			String address, String contactPerson, String mobile) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "goldExchange");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("userId", userId);
			params.put("goodsId", goodsId);
			params.put("exchangeNum", exchangeNum);
			params.put("gold", gold);
			params.put("address", address);
			params.put("contactPerson", contactPerson);
			params.put("mobile", mobile);
			params.put("source", "2");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends jxpiccVehBehavior for one vehicle.
	 */
	public static String jxpiccVehBehavior(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "jxpiccVehBehavior");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the vehicle with a start and end date for jxpiccVehScoreExpeirence.
	 */
	public static String jxpiccVehScoreExpeirence(String vehicleId, String startDate, String endDate) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "jxpiccVehScoreExpeirence");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);
			params.put("startDate", startDate);

			params.put("endDate", endDate);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Reads the user name, user id and authId from preferences and the vehicle id from
	 * MyApplication.getDefaultCar(), so both must be non-null. The picture fields are strings
	 * passed as given, and sourceFrom is "0".
	 */
	public static String piccVehicleDangerReport(String piccType, String isThree, String isHurt, String reportName,
			String reportPhone, String address, String detail, String longitude, String latitude,
			String drivingLicensePic, String registrationPic, String impactPanoramaPic, String impactPartPic,
			String lossPartPic, String bankCardPic, String otherSideLossPartPic) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "piccVehicleDangerReport");
			jsonObject.put("params", params);

			params.put("userName", MyApplication.getPref().username);
			params.put("userId", MyApplication.getPref().userId);
			params.put("authId", MyApplication.getPref().authId);
			params.put("vehicleId", MyApplication.getDefaultCar().objId);
			params.put("piccType", piccType);
			params.put("isThree", isThree);
			params.put("isHurt", isHurt);
			params.put("reportName", reportName);
			params.put("reportPhone", reportPhone);
			params.put("address", address);
			params.put("detail", detail);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("drivingLicensePic", drivingLicensePic);
			params.put("registrationPic", registrationPic);
			params.put("impactPanoramaPic", impactPanoramaPic);
			params.put("impactPartPic", impactPartPic);
			params.put("lossPartPic", lossPartPic);
			params.put("bankCardPic", bankCardPic);
			params.put("otherSideLossPartPic", otherSideLossPartPic);
			params.put("sourceFrom", "0");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Lists the gold exchanges of the stored user.
	 */
	public static String appGoldExchangeList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoldExchangeList");
			jsonObject.put("params", params);

			params.put("userId", MyApplication.getPref().userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * vehicleId comes from the default car, so getDefaultCar() must be non-null.
	 */
	public static String appGoodsExchangeConfirm(String goodsId, String status) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoodsExchangeConfirm");
			jsonObject.put("params", params);

			params.put("vidId", MyApplication.getPref().vipId);

			params.put("vehicleId", MyApplication.getDefaultCar().objId);

			params.put("goodsId", goodsId);
			params.put("status", status);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the evaluation fields with the stored userId.
	 */
	public static String appGoodsEvaluate(String exchangeId, String goodsId, String name, String evaluateScore,
			String evaluateDesc) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoodsEvaluate");
			jsonObject.put("params", params);
			params.put("exchangeId", exchangeId);
			params.put("goodsId", goodsId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("name", name);
			params.put("evaluateScore", evaluateScore);
			params.put("evaluateDesc", evaluateDesc);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * startDate and endDate are put as empty strings, so both keys are present with "". The other
	 * filters come from preferences and the default car, so both must be non-null.
	 */
	public static String piccVehicleDangerList(int pageNo) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "piccVehicleDangerList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 10);
			params.put("carrierId", MyApplication.getPref().operatorCorpId);
			params.put("deptId", MyApplication.getPref().operatorDeptId);
			params.put("lpno", MyApplication.getDefaultCar().lpno);
			params.put("userName", MyApplication.getPref().username);
			params.put("phone", MyApplication.getPref().mobile);
			params.put("startDate", "");
			params.put("endDate", "");
			params.put("productId", MyApplication.getDefaultCar().productId);
			params.put("brandId", MyApplication.getDefaultCar().brandId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;

	}

	/**
	 * Sends the dangerId with its evaluation and note.
	 */
	public static String piccVehicleDangerEvaluate(String dangerId, String evaluate, String evaluateNote) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "piccVehicleDangerEvaluate");
			jsonObject.put("params", params);

			params.put("dangerId", dangerId);
			params.put("evaluate", evaluate);
			params.put("evaluateNote", evaluateNote);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the stored vipId; appGoldDetailList has the same shape.
	 */
	public static String appScoreDetailList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appScoreDetailList");
			jsonObject.put("params", params);
			params.put("vipId", MyApplication.getPref().vipId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Same shape as appScoreDetailList under the appGoldDetailList command.
	 */
	public static String appGoldDetailList() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoldDetailList");
			jsonObject.put("params", params);
			params.put("vipId", MyApplication.getPref().vipId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the reservation's evaluation and remark together with a time stamp computed on the
	 * client.
	 */
	public static String evaluateEmallReserve(String reserveId, String evaluate, String evaluateRemark) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "evaluateEmallReserve");
			jsonObject.put("params", params);

			params.put("reserveId", reserveId);
			params.put("evaluate", evaluate);
			// evaluateTime is taken from TimeUtil.getNowTime with the given pattern when the
			// request is built, not when it is sent.
			params.put("evaluateTime", TimeUtil.getNowTime("yyyy-MM-dd HH:mm"));
			params.put("evaluateRemark", evaluateRemark);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the stored vipId with the collection id and type.
	 */
	public static String appCollection(String collectionId, String collectionType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appCollection");
			jsonObject.put("params", params);

			params.put("vipId", MyApplication.getPref().vipId);
			params.put("collectionId", collectionId);
			params.put("collectionType", collectionType);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Overload that sends only paging, without the vipId and sort fields of the three-argument
	 * form.
	 */
	public static String appGoodsList(int pageNumber) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appGoodsList");
			jsonObject.put("params", params);
			params.put("pageNo", pageNumber);
			params.put("pageSize", Constants.OnePageNum);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the stored vipId with the photo URI string.
	 */
	public static String vipPhotoUpload(String photoUri) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vipPhotoUpload");
			jsonObject.put("params", params);
			params.put("vipId", MyApplication.getPref().vipId);
			params.put("photoUrI", photoUri);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends vipScoreRemain for the stored vipId.
	 */
	public static String vipScoreRemain() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "vipScoreRemain");
			jsonObject.put("params", params);
			params.put("vipId", MyApplication.getPref().vipId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the default car's objId, so getDefaultCar() must be non-null.
	 */
	public static String appRemainOfVehicle() {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "appRemainOfVehicle");
			jsonObject.put("params", params);
			params.put("vehicleId", MyApplication.getDefaultCar().objId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends businessId with the stored userId.
	 */
	public static String startPiccPaymentOrder(String businessId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "startPiccPaymentOrder");
			jsonObject.put("params", params);
			params.put("businessId", businessId);
			params.put("userId", MyApplication.getPref().userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Card and holder fields are strings passed as given. storablePan is sent here but not in
	 * submitPiccPaymentOrder, which sends validCode instead.
	 */
	public static String sendPiccPaymentSMS(String customerId, String orderId, String idType, String cvv2,
			String cardHolderName, String cardHolderId, String phone, String expiredDate, String cardNo,
			String tradeBank, String storablePan, String cardType, String payBatch) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "sendPiccPaymentSMS");
			jsonObject.put("params", params);
			params.put("customerId", customerId);
			params.put("orderId", orderId);
			params.put("idType", idType);
			params.put("cvv2", cvv2);
			params.put("cardHolderName", cardHolderName);
			params.put("cardHolderId", cardHolderId);
			params.put("phone", phone);
			params.put("expiredDate", expiredDate);
			params.put("cardNo", cardNo);
			params.put("tradeBank", tradeBank);
			params.put("storablePan", storablePan);
			params.put("cardType", cardType);
			params.put("payBatch", payBatch);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Same card fields as sendPiccPaymentSMS, minus customerId and storablePan, plus validCode.
	 */
	public static String submitPiccPaymentOrder(String orderId, String idType, String cvv2, String cardHolderName,
			String cardHolderId, String phone, String expiredDate, String cardNo, String tradeBank, String cardType,
			String payBatch, String validCode) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "submitPiccPaymentOrder");
			jsonObject.put("params", params);
			params.put("orderId", orderId);
			params.put("idType", idType);
			params.put("cvv2", cvv2);
			params.put("cardHolderName", cardHolderName);
			params.put("cardHolderId", cardHolderId);
			params.put("phone", phone);
			params.put("expiredDate", expiredDate);
			params.put("cardNo", cardNo);
			params.put("tradeBank", tradeBank);
			params.put("validCode", validCode);
			params.put("cardType", cardType);
			params.put("payBatch", payBatch);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Lists the service types of one provider department.
	 */
	public static String providerServiceTypeList(String deptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "providerServiceTypeList");
			jsonObject.put("params", params);
			params.put("deptId", deptId);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * serviceType "8" and fromSource "2" are fixed strings, and only the user, vehicle and
	 * provider vary.
	 */
	public static String getIRepairQRParams(String userId, String vehicleId, String providerId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getIRepairQRParams");
			jsonObject.put("params", params);
			params.put("userId", userId);
			params.put("vehicleId", vehicleId);
			params.put("providerId", providerId);
			params.put("serviceType", "8");
			params.put("fromSource", "2");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Passes the encrypParams string through untouched.
	 */
	public static String getIRepairQRDetail(String encrypParams) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getIRepairQRDetail");
			jsonObject.put("params", params);
			params.put("encrypParams", encrypParams);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends recUid, orderNo, providerId and verifyType for verifyIRepairOrder.
	 */
	public static String verifyIRepairOrder(String recUid, String orderNo, String providerId, String verifyType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "verifyIRepairOrder");
			jsonObject.put("params", params);
			params.put("recUid", recUid);
			params.put("orderNo", orderNo);
			params.put("providerId", providerId);
			params.put("verifyType", verifyType);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends corpId and deptId as given, not from preferences.
	 */
	public static String actionRewardTypeList(String corpId, String deptId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "actionRewardTypeList");
			jsonObject.put("params", params);
			params.put("corpId", corpId);
			params.put("deptId", deptId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends experienceChargeLimit for one vehicle.
	 */
	public static String experienceChargeLimit(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "experienceChargeLimit");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the vehicle with its chargeType.
	 */
	public static String experienceCharge(String vehicleId, String chargeType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "experienceCharge");
			jsonObject.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("chargeType", chargeType);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the scanned URL with the stored userId and source "2".
	 */
	public static String getScanMerchantQrcodeH5url(String qrCodeUrl) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getScanMerchantQrcodeH5url");
			jsonObject.put("params", params);
			params.put("userId", MyApplication.getPref().userId);
			params.put("source", "2");
			params.put("qrCodeUrl", qrCodeUrl);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends the service fields with source fixed to "2".
	 */
	public static String addImmediaService(String merchantId, String userId, String vehicleId, String reserveService,
			String reserveTime, String reservePoints) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "addImmediaService");
			jsonObject.put("params", params);
			params.put("merchantId", merchantId);

			params.put("userId", userId);

			params.put("vehicleId", vehicleId);
			params.put("reserveService", reserveService);
			params.put("reserveTime", reserveTime);
			params.put("reservePoints", reservePoints);

			params.put("source", "2");

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends serviceType and userId as given.
	 */
	public static String getVehicleListByUserId(String serviceType, String userId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getVehicleListByUserId");
			jsonObject.put("params", params);
			params.put("serviceType", serviceType);
			params.put("userId", userId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests the proposal list of one vehicle.
	 */
	public static String carProposalInfoList(String vehicleId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "carProposalInfoList");
			jsonObject.put("params", params);

			params.put("vehicleId", vehicleId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Requests one proposal by businessId.
	 */
	public static String carProposalInfoByBusinessId(String businessId) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "carProposalInfoByBusinessId");
			jsonObject.put("params", params);

			params.put("businessId", businessId);

			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * source is the number 2 here, whereas several other builders send the string "2". userId
	 * comes from preferences.
	 */
	public static String activeReserve(String merchantId, String vehicleId, String activeId, String reserveTime) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "activeReserve ");
			jsonObject.put("params", params);

			params.put("merchantId", merchantId);
			params.put("userId", MyApplication.getPref().userId);
			params.put("vehicleId", vehicleId);
			params.put("activeId", activeId);
			params.put("reserveTime", reserveTime);
			params.put("source", 2);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Serialized without autoAdd. The device IMEI goes under mobileId, and mapType is a different
	 * literal from the other builders.
	 */
	public static String findRoadLensVehicleListByPoint(String latitude, String longitude, String serviceType,
			String distance, int pagesNo, int onePageNum, String online) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "hxcFindServiceVehicleListByPoint");
			jsonObject.put("params", params);
			params.put("mobileId", MyApplication.imei);
			params.put("userId", MyApplication.getPref().userId);
			params.put("mapType", "gaode");
			params.put("pageNo", pagesNo);
			params.put("onePageNum", onePageNum);
			params.put("posLatitude", latitude);
			params.put("posLongitude", longitude);
			params.put("serviceType", serviceType);
			params.put("distance", distance);
			// An empty or null distance sends nearby 0, and any other value sends nearby 1; for
			// example "" gives 0 and "5000" gives 1. distance itself is put either way.
			if (TextUtils.isEmpty(distance)) {
				params.put("nearby", 0);
			} else {
				params.put("nearby", 1);
			}
			// online is added only when it is non-empty.
			if (!TextUtils.isEmpty(online)) {
				params.put("online", online);
			}
			params.put("roadlenDevice", 1);
			params.put("shareRoadlenDevice", 1);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Shares the hxcFindServiceVehicleListByPoint command with the next builder but searches by
	 * keyword. nearby is fixed at 0 and deviceOnline at 1, and roadlenDevice is the caller's
	 * string.
	 */
	public static String hxcRoadLensFindServiceVehicleListByPoint(String keyword, String keywordType,
			String posLongitude, String posLatitude, String roadlenDevice) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "hxcFindServiceVehicleListByPoint");
			jsonObject.put("params", params);
			params.put("userId", MyApplication.getPref().userId);
			params.put("keyword", keyword);
			params.put("keywordType", keywordType);
			params.put("posLongitude", posLongitude);
			params.put("posLatitude", posLatitude);
			params.put("roadlenDevice", roadlenDevice);
			params.put("shareRoadlenDevice", 1);
			params.put("deviceOnline", 1);
			params.put("nearby", 0);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Same as findRoadLensVehicleListByPoint, plus deviceOnline 1.
	 */
	public static String findRoadLensVehicleLocationByPoint(String latitude, String longitude, String serviceType,
			String distance, int pagesNo, int onePageNum, String online) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "hxcFindServiceVehicleListByPoint");
			jsonObject.put("params", params);
			params.put("mobileId", MyApplication.imei);
			params.put("userId", MyApplication.getPref().userId);
			params.put("mapType", "gaode");
			params.put("pageNo", pagesNo);
			params.put("onePageNum", onePageNum);
			params.put("posLatitude", latitude);
			params.put("posLongitude", longitude);
			params.put("serviceType", serviceType);
			params.put("distance", distance);
			if (TextUtils.isEmpty(distance)) {
				params.put("nearby", 0);
			} else {
				params.put("nearby", 1);
			}
			if (!TextUtils.isEmpty(online)) {
				params.put("online", online);
			}
			params.put("roadlenDevice", 1);
			params.put("shareRoadlenDevice", 1);
			params.put("deviceOnline", 1);
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Sends provider, vehicle, user and service type as given for getLastUndoneProviderOrder.
	 */
	public static String getLastUndoneProviderOrder(String providerId, String vehicleId, String userId,
			String serviceType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject params = new JSONObject();
		String data;
		try {
			jsonObject.put("cmd", "getLastUndoneProviderOrder");
			jsonObject.put("params", params);
			params.put("providerId", providerId);
			params.put("vehicleId", vehicleId);
			params.put("userId", userId);
			params.put("serviceType", serviceType);
			data = autoAdd(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
}
