/*
 * Shows network images in ImageViews. A cached bitmap is set at once; otherwise the default bitmap
 * is shown while a new thread downloads the image and posts it back to the main thread. The cache
 * is static, so every BitmapManager shares it.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads network images into ImageViews: the default bitmap first, then the downloaded one,
 * cached by url and update time.
 */
public class BitmapManager {

    /**
     * Keyed by url plus "#" plus the update time; entries are never removed.
     */
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    private Bitmap defaultBmp;
    private Handler handler = new Handler(Looper.getMainLooper());

    public BitmapManager(Bitmap defaultBmp) {
        this.defaultBmp = defaultBmp;
    }

    public void loadBitmap(final String url, final ImageView imageView, Object updatetime) {
        // For example, url a.png with updatetime 7 gives key a.png#7. A changed update time misses
        // the cache and downloads again, and a null one gives a.png#null.
        final String key = url + "#" + updatetime;
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageBitmap(defaultBmp);
        new Thread() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    loaded = HTTPClient.getNetBitmap(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = loaded;
                // Views may only be touched on the main thread, so the result goes through the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download leaves the default bitmap in place and caches nothing,
                        // so the next call tries again.
                        if (result != null) {
                            cache.put(key, result);
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        }.start();
    }
}
