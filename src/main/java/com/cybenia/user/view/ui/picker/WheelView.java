/*
 * Holds the wheel's items and the scroll fields that the timer tasks read and change. The tasks
 * run on one scheduled background thread, and handler carries work back to the main thread.
 * scrollBy replaces any running task with an InertiaTimerTask that starts at once and repeats
 * every 10 ms.
 */
package com.cybenia.user.view.ui.picker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Scroll state of the area picker's wheel, which InertiaTimerTask and SmoothScrollTimerTask move;
 * scrollBy runs InertiaTimerTask.
 */
public class WheelView extends View {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final List<String> items = new ArrayList<>();

    int totalScrollY;
    boolean isLoop;
    float itemHeight;
    int initPosition;

    /**
     * Bound to the main looper, so tasks running on the executor thread can post view updates back
     * to the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int getItemsCount() {
        return items.size();
    }

    void cancelFuture() {
        // scrollBy calls this first, so a new fling interrupts and drops the previous task. When
        // nothing is scheduled, the call does nothing.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }
}
