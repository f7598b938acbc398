/*
 * Draws a stack of up to three pages: the current page in front, with the following pages behind
 * it, each smaller and offset by a spacing step. setItems stores the items and fixes visibleCount,
 * onSizeChanged derives the spacing and base scale from the widest and tallest items, and
 * onPageScrolled supplies the progress that onDraw reads. As progress falls from 1 to 0, the front
 * page moves left by up to a full canvas width and tilts, while the pages behind move forward one
 * slot. setItems must run before a size change, because the base scale is only computed when
 * visibleCount is positive.
 */
package com.zeus.gmc.sdk.mobileads.layout.drawing;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class StackPageTransformer implements PageTransformer {
    public final boolean reverse;
    public float spacingRatio = 0.03f;
    public float rotation = 30f;
    public float scaleFactor = 1f;

    public int pageSpacing = 0;
    public int currentPage = 0;
    public float sideScale = 1f;
    public int visibleCount = 0;
    public float pageWidth = 0f;
    public float baseScale = 1f;

    /**
     * Items drawn by this transformer, set through setItems.
     */
    public final ArrayList<Drawable> items = new ArrayList<>();

    public StackPageTransformer(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public final void onSizeChanged(int w, int h) {
        if (w == 0 || h == 0) return;
        pageSpacing = Math.round(spacingRatio * w);
        if (visibleCount > 0 && !items.isEmpty() && pageSpacing > 0) {
            float maxWidth = 0;
            float maxHeight = 0;
            for (Drawable d : items) {
                if (d == null) continue;
                Rect bounds = d.getBounds();
                int width = bounds.width();
                int height = bounds.height();
                if (width > 0 && height > 0) {
                    maxWidth = Math.max(maxWidth, width);
                    maxHeight = Math.max(maxHeight, height);
                }
            }
            if (maxWidth <= 0) maxWidth = w;
            if (maxHeight <= 0) maxHeight = h;

            pageWidth = maxWidth;
            // Example: width 1000 gives a spacing of 30. With three visible pages, pageWidth 800,
            // height 500 and a tallest item of 400, baseScale = min((1000-60)/800, 500/400) =
            // min(1.175, 1.25) = 1.175.
            baseScale = Math.min((w - (visibleCount - 1) * pageSpacing) / pageWidth,
                    h / maxHeight);
        }
    }

    @Override
    public final void onLayoutChanged(int w, int h) {
        onSizeChanged(w, h);
    }

    @Override
    public final void onPageScrolled(float positionOffset, float positionOffsetPixels, float scale) {
        sideScale = scale;
        if (scale > 1f) sideScale = 1f;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void didSelectPage(int page, List<CarouselItem> carouselItems) {
        currentPage = page;
        for (int i = 0; i < carouselItems.size(); i++) {
            final CarouselItem item = carouselItems.get(i);
            if (item != null) {
                item.setActive(i == currentPage);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        final float canvasHeight = canvas.getHeight();
        final float canvasWidth = canvas.getWidth();
        final float canvasHalfWidth = canvasWidth / 2f;

        final int count = items.size();
        // stackW is the unscaled front page width plus the spacing steps behind it. When it is
        // narrower than the canvas, xoff shifts every page left by half the slack: canvas 1000 and
        // stackW 860 give xoff -70.
        float stackW = pageWidth + (visibleCount - 1) * pageSpacing;
        float xoff = stackW < canvasWidth ? -(canvasWidth - stackW) / 2f : 0f;

        // Iterate backwards so that the current page is the last to be drawn.
        for (int i = currentPage + visibleCount - 1; i >= currentPage; i--) {
            if (i >= count) continue;
            final Drawable d = items.get(i);
            if (d == null) continue;

            // index counts from the back: the farthest drawn page gets 0 and the current page gets
            // visibleCount-1.
            final int index = visibleCount - 1 - i + currentPage;

            float width = d.getBounds().width();
            float hw = width / 2f;

            float scale;
            if (i == currentPage) {
                scale = baseScale;
            } else {
                // os works out to 1-0.06*sideScale. At progress 1 the first page behind is at
                // 0.94*baseScale and the second at 0.94*0.94*baseScale. At progress 0 the first
                // page behind reaches baseScale, the front size.
                float minScale = 1f - sideScale;
                float os = sideScale * 0.94f + minScale;
                float scaleOffset = i - currentPage - 1;
                scale = (float) Math.pow(0.94f, scaleOffset) * os * baseScale;
            }

            canvas.save();
            float x;
            if (currentPage == i) {
                // A front page scrolled fully away is not drawn; the save above is undone first.
                if (sideScale == 0) {
                    canvas.restore();
                    continue;
                }
                // The front page sits visibleCount-1 spacing steps left of centre and is pulled
                // left by a further (1-sideScale) canvas widths.
                x = canvasHalfWidth - hw - (visibleCount - 1) * pageSpacing -
                        ((width * scale - width) / 2)
                        - (1f - sideScale) * canvasWidth;
                // The rotation is about the canvas centre and reaches -rotation (30 degrees by
                // default) at progress 0; reverse mirrors it. scaleFactor is applied only when
                // rotation is positive.
                if(rotation > 0){
                    x *= scaleFactor;
                    float rotAngle = -rotation * (1 - sideScale);
                    if(reverse) rotAngle = -rotAngle;
                    canvas.rotate(rotAngle, canvasHalfWidth,
                            canvasHeight / 2f);
                }
            } else {
                // As progress falls, a back page moves one extra spacing step, ending at the
                // offset of the page in front of it.
                x = canvasHalfWidth - hw - index * pageSpacing -
                        ((width * scale - width) / 2) - (1f - sideScale) * pageSpacing;
            }

            x += xoff;
            if(reverse) x = -x;
            canvas.translate(x, 0);
            canvas.scale(scale, scale, canvasHalfWidth, canvasHeight / 2f);
            d.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Each item is refreshed after each flag is set. An empty list leaves visibleCount at its old
     * value; otherwise it becomes at most three, and the first three items are activated.
     */
    @Override
    public final void setItems(List<CarouselItem> mItems) {
        items.clear();
        if (mItems == null) return;

        for (CarouselItem item : mItems) {
            item.usePlacement = true;
            item.refresh();
            item.useInterpolation = true;
            item.refresh();
        }
        items.addAll(mItems);

        int count = mItems.size();
        if (count > 0) {
            visibleCount = Math.min(3, count);
        }

        final int canvasCount = Math.min(3, count);

        for (int i = 0; i < canvasCount; i++) {
            final CarouselItem carouselItem = mItems.get(i);
            if (carouselItem != null) {
                carouselItem.setActive(true);
            }
        }
    }
}
