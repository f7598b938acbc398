/*
 * Holds one saved account's name and password, both fixed at construction, and a login type that
 * is set afterwards and reads 0 until setLoginType is called.
 */
package com.cybenia.user;

/**
 * A saved account of the login drop-down (Utils.UserFileUtil).
 */
public class UserInfo {
    private final String userName;
    private final String userPassword;
    private int loginType;

    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
