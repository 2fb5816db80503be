/*
 * Wraps the private "XYSDK" SharedPreferences file and caches one wrapper per Context in a weak
 * map, so an entry can drop once its Context is no longer referenced. Each putString commits
 * synchronously, so the value is stored when the call returns.
 */
package com.solmera.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.WeakHashMap;
import java.util.Map;

public class PreferenceStore {

    private static Map<Context, PreferenceStore> instances = new WeakHashMap<Context, PreferenceStore>();

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    /**
     * Creates one editor up front, which every putString reuses.
     */
    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("XYSDK", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PreferenceStore getInstance(Context context) {

        if (!instances.containsKey(context)) {
            instances.put(context, new PreferenceStore(context));
        }
        return instances.get(context);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public PreferenceStore putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }

}
