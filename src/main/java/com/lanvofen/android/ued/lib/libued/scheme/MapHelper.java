package com.lanvofen.android.ued.lib.libued.scheme;

import android.net.Uri;

import java.util.Map;

/**
 * Query strings built from maps.
 */
public class MapHelper {

    /** "k=v&k=v" with keys and values URL-encoded; a null value gives "k=" */
    public static String queryString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(Uri.encode(entry.getKey())).append('=').append(value == null ? "" : Uri.encode(String.valueOf(value)));
        }
        return sb.toString();
    }
}
