// Backend replacement: the message, shared–navigation and parking–timer commands.
package server;

import static server.Backend.APP;
import static server.Backend.TIME;
import static server.Backend.answer;
import static server.Backend.err;
import static server.Backend.noVehicle;
import static server.Backend.notSignedIn;
import static server.Backend.o;
import static server.Backend.ok;
import static server.Backend.store;
import static server.Store.str;

import server.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Messages {
	/** The message types a vehicle's reminders can be switched for (serviceId = msgType); on until switched off. */
	static final List<String> REMIND_TYPES = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "50");
	static final String SEND_MSG = "IS_SEND_MSG";

	static void register() {
		APP.put("getMsgRemind", Messages::getMsgRemind);
		APP.put("switchMsgRemind", Messages::switchMsgRemind);
		APP.put("cleanMsgList", Messages::cleanMsgList);
		APP.put("getAlarmVideoUrl", Messages::getAlarmVideoUrl);
		APP.put("navigateTaskPosition", Messages::navigateTaskPosition);
		APP.put("respondNavigateTaskStart", Messages::respondNavigateTaskStart);
		APP.put("closeNavigateTask", Messages::closeNavigateTask);
	}

	// ---- reminders and messages ----

	/** The vehicle's reminder switches: the stored value of each type, else "1". */
	static JsonObject getMsgRemind(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonArray list = new JsonArray();
		for (String type : REMIND_TYPES) {
			JsonObject s = remind(str(v, "objId"), type);
			list.add(o("serviceId", type, "attributeName", SEND_MSG, "attributeValue", s == null ? "1" : str(s, "attributeValue")));
		}
		return ok(o("serviceAttrList", list, "existsContract", Backend.inForce(v) ? "1" : "0"));
	}

	/** Stores the switches sent; all of them are checked before any is kept. */
	static JsonObject switchMsgRemind(Req r) {
		JsonObject v = store.vehicleOf(r.user, r.p("vehicleId"));
		if (v == null) {
			return noVehicle(r);
		}
		JsonElement e = r.params.get("serviceAttrList");
		if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
			return err(109, "请选择要设置的提醒");
		}
		for (JsonElement i : e.getAsJsonArray()) {
			JsonObject a = i.isJsonObject() ? i.getAsJsonObject() : null;
			if (a == null || !REMIND_TYPES.contains(str(a, "serviceId")) || !SEND_MSG.equals(str(a, "attributeName"))
					|| !str(a, "attributeValue").matches("[01]")) {
				return err(109, "提醒设置不正确");
			}
		}
		for (JsonElement i : e.getAsJsonArray()) {
			JsonObject a = i.getAsJsonObject();
			JsonObject s = remind(str(v, "objId"), str(a, "serviceId"));
			if (s == null) {
				s = o("objId", str(v, "objId"), "serviceId", str(a, "serviceId"));
				store.table("msgReminds").add(s);
			}
			s.addProperty("attributeValue", str(a, "attributeValue"));
		}
		return answer(0, "设置成功", null);
	}

	static JsonObject remind(String objId, String type) {
		for (JsonObject s : store.table("msgReminds")) {
			if (str(s, "objId").equals(objId) && str(s, "serviceId").equals(type)) {
				return s;
			}
		}
		return null;
	}

	/** Deletes the user's messages named in recUids (comma separated). */
	static JsonObject cleanMsgList(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		List<String> ids = Arrays.asList(r.p("recUids").split(","));
		List<JsonObject> gone = new ArrayList<JsonObject>();
		for (JsonObject m : store.messages) {
			if (str(m, "userId").equals(str(r.user, "userId")) && ids.contains(str(m, "recUid"))) {
				gone.add(m);
			}
		}
		if (gone.isEmpty()) {
			return err(110, "消息不存在或已删除");
		}
		store.messages.removeAll(gone);
		return answer(0, "删除成功", null);
	}

	/** Where the collision video of the user's alarm message vid is kept. */
	static JsonObject getAlarmVideoUrl(Req r) {
		if (r.user == null) {
			return notSignedIn();
		}
		for (JsonObject m : store.messages) {
			if (str(m, "userId").equals(str(r.user, "userId")) && "7".equals(str(m, "msgType")) && !r.p("vid").isEmpty()
					&& str(m, "vid").equals(r.p("vid"))) {
				return ok(o("url", "https://files.example/fs/roadlens/alarm/" + str(m, "objId") + "/" + r.p("vid") + ".mp4"));
			}
		}
		return err(111, "该消息没有报警视频");
	}

	// ---- shared navigation: a sender asks the receiver to drive to the sender's position ----

	/** The task taskId that the request's userId takes part in, or null. */
	static JsonObject task(Req r) {
		for (JsonObject t : store.table("navigateTasks")) {
			if (str(t, "taskId").equals(r.p("taskId")) && !r.p("userId").isEmpty()
					&& (r.p("userId").equals(str(t.getAsJsonObject("receiver"), "userId")) || r.p("userId").equals(str(t.getAsJsonObject("sender"), "userId")))) {
				return t;
			}
		}
		return null;
	}

	/** Status 0 waiting, 1 guidance started, 2 closed; positions at the start and, from the vehicles, now. */
	static JsonObject navigateTaskPosition(Req r) {
		JsonObject t = task(r);
		if (t == null) {
			return err(112, "导航任务不存在");
		}
		JsonObject sender = t.getAsJsonObject("sender"), to = store.vehicles.get(str(t.getAsJsonObject("receiver"), "vehicleId"));
		JsonObject from = store.vehicles.get(str(sender, "vehicleId"));
		JsonObject start = position(sender), receiver = position(to);
		return ok(o("status", str(t, "status"), "initTime", Store.at(t, "at").format(TIME), "startTime", str(t, "startTime"),
				"endTime", str(t, "endTime"), "init", o("sender", start, "receiver", receiver),
				"current", o("sender", from == null ? start : position(from), "receiver", receiver)));
	}

	static JsonObject position(JsonObject p) {
		return o("latitude", str(p, "latitude"), "longitude", str(p, "longitude"));
	}

	static JsonObject respondNavigateTaskStart(Req r) {
		JsonObject t = task(r);
		if (t == null || !r.p("userId").equals(str(t.getAsJsonObject("receiver"), "userId"))) {
			return err(112, "导航任务不存在");
		} else if ("2".equals(str(t, "status"))) {
			return err(113, "导航任务已关闭");
		}
		if (!"1".equals(str(t, "status"))) {
			t.addProperty("status", "1");
			t.addProperty("startTime", LocalDateTime.now().format(TIME));
		}
		return ok(null);
	}

	static JsonObject closeNavigateTask(Req r) {
		JsonObject t = task(r);
		if (t == null) {
			return err(112, "导航任务不存在");
		} else if ("2".equals(str(t, "status"))) {
			return err(113, "导航任务已关闭");
		}
		t.addProperty("status", "2");
		t.addProperty("endTime", LocalDateTime.now().format(TIME));
		return answer(0, "导航已关闭", null);
	}
}
