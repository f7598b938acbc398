package com.zeus.gmc.sdk.mobileads.layout.drawing;

import android.graphics.Canvas;

import java.util.List;

/**
 * How a carousel lays out and draws its pages: it is told the view size, the scroll progress and
 * the selected page, and draws the items it was given.
 */
public interface PageTransformer {
    void onSizeChanged(int w, int h);

    void onLayoutChanged(int w, int h);

    void onPageScrolled(float positionOffset, float positionOffsetPixels, float scale);

    int getType();

    void didSelectPage(int currentPage, List<CarouselItem> carouselItems);

    void onDraw(Canvas canvas);

    void setItems(List<CarouselItem> items);
}
