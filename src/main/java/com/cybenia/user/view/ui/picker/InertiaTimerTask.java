package com.cybenia.user.view.ui.picker;

import java.util.TimerTask;

/**
 * Timer task that runs a fling on a WheelView. On its first run it caps the speed at ±2000. Each
 * run then moves totalScrollY by a tenth of a millisecond's worth of speed, bounces at the ends
 * when the wheel does not loop, and slows by 20 toward zero. It posts 1000 to the wheel's handler
 * after each step, and cancels itself and posts 2000 once the speed is 20 or less.
 */
final class InertiaTimerTask extends TimerTask {
    float currentVelocity;
    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
        // MAX_VALUE marks that the first run has not happened; that run replaces it with the
        // capped fling velocity.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            // For example, velocityY -3500 becomes -2000, while 1500 is kept as it is.
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        // The first test always holds, so this stops the fling once the speed is at most 20.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // For example, a speed of 2000 moves the scroll by 20 px per run, and a positive speed
        // lowers totalScrollY.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        loopView.totalScrollY -= i;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // Within 0.3 of an item past an end, that bound is moved to the position before this
            // step, so the check below clamps back to it.
            if (loopView.totalScrollY - itemHeight * 0.3 < top) {
                top = loopView.totalScrollY + i;
            } else if (loopView.totalScrollY + itemHeight * 0.3 > bottom) {
                bottom = loopView.totalScrollY + i;
            }

            if (loopView.totalScrollY <= top) {
                // Bounce speeds of ±40 drop to ±20 after the slow-down below, so the next run
                // stops the fling.
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }

        // Slows by 20 per run toward zero; from 2000 it takes about 99 runs to stop.
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
