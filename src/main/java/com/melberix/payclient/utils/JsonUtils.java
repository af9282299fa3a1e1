/*
 * Wraps Gson to parse a JSON string into lists and maps, using this package's TypeToken subclasses
 * to keep generic types at runtime. Each call builds a new Gson. Any parse error is swallowed, so
 * the method returns null; null or empty input also gives null.
 */
package com.melberix.payclient.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static List<Map<String, String>> parseStringMapList(String data) {
        Gson gson = new Gson();
        Type type = new StringMapListToken().getType();

        List<Map<String, String>> result = null;
		try {
			result = gson.fromJson(data, type);
		} catch (Exception e) {
			
		}
        return result;
    }

    public static List<Object> parseObjectList(String data) {
        Gson gson = new Gson();
        Type type = new ObjectListToken().getType();

        List<Object> result = null;
		try {
			result = gson.fromJson(data, type);
		} catch (Exception e) {
			
		}
        return result;
    }

    public static Map<String, String> parseStringMap(String data) {
        Gson gson = new Gson();
        Type type = new StringMapToken().getType();

        Map<String, String> result = null;
		try {
			result = gson.fromJson(data, type);
		} catch (Exception e) {
			
		}
        return result;
    }

    /**
     * Values typed Object come back in Gson's default forms: numbers as Double, objects as maps,
     * arrays as lists. Empty input yields null, and the containsKey call then throws, which is
     * caught, so null is returned.
     */
    public static Map<String, Object> parseObjectMap(String data) {
        Gson gson = new Gson();
        Type type = new ObjectMapToken().getType();

        Map<String, Object> result = null;
		try {
			result = gson.fromJson(data, type);
			if (result.containsKey("msg") && result.get("msg").equals("sessionTimeout")) {

			}
		} catch (Exception e) {
			
		}
        return result;
    }

    public static List<Map<String, Object>> parseObjectMapList(String data) {
        Gson gson = new Gson();
        Type type = new ObjectMapListToken().getType();

        List<Map<String, Object>> result = null;
		try {
			result = gson.fromJson(data, type);
		} catch (Exception e) {
			
		}
        return result;
    }
}
