/*
 * A small replacement for the lock-pattern library's Settings, written for this project (the
 * library cannot be had). Only what the app uses: the auto-save flag, kept in the library's own
 * preferences, where LockPatternActivity also saves a created pattern.
 */
package com.haibison.android.lockpattern.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    public static final String PREFS_NAME = "com.haibison.android.lockpattern.settings";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static class Security {

        public static final String KEY_AUTO_SAVE_PATTERN = "auto_save_pattern";
        public static final String KEY_PATTERN = "pattern";

        public static void setAutoSavePattern(Context context, boolean value) {
            getPrefs(context).edit().putBoolean(KEY_AUTO_SAVE_PATTERN, value).commit();
        }

        public static boolean isAutoSavePattern(Context context) {
            return getPrefs(context).getBoolean(KEY_AUTO_SAVE_PATTERN, false);
        }
    }
}
