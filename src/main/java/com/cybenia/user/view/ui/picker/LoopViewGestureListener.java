package com.cybenia.user.view.ui.picker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling gesture into WheelView.scrollBy with the vertical velocity only, and returns true
 * so the fling counts as handled.
 */
final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView loopView;

    LoopViewGestureListener(WheelView loopview) {
        super();
        this.loopView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        loopView.scrollBy(velocityY);
        return true;
    }
}
