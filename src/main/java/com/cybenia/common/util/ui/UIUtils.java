/*
 * Caches one BitmapDrawable per Bitmap in a WeakHashMap that holds weak keys and weak values, so
 * asking twice for the same bitmap returns the same drawable while that drawable is still
 * reachable.
 */
package com.cybenia.common.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * View helpers.
 */
public class UIUtils {

    /** One drawable per bitmap, kept while the bitmap is in use. */
    public static class BitmapCache {

        private static final Map<Bitmap, WeakReference<Drawable>> CACHE = new WeakHashMap<>();

        public static synchronized Drawable getDrawable(Context context, Bitmap bitmap) {
            WeakReference<Drawable> ref = CACHE.get(bitmap);
            // A reference whose drawable has been collected gives null here, which falls through
            // to building and storing a fresh drawable.
            Drawable drawable = ref != null ? ref.get() : null;
            if (drawable == null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                CACHE.put(bitmap, new WeakReference<>(drawable));
            }
            return drawable;
        }
    }
}
