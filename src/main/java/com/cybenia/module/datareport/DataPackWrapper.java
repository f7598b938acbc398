/*
 * Holds one event's JSON text together with its first-send and last-retry timestamps, in epoch
 * milliseconds.
 */
package com.cybenia.module.datareport;

public class DataPackWrapper {
    // 事件数据内容
    public String json;
    // 首次发送时间
    public long firstSendTime;
    // 上次发送时间
    public long lastRetryTime;

    public DataPackWrapper(String json) {
        this.json = json;
        // A new pack starts with both times equal to now, meaning no retry has happened yet.
        firstSendTime = System.currentTimeMillis();
        lastRetryTime = firstSendTime;
    }

    public DataPackWrapper(String json, long firstSendTime, long lastRetryTime) {
        this.json = json;
        this.firstSendTime = firstSendTime;
        this.lastRetryTime = lastRetryTime;
    }
}
