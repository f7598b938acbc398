/*
 * Builds and sends the SDK's account, configuration, announcement, guide and gift-package
 * requests, and decrypts responses that carry an encrypted data block. Each request method puts
 * its fields into a JSONObject and lets the inherited getCommonsdkParms add to it. It then
 * encrypts the JSON text with a key derived from the current Unix second and wraps ts and the
 * ciphertext through getCommonMap. The URL comes either from ApiSpace's apiUrl plus a path or from
 * ct/ac entries in the map, and runThread takes it with the caller's ApiCallBack. The static uid
 * that most methods send is refreshed only in getInstance, so the instance should be fetched
 * through getInstance once AldUserInitData holds a session. parseJsonData reverses the encryption
 * using the ts that the response carries.
 */
package com.cybenia.api;

import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.AldUserInitData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关接口
 */
public class ApiClientAccount extends ApiClient {
    /**
     * Lazily created single instance; getInstance creates it on the first call and returns the
     * same object afterward.
     */
    static ApiClientAccount apiClientAccount;
    /**
     * User id that most methods send as user_id; getInstance copies it from the session's
     * sessionId. It stays 0 until a session exists, and keeps its last value if the session later
     * becomes null.
     */
    private static int uid;

    /**
     * Returns the shared instance and, as a side effect, refreshes uid. A reference held since
     * before login still sends uid 0 unless getInstance has been called again after the session
     * appeared.
     */
    public static ApiClientAccount getInstance() {
        if (apiClientAccount == null) {
            apiClientAccount = new ApiClientAccount();
        }
        // Guarding on mSession avoids a NullPointerException before login; uid is left unchanged
        // in that case.
        if (AldUserInitData.getInstance().mSession != null) {
            uid = AldUserInitData.getInstance().mSession.sessionId;
        }
        return apiClientAccount;
    }

