package com.tordalia.oxygen.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson 转换工具, 字段名即 JSON 名
 */
public class OFJsonUtil {

	/**
	 * Gson is thread-safe, so one instance is shared by all callers.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Returns null for a null, empty or unparsable string, so callers can treat null as a
	 * conversion failure.
	 */
	public static <T> T getObjectFromJson(String json, Class<T> cls) {
		// Gson gives null for null or empty input. Syntax errors throw JsonSyntaxException, a
		// subclass of JsonParseException, and are caught.
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			Logs.e("OFJsonUtil", "json to " + cls.getName() + " error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * For generic types, e.g. new TypeToken<ArrayList<CarInfo>>(){}.getType(). An empty string
	 * gives null.
	 */
	public static <T> T fromJson(String json, Type type) {
		// Unlike getObjectFromJson, a parse error here is thrown to the caller.
		return gson.fromJson(json, type);
	}

	public static String getJsonFromObject(Object object) {
		return gson.toJson(object);
	}
}
