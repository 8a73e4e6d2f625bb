// State of the backend replacement: accounts, vehicles, trips, ledger, messages, issued codes and sessions, seeded from data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	/** Reference data as read from the file: cities, weather, brands, merchants, goods, packages, policies... */
	final JsonObject data;
	final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>(); // userId -> account
	final Map<String, JsonObject> vehicles = new LinkedHashMap<String, JsonObject>(); // objId -> vehicle
	final List<JsonObject> trips = new ArrayList<JsonObject>();
	final List<JsonObject> ledger = new ArrayList<JsonObject>();
	final List<JsonObject> messages = new ArrayList<JsonObject>();
	final Map<String, String> codes = new HashMap<String, String>(); // mobile -> verify code issued
	final Map<String, String> sessions = new HashMap<String, String>(); // session id -> userId
	final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>(); // other state, by name

	Store(JsonObject data) {
		this.data = data;
		for (JsonObject a : list(data, "accounts")) {
			accounts.put(str(a, "userId"), a.deepCopy());
		}
		for (JsonObject v : list(data, "vehicles")) {
			vehicles.put(str(v, "objId"), v.deepCopy());
		}
		for (JsonObject t : list(data, "trips")) {
			trips.add(t.deepCopy());
		}
		for (JsonObject l : list(data, "ledger")) {
			ledger.add(l.deepCopy());
		}
		for (JsonObject m : list(data, "messages")) {
			messages.add(m.deepCopy());
		}
	}

	static Store load(String path) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		return new Store(JsonParser.parseString(text).getAsJsonObject());
	}

	/** The kept state of that name (bookings, orders...), seeded on first use from the data's array of the same name. */
	List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			for (JsonObject o : list(data, name)) {
				t.add(o.deepCopy());
			}
			tables.put(name, t);
		}
		return t;
	}

	/** The account whose userName or mobile is name, or null. */
	JsonObject account(String name) {
		for (JsonObject a : accounts.values()) {
			if (str(a, "userName").equals(name) || str(a, "mobile").equals(name)) {
				return a;
			}
		}
		return null;
	}

	JsonObject accountBy(String key, String value) {
		for (JsonObject a : accounts.values()) {
			if (!value.isEmpty() && str(a, key).equals(value)) {
				return a;
			}
		}
		return null;
	}

	List<JsonObject> vehiclesOf(String userId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject v : vehicles.values()) {
			if (str(v, "userId").equals(userId)) {
				r.add(v);
			}
		}
		return r;
	}

	/** The vehicle objId when it belongs to the user, or null. */
	JsonObject vehicleOf(JsonObject user, String objId) {
		JsonObject v = vehicles.get(objId);
		return v != null && user != null && str(v, "userId").equals(str(user, "userId")) ? v : null;
	}

	/** Trips of the vehicle that start within [from, to], oldest first. */
	List<JsonObject> trips(String objId, LocalDateTime from, LocalDateTime to) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject t : trips) {
			LocalDateTime s = tripStart(t);
			if (str(t, "objId").equals(objId) && !s.isBefore(from) && !s.isAfter(to)) {
				r.add(t);
			}
		}
		r.sort((a, b) -> tripStart(a).compareTo(tripStart(b)));
		return r;
	}

	/** The vehicle's latest trip that has started by now, or null. */
	JsonObject lastTrip(String objId) {
		List<JsonObject> all = trips(objId, LocalDateTime.MIN, LocalDateTime.now());
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	static LocalDateTime tripStart(JsonObject t) {
		return at(t, "start");
	}

	static LocalDateTime tripEnd(JsonObject t) {
		return tripStart(t).plusMinutes(t.get("minutes").getAsInt());
	}

	/** The day daysAgo before today at the clock time in field key ("HH:mm"). */
	static LocalDateTime at(JsonObject o, String key) {
		return LocalDate.now().minusDays(o.get("daysAgo").getAsInt()).atTime(LocalTime.parse(str(o, key)));
	}

	/** Sum of the user's ledger entries of one kind ("score" or "gold"). */
	int balance(String userId, String kind) {
		int sum = 0;
		for (JsonObject l : ledger) {
			if (str(l, "userId").equals(userId) && str(l, "kind").equals(kind)) {
				sum += l.get("amount").getAsInt();
			}
		}
		return sum;
	}

	/** The city of the province tree whose id is cityId, or whose name is cityName (with or without 市), or null. */
	JsonObject city(String cityId, String cityName) {
		String name = cityName == null ? "" : cityName.replaceAll("市$", "");
		for (JsonObject p : list(data, "provinceList")) {
			for (JsonObject c : list(p, "cityList")) {
				if ((!cityId.isEmpty() && str(c, "cityId").equals(cityId)) || (!name.isEmpty() && str(c, "cityName").replaceAll("市$", "").equals(name))) {
					return c;
				}
			}
		}
		return null;
	}

	JsonObject province(String provinceId) {
		for (JsonObject p : list(data, "provinceList")) {
			if (str(p, "provinceId").equals(provinceId)) {
				return p;
			}
		}
		return null;
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		JsonElement e = o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : (JsonArray) e) {
				r.add(i.getAsJsonObject());
			}
		}
		return r;
	}

	/** The string value of key, "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
