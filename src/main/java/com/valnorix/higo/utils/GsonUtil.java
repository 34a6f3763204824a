/*
 * Holds one shared Gson that pretty-prints and reads and writes only fields annotated with
 * @SerializedName. Overloads parse from a String, a JsonElement or a JsonReader and return null
 * instead of throwing. The Class overloads cast the class to Type and delegate, so each input kind
 * has a single try/catch path.
 */
package com.valnorix.higo.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class GsonUtil {
    // 只处理带 @SerializedName 注解的字段
    private static final ExclusionStrategy EXCLUSION_STRATEGY = new ExclusionStrategy() {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Because unannotated fields are skipped in both directions, a model field without
            // @SerializedName keeps its default value after parsing and is left out of the output.
            return f.getAnnotation(SerializedName.class) == null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is excluded; only the field test applies.
            return false;
        }
    };
    /**
     * Built once when the class loads and shared; a Gson instance can be used from several
     * threads.
     */
    private static Gson mGson = new GsonBuilder().setPrettyPrinting()
            .addDeserializationExclusionStrategy(EXCLUSION_STRATEGY)
            .addSerializationExclusionStrategy(EXCLUSION_STRATEGY)
            .create();

    public static Gson getGson() {
        return mGson;
    }

    /**
     * The files' Gson had fromJsonWithNoException: fromJson that answers null instead of throwing
     * when the JSON is malformed or of the wrong shape.
     */
    public static <T> T fromJsonWithNoException(Gson gson, String json, Type type) {
        try {
            // Catching RuntimeException covers Gson's JsonSyntaxException and JsonIOException. A
            // null result may therefore mean bad input or a JSON null, and a null string also
            // gives null.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJsonWithNoException(Gson gson, String json, Class<T> cls) {
        return fromJsonWithNoException(gson, json, (Type) cls);
    }

    public static <T> T fromJsonWithNoException(Gson gson, JsonElement json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJsonWithNoException(Gson gson, JsonElement json, Class<T> cls) {
        return fromJsonWithNoException(gson, json, (Type) cls);
    }

    public static <T> T fromJsonWithNoException(Gson gson, JsonReader json, Type type) {
        try {
            // The reader is neither closed nor drained here; the caller keeps ownership of it.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
