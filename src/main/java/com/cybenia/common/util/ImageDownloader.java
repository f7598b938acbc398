/*
 * Downloads bitmaps over HTTP on a cached thread pool and keeps them in an in-memory LRU cache
 * keyed by URL. preload returns a cached bitmap at once or fetches, decodes and caches it,
 * reporting through DownloadCallback, while getFromCache only reads the cache.
 */
package com.cybenia.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {
    private static ImageDownloader instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Capacity is counted in bytes via sizeOf: 20 * 1024 * 1024 = 20971520, so a 1080 x 1920
     * ARGB_8888 bitmap (8294400 bytes) fits twice and a third evicts the least recently used.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageDownloader() { }

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    /**
     * 预加载图片
     * @param url 图片地址
     * @param callback 回调接口
     */
    public void preload(final String url, final DownloadCallback callback) {
        // On a hit the callback runs synchronously on the caller's thread; on a miss it runs later
        // on a pool thread, so UI work in the callback must switch threads itself.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }
        executor.submit(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoInput(true);
                conn.connect();
                try (InputStream is = conn.getInputStream()) {
                    // decodeStream returns null for data it cannot decode, which is reported as
                    // onFail without caching.
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    if (bmp != null) {
                        cache.put(url, bmp);
                        callback.onSuccess(bmp);
                    } else {
                        callback.onFail();
                    }
                }
            } catch (Exception e) {
                // Any URL, I/O or decoding exception ends in onFail; the connection is closed in
                // finally either way.
                e.printStackTrace();
                callback.onFail();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * 直接从缓存获取
     */
    public Bitmap getFromCache(String url) {
        // Null when the URL was never loaded or has been evicted; this never downloads.
        return cache.get(url);
    }

    /** 回调接口 */
    public interface DownloadCallback {
        void onSuccess(Bitmap bitmap);
        void onFail();
    }
}
