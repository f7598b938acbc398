package com.cybenia.sdk.model;

/**
 * The order being paid now, shared by the pay flow: the channel stores the game's order here before
 * the purchase starts, and the pay result hands it back (as an OrderInfo itself, or via toOrderInfo).
 */
public class InnerOrderInfo extends OrderInfo {

    /**
     * There is one shared instance, so storing a second order overwrites the first.
     */
    private static final InnerOrderInfo INSTANCE = new InnerOrderInfo();

    private OrderInfo orderInfo;

    private InnerOrderInfo() {
    }

    public static InnerOrderInfo getInstance() {
        return INSTANCE;
    }

    /** Keeps the order and copies its values, so this object reads as that order too. */
    public synchronized void setOrderInfo(OrderInfo info) {
        // The order is kept even when null, so toOrderInfo then returns this object, whose fields
        // still hold the previous order's values.
        this.orderInfo = info;
        if (info == null) {
            return;
        }
        uid = info.uid;
        serverId = info.serverId;
        serverName = info.serverName;
        roleId = info.roleId;
        roleName = info.roleName;
        roleLevel = info.roleLevel;
        producId = info.producId;
        timesTamp = info.timesTamp;
        sin = info.sin;
        callbackURL = info.callbackURL;
        callbackInfo = info.callbackInfo;
        cpOrderId = info.cpOrderId;
        aldOrderId = info.aldOrderId;
        channelProductId = info.channelProductId;
        amount = info.amount;
        rate = info.rate;
        userName = info.userName;
        productName = info.productName;
        channelProductName = info.channelProductName;
        productDesc = info.productDesc;
        isLanscape = info.isLanscape;
        chanleId = info.chanleId;
        setExt(info.getExt());
    }

    /** The game's order as it was stored (this object when none was). */
    public synchronized OrderInfo toOrderInfo() {
        return orderInfo != null ? orderInfo : this;
    }
}