    /**
     * 获取信息
     */
    public void apiGetUserInfo(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // uid is whatever getInstance last copied; it is not read from the session here.
            json.put("user_id", uid);
            // Called before serializing, so anything getCommonsdkParms adds to json is encrypted
            // together with the request fields.
            getCommonsdkParms(json);
            // Current time in whole seconds as a decimal string, e.g. 12345678 ms gives "12345";
            // the same string feeds both the key and getCommonMap.
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            // The key is the StrUtil.getEvenStr result over the encodeByMD5 output written twice.
            // parseJsonData derives its key from a response's ts by the same sequence, so both
            // sides must agree on it.
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            // d is the ciphertext of the whole JSON text, common fields included.
            String d = Encryption.encrypt(json.toString(), evenStr);
            // getCommonMap receives only ts and d, so the request map holds the timestamp and
            // ciphertext rather than the named fields.
            HashMap<String, String> params = getCommonMap(ts, d);
            // This method addresses the endpoint by a path appended to ApiSpace's apiUrl, unlike
            // the ct/ac style that most methods below use.
            String url = getUrl(ApiSpace.getInstance().apiUrl + "user/get_info", params);
            FLogger.d("apiGetUserInfo url = " + url);
            try {
                // Passes null as runThread's second argument, as most methods here do; only
                // getcountryCode, updateInfo, getChargeLimit, getTweet and getGongLue pass params.
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                // A failure starting the request is only printed; this method never calls
                // apiCallBack itself, so the caller gets no result on this path.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Failures while building the payload, key or URL also end here, before any request is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * 获取国家区号
     */
    public void getcountryCode(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // No user_id is added, so this request reads neither uid nor the session.
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "util/country_code", params);
            FLogger.d("getcountryCode url = " + url);
            try {
                // params goes to runThread here as well as to getUrl.
                runThread(url, params, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新信息
     */
    public void updateInfo(String realname, String sex, String phone, String birthday, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // Field names differ from the parameter names, e.g. realname is sent as real_name. For
            // org.json, put with a null value removes the key rather than storing null, so a null
            // argument is simply absent from the payload.
            json.put("user_id", uid);
            json.put("real_name", realname);
            json.put("phone", phone);
            json.put("birthday", birthday);
            json.put("sex", sex);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "user/update_info", params);
            FLogger.d("update_info params = " + json.toString());
            FLogger.d("update_info url = " + url);
            try {
                runThread(url, params, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode(String phone, int pos, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            // pos is sent unchanged as an integer; no user_id is included, so a code can be
            // requested without a session.
            json.put("pos", pos);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            FLogger.d("参数加密前 = " + json.toString());
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            // Only ct is set, with no ac. It must be added after getCommonMap and before
            // getUrl(params), since that overload receives nothing but the map.
            params.put("ct", "send_code");
            String url = getUrl(params);
            FLogger.d("send_code url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机
     */
    public void bindPhone(String phone, String code, String code_sign, String code_timeout, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            json.put("phone", phone);
            json.put("code", code);
            // code_sign and code_timeout are forwarded as strings exactly as the caller passes
            // them, alongside code.
            json.put("code_sign", code_sign);
            json.put("code_timeout", code_timeout);

            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            // ct and ac select the endpoint; unbindPhone builds an identical payload and differs
            // only in ac.
            params.put("ct", "user");
            params.put("ac", "bind_phone");
            String url = getUrl(params);
            FLogger.d("bind_phone url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑手机
     */
    public void unbindPhone(String phone, String code, String code_sign, String code_timeout, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            json.put("phone", phone);
            json.put("code", code);
            json.put("code_sign", code_sign);
            json.put("code_timeout", code_timeout);

            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            // This ac value is the only difference from bindPhone's request.
            params.put("ac", "unbind_phone");
            String url = getUrl(params);
            FLogger.d("unbindPhone url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑邮箱
     */
    public void bindMail(String email, int user_id, String password, String code, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // Unlike the other user requests, user_id comes from the argument rather than the
            // static uid, so it does not depend on what getInstance copied.
            json.put("user_id", user_id);
            json.put("email", email);
            json.put("code", code);
            json.put("password", password);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            // Addressed by path like apiGetUserInfo rather than by ct/ac.
            String url = getUrl(ApiSpace.getInstance().apiUrl + "user/bind_mail", params);
            FLogger.d("bind_mail url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑邮箱
     */
    public void unbindMail(ApiCallBack apiCallBack) {

        JSONObject json = new JSONObject();
        try {
            // Only user_id identifies the account; no code or password is sent for unbinding.
            json.put("user_id", uid);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            params.put("ac", "unbind_mail");
            String url = getUrl(params);
            FLogger.d("unbind_mail url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     */
    public void updatePassword(int mode, String new_password, String old_password, String code, String code_sign, String code_timeout, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            json.put("mode", mode);
            // mode 0 sends the old and new password. mode 1 sends the new password with code,
            // code_sign and code_timeout instead of the old one. Any other mode sends only user_id
            // and mode plus the common fields.
            if (mode == 0) {
                json.put("new_password", new_password);
                json.put("old_password", old_password);
            } else if (mode == 1) {
                json.put("new_password", new_password);
                json.put("code", code);
                json.put("code_sign", code_sign);
                json.put("code_timeout", code_timeout);
            }

            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            params.put("ac", "password");
            String url = getUrl(params);
            FLogger.d("updatePassword url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置充值限额
     */
    public void chargeLimit(int pos, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            // The pos argument is sent under the key count.
            json.put("count", pos);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            // Same ac as getChargeLimit, but with ct user instead of cfg; the ct value tells the
            // two requests apart.
            params.put("ac", "charge_limit");
            String url = getUrl(params);
            FLogger.d("charge_limit url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证
     */
    public void realName(String real_name, String id_number, int pos, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            json.put("real_name", real_name);
            json.put("id_number", id_number);
            // pos is sent as an integer, as in sendCode.
            json.put("pos", pos);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            params.put("ac", "real_name");
            String url = getUrl(params);
            FLogger.d("real_name url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值时验证信息
     */
    public void chargeCheck(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // Sends only user_id plus the common fields; nothing here inspects the reply.
            json.put("user_id", uid);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            params.put("ac", "charge_check");
            String url = getUrl(params);
            FLogger.d("charge_check url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户信息
     */
    public void userInfo(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            // Reaches user data through ct user and ac user_info, while apiGetUserInfo uses the
            // user/get_info path; both send the same payload.
            params.put("ac", "user_info");
            String url = getUrl(params);
            FLogger.d("user_info url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器分区
     */
    public void getZone(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // Nothing here reads uid or the session.
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "cfg");
            params.put("ac", "zone");
            String url = getUrl(params);
            FLogger.d("zone url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取充值额度
     */
    public void getChargeLimit(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            // ct cfg with ac charge_limit reads the limit; chargeLimit sets it under ct user.
            params.put("ct", "cfg");
            params.put("ac", "charge_limit");
            String url = getUrl(params);
            FLogger.d("get_charge_limit url = " + url);
            try {
                // params is handed to runThread here as well.
                runThread(url, params, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 游戏公告
    public void getTweet(int page, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            // Reads sessionId straight from the session instead of uid. With no session this
            // throws a NullPointerException that the catch below handles, so no request is sent
            // and apiCallBack is not called here.
            json.put("user_id", AldUserInitData.getInstance().mSession.sessionId);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            // Only ct is set, with no ac.
            params.put("ct", "tweet");
            String url = getUrl(params);
            FLogger.d("tweet url = " + url);
            try {
                runThread(url, params, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 攻略
     */
    public void getGongLue(int page, int type, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("type", type);
            // Same direct session read as getTweet, with the same outcome when no session exists.
            json.put("user_id", AldUserInitData.getInstance().mSession.sessionId);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "gonglue");
            String url = getUrl(params);
            FLogger.d("gonglue url = " + url);
            try {
                runThread(url, params, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //　礼包列表
    public void getGifts(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // The list request carries only the common fields and no user_id.
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            // ct package with no ac lists the packages; getGift adds ac receive to the same ct.
            params.put("ct", "package");
            String url = getUrl(params);
            FLogger.d("package url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取单个礼包
     */
    public void getGift(String package_id, ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            // package_id is sent as a string, exactly as passed.
            json.put("package_id", package_id);
            // user_id comes from uid, so the receipt is tied to whichever id getInstance copied
            // last.
            json.put("user_id", uid);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "package");
            params.put("ac", "receive");
            String url = getUrl(params);
            FLogger.d("package receive url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录过的设备
     */
    public void loginDevice(ApiCallBack apiCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", uid);
            getCommonsdkParms(json);
            String ts = System.currentTimeMillis() / 1000 + "";
            String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
            String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
            String d = Encryption.encrypt(json.toString(), evenStr);
            HashMap<String, String> params = getCommonMap(ts, d);
            params.put("ct", "user");
            // Lists devices for uid under ct user; like the other uid requests, it sends 0 if
            // getInstance has never seen a session.
            params.put("ac", "login_device");
            String url = getUrl(params);
            FLogger.d("login_device url = " + url);
            try {
                runThread(url, null, apiCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析json
    public String parseJsonData(String json) {
        // Stays empty when the response has no data key or parsing fails, so callers cannot tell
        // those cases from an empty decrypted text.
        String decrypt = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The response must be JSON object text; without a data key nothing is decrypted.
            if (jsonObject.has("data")) {
                String d = jsonObject.getJSONObject("data").getString("d");
                // data must be an object holding d and ts; a missing d or ts makes getString throw
                // JSONException, which the catch below handles.
                String ts = jsonObject.getJSONObject("data").getString("ts");
                String encodeByMD5 = EncoderUtil.encodeByMD5(ts);
                // The key is derived from the response's own ts exactly as the request methods
                // derive theirs, so a reply decrypts whatever time it carries.
                String evenStr = StrUtil.getEvenStr(encodeByMD5 + encodeByMD5);
                decrypt = Encryption.decrypt(d, evenStr);
                FLogger.d("parseJsonData = " + decrypt);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions propagate to the caller.
            FLogger.d("parseJsonData exception ");
            e.printStackTrace();
        }
        // Returns the decrypted text as is; it is not parsed into JSON here.
        return decrypt;
    }
}
