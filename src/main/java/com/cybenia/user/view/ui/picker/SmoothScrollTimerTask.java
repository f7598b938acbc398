package com.cybenia.user.view.ui.picker;

import java.util.TimerTask;

/**
 * Timer task that scrolls a WheelView by offset pixels. Each run moves the wheel a tenth of the
 * distance left, and at least 1 px. It posts 1000 to the wheel's handler after each step, and
 * cancels itself and posts 3000 when the move is done or, on a non-looping wheel, when a step
 * reaches an end.
 */
final class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset;
    int realOffset;
    int offset;
    final WheelView loopView;

    SmoothScrollTimerTask(WheelView loopview, int offset) {
        super();
        this.loopView = loopview;
        this.offset = offset;
        // MAX_VALUE marks the first run, which loads the requested offset.
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // Truncation toward zero gives shrinking steps; an offset of 50 moves 5, then 4 (from 45 ×
        // 0.1 = 4.5), and so on.
        realOffset = (int) (realTotalOffset * 0.1F);

        // Once under 10 px remain, the tenth truncates to 0, so the step becomes 1 px in the
        // direction of the remaining distance.
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }

        // Stops with 1 px or less left, so an offset of ±1 finishes without moving.
        if (Math.abs(realTotalOffset) <= 1) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(3000);
            return;
        } else {
            loopView.totalScrollY = loopView.totalScrollY + realOffset;
            if (!loopView.isLoop) {
                float itemHeight = loopView.itemHeight;
                float top = (-loopView.initPosition) * itemHeight;
                float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
                // A step that would reach or pass an end is undone before the task stops.
                if (loopView.totalScrollY <= top || loopView.totalScrollY >= bottom) {
                    loopView.totalScrollY = loopView.totalScrollY - realOffset;
                    loopView.cancelFuture();
                    loopView.handler.sendEmptyMessage(3000);
                    return;
                }
            }
            loopView.handler.sendEmptyMessage(1000);
            // The remaining distance shrinks by the step just applied.
            realTotalOffset = realTotalOffset - realOffset;
            return;
        }
    }
}
