/*
 * Holds the signed-in account as one shared, mutable object. The object is created lazily by
 * getInstance on first use and is read and written through plain getters and setters. Whatever one
 * caller sets is seen by every later caller of getInstance. toString prints most fields, including
 * sign and token, but leaves out open_id and ext.
 */
package com.cybenia.sdk.model;

/**
 * 账户数据类
 */
public class AldUserData {

    private String cp_user_id;  //cp userId串
    private String userId;  //ALD userId串
    private String timestamp; //签名时间
    private String userName;
    private int openType; //0 googleGame 1 other

    private String open_id; //google id 如果openType为1 则为""
    private String token; //谷歌登录后 token
    private String channel;  //0 googleGame 1 other
    /**
     * Extra data with no fixed format; it is read and written as-is and is not included in
     * toString.
     */
    private String ext;

    @Override
    public String toString() {
        return "AldUserData{" +
                "cp_user_id='" + cp_user_id + '\'' +
                ", userId='" + userId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", openType=" + openType +
                ", userName='" + userName + '\'' +
                " , channel='" + channel + "'" +
                " , token='" + token + "'" +
                '}';
    }

    /**
     * Declared after toString but printed by it as the sign entry.
     */
    private String sign;

    /**
     * Shared instance behind getInstance; it stays null until the first getInstance call.
     */
    private static AldUserData aldUserData;

    private AldUserData() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so account
     * data set through the setters stays in place until something overwrites it.
     */
    public static AldUserData getInstance() {
        if (aldUserData == null) {
            aldUserData = new AldUserData();
        }
        return aldUserData;
    }

    public String getChannel() {
        return channel;
    }

    public String getCp_user_id() {
        return cp_user_id;
    }

    public String getExt() {
        return ext;
    }

    public int getOpenType() {
        return openType;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCp_user_id(String cp_user_id) {
        this.cp_user_id = cp_user_id;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
