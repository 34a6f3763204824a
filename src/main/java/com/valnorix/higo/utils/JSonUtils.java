package com.valnorix.higo.utils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Null-safe readers of json-simple objects, as the scheme handlers read their parameters.
 */
public class JSonUtils {

    /** The value as a string, "" when the key is missing. */
    public static String getString(JSONObject obj, String key) {
        // A missing key and a null value both give "". Other values give their toString, e.g. 5
        // gives "5".
        Object value = obj == null ? null : obj.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value as an int (numbers and numeric strings), 0 when missing or not a number. */
    public static int getInt(JSONObject obj, String key) {
        // Numbers and numeric strings are truncated toward zero: 12.7 and "12.7" give 12. Text
        // like "abc" gives 0.
        Object value = obj == null ? null : obj.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value as a boolean ("true", true or a non-zero number), false when missing. */
    public static Boolean getBoolean(JSONObject obj, String key) {
        // Never null. A string is true only as "true" (any case) or "1", so "yes" and "0" give
        // false.
        Object value = obj == null ? null : obj.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value)));
    }

    /** The value as an array (also when given as JSON text), null when missing. */
    public static JSONArray getJSonArray(JSONObject obj, String key) {
        Object value = obj == null ? null : obj.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        // A string holding a JSON object, or text that does not parse, gives null. The text is
        // parsed again on every call.
        if (value instanceof String) {
            try {
                Object parsed = new JSONParser().parse((String) value);
                if (parsed instanceof JSONArray) {
                    return (JSONArray) parsed;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
