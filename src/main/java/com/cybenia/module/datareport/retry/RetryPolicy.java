/*
 * Contract deciding whether a failed send of an event should be retried.
 */
package com.cybenia.module.datareport.retry;

import com.cybenia.module.datareport.EventWrapper;

public interface RetryPolicy {
    boolean shouldRetry(int statusCode, String responseBody, Exception exception, EventWrapper eventWrapper, long currentTimeMillis);
}
