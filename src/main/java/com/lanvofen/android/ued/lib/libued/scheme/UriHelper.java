package com.lanvofen.android.ued.lib.libued.scheme;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of a Uri.
 */
public class UriHelper {

    /** the decoded query parameters of uri (the first value of each name) */
    public static Map<String, String> queryParameters(Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
