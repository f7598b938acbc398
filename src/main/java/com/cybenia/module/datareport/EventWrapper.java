/*
 * Holds one queued event in one of two forms: fromRaw fills only the plain JSON, and fromEncrypted
 * fills only the encrypted, signed and xMask parts, leaving the other form null. Equality and
 * hashing use only the id, so a hash set keeps one wrapper per id whatever its content or
 * timestamps.
 */
package com.cybenia.module.datareport;

/**
 * 用于封装和表示事件的数据结构
 */
public class EventWrapper {
    public String id;
    public String encrypted;      // 加密后的内容
    public String signed;         // 签名后的内容
    public String xMask;          // xMask 内容

    public long firstSendTime;    // 首次发送时间
    public long lastRetryTime;    // 上次发送时间
    public String json;//传统机制

    // 构造方法
    public EventWrapper(String id, String json,String encrypted, String signed, String xMask, long firstSendTime, long lastRetryTime) {
        this.id = id;
        this.json=json;
        this.encrypted = encrypted;
        this.signed = signed;
        this.xMask = xMask;
        this.firstSendTime = firstSendTime;
        this.lastRetryTime = lastRetryTime;
    }

    /**
     * 创建传统格式事件（json格式）
     */
    public static EventWrapper fromRaw(String id, String json, long firstSendTime, long lastRetryTime) {
        return new EventWrapper(id,json,null, null, null, firstSendTime, lastRetryTime);
    }

    /**
     * 创建加密格式事件
     */
    public static EventWrapper fromEncrypted(String id, String encrypted, String signed, String xMask, long firstSendTime, long lastRetryTime) {
        return new EventWrapper(id,null,encrypted, signed, xMask, firstSendTime, lastRetryTime);
    }

    // 重写 equals 方法，基于 id 进行比较
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventWrapper)) return false;
        EventWrapper other = (EventWrapper) obj;
        // id must be non-null on both sides; two wrappers with the same id but different payloads
        // or times compare equal.
        return this.id.equals(other.id);
    }

    // 重写 hashCode 方法，使得 HashSet 中可以正确使用 contains
    @Override
    public int hashCode() {
        // Matches equals, so wrappers with equal ids share a hash bucket.
        return this.id.hashCode();
    }
}
