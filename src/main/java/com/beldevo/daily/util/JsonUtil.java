/*
 * Reads one typed value from a JSONObject and returns the default (null for objects) when json or
 * name is null, the key is absent, or org.json cannot convert the value. In that last case the
 * JSONException is swallowed.
 */
package com.beldevo.daily.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据处理工具类
 *
 */
public class JsonUtil {
	public static JSONObject getJSONObject(JSONObject json, String name) {
		JSONObject object = null;

		if (json == null || name == null || false == json.has(name))
			return object;

		try {
			// A value that exists but is not an object also yields null.
			object = json.getJSONObject(name);
		} catch (JSONException e) {
		}

		return object;
	}

	public static String getString(JSONObject json, String name, String def) {
		String r = def;
		if (json == null || name == null || false == json.has(name))
			return r;

		try {
			r = json.getString(name);
		} catch (JSONException e) {
		}

		return r;
	}

	public static int getInt(JSONObject json, String name, int def) {
		int r = def;
		if (json == null || name == null || false == json.has(name))
			return r;

		try {
			// org.json coerces here: 12.7 and the string "12" both give 12, while "abc" falls back
			// to def.
			r = json.getInt(name);
		} catch (JSONException e) {
		}

		return r;
	}

	public static long getLong(JSONObject json, String name, long def) {
		long r = def;
		if (json == null || name == null || false == json.has(name))
			return r;

		try {
			r = json.getLong(name);
		} catch (JSONException e) {
		}
		return r;
	}
	
	public static double getDouble(JSONObject json, String name, double def) {
		double r = def;
		if (json == null || name == null || false == json.has(name))
			return r;

		try {
			r = json.getDouble(name);
		} catch (JSONException e) {
		}
		return r;
	}
}
