// Dashcam device stand-in: the roadlens device's HTTP API (NetManager.doCareyesPost, /careyes/*) on 127.0.0.1:7777,
// answering from the requests and the state it keeps (token, Wi-Fi, volume, upload switches, its files), with small placeholder files.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static server.Backend.o;
import static server.Store.str;

public class Dashcam {
	/** Placeholder files: a small solid JPEG, and a few bytes standing for a video. */
	static final byte[] PHOTO = jpeg();
	static final byte[] VIDEO = "placeholder video of the dashcam stand-in\n".getBytes(StandardCharsets.UTF_8);
	static final String[] VOLUMES = { "silent", "low", "medium", "high" };
	static final long SHOT_MS = 1500;
	static HttpServer server;

	// The device's state; settings are stored as sent and read back.
	static String deviceId, ssid, token, pwd = "", volume = "medium";
	static final JsonObject params = o("appActionUpload", true, "parkingUpload", false, "bluetoothUpload", true);
	static final List<JsonObject> files = new ArrayList<JsonObject>();
	static final List<JsonObject> tasks = new ArrayList<JsonObject>();

	/** Starts once on 127.0.0.1:7777 (dashcam.port), as device dashcam.deviceId on Wi-Fi dashcam.ssid; leaves a device already there alone. */
	static synchronized void start() {
		if (server != null) {
			return;
		}
		deviceId = System.getProperty("dashcam.deviceId", "RL0001");
		ssid = System.getProperty("dashcam.ssid", "Roadlens_01");
		LocalDateTime now = LocalDateTime.now();
		// Loop recordings (3), a photo taken from the phone (0), a parking photo (4), an emergency clip (5).
		addFile("3", "2", now.minusHours(2));
		addFile("3", "2", now.minusHours(2).plusMinutes(3));
		addFile("3", "2", now.minusDays(1));
		addFile("0", "1", now.minusDays(1).plusHours(2));
		addFile("4", "1", now.minusDays(2));
		addFile("5", "2", now.minusDays(3));
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("dashcam.port", 7777)), 0);
			s.createContext("/careyes/", Dashcam::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			server = s;
		} catch (BindException e) {
			System.err.println("dashcam: 127.0.0.1:7777 is already bound, using the device there");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static JsonObject addFile(String category, String type, LocalDateTime at) {
		String id = category + at.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + files.size();
		JsonObject f = o("id", id, "fileCategory", category, "fileType", type, "at", at.format(Backend.TIME));
		files.add(f);
		return f;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher file = Pattern.compile("^/careyes/file/([0-9]+)(_thumb)?\\.(jpg|mp4)$").matcher(path);
		if ("GET".equals(ex.getRequestMethod()) && file.find()) {
			byte[] body;
			synchronized (Dashcam.class) {
				JsonObject f = find(file.group(1));
				body = f == null ? null : file.group(2) == null && "2".equals(str(f, "fileType")) ? VIDEO : PHOTO;
			}
			send(ex, body, body == VIDEO ? "video/mp4" : "image/jpeg");
			return;
		}
		JsonObject req;
		try {
			req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (JsonParseException | IllegalStateException e) {
			req = new JsonObject();
		}
		JsonObject answer;
		synchronized (Dashcam.class) {
			answer = answer(path.substring("/careyes/".length()), req);
		}
		send(ex, answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	static JsonObject answer(String call, JsonObject req) {
		if ("auth".equals(call)) {
			if (!deviceId.equals(str(req, "deviceId"))) {
				return fail("1", "设备号不符，请连接本车的路眼设备");
			}
			token = UUID.randomUUID().toString().replace("-", "");
			return ok(o("token", token));
		} else if (!"gps_message".equals(call) && (token == null || !token.equals(str(req, "token")))) {
			return fail("2", "请先连接设备");
		}
		switch (call) {
		case "take_media":
			if (!"1".equals(str(req, "action")) && !"2".equals(str(req, "action"))) {
				return fail("8000", "指令参数有误");
			}
			String task = "T" + System.currentTimeMillis() % 10000000 + tasks.size();
			tasks.add(o("task_id", task, "action", str(req, "action"), "started", System.currentTimeMillis(), "file", ""));
			return ok(o("task_id", task, "status", "1"));
		case "query_task":
			return queryTask(str(req, "task_id"));
		case "video_list":
			JsonArray list = new JsonArray();
			for (int i = files.size() - 1; i >= 0; i--) {
				JsonObject f = files.get(i);
				if (str(f, "fileCategory").equals(str(req, "fileCategory"))) {
					list.add(resource(f));
				}
			}
			return ok(o("list", list));
		case "delete_video":
			return delete(req);
		case "media_count":
			JsonArray counts = new JsonArray();
			for (String c : new String[] { "0", "1", "2", "3", "4", "5" }) {
				int n = 0;
				for (JsonObject f : files) {
					n += str(f, "fileCategory").equals(c) ? 1 : 0;
				}
				counts.add(o("fileCategory", c, "count", "" + n));
			}
			return ok(o("result", counts));
		case "set_wifi_ap_pwd":
			// The app sends the new password encrypted (hex); the device keeps it as sent and gives it back.
			if (!str(req, "pwd").matches("[0-9a-fA-F]{16,}")) {
				return fail("8000", "密码格式不正确");
			}
			pwd = str(req, "pwd");
			return ok(null);
		case "get_wifi_ap_info":
			return ok(o("info", o("ssid", ssid, "pwd", pwd)));
		case "set_volume":
			for (String v : VOLUMES) {
				if (v.equals(str(req, "set_volume"))) {
					volume = v;
					return ok(null);
				}
			}
			return fail("8000", "音量参数有误");
		case "get_volume":
			return ok(o("volume", volume));
		case "set_param":
			for (String k : new String[] { "appActionUpload", "parkingUpload", "bluetoothUpload" }) {
				if (req.has(k)) {
					params.addProperty(k, req.get(k).getAsBoolean());
				}
			}
			return ok(null);
		case "query_param":
			return ok(o("param", params.deepCopy()));
		case "gps_message":
		case "get_speed":
			return ok(null);
		default:
			return null;
		}
	}

	/** A shot is done SHOT_MS after it was asked for; it is then a file of the phone's shots (category 0). */
	static JsonObject queryTask(String id) {
		for (JsonObject t : tasks) {
			if (str(t, "task_id").equals(id)) {
				if (System.currentTimeMillis() - t.get("started").getAsLong() < SHOT_MS) {
					return ok(o("task_id", id, "status", "3"));
				}
				if (str(t, "file").isEmpty()) {
					t.addProperty("file", str(addFile("0", str(t, "action"), LocalDateTime.now()), "id"));
				}
				return ok(o("task_id", id, "status", "6"));
			}
		}
		return fail("1", "任务不存在");
	}

	static JsonObject delete(JsonObject req) {
		List<JsonObject> gone = new ArrayList<JsonObject>();
		JsonElement ids = req.get("id");
		for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
			JsonObject f = find(id.getAsString());
			if (f == null || !str(f, "fileCategory").equals(str(req, "fileCategory"))) {
				return fail("1", "文件不存在");
			}
			gone.add(f);
		}
		if (gone.isEmpty()) {
			return fail("8000", "请选择要删除的文件");
		}
		files.removeAll(gone);
		return ok(null);
	}

	/** A file as the app's FileResource; its URLs are paths on the device. */
	static JsonObject resource(JsonObject f) {
		String id = str(f, "id");
		boolean photo = "1".equals(str(f, "fileType"));
		LocalDateTime at = LocalDateTime.parse(str(f, "at"), Backend.TIME);
		return o("resourceId", id, "fileType", str(f, "fileType"), "fileCategory", str(f, "fileCategory"),
				"thumbImageUrl", "/careyes/file/" + id + "_thumb.jpg", "playUrl", "/careyes/file/" + id + (photo ? ".jpg" : ".mp4"),
				"fileSize", "" + (photo ? PHOTO.length : VIDEO.length), "date", at.format(Backend.DAY), "time", at.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
	}

	static JsonObject find(String id) {
		for (JsonObject f : files) {
			if (str(f, "id").equals(id)) {
				return f;
			}
		}
		return null;
	}

	static JsonObject ok(JsonObject fields) {
		JsonObject a = o("code", "0", "desc", "成功");
		if (fields != null) {
			for (String k : fields.keySet()) {
				a.add(k, fields.get(k));
			}
		}
		return a;
	}

	static JsonObject fail(String code, String desc) {
		return o("code", code, "desc", desc);
	}

	/** Sends the body, or 404 when there is none. */
	static void send(HttpExchange ex, byte[] body, String type) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static byte[] jpeg() {
		BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 32 * 24; i++) {
			img.setRGB(i % 32, i / 32, 0x4A7FB5);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", b);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b.toByteArray();
	}
}
