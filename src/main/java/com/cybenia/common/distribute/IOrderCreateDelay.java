package com.cybenia.common.distribute;

/**
 * 支付订单需要创建前处理
 */
public interface IOrderCreateDelay {
}
