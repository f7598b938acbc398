package com.cybenia.common.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View helpers.
 */
public class UIUtils {

    /** One drawable per bitmap, kept while the bitmap is in use. */
    public static class BitmapCache {

        private static final Map<Bitmap, Drawable> CACHE = new WeakHashMap<>();

        public static synchronized Drawable getDrawable(Context context, Bitmap bitmap) {
            Drawable drawable = CACHE.get(bitmap);
            if (drawable == null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                CACHE.put(bitmap, drawable);
            }
            return drawable;
        }
    }
}
