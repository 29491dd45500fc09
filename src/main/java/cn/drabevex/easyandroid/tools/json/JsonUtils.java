package cn.drabevex.easyandroid.tools.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Reads members of gson JSON objects with defaults, and converts between JSON and objects.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    private static JsonElement getMember(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key);
    }

    /**
     * True when the object has the member and it is not JSON null.
     */
    public static boolean hasMember(JsonObject object, String key) {
        return getMember(object, key) != null;
    }

    /**
     * True when the member is itself a JSON object.
     */
    public static boolean hasObject(JsonObject object, String key) {
        JsonElement element = getMember(object, key);
        return element != null && element.isJsonObject();
    }

    /**
     * A text or number member as text; an object or array member as its JSON text.
     */
    public static String getString(JsonObject object, String key, String defValue) {
        JsonElement element = getMember(object, key);
        if (element == null) {
            return defValue;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static int getInt(JsonObject object, String key, int defValue) {
        JsonElement element = getMember(object, key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsInt() : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double getDouble(JsonObject object, String key, double defValue) {
        JsonElement element = getMember(object, key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsDouble() : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The member as a JSON object, or null when it is missing or not an object.
     */
    public static JsonObject getJsonObject(JsonObject object, String key) {
        JsonElement element = getMember(object, key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * The member as a JSON array, or null when it is missing or not an array.
     */
    public static JsonArray getArray(JsonObject object, String key) {
        JsonElement element = getMember(object, key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    /**
     * Each element of the array as a {@code type}; an empty list for a null array.
     */
    public static <T> ArrayList<T> toList(JsonArray array, Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, type));
            }
        }
        return list;
    }

    /**
     * The JSON array text as a list of {@code type}; null when the text is empty or not an array.
     */
    public static <T> ArrayList<T> toList(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonArray() ? toList(element.getAsJsonArray(), type) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement element, Class<T> type) {
        return element == null || element.isJsonNull() ? null : GSON.fromJson(element, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
