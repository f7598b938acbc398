/*
 * Draws up to four neighbouring pages on one canvas: the previous, current and next pages and the
 * page after that. Each is scaled and shifted by the scroll progress, so the current page shrinks
 * toward a side scale while the next one grows toward the full fit scale. setItems stores the
 * items, didSelectPage moves the current index, and onSizeChanged and onLayoutChanged derive the
 * margin and both scales from the largest item. onPageScrolled supplies the progress that onDraw
 * and drawPage read. No scales are produced until onSizeChanged has run with a non-zero size and
 * items are present.
 */
package com.zeus.gmc.sdk.mobileads.layout.drawing;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class CenterScaleTransformer implements PageTransformer {
    public final boolean reverse;

    //第i个页面为当前展示的主要页面
    public int currentPage = 0;

    /**
     * Margin kept on each side of the page, derived from the width.
     */
    public int spacing = 0;

    /**
     * Scroll progress, capped at 1.
     */
    public float pageScale = 1f;

    /**
     * Scale that fits the largest item between the side margins.
     */
    public float fitScale = 0f;

    /**
     * Reduced scale for the pages beside the current one.
     */
    public float centerSize = 0f;

    /**
     * Items drawn by this transformer, set through setItems.
     */
    public final ArrayList<Drawable> items = new ArrayList<>();

    public CenterScaleTransformer(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        if (w == 0 || h == 0) return;
        // Example: a 720-pixel width gives a spacing of 140.
        spacing = Math.round(w * 0.19444445f);
        computeSizes(w, h);
    }

    @Override
    public void onLayoutChanged(int w, int h) {
        computeSizes(w, h);
    }

    /**
     * Only the scale argument is used; values above 1 are capped, and lower values pass through
     * unchanged.
     */
    @Override
    public void onPageScrolled(float positionOffset, float positionOffsetPixels, float scale) {
        pageScale = scale;
        if (scale > 1f) pageScale = 1f;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Activates the current page and the page on each side of it, and deactivates all others.
     * Neighbour indexes that fall outside the list match no item.
     */
    @Override
    public void didSelectPage(int currentPage, List<CarouselItem> carouselItems) {
        this.currentPage = currentPage;
        int page = this.currentPage;
        for (int i = 0; i < carouselItems.size(); i++) {
            final CarouselItem item = carouselItems.get(i);
            if (item != null) {
                item.setActive(i == page || i == (page - 1) || i == (page + 1));
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float w = canvas.getWidth();
        float h = canvas.getHeight();

        int count = items.size();
        int start = currentPage - 1;
        int end = currentPage + 1;

        int penultimatePosition = currentPage + 2;

        float startFrontX = 0;
        float startFrontY = centerSize;
        float endFrontX = centerSize;
        float endFrontY = 0f;
        // The page drawn last ends up on top; which of the current and the next page that is depends on the scroll progress.
        if (pageScale < 0.5) {
            drawPage(canvas, w, h, startFrontX, startFrontY, penultimatePosition, count, 3);
            drawPage(canvas, w, h, endFrontX, endFrontY, start, count, 0);

            float currentX = fitScale;
            float currentY = centerSize;
            drawPage(canvas, w, h, currentX, currentY, currentPage, count, 2);
            drawPage(canvas, w, h, currentY, currentX, end, count, 1);
        } else {
            drawPage(canvas, w, h, startFrontX, startFrontY, penultimatePosition, count, 3);
            drawPage(canvas, w, h, endFrontX, endFrontY, start, count, 0);

            float endX = centerSize;
            float endY = fitScale;
            drawPage(canvas, w, h, endX, endY, end, count, 1);

            drawPage(canvas, w, h, endY, endX, currentPage, count, 2);
        }
    }

    /**
     * Draws one page scaled between two scales by the scroll progress.
     * drawType: 0 previous page, 1 next page, 2 current page, 3 the page after the next one.
     */
    public void drawPage(Canvas canvas, float pageW, float pageH, float minPageBitmapW, float minPageBitmapH, int position, int count, int drawType) {

        if (position >= count || position < 0) {
            return;
        }

        final Drawable endDrawable = items.get(position);
        if (endDrawable == null) {
            return;
        }

        Rect bounds = endDrawable.getBounds();
        float iw = bounds.width();
        float ih = bounds.height();
        if (iw <= 0 || ih <= 0) {
            return;
        }

        // The scale by type, with W and H the two arguments and remaining = 1 - pageScale:
        // previous W*pageScale, current W-(W-H)*remaining, next and the page after
        // W+(H-W)*remaining. With fitScale 1, centerSize 0.832 and pageScale 0.25, onDraw's
        // arguments give current 1-0.168*0.75=0.874, next 0.832+0.126=0.958, previous 0.208 and
        // the page after 0.624. At pageScale 1 the page after has scale 0 and is skipped.
        float remaining = 1 - pageScale;
        float scale = minPageBitmapW - (drawType == 0 ? remaining * minPageBitmapW
                : 1 != drawType && 3 != drawType ? (minPageBitmapW - minPageBitmapH) * remaining
                : (minPageBitmapH - minPageBitmapW) * -remaining);
        // A page at scale 0 is not drawn; this is checked before the save so it stays balanced.
        if (scale == 0) {
            return;
        }
        canvas.save();
        canvas.scale(scale, scale, pageW / 2, pageH / 2);

        // The translation follows canvas.scale, so it is in scaled units; halfWidth is half the
        // canvas width in those units. The previous page shifts by -offset*pageScale, the next by
        // offset*pageScale, the current by -offset*remaining and the page after by
        // offset*remaining; reverse mirrors the shift.
        float halfWidth = pageW / scale / 2;
        float offset;
        float dx;
        if (drawType == 0) {
            offset = -(halfWidth - iw / 2);
            dx = offset * pageScale;
        } else {
            offset = halfWidth - iw / 2;
            if (1 != drawType) {
                dx = (3 != drawType ? -offset : offset) * remaining;
            } else {
                dx = offset * pageScale;
            }
        }
        canvas.translate(reverse ? -dx : dx, 0);
        endDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Compute scaling ratios and things.
     */
    public void computeSizes(int w, int h) {
        // Without items, or before onSizeChanged sets a positive spacing, the previous scales are
        // kept. Items with empty bounds are skipped, and if no item has a size the view size is
        // used instead.
        if (items.isEmpty() || spacing <= 0) return;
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

        // Example: w 720, h 400, spacing 140 and a largest item of 440 by 200 give wBase 440/440 =
        // 1 and hBase 2. So fitScale is 1 and centerSize is 0.83189654.
        float wBase = (w - spacing * 2) / maxWidth;
        float hBase = h / maxHeight;
        fitScale = Math.min(wBase, hBase);  // 相对于视图的缩放比例。

        centerSize = fitScale * 0.83189654f;
    }

    /**
     * Each item gets usePlacement and then useInterpolation, with a refresh after each. The items
     * are stored as Drawables and the first three are activated. Sizes are not recomputed here;
     * the scales change at the next size or layout change.
     */
    @Override
    public void setItems(List<CarouselItem> mItems) {
        items.clear();
        if (mItems == null) return;

        for (CarouselItem item : mItems) {
            item.usePlacement = true;
            item.refresh();
            item.useInterpolation = true;
            item.refresh();
        }
        items.addAll(mItems);

        final int canvasCount = Math.min(3, mItems.size());
        for (int i = 0; i < canvasCount; i++) {
            final CarouselItem carouselItem = mItems.get(i);
            if (carouselItem != null) {
                carouselItem.setActive(true);
            }
        }
    }
}
