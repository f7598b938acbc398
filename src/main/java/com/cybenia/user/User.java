package com.cybenia.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account in the server's decrypted login answer (user/login, user/oauth): keys user_id,
 * user_name, password, sign, timestamp, token, cp_user_id, reg_time.
 */
public class User {
    private int uid;
    private String name;
    private String password;
    private String sign;
    private String timestamp;
    private String token;
    private String cpUserId;
    private String reg_time;

    /** Missing keys stay empty (0 for the id); text that is no JSON object gives an empty User. */
    public static User parseJson(String json) {
        User user = new User();
        try {
            // Text that is not a JSON object throws here. The User then comes back with null
            // fields and uid 0, not empty strings.
            JSONObject o = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric user_id. A numeric string such as "42"
            // is read as 42.
            user.uid = o.optInt("user_id");
            user.name = o.optString("user_name");
            user.password = o.optString("password");
            user.sign = o.optString("sign");
            user.timestamp = o.optString("timestamp");
            user.token = o.optString("token");
            user.cpUserId = o.optString("cp_user_id");
            user.reg_time = o.optString("reg_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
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

    public String getCpUserId() {
        return cpUserId;
    }

    public String getReg_time() {
        return reg_time;
    }
}
