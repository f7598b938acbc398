package com.cybenia.user.view.ui.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel of text items for the area picker: drag or fling scrolls it
 * (InertiaTimerTask), and it settles on the nearest item (SmoothScrollTimerTask).
 * Messages: 1000 redraw, 2000 settle, 3000 settled.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private float lastY;

    int totalScrollY;
    boolean isLoop;
    float itemHeight;
    int initPosition;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                smoothScroll();
            } else {
                invalidate();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        totalScrollY = 0;
        invalidate();
    }

    /** Index of the item shown in the middle row. */
    public int getSelectedItem() {
        if (items.isEmpty() || itemHeight == 0) return 0;
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        return ((index % items.size()) + items.size()) % items.size();
    }

    int getItemsCount() {
        return items.size();
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }

    private void smoothScroll() {
        cancelFuture();
        int offset = itemHeight == 0 ? 0 : (int) (totalScrollY % itemHeight);
        if (Math.abs(offset) > itemHeight / 2) {
            offset = offset > 0 ? (int) (offset - itemHeight) : (int) (offset + itemHeight);
        }
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, -offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += (int) (lastY - event.getRawY());
                lastY = event.getRawY();
                invalidate();
                break;
            default:
                smoothScroll();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        if (items.isEmpty() || itemHeight == 0) return;
        int first = initPosition + (int) Math.floor(totalScrollY / itemHeight) - VISIBLE_ITEMS / 2;
        float shift = totalScrollY % itemHeight;
        for (int i = 0; i <= VISIBLE_ITEMS; i++) {
            int index = first + i;
            if (isLoop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == VISIBLE_ITEMS / 2 ? Color.BLACK : Color.GRAY);
            float y = i * itemHeight - shift + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, y, paint);
        }
    }
}
