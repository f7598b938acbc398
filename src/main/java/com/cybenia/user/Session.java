package com.cybenia.user;

/**
 * The logged-in account as the SDK keeps it (filled from the login answer, see User).
 */
public class Session {
    /**
     * sessionId holds the user id. UserDataBase stores it as user_id, the key of its row.
     */
    public int sessionId;
    public String sign;
    public String timestamp;
    public String cpUserId;
    public String token;
    public String userName;
    public String password;
    public int loginType;
    public String reg_time;
    public String uuid;
}
