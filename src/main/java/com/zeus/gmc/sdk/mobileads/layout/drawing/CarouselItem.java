package com.zeus.gmc.sdk.mobileads.layout.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zeus.gmc.sdk.mobileads.layout.cache.PreviewBitmapLoader;

/**
 * One carousel page: a Drawable of the page size that shows its loader's preview bitmap. An
 * active page has its bitmap loaded; an inactive one gives it back (recycled).
 * usePlacement fits the bitmap into the bounds keeping its aspect ratio (else it is stretched);
 * useInterpolation draws it filtered.
 */
public class CarouselItem extends Drawable {
    public boolean usePlacement;
    public boolean useInterpolation;

    private final PreviewBitmapLoader loader;
    private final int previewWidth;
    private final Paint paint = new Paint();
    private final Rect target = new Rect();
    private Bitmap bitmap;

    public CarouselItem(PreviewBitmapLoader loader, int width, int height) {
        this.loader = loader;
        this.previewWidth = width;
        // setBounds runs before setCallback, and its onBoundsChange already calls refresh with no
        // bitmap.
        setBounds(0, 0, width, height);
        // Held weakly so that the loader does not keep this item alive.
        loader.setCallback(new WeakCallbackHolder(this));
    }

    /** Applies usePlacement and useInterpolation to the next draw. */
    public void refresh() {
        paint.setFilterBitmap(useInterpolation);
        Rect bounds = getBounds();
        target.set(bounds);
        // The size check avoids dividing by a zero-sized bitmap.
        if (usePlacement && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The smaller ratio fits the whole bitmap. For example, bounds 300x200 and a 600x300
            // bitmap give scale 0.5: 300x150, centred at 0,25,300,175.
            float scale = Math.min(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale);
            int h = Math.round(bitmap.getHeight() * scale);
            // The right and bottom edges are left plus w and top plus h, so an odd w or h is kept
            // exactly despite the integer halving.
            target.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() - w / 2 + w, bounds.centerY() - h / 2 + h);
        }
        invalidateSelf();
    }

    public void setActive(boolean active) {
        if (active) {
            loader.preloadByPreviewWidth(previewWidth);
        } else {
            // The reference is dropped before recycling, so draw stops using it; draw also skips a
            // recycled bitmap.
            bitmap = null;
            loader.recycleBitmap();
        }
    }

    public void onBitmapLoaded(Bitmap bmp) {
        bitmap = bmp;
        refresh();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, target, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because a placed bitmap need not cover the bounds and alpha can be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
