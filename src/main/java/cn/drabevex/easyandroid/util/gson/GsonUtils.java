package cn.drabevex.easyandroid.util.gson;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Gson in one place: objects to and from JSON, and typed reads of a JSON object's fields with a
 * default.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The object parsed from JSON text, or null for empty or malformed text.
     */
    @Nullable
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The object read from a JSON tree, or null when it is null or does not fit the type.
     */
    @Nullable
    public static <T> T fromJson(JsonElement json, Class<T> type) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The field as a string, or the default when it is missing, null or not a plain value.
     */
    public static String get(JsonObject object, String key, String defValue) {
        JsonPrimitive value = primitive(object, key);
        return value == null ? defValue : value.getAsString();
    }

    /**
     * The field as an int, or the default when it is missing, null or not a number.
     */
    public static int get(JsonObject object, String key, int defValue) {
        JsonPrimitive value = primitive(object, key);
        if (value == null) {
            return defValue;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * True when the field is a JSON object.
     */
    public static boolean hasJsonObject(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonObject();
    }

    private static JsonPrimitive primitive(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonPrimitive()) {
            return null;
        }
        return object.getAsJsonPrimitive(key);
    }
}
