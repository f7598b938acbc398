/*
 * Keeps a persisted queue of events awaiting resend. On each processRetries call it drops events
 * past the policy's maximum span, hands the due ones to a caller-supplied sender and writes the
 * remaining queue back through QueueStorage.
 */
package com.cybenia.module.datareport.retry;

import android.content.Context;

import com.cybenia.common.util.futils.Logger;
import com.cybenia.module.datareport.EventWrapper;
import com.cybenia.module.datareport.QueueStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;

/**
 * Holds events waiting to be resent and releases those whose interval has passed. The queue is
 * loaded from QueueStorage at construction and saved back after each change.
 */
public class RetryManager {
    private final Queue<EventWrapper> retryQueue;
    private final RetryPolicy retryPolicy;
    private final Context context;

    public RetryManager(Context context, RetryPolicy retryPolicy) {
        this.context = context;
        this.retryPolicy = retryPolicy;
        this.retryQueue = QueueStorage.loadQueue(context, true);
    }

    /**
     * An event is due when at least retryIntervalMs has passed since lastRetryTime, so with a 30 s
     * interval an event retried 20 s ago stays queued. The sender is called even when the batch is
     * empty.
     */
    public void processRetries(Consumer<List<EventWrapper>> sendFunction) {
        List<EventWrapper> batch = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        Iterator<EventWrapper> it = retryQueue.iterator();

        while (it.hasNext()) {
            EventWrapper event = it.next();

            // 检查是否超过最大重试时长
            if (currentTime - event.firstSendTime > ((DefaultRetryPolicy) retryPolicy).maxDurationMs) {
                Logger.d("重试超时丢弃: " + event.json);
                it.remove();
                continue;
            }

            // 检查重试间隔
            if (currentTime - event.lastRetryTime >= ((DefaultRetryPolicy) retryPolicy).retryIntervalMs) {
                event.lastRetryTime = currentTime;
                batch.add(event);
                it.remove();
            }
        }

        // The queue is saved before sending, so batched events leave the stored queue and come
        // back only through addToRetry.
        QueueStorage.saveQueue(context, retryQueue, true);
        sendFunction.accept(batch);
    }

    public void addToRetry(EventWrapper event) {
        retryQueue.add(event);
        QueueStorage.saveQueue(context, retryQueue, true);
    }
}
