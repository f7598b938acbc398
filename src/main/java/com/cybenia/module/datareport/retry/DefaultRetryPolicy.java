/*
 * Classifies a failed report send as retryable or final: any exception is retried, as are HTTP
 * 408, 429 and 500 to 599, and all other codes are final. The span and interval fields are in
 * milliseconds, and RetryManager reads them directly.
 */
package com.cybenia.module.datareport.retry;

import com.cybenia.common.util.futils.Logger;
import com.cybenia.module.datareport.EventWrapper;

public class DefaultRetryPolicy implements RetryPolicy {
    final long maxDurationMs; // 最长重试时长
    final long retryIntervalMs; // 重试间隔

    /**
     * Multiplying by long literals keeps the result in long, so 24 hours gives 86,400,000 ms and
     * 30 seconds gives 30,000 ms.
     */
    public DefaultRetryPolicy(int maxDurationH, int retryIntervalS) {
        this.maxDurationMs = maxDurationH * 3600000L; // 小时转毫秒
        this.retryIntervalMs = retryIntervalS * 1000L; // 秒转毫秒

    }

    /**
     * Applies the same status classification plus a cutoff once more than maxDurationMs has passed
     * since firstSendTime; exceptions skip the cutoff.
     */
    public boolean shouldQuestRetry(int statusCode, String responseBody, Exception exception, EventWrapper eventWrapper, long currentTimeMillis) {
        if (exception != null) {
            // 网络异常，可重试
            return true;
        }
        // 客户端超时、超出限制、服务端错误可重试
        if (statusCode == 408 || statusCode == 429 || (statusCode >= 500 && statusCode < 600)) {
            Logger.d("重试时间超出规定的最大时间，目前时间：" + currentTimeMillis + " 首次推送时间：" + eventWrapper.firstSendTime + " 相距时间：" + (currentTimeMillis - eventWrapper.firstSendTime) + " 最长重试时间：" + maxDurationMs);
            // 检查是否超过最大重试时长
            if (currentTimeMillis - eventWrapper.firstSendTime > maxDurationMs) {
                Logger.d("重试时间超出规定的最大时间，目前时间：" + currentTimeMillis + " 首次推送时间：" + eventWrapper.firstSendTime + " 最长重试时间：" + maxDurationMs);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Only the status and exception matter here, so 503 gives true and 404 gives false.
     */
    public boolean shouldRetry(int statusCode, String responseBody, Exception exception, EventWrapper eventWrapper, long currentTimeMillis) {
        if (exception != null) {
            // 网络异常，可重试
            return true;
        }
        // 客户端超时、超出限制、服务端错误可重试
        if (statusCode == 408 || statusCode == 429 || (statusCode >= 500 && statusCode < 600)) {
            return true;
        }
        return false;
    }
}
