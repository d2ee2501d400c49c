/*
 * Reads strings, arrays, drawables, colors and ids from the app's Resources without a Context at
 * hand, by going through the UedApp singleton each time. getString(String) looks a string up by
 * its resource name through getResourcesId.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lanvofen.android.ued.lib.libued.UedApp;

/**
 * Static access to the app's resources.
 */
public class ResourcesUtils {

    public static final String TYPE_ID = "id";
    public static final String TYPE_STRING = "string";

    public static Resources getResources() {
        return UedApp.getInstance().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    /** the string resource of that name */
    public static String getString(String name) {
        // An unknown name gives id 0, and Resources.getString(0) then throws
        // Resources.NotFoundException.
        return getString(getResourcesId(name, TYPE_STRING));
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    /** the resource id of that name and type (TYPE_ID, ...), 0 when there is none */
    public static int getResourcesId(String name, String type) {
        // getIdentifier searches by name at run time, which is slower than a compiled R id, and
        // looks only in the app's own package.
        return getResources().getIdentifier(name, type, UedApp.getInstance().getPackageName());
    }
}
