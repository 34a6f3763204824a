package com.valnorix.higo.utils;

import com.valnorix.gson.ExclusionStrategy;
import com.valnorix.gson.FieldAttributes;
import com.valnorix.gson.Gson;
import com.valnorix.gson.GsonBuilder;
import com.valnorix.gson.annotations.SerializedName;

public class GsonUtil {
    // 只处理带 @SerializedName 注解的字段
    private static final ExclusionStrategy EXCLUSION_STRATEGY = new ExclusionStrategy() {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(SerializedName.class) == null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };
    /**
     * One shared instance with pretty printing turned on.
     */
    private static Gson mGson = new GsonBuilder().setPrettyPrinting()
            .addDeserializationExclusionStrategy(EXCLUSION_STRATEGY)
            .addSerializationExclusionStrategy(EXCLUSION_STRATEGY)
            .create();

    public static Gson getGson() {
        return mGson;
    }
}
