package com.zeus.gmc.sdk.mobileads.layout.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decodes the image file at path on executor, sampled down towards previewWidth, and hands the
 * bitmap to its PreviewBitmapLoader. A load asked for before the path and executor are known is
 * left pending (loadPending) and started when they arrive.
 */
public class LocalImageLoader {
    private final PreviewBitmapLoader owner;
    public Executor executor;
    public String path;
    public final AtomicBoolean loadPending = new AtomicBoolean(false);
    public int previewWidth;

    public LocalImageLoader(PreviewBitmapLoader owner) {
        this.owner = owner;
    }

    public void load() {
        // path and executor are read once, so the null check and the use cannot see different
        // values.
        final String file = path;
        final Executor exec = executor;
        if (TextUtils.isEmpty(file) || exec == null) {
            // Only set here; this class never clears it or restarts the load.
            loadPending.set(true);
            return;
        }
        // The width is captured now, so a later previewWidth change does not affect a queued
        // decode.
        final int width = previewWidth;
        exec.execute(() -> owner.setLoadedBitmap(decode(file, width)));
    }

    private static Bitmap decode(String file, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        // Doubles while the halved width still reaches the target. For example, outWidth 1000 and
        // width 200 give sample 4, a 250-pixel-wide result. With width 0 or an unreadable file
        // (outWidth -1), the sample stays 1.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // For a file that cannot be decoded this returns null, and that null is what the owner
        // receives.
        return BitmapFactory.decodeFile(file, options);
    }
}
