/*
 * Gives subclasses typed reads and writes of one app-private SharedPreferences file, named in the
 * constructor. Each getter returns the given default when the key is absent.
 */
package com.valnorix.higo.im.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file; commit* writes synchronously.
 */
public class BaseConfig {

    protected final SharedPreferences mPreferences;

    public BaseConfig(String name, Context context) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    protected void commitBoolean(String key, boolean value) {
        // Each commit opens its own editor, so writing two keys in a row means two separate
        // synchronous writes.
        mPreferences.edit().putBoolean(key, value).commit();
    }

    protected String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    protected void commitString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}
