package com.cybenia.common.distribute;

/**
 * Handed to IChannelCallback.noticeOrder(info, back) to be told of an order notification; the one
 * implementation leaves that method empty, so nothing is called on it.
 */
public interface IPayNotifyBack {
}
