/*
 * Wraps the app's single private SharedPreferences file for typed reads and writes, and stores
 * whole objects as a JSON string of their public instance fields. Every call fetches the file
 * through UedApp.getInstance(), so none may run before the application exists. putObject and
 * getObject are a pair: getObject rebuilds an object from what putObject wrote, using the class of
 * the default value it is given.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvofen.android.ued.lib.libued.UedApp;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's one SharedPreferences file. Objects are kept as JSON of their public fields.
 */
public class PreferencesUtils {

    private static final String NAME = "ued_preferences";

    private static SharedPreferences getPreferences() {
        return UedApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /** stores the public instance fields of value as JSON */
    public static void putObject(String key, Object value) {
        try {
            JSONObject json = new JSONObject();
            // getFields returns public fields only, including inherited ones; private state is not
            // stored.
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object v = f.get(value);
                // A null field becomes JSONObject.NULL, so the key is still written and getObject
                // can set the field back to null.
                json.put(f.getName(), v == null ? JSONObject.NULL : v);
            }
            putString(key, json.toString());
        } catch (Exception e) {
            // Reflection and JSON errors, and a null value, surface as an unchecked exception
            // instead of being dropped.
            throw new RuntimeException(e);
        }
    }

    /**
     * A new object of defValue's class with the stored public fields, or defValue when nothing
     * is stored under key.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, T defValue) {
        String text = getString(key, null);
        // Without a default there is no class to build, so a null defValue is returned as is.
        if (text == null || defValue == null) {
            return defValue;
        }
        try {
            JSONObject json = new JSONObject(text);
            // The class needs a no-argument constructor; without one, the catch below returns
            // defValue.
            Constructor<?> constructor = defValue.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T result = (T) constructor.newInstance();
            for (Field f : result.getClass().getFields()) {
                String name = f.getName();
                // Fields absent from the stored JSON keep whatever the constructor gave them.
                if (!json.has(name) || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Class<?> type = f.getType();
                if (json.isNull(name)) {
                    // A stored null leaves a primitive field at its constructor value, since a
                    // primitive cannot hold null.
                    if (!type.isPrimitive()) {
                        f.set(result, null);
                    }
                } else if (type == int.class || type == Integer.class) {
                    f.set(result, json.getInt(name));
                } else if (type == long.class || type == Long.class) {
                    f.set(result, json.getLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    f.set(result, json.getBoolean(name));
                } else if (type == double.class || type == Double.class) {
                    f.set(result, json.getDouble(name));
                } else if (type == float.class || type == Float.class) {
                    // JSON has no float type, so the value is read as a double and narrowed; for
                    // example, 0.1 comes back as 0.1f.
                    f.set(result, (float) json.getDouble(name));
                } else if (type == String.class) {
                    // Fields of any other type, such as lists or nested objects, are skipped and
                    // keep their constructor value.
                    f.set(result, json.getString(name));
                }
            }
            return result;
        } catch (Exception e) {
            // Any failure, including malformed stored text, falls back to defValue instead of
            // throwing.
            return defValue;
        }
    }
}
