/*
 * Carries one purchase order from the game into the payment call. Fields are set through setters
 * and read back through getters; most are protected, so subclasses can reach them directly. The
 * type is Serializable, so an order can be passed as a serialized object. toString dumps nearly
 * every field for logging. The sign value follows its own path: setSin stores it, but getSin
 * returns the result of getRealSign instead of the stored field.
 */
package com.cybenia.sdk.model;

import java.io.Serializable;

/**
 * 订单数据类
 */
public class OrderInfo implements Serializable {

    /**
     * All string fields start as null except userName. Numeric fields start at zero: amount at 0.0
     * and rate at 0.
     */
    protected String uid;
    protected String serverId;
    protected String serverName;
    protected String roleId;
    protected String roleName;
    protected String roleLevel;
    protected String producId;
    protected String timesTamp;
    protected String sin;
    protected String callbackURL;
    protected String callbackInfo;
    protected String cpOrderId;
    protected String aldOrderId;
    protected String channelProductId;//渠道商品ID
    /**
     * Private and with no accessor here; it is read only by toString.
     */
    private String clientSecret;
    /**
     * Stored as a double. For example, 9.99 may not be held as an exact binary value, so code that
     * needs exact money amounts has to convert with care.
     */
    protected double amount;
    protected int rate;
    /**
     * Defaults to an empty string, so getUserName returns "" rather than null when it was never
     * set.
     */
    protected String userName = "";

    protected String productName;
    protected String channelProductName;
    protected String productDesc;
    /**
     * A boxed Boolean: it is null until setLanscape is called. Unboxing the value from getLanscape
     * into a boolean while it is unset would throw NullPointerException.
     */
    protected Boolean isLanscape;
    protected String chanleId; //渠道ID
    /**
     * Free-form data passed along as-is, with no parsing in this class.
     */
    private String ext; //留给渠道商使用

    /**
     * Returns getRealSign's result, not the sin field, so a value given to setSin shows up only in
     * toString.
     */
    public String getSin() {
        return getRealSign();
    }

    @Override
    public String toString() {
        // amount is printed twice, once as amountPay in quotes and once as amount.
        // channelProductName is not included.
        return "OrderInfo{" +
                "uid='" + uid + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", producId='" + producId + '\'' +
                ", timesTamp='" + timesTamp + '\'' +
                ", sin='" + sin + '\'' +
                ", callbackURL='" + callbackURL + '\'' +
                ", callbackInfo='" + callbackInfo + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", aldOrderId='" + aldOrderId + '\'' +
                ", amountPay='" + amount + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", amount=" + amount +
                ", rate=" + rate +
                ", userName='" + userName + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", isLanscape=" + isLanscape +
                ", chanleId='" + chanleId + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * Returns an empty string no matter what the order fields hold.
     */
    private  String getRealSign()  {
        return "";
    }

    public String getAldOrderId() {
        return aldOrderId;
    }

    public double getAmount() {
        return amount;
    }



    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public String getChanleId() {
        return chanleId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getChannelProductName() {
        return channelProductName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public Boolean getLanscape() {
        return isLanscape;
    }

    public String getProducId() {
        return producId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public int getRate() {
        return rate;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }



    public String getTimesTamp() {
        return timesTamp;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setAldOrderId(String aldOrderId) {
        this.aldOrderId = aldOrderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }



    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setChanleId(String chanleId) {
        this.chanleId = chanleId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setChannelProductName(String channelProductName) {
        this.channelProductName = channelProductName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setLanscape(Boolean lanscape) {
        isLanscape = lanscape;
    }

    public void setProducId(String producId) {
        this.producId = producId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Writes the sin field, which getSin does not read back.
     */
    public void setSin(String sin) {
        this.sin = sin;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
