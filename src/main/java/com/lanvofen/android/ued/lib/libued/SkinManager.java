/*
 * Keeps the chosen background drawable id in preferences and announces each change on EventBus as
 * a Skin event.
 */
package com.lanvofen.android.ued.lib.libued;

import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * 换肤管理，主要是界面背景的切换。
 */
public class SkinManager {

    public static final String PREF_THEME_ID = "theme_id";

    /**
     * volatile together with double-checked locking in getInstance creates the single instance
     * lazily.
     */
    private static volatile SkinManager manager = null;

    public static SkinManager getInstance() {
        if (manager == null) {
            synchronized (SkinManager.class) {
                if (manager == null) {
                    manager = new SkinManager();
                }
            }
        }

        return manager;
    }

    private SkinManager() {}

    public int getBackgroundId() {
        // Falls back to bg_0 when no id has been saved.
        return PreferencesUtils.getInt(PREF_THEME_ID, R.drawable.bg_0);
    }

    public void setBackgroundId(int id) {
        PreferencesUtils.putInt(PREF_THEME_ID, id);
        // The id is saved before posting, so subscribers that call getBackgroundId already see the
        // new value.
        EventBus.getDefault().post(new Skin(id));
    }

    public static class Skin {
        public int backgroundId;
        public Skin(int id) {
            backgroundId = id;
        }
    }

}
