/*
 * String constants naming the keys for pay-extension parameters: channel, amount, order ids,
 * purchase token, user id and channel product id.
 */
package com.cybenia.modules.payextend.events;

/**
 * 支付扩展参数键
 */
public class PayExtendKeys {

    public static final String PAY_CHANNEL = "pay_channel";
    public static final String AMOUNT = "amount_pay";

    public static final String ORDER_ID = "order_id";
    public static final String CHANNEL_ORDER_ID = "channel_order_id";
    public static final String PURCHASE_TOKEN = "purchase_token";
    public static final String USER_ID = "user_id";
    public static final String CHANNEL_PRODUCT_ID = "channel_product_id";


}
