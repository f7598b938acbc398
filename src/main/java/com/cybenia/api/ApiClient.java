/*
 * Builds the SDK's HTTP requests to the game backend and hands the replies back to callers. Most
 * request methods follow one recipe. They fill a JSONObject with call-specific fields and add the
 * shared device and app fields through getCommonsdkParms. They encrypt it with a key derived from
 * the current second-resolution timestamp, wrap it with that timestamp in getCommonMap, and build
 * a query URL with getUrl. The request then goes out through runThread, runRequest or postData,
 * which run the network call on a ThreadManager worker, deliver results on the main looper through
 * ApiClientHandle, and retry every 5 seconds when no JSON comes back. The same singleton also
 * stores login sessions and loads remote images into ImageViews through a shared URL-to-Bitmap
 * cache.
 */
package com.cybenia.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybenia.base.Costants;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.AldMiniGames;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.callback.ResultInfoCallBack;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.LoggerUtil;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.device.ManifestUtils;
import com.cybenia.common.util.encoder.AesUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.common.util.ui.UIUtils;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.Constants;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.User;
import com.cybenia.user.UserDataBase;
import com.cybenia.user.UserInfo;
import com.cybenia.user.iap.IapManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import static com.cybenia.common.util.encoder.EncoderUtil.encodeByMD5;
import static com.cybenia.common.util.encoder.Encryption.decrypt;
import static com.cybenia.common.util.encoder.Encryption.encrypt;
import static com.cybenia.common.util.encoder.StrUtil.getEvenStr;

/**
 * 游戏服接口请求
 */
public class ApiClient {

    /**
     * Single shared instance, created on the first getInstance call; every caller works through
     * it, so mapBitmaps and apiDomain are shared by all requests and image loads.
     */
    private  static ApiClient appClient;
    /**
     * URL-to-Bitmap cache used by the ImageView loaders. Entries are added by the download
     * callbacks and nothing in this class removes them, so a later load of a cached URL skips the
     * network.
     */
    Map<String ,Bitmap> mapBitmaps = new HashMap<>();
    private boolean firstSend = true;
    /**
     * Base address read from the SDK config under SDK_URL. Request paths such as "user/popup" are
     * appended to it directly, so a configured value ending in a slash yields ".../user/popup". An
     * empty config value leaves only the bare path.
     */
    private String apiDomain;
    /**
     * Reads the configuration through GameSdkImpl's application context, so that context must
     * already be set when getInstance is first called.
     */
    protected ApiClient(){
        apiDomain = ConfigINIUtil.getConfigValue(GameSdkImpl.getInstance().mApplicationContext, ConfigKey.SDK_URL, "");
    }
    /**
     * Creates the instance lazily on first use and returns that same object on every later call.
     */
    public static ApiClient getInstance() {
        if(appClient==null){
            appClient = new ApiClient();
        }
        return appClient;
    }


    /**
     * 获取公共的url 参数
     * @param ts
     * @param p
     * @return
     */
    public HashMap<String, String> getCommonMap(String ts, String p) {
        // Builds the outer query map that every encrypted request shares. ts is the timestamp the
        // key was derived from and p is the encrypted payload; sending ts beside p is what lets a
        // receiver rebuild the same key, as decryptResponseResult does for replies.
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("ts", ts);
        infoMap.put("p", p);
        String language = GameSdkImpl.getInstance().mApplicationContext.getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_language"));
        // lang is added only when the ald_language string resource is non-empty; an empty value
        // omits the key rather than sending "lang=".
        if (!TextUtils.isEmpty(language)){
            infoMap.put("lang",language);
        }
        return infoMap;
    }

    /**
     * 获取公共参数
     * @param jsonInfo
     */
    public void getCommonsdkParms(JSONObject jsonInfo) {
        // Adds the shared app, device and channel fields to the caller's own JSONObject in place,
        // so request methods call it after putting their own fields. A caller's key with the same
        // name, such as game_id in apiRedDot, is overwritten by the value here. A JSONException
        // stops at the failing put and is only printed, leaving the object with the fields added
        // so far.
        try {
            Context applicationContext = GameSdkImpl.getInstance().mApplicationContext;
            jsonInfo.put("app_id", ConfigINIUtil.getConfigValue(applicationContext, ConfigKey.APP_ID, ""));
            jsonInfo.put("game_id", ConfigINIUtil.getConfigValue(applicationContext, ConfigKey.GAME_GAMEID, ""));
            jsonInfo.put("imei", getRealParm("imei"));
            jsonInfo.put("gaid", DeviceUtils.getGoogleAdvertisingId(applicationContext));
            jsonInfo.put("mac", getRealParm("mac"));
            jsonInfo.put("utma", DeviceUtils.getUtma(applicationContext));
            jsonInfo.put("os", 1);//安卓
            jsonInfo.put("os_version", getPhoneSystem());
            // Sent as the string "1" or "0", not as a JSON boolean.
            jsonInfo.put("simulator", DeviceUtils.isEmulator(applicationContext)?"1":"0");
            jsonInfo.put("screen", getRealParm("screen"));
            jsonInfo.put("model", getRealParm("model"));
            jsonInfo.put("brand", getRealParm("brand"));
            jsonInfo.put("manufacturer", getRealParm("manufacturer"));
            jsonInfo.put("country_code", getRealParm("countryCode"));
            jsonInfo.put("channel_id", ConfigINIUtil.getConfigValue(applicationContext, ConfigKey.CHANNEL_ID, ""));
            jsonInfo.put("android_id", DeviceUtils.getAndroidId(applicationContext));
            jsonInfo.put("game_version", ManifestUtils.getGameVersion(applicationContext));
            jsonInfo.put("game_name", ManifestUtils.getGameName(applicationContext));
            jsonInfo.put("sdk_version", Costants.ALD_SDK_VERSION);
            // Sent as a string, e.g. versionCode 42 becomes "42"; a failed package lookup makes
            // packageCode return 0, which goes out as "0".
            jsonInfo.put("version_code", packageCode(applicationContext) + "");
            jsonInfo.put("customer_id", com.cybenia.common.util.device.DeviceUtils.getCustomerId(applicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the version code number according to the package information
     *
     * @param context
     *            context
     * @return The version code number
     */
    public static int packageCode(Context context) {
        // Reads versionCode from the app's own PackageInfo. If the package cannot be found, the
        // exception is printed and the initial 0 is returned.
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Return phone system version string.
     *
     */
    public static String getPhoneSystem() {
        // Returns the Build.VERSION.RELEASE string; the empty-string fallback is reached only if
        // reading it throws.
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据mode获取具体参数
     * @param mode
     * @return
     */
    private String getRealParm(String mode){
        // Maps a mode key to one device value. An unrecognized key, or any exception from the
        // DeviceUtils lookups, leaves the initial empty string, because the catch block discards
        // the error.
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        String result="";
        try{
            if (mode.equals("imei")){
                result=DeviceUtils.getImeiFitstCode(context);
            }else if (mode.equals("gaid")){
                result=DeviceUtils.getOaidCode(context);
            }else if (mode.equals("mac")){
                result=DeviceUtils.getMacAddress(context);
            }else if (mode.equals("device")){
                result=getDeviceCode(context);
            }else if(mode.equals("screen")){
                result=DeviceUtils.getDisplay(context);
            }else if(mode.equals("model")){
                result=DeviceUtils.getPhoneType();
                // Models longer than 20 characters are cut to their first 19, e.g. a 25-character
                // model becomes 19 characters, while a model of exactly 20 characters is kept
                // whole.
                if (result != null && result.length() > 20){
                    result = result.substring(0, 19);
                }
            }else if(mode.equals("brand")){
                result=DeviceUtils.getBrand();
            }else if(mode.equals("manufacturer")){
                result=DeviceUtils.getManufacturer();
            }else if(mode.equals("countryCode")){
                result=DeviceUtils.getCountryCode();
            }
        }catch (Exception e){
        }
        return result;
    }

    /**
     * 设备标识：imei、机型、分辨率拼接后取MD5
     */
    public static String getDeviceCode(Context context) {
        // Concatenates the first IMEI code, the Build.MODEL string and the "width*height"
        // resolution in that order with no separator, then hashes the whole through encodeByMD5. A
        // change in any one part changes the resulting identifier.
        return encodeByMD5(DeviceUtils.getImeiFitstCode(context) + getPhoneType() + getDisplay(context));
    }

    public static String getPhoneType() {
        try {
            // Build.MODEL is a static field; the empty-string fallback applies only if reading it
            // throws.
            return Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 弹窗信息
     * @param userId
     * @param roleId
     * @param serverId
     * @param resultCallBack
     */
    public void apiPopup(String userId, String roleId, String serverId, final ResultInfoCallBack resultCallBack) {
        // Same encrypt-and-post recipe as the other calls, but sent through the three-argument
        // postData, so no header map is used. The reply reaches the caller as a parsed ResultInfo
        // rather than raw text.
        try {
            JSONObject infoObject = new JSONObject();
            // Seconds since the epoch, as text. This one string is both the key source and the ts
            // parameter, so both must come from the same clock read. The key is the MD5 of it,
            // doubled, then reduced by getEvenStr.
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            infoObject.put("user_id", userId);
            infoObject.put("role_id", roleId);
            infoObject.put("server_id", serverId);

            getCommonsdkParms(infoObject);
            FLogger.d("bindsInfo params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            // The values in infoMap go into the query string here, and the same map is handed to
            // postData as the request parameters.
            String url = getUrl(apiDomain + "user/popup", infoMap);
            FLogger.d("user/popup url: " + url);
            postData(url, infoMap, new ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    Logger.d("user/popup:" + result);
                    // Forwards the parsed result unchanged; resultCallBack is called without a
                    // null check, so callers must supply one.
                    resultCallBack.onFinish(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏幕分辨率 宽*高
     */
    public static String getDisplay(Context context) {
        // Uses the default display's metrics, giving pixel width and height joined by "*", e.g.
        // "1080*2340".
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * Sends init/index with only the common fields in the encrypted payload. The raw JSON reply is
     * delivered to resultCallBack on the main looper, and a request that gets no reply is retried
     * by runThread every 5 seconds.
     */
    public void init(final ApiCallBack resultCallBack) {
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);

            getCommonsdkParms(infoObject);
            FLogger.d("init params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "init/index", infoMap);
            FLogger.d("init url: " + url);
            runThread(url, infoMap, resultCallBack);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设备激活接口
     * @param call
     */
    public void deviceActivate(final ApiCallBack call) {
        // Device activation posts to log/active with only the common fields inside the encrypted
        // payload. The raw reply goes to call on the main looper.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String aeskey = md5timestamp + md5timestamp;
            aeskey = getEvenStr(aeskey);

            getCommonsdkParms(jsonInfo);
            FLogger.d("deviceActivate params: " + jsonInfo.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(jsonInfo.toString(), aeskey));
            String url = getUrl(apiDomain + "log/active", infoMap);
            FLogger.d("deviceActivate url: " + url);
            runThread(url, infoMap, call);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 注册
     *
     * @param name
     * @param password
     * @param call
     */
    public void register(String name, String password, final ApiCallBack call) {
        // Delegates to apiRegOrLogin with mode 1 and isRegister true; that method picks the
        // endpoint and field names from the mode.
        apiRegOrLogin(1, true, name, password,call);

    }

    /**
     * 手机号注册
     * @param phone
     * @param vcode
     * @param ts
     * @param ck
     * @param call
     */
    public void register(String phone, String vcode, String ts, String ck, final ApiCallBack call) {
        // Uses the ten-argument register with mode 1 and isRealName false. The phone goes in as
        // account, the verification code as code, ts as code_sign and ck as code_timeout.
        register(1,"","",phone,vcode,ts,ck,false,"","",call);
    }


    /**
     * 注册并完成三方实名认证
     * @param name
     * @param password
     * @param realname
     * @param idNumber
     * @param call
     */
    public void registerRealName(String name, String password, String realname, String idNumber, final ApiCallBack call) {
        // Mode 0 makes the main register method send account and password. The phone and code
        // arguments are passed empty, and mode 0 never reads them.
        register(0,name,password,"","","","",true,realname,idNumber,call);
    }

    /**
     * 手机号注册并完成实名认证
     * @param phone
     * @param vcode
     * @param ts
     * @param ck
     * @param realname
     * @param idNumber
     * @param call
     */
    public void registerRealName(String phone, String vcode, String ts, String ck, String realname, String idNumber, final ApiCallBack call) {
        // Same as the phone registration but with isRealName true, so real_name and id_number are
        // added to the payload.
        register(1,"","",phone,vcode,ts,ck,true,realname,idNumber,call);
    }

    /**
     *
     * @param mode      注册或实名认证的类别
     * @param name      账号
     * @param password
     * @param account   手机号
     * @param vcode     验证码
     * @param ts
     * @param ck
     * @param isRealName    是否实名认证
     * @param realname      真实姓名
     * @param idNumber      证件号
     * @param call
     */
    public void register(int mode, String name, String password,String account,String vcode,String ts,String ck,boolean isRealName,String realname,String idNumber,final ApiCallBack call) {
        // Builds the registration payload. Mode 0 sends account and password, and any other mode
        // sends the phone-style fields. Real-name fields are added only when isRealName is true.
        // The URL is built on the decoded game-center base with ct=user and ac=register in the
        // query instead of a path. runThread receives null params, so everything travels in the
        // query string.
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String aeskey = md5timestamp + md5timestamp;
            aeskey = getEvenStr(aeskey);
            infoObject.put("mode", mode);
            if(mode==0){//账号密码方式
                infoObject.put("account",name);
                infoObject.put("password", password);
            }else{
                infoObject.put("account",account);
                infoObject.put("code",vcode);
                infoObject.put("code_sign",ts);
                TextUtils.isEmpty(ck);
                infoObject.put("code_timeout",ck);
            }
            if(isRealName){
                infoObject.put("real_name",realname);
                infoObject.put("id_number",idNumber);
            }


            getCommonsdkParms(infoObject);
            // The payload is copied by reparsing its JSON text so that password can be removed for
            // the log line only. The original infoObject, password included, is what gets
            // encrypted.
            JSONObject logObject = new JSONObject(infoObject.toString());
            logObject.remove("password");
            FLogger.d("register params: " + logObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), aeskey));
            infoMap.put("ct","user");
            infoMap.put("ac","register");
            // The one-argument getUrl ignores apiDomain and starts from the base decoded from
            // Constants.BASIC_GAMECENTER_URL.
            String url = getUrl(infoMap);
            FLogger.d("register url: " + url);
            runThread(url, null, call);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param name
     * @param pwd
     * @param call
     */
    public void login(String name, String pwd, final ApiCallBack call) {
        // A name containing "@" is sent with mode 2 and every other name with mode 1. Both go
        // through apiRegOrLogin with isRegister false.
        if (name.contains("@")){//email
            apiRegOrLogin(2, false, name, pwd,call);
        }else{//name
            apiRegOrLogin(1, false, name, pwd,call);
        }
    }

    public void loginOnThird(int loginMode,String open_id,String third_token,final ApiCallBack call) {
        // open_id and third_token travel in the name and password slots of apiRegOrLogin, which
        // places them in the payload according to loginMode.
        apiRegOrLogin(loginMode, false, open_id, third_token,call);
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param code
     * @param ts
     * @param ck
     * @param call
     */
    public void login(String phone, String code, String ts, String ck, final ApiCallBack call) {
        // Mode 1 code login. The name and password arguments are passed empty, and the phone,
        // code, ts and ck fields carry the credentials.
        login(1,"","",phone,code,ts,ck,call);
    }


    /**
     * 获取naver token
     * @param authorizationCode
     * @param call
     */
    public void getNaverUserId(String authorizationCode, final ApiCallBack call) {
        // Builds an Authorization value of "Bearer " followed by the code. The request goes to the
        // fixed URL below rather than to apiDomain.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+ authorizationCode);
        String url = "https://openapi.naver.com/v1/nid/me";
        runThread(url, headers, call);
    }

    /**
     * 游客登录
     * @param type
     * @param mac
     * @param imei
     * @param call
     */
    public void guestLogin(String type,String mac,String imei,final ApiCallBack call) {
        // Guest login sends mode 9 plus the common fields to user/oauth, and the raw reply goes to
        // call on the main looper.
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            infoObject.put("mode", 9);

            getCommonsdkParms(infoObject);
            FLogger.d("guestLogin params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "user/oauth", infoMap);
            FLogger.d("guestLogin url: " + url);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 绑定信息接口
     *
     * @param accout
     * @param call
     */
    public void bindsInfo(String accout,  final ApiCallBack call) {
        // Looks up the bindings of one user by sending user_id to user/get_binds. The key is built
        // in the same order as everywhere else: MD5 of the timestamp, doubled, then getEvenStr.
        try {
            JSONObject jsonObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String aesKey = encodeByMD5(timestamp);
            aesKey = aesKey + aesKey;
            aesKey = getEvenStr(aesKey);

            jsonObject.put("user_id", accout);
            getCommonsdkParms(jsonObject);
            FLogger.d("bindsInfo params: " + jsonObject.toString());

            HashMap<String, String> params = getCommonMap(timestamp, encrypt(jsonObject.toString(), aesKey));
            String url = getUrl(apiDomain + "user/get_binds", params);
            FLogger.d("bindsInfo url: " + url);
            runThread(url, params, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 绑定信息接口
     *
     * @param open_id
     * @param call
     */
    public void bindAccount(String account,int login_mode, String open_id,String token, final ApiCallBack call) {
        // Links a third-party login to an existing user. user_id, the login mode, openid and
        // third_token are encrypted together and sent to user/bind_oauth.
        try {
            JSONObject jsonObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);

            jsonObject.put("user_id", account);
            jsonObject.put("mode",login_mode);
            jsonObject.put("openid", open_id);
            jsonObject.put("third_token", token);
            getCommonsdkParms(jsonObject);
            FLogger.d("bindAccount params: " + jsonObject.toString());
            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(jsonObject.toString(), key));
            String url = getUrl(apiDomain + "user/bind_oauth", infoMap);
            FLogger.d("bindAccount url: " + url);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Code or password login through the game-center base URL with ct=user and ac=login. Unlike
     * register, the same infoMap is also passed to runThread as the parameter map.
     */
    public void login(int mode, String name, String password,String account,String vcode,String ts,String ck,final ApiCallBack call) {
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String aeskey = md5timestamp + md5timestamp;
            aeskey = getEvenStr(aeskey);
            infoObject.put("mode", mode);
            if(mode==0){//账号密码方式
                infoObject.put("account",name);
                infoObject.put("password", password);
            }else{
                infoObject.put("account",account);
                infoObject.put("code",vcode);
                infoObject.put("code_sign",ts);
                TextUtils.isEmpty(ck);
                infoObject.put("code_timeout",ck);
            }

            getCommonsdkParms(infoObject);
            // Reparsed copy used only for logging, so the password removed from it is still
            // present in the encrypted payload.
            JSONObject logObject = new JSONObject(infoObject.toString());
            logObject.remove("password");
            FLogger.d("login params: " + logObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), aeskey));
            infoMap.put("ct","user");
            infoMap.put("ac","login");
            String url = getUrl(infoMap);
            FLogger.d("login url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the login or registration payload for every login mode and chooses the endpoint from
     * that mode. Account and email go to user/login with user_name, password and is_register.
     * Every other mode goes to user/oauth with a mode-specific shape. The LoginMode values are
     * read at call time, while 12, 14, 16 and 19 are compared as literals. A mode matching none of
     * these falls to the last branch.
     */
    public void apiRegOrLogin(int login_mode, boolean isRegister, String name, String password,final ApiCallBack call) {
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String aeskey = md5timestamp + md5timestamp;
            aeskey = getEvenStr(aeskey);
            infoObject.put("mode", login_mode);
            String url = "";

            // isRegister becomes 1 or 0 here, and only for these two modes; the third-party
            // branches do not send it.
            if(login_mode==LoginMode.getInstance().account || login_mode==LoginMode.getInstance().email){//账号或邮箱
                infoObject.put("user_name",name);
                infoObject.put("password", password);
                infoObject.put("is_register",isRegister?1:0);
                url = apiDomain + "user/login";
            }else if(login_mode==LoginMode.getInstance().naver || login_mode==LoginMode.getInstance().line
                    || login_mode==LoginMode.getInstance().google || login_mode==LoginMode.getInstance().faceBook) {
                // The third-party id and token go at the top level of the payload as openid and
                // third_token.
                infoObject.put("openid", name);
                infoObject.put("third_token", password);
                url = apiDomain + "user/oauth";
            }else if(login_mode==LoginMode.getInstance().huawei){
                // For this mode only the password argument is sent, as openid.
                infoObject.put("openid",password);
                url = apiDomain + "user/oauth";
            }else if(login_mode==12){
                // Mode 12 nests name and password under data as user_id and token.
                JSONObject samsungObject = new JSONObject();
                samsungObject.put("user_id",name);
                samsungObject.put("token", password);
                infoObject.put("data",samsungObject);
                url = apiDomain + "user/oauth";
            }else if(login_mode==14){
                // Mode 14 sends only the password, as data.tokenkey.
                JSONObject otlObject = new JSONObject();
                otlObject.put("tokenkey", password);
                infoObject.put("data",otlObject);
                url = apiDomain + "user/oauth";
            }else if(login_mode==16){
                // Mode 16 expects password to be JSON text. signature, algorithm and encVersion
                // are copied from it, with optString giving "" for any missing key, and placed
                // next to name, which is sent as data.data. If password is not valid JSON, the
                // JSONException is caught below and no request is sent.
                JSONObject dataObject = new JSONObject();
                dataObject.put("data",name);
                JSONObject tempObject = new JSONObject(password);
                String signature = tempObject.optString("signature");
                String algorithm = tempObject.optString("algorithm");
                String encVersion= tempObject.optString("encVersion");
                dataObject.put("signature",signature);
                dataObject.put("algorithm",algorithm);
                dataObject.put("encVersion",encVersion);
                infoObject.put("data",dataObject);
                url = apiDomain + "user/oauth";
            }else if(login_mode==19) {
                // Mode 19 sends the password argument as data.id_token.
                JSONObject appleObject = new JSONObject();
                appleObject.put("id_token", password);
                infoObject.put("data", appleObject);
                url = apiDomain + "user/oauth";
            }else{
                // Every remaining mode nests name and password under data as user_id and token,
                // the same shape as mode 12.
                JSONObject mokoObject = new JSONObject();
                mokoObject.put("user_id", name);
                mokoObject.put("token", password);
                infoObject.put("data",mokoObject);
                url = apiDomain + "user/oauth";
            }
            infoObject.put("country", "country");
            infoObject.put("city", "country");

            getCommonsdkParms(infoObject);
            // Both password and third_token are removed from a reparsed copy for the log line; the
            // encrypted payload keeps them.
            JSONObject logObject = new JSONObject(infoObject.toString());
            logObject.remove("password");
            logObject.remove("third_token");
            FLogger.d("login params: " + logObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), aeskey));
            // Until here url holds only the path chosen above; the query string is appended now.
            url = getUrl(url,infoMap);
            FLogger.d("login url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 发送邮件
     *
     * @param email
     * @param sendType
     * @param token
     * @param call
     */
    public void apiSendEmail(String email, SendEmailType sendType, String token, final ApiCallBack call) {
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            // sendType is stored as the enum itself, and JSONObject serializes it by its constant
            // name, e.g. bind_mail.
            infoObject.put("email", email);
            infoObject.put("send_type", sendType);
            getCommonsdkParms(infoObject);
            FLogger.d("apiSendEmail params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            // The URL is built before token is added, so token travels only in the map passed to
            // runThread and not in the query string.
            String url = getUrl(apiDomain + "email/auth_send", infoMap);
            FLogger.d("apiSendEmail url: " + url);
            infoMap.put("token",token);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注销账号
     *
     * @param email
     * @param verifyCode
     * @param call
     */
    public void apiDeleteUserCheck(String email, String verifyCode,final ApiCallBack call) {
        // Sends the email and verification code to user/delete_check; the raw reply goes to call
        // on the main looper.
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            infoObject.put("email", email);
            infoObject.put("code", verifyCode);
            getCommonsdkParms(infoObject);
            FLogger.d("deleteUserCheck params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "user/delete_check", infoMap);
            FLogger.d("deleteUserCheck url: " + url);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 确认注销账号
     *
     * @param email
     * @param verifyCode
     * @param call
     */
    public void apiDeleteUser(String email, String verifyCode,final ApiCallBack call) {
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            infoObject.put("email", email);
            infoObject.put("code",verifyCode);
            getCommonsdkParms(infoObject);
            FLogger.d("deleteUserCheck params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "user/delete_check", infoMap);
            FLogger.d("deleteUserCheck url: " + url);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 注销账号
     *
     * @param account
     * @param userId
     * @param mode
     * @param timestamp
     * @param sign
     * @param call
     */
    public void apiDeleteLoginUser(String account, int userId, int mode, int timestamp, String sign,final ApiCallBack call) {
        try {
            JSONObject infoObject = new JSONObject();
            // Two timestamps are in play. The int timestamp argument is sent inside the payload
            // together with sign. ts is the current second, used for the key and for the outer ts
            // parameter.
            String ts = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(ts);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            infoObject.put("user_name", account);
            infoObject.put("user_id", userId);
            infoObject.put("mode",mode);
            infoObject.put("timestamp",timestamp);
            infoObject.put("sign",sign);
            getCommonsdkParms(infoObject);
            FLogger.d("apiDeleteLoginUser params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(ts, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "user/del_login_account", infoMap);
            FLogger.d("apiDeleteLoginUser url: " + url);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 邮箱解绑
     *
     * @param verifyCode  验证码
     * @param token
     * @param call
     */
    public void apiUnbindEmail(int verifyCode,String token,final ApiCallBack call) {
        try {
            JSONObject infoObject = new JSONObject();
            String ts = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(ts);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            infoObject.put("code",verifyCode);
            getCommonsdkParms(infoObject);
            FLogger.d("apiDeleteLoginUser params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(ts, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "user/unbind_mail", infoMap);
            FLogger.d("apiDeleteLoginUser url: " + url);
            // As in apiSendEmail, token is added after the URL was built, so it reaches only the
            // parameter map handed to runThread.
            infoMap.put("token",token);

            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }





    /**
     * 谷歌支付推送
     *
     * @param order_id
     * @param ts
     * @param sign
     * @param call
     */
    public void apiPayNotify(String order_id, String ts, String sign, final ApiCallBack call) {
        try {
            // order_id is passed as p directly, without the timestamp-key encryption the other
            // calls use. The base is ApiSpace's apiUrl rather than apiDomain.
            HashMap<String, String> infoMap = getCommonMap(ts, order_id);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "notify/goole", infoMap);
            FLogger.d("pay notify url: " + url);
            runThread(url, infoMap, call);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * web端支付成功发送通知关闭订单
     * @param notifyUrl  通知地址
     * @param content 通知内容
     * @param call
     */
    public void apiPayNotify(String notifyUrl, String content, final ApiCallBack call) {
        try {
            // content must be a JSON object text. jsonToMap flattens its top-level entries to
            // strings, and they become the parameters for notifyUrl exactly as given, with no
            // query string added. Invalid JSON throws a JSONException, which is caught below, so
            // nothing is sent.
            runThread(notifyUrl, jsonToMap(content), call);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * mycard支付推送服务端通知
     *
     * @param txnid
     * @param auth_code
     * @param call
     */
    public void apiMyCardPayNotify(String txnid, String auth_code, final ApiCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // When notifyGameShipment returns true, the method returns before building anything,
            // so call is never invoked.
            return;
        }

        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            jsonInfo.put("order_id", txnid);
            jsonInfo.put("auth_code", auth_code);

            getCommonsdkParms(jsonInfo);
            FLogger.d("apiPayWebNotify params: " + jsonInfo.toString());

            // p is kept in a variable because the same encrypted text is both stored with the
            // order and sent.
            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            // Stores the order id, the encrypted payload, its ts and a store tag through
            // IapManager before dispatch, so the record exists even if the request never gets a
            // reply.
            IapManager.saveOrder(GameSdkImpl.getInstance().mApplicationContext,txnid,p,timestamp,"mycard");
            String url = getUrl(ApiSpace.getInstance().apiUrl + "notify/mycard_client", infoMap);
            FLogger.d("pay web notify url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 华为支付推送
     * @param order_id
     * @param amount
     * @param purchaseData         purchase data
     * @param purchaseSignature    purchase data signature
     * @param call
     */
    public void apiHuaweiPay(String order_id,String amount,String purchaseData,String purchaseSignature ,final ApiCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // The same early return as the other payment notifies: when it is taken, call never
            // fires.
            return;
        }

        // Sends order_id, the purchase data, its signature and the amount for server-side
        // verification. Only JSONException is caught, so other exceptions from these steps reach
        // the caller.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            jsonInfo.put("order_id", order_id);
            jsonInfo.put("purchase_data", purchaseData);
            jsonInfo.put("inAppPurchaseDataSignature", purchaseSignature);
            jsonInfo.put("amount", amount);

            getCommonsdkParms(jsonInfo);
            FLogger.d("huaweipay params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "notify/huawei", infoMap);
            FLogger.d("pay notify url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 谷歌支付推送
     * @param orderId
     * @param packageName
     * @param productId
     * @param purchaseToken
     * @param goodsId
     * @param amount
     * @param call
     */
    public void apiGooglePayNotify(String orderId, String packageName, String productId, String purchaseToken ,String goodsId,String amount,final ApiCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // Returning here skips both the saveOrder record and the request.
            return;
        }

        // Carries order, package, product and purchase token together with the client product id
        // and the amount. The encrypted form is saved with a store tag before sending.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            jsonInfo.put("order_id", orderId);
            jsonInfo.put("package_name", packageName);
            jsonInfo.put("product_id", productId);
            jsonInfo.put("tokens", purchaseToken);
            jsonInfo.put("client_id", goodsId);
            jsonInfo.put("amount", amount);

            getCommonsdkParms(jsonInfo);
            FLogger.d("pay notify params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            // Saved with the same p and timestamp that go into the URL, so a stored record matches
            // the key that encrypted it.
            IapManager.saveOrder(GameSdkImpl.getInstance().mApplicationContext,orderId,p,timestamp,"google");
            String url = getUrl(ApiSpace.getInstance().apiUrl + "notify/goole", infoMap);
            FLogger.d("pay notify url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * RuStore回调验证
     * @param rustoreOrderId
     * @param rustoreToken
     * @param call
     */
    public void apiRustorePay(String rustoreOrderId, String rustoreToken, final ApiResultCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // With notification disabled, call is never invoked, so callers must not wait on it.
            return;
        }

        // Dispatches through runRequest instead of runThread, so call receives a ResultInfo with
        // decrypted data rather than the raw JSON text.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            jsonInfo.put("rustore_order_id", rustoreOrderId);
            jsonInfo.put("rustore_token", rustoreToken);

            getCommonsdkParms(jsonInfo);
            FLogger.d("rustore params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "notify/rustore", infoMap);
            FLogger.d("pay notify url: " + url);
            runRequest(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 支付回调验证
     * @param path
     * @param jsonInfo
     * @param call
     */
    public void apiPay(String path, JSONObject jsonInfo, final ApiResultCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // The early return leaves the caller's jsonInfo untouched; past this point
            // getCommonsdkParms modifies it.
            return;
        }

            // Generic payment verification: path is appended to ApiSpace's apiUrl, and the
            // caller's jsonInfo is extended in place before encryption. There is no try block, so
            // any exception from these steps reaches the caller.
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);

            getCommonsdkParms(jsonInfo);
            FLogger.d("rustore params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + path, infoMap);
            FLogger.d("pay notify url: " + url);
            // Goes through runRequest, so call receives a parsed ResultInfo.
            runRequest(url, infoMap, call);

    }
    /**
     * QOO支付推送
     * @param payload
     * @param signature
     * @param algorithm
     * @param call
     */
    public void apiQooPay(String payload, String signature, String algorithm, final ApiCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // Returning here means call is never invoked for this payment.
            return;
        }

        // Forwards the store's payload, signature and algorithm unchanged inside the encrypted
        // JSON, and the raw reply goes to call.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            jsonInfo.put("payload", payload);
            jsonInfo.put("signature", signature);
            jsonInfo.put("algorithm", algorithm);

            getCommonsdkParms(jsonInfo);
            FLogger.d("qoo params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "Notify/qoo", infoMap);
            FLogger.d("pay notify url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * paypal 回调验证接口
     *
     * @param order_id
     * @param paypal_order_id
     * @param call
     */
    public void apiPaypalPay(String order_id, String paypal_order_id, final ApiCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // The early return skips the verification request entirely.
            return;
        }

        // Sends the game order id together with the payment provider's order id for verification.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            jsonInfo.put("order_id", order_id);
            jsonInfo.put("paypal_order_id", paypal_order_id);

            getCommonsdkParms(jsonInfo);
            FLogger.d("paypal params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "Notify/paypal", infoMap);
            FLogger.d("pay notify url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * samsung 回调验证接口
     *
     * @param purchaseID
     * @param order_id
     * @param call
     */
    public void apiSamsungPay(String order_id, String purchaseID, final ApiCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // When notification is disabled, nothing is built or sent.
            return;
        }

        // Sends order_id and purchaseID for verification; note the argument order is order_id
        // first.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);

            jsonInfo.put("order_id", order_id);
            jsonInfo.put("purchaseID", purchaseID);

            getCommonsdkParms(jsonInfo);
            FLogger.d("Samsung params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "Notify/samsung", infoMap);
            FLogger.d("pay notify url: " + url);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 小米 回调验证接口
     * @param orderId
     * @param productId
     * @param transactionId
     * @param purchaseToken
     * @param call
     */
    public void apiXiaomiPay(String orderId, String productId, String transactionId, String purchaseToken, final ApiResultCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // call is not invoked when this early return is taken.
            return;
        }

        // Sends order, product and transaction ids with the purchase token. The reply is delivered
        // through runRequest as a ResultInfo.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);

            jsonInfo.put("orderId", orderId);
            jsonInfo.put("productId", productId);
            jsonInfo.put("transaction_id", transactionId);
            jsonInfo.put("purchaseToken", purchaseToken);

            getCommonsdkParms(jsonInfo);
            FLogger.d("Xiaomi params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "Notify/xiaomi", infoMap);
            FLogger.d("pay notify url: " + url);
            runRequest(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Landie 回调验证接口
     *
     * @param purchaseToken
     * @param order_id
     * @param call
     */
    public void apiLandiePay(String order_id, String purchaseToken, final ApiCallBack call) {

        /**
         * 如果游戏方选择不通知游戏方发货  就不做通知
         */
        if (AldMiniGames.getInstance().notifyGameShipment()){
            // With notification disabled, the request is skipped and call never fires.
            return;
        }

        // Sends the order id and purchase token for verification; the raw reply goes to call.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);

            jsonInfo.put("orderId", order_id);
            jsonInfo.put("purchaseToken", purchaseToken);

            getCommonsdkParms(jsonInfo);
            FLogger.d("landie params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "Notify/landie", infoMap);
            FLogger.d("pay notify url: " + url);
            runThread(url, infoMap, call);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /** 货币转换接口 */
    public void payConvertAmountApi(String cp_product_id, String chanel_id, final ApiCallBack call) {
        // Asks pay/currency_convert about a product for a pay type, with the pay type sent as
        // pay_type.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);

            jsonInfo.put("cp_product_id", cp_product_id);
            jsonInfo.put("pay_type", chanel_id);
            Context applicationContext = GameSdkImpl.getInstance().mApplicationContext;
            String language = applicationContext.getString(Utils.ResUtil.getResId(applicationContext, "string",
                    "ald_language"));
            // Only the exact language value "ru" adds currency RUB; any other language sends no
            // currency field.
            if (language.equals("ru")){
                jsonInfo.put("currency", "RUB");
            }

            getCommonsdkParms(jsonInfo);
            FLogger.d("payTypeApi params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(apiDomain + "pay/currency_convert", infoMap);
            FLogger.d("payTypeApi url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 创建订单
     *
     * @param user_id
     * @param orderInfo
     * @param channel_pay_type
     * @param cp_extends
     * @param call
     */
    public void apiOrderCreate(String user_id, OrderInfo orderInfo, String channel_pay_type, String cp_extends, final ApiCallBack call) {
        // Creates an order from OrderInfo and returns the raw reply to call. charge_mount is
        // always 1.
        try {
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);
            infoObject.put("user_id", user_id);
            infoObject.put("server_id", orderInfo.getServerId());
            infoObject.put("server_name", orderInfo.getServerName());
            infoObject.put("role_id", orderInfo.getRoleId());
            infoObject.put("role_name", orderInfo.getRoleName());
            infoObject.put("role_level", orderInfo.getRoleLevel());
            infoObject.put("notify_url", orderInfo.getCallbackURL());
            infoObject.put("callback_info", orderInfo.getCallbackInfo());
            infoObject.put("cp_order_id", orderInfo.getCpOrderId());
            infoObject.put("cp_product_id", orderInfo.getProducId());
            infoObject.put("charge_mount", 1);
            // The description is used when non-empty, else the product name, e.g. description ""
            // and name "Gold" give body "Gold".
            infoObject.put("body", TextUtils.isEmpty(orderInfo.getProductDesc())?orderInfo.getProductName():orderInfo.getProductDesc());
            infoObject.put("pay_type", channel_pay_type);

            getCommonsdkParms(infoObject);
            // The inner try isolates cp_extends parsing. If it is not valid JSON, both region and
            // ext are skipped, but the order is still sent.
            try {
                if (!TextUtils.isEmpty(cp_extends)) { //判断拓展字段是否有值
                    //cp_extends字符串转json对象
                    JSONObject payExtendsObject = new JSONObject(cp_extends);
                    //判断region字段是否有值，有的话直接提取，设置到订单里面
                    if (payExtendsObject.has("region")) {
                        // region is copied with opt, so its JSON type (string, number or object)
                        // is kept. The full cp_extends text is also sent unchanged as ext.
                        infoObject.put("region", payExtendsObject.opt("region"));
                    }
                    //上传入参cp_extends原数据
                    infoObject.put("ext", cp_extends);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            FLogger.d("order_create params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "pay/make_order", infoMap);

            FLogger.d("order_create url: " + url);
            runThread(url, infoMap, call);

        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取订单状态接口
     *  @param txnid
     * @param call
     */
    public void apiCheckStatus(String txnid, final ApiResultCallBack call) {
        // Queries pay/get_order on ApiSpace's apiUrl. Through runRequest, call gets a ResultInfo
        // whose data is the decrypted order payload when the reply carries one.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            jsonInfo.put("order_id", txnid);

            getCommonsdkParms(jsonInfo);
            FLogger.d("checkstatus params: " + jsonInfo.toString());

            String p = encrypt(jsonInfo.toString(), servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, p);
            String url = getUrl(ApiSpace.getInstance().apiUrl + "pay/get_order", infoMap);
            FLogger.d("checkstatus url: " + url);

            runRequest(url, infoMap, call);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends one role event, with roleStatus choosing the path: 0 is role/add, 1 is role/login, 2
     * is role/level, and any other value leaves url null. vip_level is sent as a string, e.g. 5
     * becomes "5".
     */
    public void apiRole(String user_id, RoleData roleData, int roleStatus,final ApiCallBack call) {
        try {
            JSONObject jsonObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String aesKey = encodeByMD5(timestamp);
            aesKey = aesKey + aesKey;
            aesKey = getEvenStr(aesKey);
            jsonObject.put("user_id", user_id);
            jsonObject.put("server_id", roleData.getServerId());
            jsonObject.put("server_name", roleData.getServceName());
            jsonObject.put("role_id", roleData.getRoleId());
            jsonObject.put("role_name", roleData.getRoleName());
            jsonObject.put("role_level", roleData.getRoleLevel());
            jsonObject.put("vip_level", roleData.getVipLevel() + "");
            jsonObject.put("balance", roleData.getUserMoney());

            getCommonsdkParms(jsonObject);
            FLogger.d("roleLogin params: " + jsonObject.toString());

            HashMap<String, String> params = getCommonMap(timestamp, encrypt(jsonObject.toString(), aesKey));

            String url = null;
            if (roleStatus == 0){
                url = getUrl(apiDomain + "role/add", params);
                FLogger.d("apiRoleCreate url: " + url);
            }else if (roleStatus == 1){
                url = getUrl(apiDomain + "role/login", params);
                FLogger.d("apiRoleLogin url: " + url);
            }else if (roleStatus == 2){
                url = getUrl(apiDomain + "role/level", params);
                FLogger.d("apiRoleLevel url: " + url);
            }
            runThread(url, params, call);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void apiRoleLevel(String accout, RoleData roleData) {
        // Level report with a callback that only logs the raw reply.
        apiRole(accout, roleData, 2, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d(result);
            }
        });
    }

    public void apiRoleLogin(final String accout, final RoleData roleData) {
        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread. The role login report is sent 2000 ms later, not
        // immediately.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                apiRole(accout, roleData, 1, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d(result);
                    }
                });
            }
        };
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    public void apiRoleCreate(final String accout, final RoleData roleData) {
        // Role creation report, sent at once with a callback that only logs.
        apiRole(accout, roleData, 0, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d(result);
            }
        });
    }

    /**
     * 忘记密码 校验验证码
     */
    public void apiVerifyCode(String email, String verify_code, final ApiCallBack call){
        // Checks a forgot-password code at user/forgot_check. The timestamp is taken after the
        // common fields are added. runThread gets null params, so p, ts and lang travel only in
        // the query string.
        JSONObject jsonParma = new JSONObject();
        try {
            jsonParma.put("email", email);
            jsonParma.put("code", verify_code);
            getCommonsdkParms(jsonParma);
            FLogger.d("参数加密前 = " + jsonParma.toString());
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(jsonParma.toString(), servkey));
            String url = getUrl(apiDomain + "user/forgot_check", infoMap);
            FLogger.d("apiVerifyCode url = " + url);
            try {
                runThread(url, null, call);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 忘记密码 提交新密码修改
     */
    public void apiForgetPasswordUpdate(String email,
                                        String new_pwd,
                                        String confirm_pwd,
                                        String code, final ApiCallBack call){
        // Submits the new password to index/user/forgot_pwd. new_pwd and confirm_pwd are stripped
        // only from a reparsed log copy; the encrypted payload keeps them. As in apiVerifyCode,
        // everything travels in the query string with null params.
        JSONObject jsonParma = new JSONObject();
        try {
            jsonParma.put("email", email);
            jsonParma.put("new_pwd", new_pwd);
            jsonParma.put("confirm_pwd", confirm_pwd);
            jsonParma.put("code", code);
            getCommonsdkParms(jsonParma);
            JSONObject logObject = new JSONObject(jsonParma.toString());
            logObject.remove("new_pwd");
            logObject.remove("confirm_pwd");
            FLogger.d("参数加密前 = " + logObject.toString());
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String servkey = md5timestamp + md5timestamp;
            servkey = getEvenStr(servkey);
            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(jsonParma.toString(), servkey));
            String url = getUrl(apiDomain + "index/user/forgot_pwd", infoMap);
            FLogger.d("apiForgetPasswordUpdate url = " + url);
            try {
                runThread(url, null, call);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 发送验证码
     */
    public void sendCode(int pos,String phone, final ApiCallBack call) {
        // Requests a verification code for a phone, with pos sent unchanged inside the payload.
        // The URL uses the game-center base with ct=send_code and no ac, and runThread gets null
        // params.
        try {
            JSONObject jsonInfo = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String aesKey = encodeByMD5(timestamp);
            aesKey = aesKey + aesKey;
            aesKey = getEvenStr(aesKey);
            jsonInfo.put("phone", phone);
            jsonInfo.put("pos", pos);
            getCommonsdkParms(jsonInfo);
            FLogger.d("send code params: " + jsonInfo.toString());

            HashMap<String, String> params = getCommonMap(timestamp, encrypt(jsonInfo.toString(), aesKey));
            params.put("ct", "send_code");
            String url = getUrl(params);
            FLogger.d("send code url: " + url);
            runThread(url, null, call);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 在数据库中保存用户信息
     * @param loginType
     * @param userName
     * @param password
     * @param data
     */
    public void saveDataInDB(int loginType, String userName, String password,String data){
        // Turns a login reply into a Session and publishes it in both AldTempData.user and
        // AldUserInitData.mSession; a null data string changes nothing. A non-empty password
        // argument wins. Otherwise the password parsed from the reply is kept, so a code login
        // passing "" stores whatever the reply contained.
        if (data != null) {
            User user = User.parseJson(data);
            Session session = new Session();
            session.reg_time = user.getReg_time();
            session.sessionId = user.getUid();
            session.sign = user.getSign();
            session.timestamp = user.getTimestamp();
            session.cpUserId = user.getCpUserId();
            session.token = user.getToken();
            session.userName = user.getName();
            if(TextUtils.isEmpty(password)){
                session.password = user.getPassword();
            }else{
                session.password = password;
            }

            session.loginType = loginType;

            AldTempData.getInstance().user = session;
            //保存用户信息
            AldUserInitData.getInstance().mSession = session;
            //变更本地账号
            if (loginType==LoginMode.getInstance().account) {
                // Only the account, email and auto-login types are written to the database and the
                // user file through syncSession; other types are kept in memory and preferences
                // only.
                syncSession(session);

            }else if (loginType==LoginMode.getInstance().email) {//邮箱注册或登录成功保存用户信息
                syncSession(session);
            }else if (loginType == LoginMode.getInstance().autoLogin) {
                syncSession(session);
            }
            // Runs for every login type, so the most recent login's name, password and type always
            // replace the preference cache.
            saveUserDataInSpCache(session);
        }
    }

    /**
     * 数据保存 同步
     */
    public void syncSession(final Session session) {
        // Runs on a ThreadManager worker, so the database write may finish after saveDataInDB has
        // returned. Guest sessions are written to the database but never to the user file.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase.getInstance(GameSdkImpl.getInstance().mApplicationContext).update(session);
                //游客账号不保存至sd卡
                if (session.loginType == LoginMode.getInstance().GUEST){
                    return;
                }
                saveUserDataSdkcard(session);
            }

        });

    }

    /**
     * 数据对象存入SP缓存
     */
    private void saveUserDataInSpCache(Session session) {
        // Stores name, password and login type under AldUserInitData's keys, replacing the
        // previous login's values.
        Utils.SpUtils.setStringValue(GameSdkImpl.getInstance().mApplicationContext, AldUserInitData.USER_NAME, session.userName);
        Utils.SpUtils.setStringValue(GameSdkImpl.getInstance().mApplicationContext, AldUserInitData.PWD, session.password);
        Utils.SpUtils.setIntValue(GameSdkImpl.getInstance().mApplicationContext, AldUserInitData.LOGIN_TYPE, session.loginType);
    }

    /**
     * 保存至SD卡
     */
    private void saveUserDataSdkcard(Session session) {
        // Writes a UserInfo holding name, password and login type through Utils.UserFileUtil.
        UserInfo userInfo = new UserInfo(session.userName,session.password);
        userInfo.setLoginType(session.loginType);
        Utils.UserFileUtil.getInstance(GameSdkImpl.getInstance().mApplicationContext).saveUser(userInfo, GameSdkImpl.getInstance().mApplicationContext);
    }

    /**
     *
     * 加载网络大图 单
     */
    public void getNetBitmap(final String parmaImgUrl, ImageView imageView) {
        /**
         * 判断url是否为空
         */
        if (TextUtils.isEmpty(parmaImgUrl)) {
            // An empty or null URL returns before any handler or task is created.
            return;
        }
        // Created on the calling thread, so it uses that thread's looper and updates the ImageView
        // there. A what of 1 means a fresh download whose bitmap is in the Bundle; 2 means a cache
        // hit, looked up again by URL.
        final Handler bitHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    String returnUrl = msg.getData().getString("url");
                    Bitmap bitmap = msg.getData().getParcelable("bitmap");
                    ImageView tmpImageView = (ImageView)msg.obj;
                    tmpImageView.setImageBitmap(bitmap);
                }

                if (msg.what == 2){
                    String returnUrl = msg.getData().getString("url");
                    ImageView tmpImageView = (ImageView)msg.obj;
                    if (mapBitmaps.containsKey(returnUrl)){
                        tmpImageView.setImageBitmap(mapBitmaps.get(returnUrl));
                    }
                }

            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final Message msg = new Message();
                final Bundle bundle = new Bundle();
                bundle.putString("url", parmaImgUrl);
                Bitmap bitmap = null;
                // A cache hit sets what to 2 and skips the download.
                if (mapBitmaps != null && mapBitmaps.containsKey(parmaImgUrl)) {
                    bitmap = mapBitmaps.get(parmaImgUrl);
                    msg.what = 2;
                }
                if (bitmap == null) {
                    // The ObjCallBack overload runs synchronously on this thread, so its callback
                    // has already run by the next check. It runs even with null when no stream was
                    // obtained, so a failed fetch still sends what 1 and stores null under the
                    // URL.
                    getNetBitmap(parmaImgUrl, new ObjCallBack() {
                        @Override
                        public void onFinish(Object data) {
                            msg.what = 1;
                            bundle.putParcelable("bitmap",(Bitmap)data);
                            mapBitmaps.put(parmaImgUrl,(Bitmap)data);
                        }
                    });
                }
                // A message goes out either for a cache hit or after the download callback ran;
                // msg.obj carries the target view to the handler.
                if (bitmap != null || msg.what == 1){
                    msg.setData(bundle);
                    msg.obj = imageView;
                    bitHandler.sendMessage(msg);
                }
                Looper.loop();
            }
        });
    }

    /**
     * 加载网络大图 多
     */
    public void getNetBitmap(final String defaultUrl, final String clickUrl, ImageView imageView) {
        /**
         * 判断url是否为空
         */
        if (TextUtils.isEmpty(defaultUrl)) {
            return;
        }
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        // The handler keeps both bitmaps across messages because they arrive from two independent
        // workers in either order. The StateListDrawable is set only once both are non-null. A
        // what of 1 or 3 carries a freshly downloaded default or click bitmap; 2 or 4 is a cache
        // hit read back from mapBitmaps.
        final Handler bitHandler = new Handler(){
            Bitmap defaultBitmap;
            Bitmap clickBitmap;
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    defaultBitmap = msg.getData().getParcelable("defaultBitmap");
                }
                if (msg.what == 2){
                    String returnUrl = msg.getData().getString("defaultUrl");
                    if (mapBitmaps.containsKey(returnUrl)){
                        defaultBitmap = mapBitmaps.get(returnUrl);
                    }
                }

                if (msg.what == 3){
                    clickBitmap = msg.getData().getParcelable("clickBitmap");
                }
                if (msg.what == 4){
                    String returnUrl = msg.getData().getString("clickUrl");
                    if (mapBitmaps.containsKey(returnUrl)){
                        clickBitmap = mapBitmaps.get(returnUrl);
                    }
                }
                if (defaultBitmap != null && clickBitmap != null){
                    ((ImageView)msg.obj).setImageDrawable(getStateListDrawable(GameSdkImpl.getInstance().mApplicationContext,defaultBitmap,clickBitmap));
                }
            }
        };
        // Fetches the default image; a cache hit sends what 2, a download sends what 1.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final Message msg = new Message();
                final Bundle bundle = new Bundle();
                bundle.putString("defaultUrl", defaultUrl);
                Bitmap bitmap = null;
                if (mapBitmaps != null && mapBitmaps.containsKey(defaultUrl)) {
                    bitmap = mapBitmaps.get(defaultUrl);
                    msg.what = 2;
                }

                if (bitmap == null) {
                    getNetBitmap(defaultUrl, new ObjCallBack() {
                        @Override
                        public void onFinish(Object data) {
                            msg.what = 1;
                            bundle.putParcelable("defaultBitmap",(Bitmap)data);
                            mapBitmaps.put(defaultUrl,(Bitmap)data);
                        }
                    });
                }
                if (bitmap != null || msg.what == 1){
                    msg.setData(bundle);
                    msg.obj = imageView;
                    bitHandler.sendMessage(msg);
                }
                Looper.loop();
            }
        });
        // Fetches the pressed/selected image on a separate task that runs alongside the default
        // fetch; a cache hit sends what 4, a download sends what 3.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final Message msg = new Message();
                final Bundle bundle = new Bundle();
                bundle.putString("clickUrl", clickUrl);
                Bitmap bitmap = null;
                if (mapBitmaps != null && mapBitmaps.containsKey(clickUrl)) {
                    bitmap = mapBitmaps.get(clickUrl);
                    msg.what = 4;
                }
                if (bitmap == null) {
                    getNetBitmap(clickUrl, new ObjCallBack() {
                        @Override
                        public void onFinish(Object data) {
                            msg.what = 3;
                            bundle.putParcelable("clickBitmap",(Bitmap)data);
                            mapBitmaps.put(clickUrl,(Bitmap)data);
                        }
                    });
                }
                if (bitmap != null || msg.what == 3){
                    msg.setData(bundle);
                    msg.obj = imageView;
                    bitHandler.sendMessage(msg);
                }
                Looper.loop();
            }
        });
    }

    /**
     * StateListDrawable matches states in the order they were added, so pressed or selected shows
     * selBitmap. The enabled entry, added last, shows defBitmap only when neither applies; adding
     * it first would hide the pressed image.
     */
    public static Drawable getStateListDrawable(Context context,Bitmap defBitmap, Bitmap selBitmap) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, UIUtils.BitmapCache.getDrawable(context, selBitmap));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, UIUtils.BitmapCache.getDrawable(context, selBitmap));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, UIUtils.BitmapCache.getDrawable(context, defBitmap));
        return stateListDrawable;
    }

    /**
     * Blocks the calling thread while the image downloads. A null stream from HttpUtil.httpGet
     * reports null to the callback. A stream that does not decode falls back to the named drawable
     * resource below. The callback runs exactly once on each path.
     */
    public void  getNetBitmap(String imgUrl, final ObjCallBack callBack) {
        InputStream in = null;
        Bitmap bitmap = null;
        in = HttpUtil.httpGet(
                imgUrl);
        if (in == null) {
            callBack.onFinish(null);
            return;
        } else {
            bitmap = BitmapFactory.decodeStream(in);
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        if (bitmap == null) {
            Context context = GameSdkImpl.getInstance().mApplicationContext;
            bitmap =  drawableToBitamp(context.getDrawable(context.getResources().getIdentifier("gowan_nodata_cat","drawable",context.getPackageName())));
        }
        callBack.onFinish(bitmap);
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        // The cast requires the fallback resource to be bitmap-backed; any other drawable type
        // throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }











    /**
     * 读取数据
     */
    protected String readJsonData(InputStream is) {
        // Lines are joined with no separator, so "a" and "b" on two lines give "ab". A null stream
        // or a read error yields the empty string. The reader and the stream are closed on both
        // paths.
        if (is==null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                br.close();
            }catch (IOException e){
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据url 和字放 拼接 请求访问的地址
     *
     * @param params
     * @return String
     */
    public String getUrl(String url, HashMap<String, String> params) {
        // Appends params in HashMap iteration order, which need not match insertion order: the
        // first key gets "?" and the rest "&". Values are added as they are, with null or empty
        // values written as empty, e.g. {ts=100, p=abc} can give "?p=abc&ts=100". A null map
        // returns url unchanged; a non-null map must hold at least one entry, since sb is used
        // after the loop.
        StringBuffer sb = null;
        if (null != params) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value))
                    value = "";
                if (null == sb) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url = url + sb.toString();
        }
        return url;
    }

    /**
     * 根据url 和字放 拼接 请求访问的地址
     *
     * @param params
     * @return String
     */
    protected String getUrl(HashMap<String, String> params) {
        // Same as the two-argument version, but the start is the base decoded by
        // AesUtil.getDesString from Constants.BASIC_GAMECENTER_URL.
        String url = new AesUtil().getDesString(Constants.BASIC_GAMECENTER_URL);
        StringBuffer sb = null;
        if (null != params) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value))
                    value = "";
                if (null == sb) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            url = url + sb.toString();
        }
        return url;
    }


    /**
     * This method is to check whether the device is connected to the network
     * 检查网络状态
     */
    public static boolean isNetworkConnected(Context context) {

        // Starts as true, so the method reports connected if the connectivity lookup throws.
        // Otherwise it is true only when an active network is connected or connecting.
        boolean reConnected = true;

        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo dAll = mgr.getActiveNetworkInfo();
            reConnected = dAll != null && dAll.isConnectedOrConnecting();
        } catch (Exception e) {

        }

        return reConnected;

    }

    /**
     * 支付回调服务端通知，解析返回结果
     * @param url  访问地址
     * @param params 请求参数，空则输入null
     * @param call  返回结果
     */
    public void runRequest(String url, final Map<String, String> params, final ApiResultCallBack call) {

        // Wraps a raw-string callback so the caller gets a ResultInfo with code and msg taken from
        // the reply. data is decrypted only when the reply's data object has a non-empty d. A data
        // value of "[]" leaves data unset. Unparseable JSON, a missing data field or a data value
        // that is not an object all give code -1. An empty reply never reaches call.
        ApiCallBack apiCallBack = new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                if (!TextUtils.isEmpty(result)){
                    ResultInfo resultInfo = new ResultInfo();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        resultInfo.code = jsonObject.optInt("code");
                        resultInfo.msg = jsonObject.optString("msg");
                        String dataStr = jsonObject.optString("data");
                        // The "[]" form is checked first because new JSONObject("[]") would throw
                        // and turn a valid empty reply into code -1.
                        if (dataStr.equals("[]")){
                            //处理data字段为“[]”的情况
                        }else {
                            String dStr = null;
                            JSONObject dataObject = new JSONObject(dataStr);
                            dStr = dataObject.optString("d");
                            if (!TextUtils.isEmpty(dStr)){
                                //需要解密
                                resultInfo.data = decryptResponseResult(result);
                            }
                        }
                        call.onFinish(resultInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultInfo.code = -1;
                        call.onFinish(resultInfo);
                    }
                }
            }
        };

        // Delegates to runThread, so this path shares its worker thread, main-looper delivery and
        // 5-second retry.
        runThread(url, params, apiCallBack);
    }

    /**
     * post请求网络
     *
     * @param url
     * @param call
     */
    public void runThread(final String url, final Map<String, String> params, final ApiCallBack call) {
        // Runs the request on a ThreadManager worker. A non-null JSON reply is turned back into
        // text and delivered to call on the main looper through ApiClientHandle.
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                JSONObject jsonObject = HttpUtil.httpPostForJson(url, params);
                if (jsonObject != null) {
                    String result = jsonObject.toString();
                    FLogger.d("请求返回内容：" + result);
                    new ApiClientHandle(Looper.getMainLooper(), new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // For URLs containing "notify", a reply whose code is not 0 is passed
                            // to apiReportWX with the code as text. JSON errors in this check are
                            // ignored, so delivery continues.
                            if (url.contains("notify")){
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (json.optInt("code") != 0) {
                                        ApiClient.getInstance().apiReportWX("oversea_sdk_httpPost", "received_request", url, String.valueOf(json.optInt("code")), new ApiCallBack() {
                                            @Override
                                            public void onFinish(String result) {
                                                Log.d("WX-httpPost---result", result);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {}
                            }
                            // An empty reply shows a "network error" toast, and call is skipped.
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(GameSdkImpl.getInstance().mApplicationContext, "network error", Toast.LENGTH_LONG).show();
                                return;
                            }
                            call.onFinish(result);
                        }
                    }).onSuccess(result);

                } else {
                    // A null reply means no JSON was obtained; for notify URLs this is passed to
                    // apiReportWX before the retry.
                    if (url.contains("notify")){
                        ApiClient.getInstance().apiReportWX("oversea_sdk_httpPost", "no_received_request", url, "request_error", new ApiCallBack() {
                            @Override
                            public void onFinish(String result) {
                                Log.d("WX-httpPost---result", result);
                            }
                        });
                    }
                    Logger.d("请求异常，接口："+url);
                    // The retry is scheduled on the main looper 5000 ms later and calls runThread
                    // again with the same url, params and call. There is no limit on attempts, so
                    // call fires only once a reply is finally obtained.
                    Handler handler = new Handler(Looper.getMainLooper());

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runThread(url, params, call);
                        }
                    },5000);
                }
            }
        });
    }

    /**
     * post请求网络
     * @param url
     * @param params
     * @param call
     */
    public void postData(final String url, final Map<String, String> params, Map<String, String> headers, final ResultInfoCallBack call) {
        // Always adds a token header from AldUserData, creating the map when the caller passed
        // null. This overload therefore never sends a request without a header map.
        if (headers == null) {
            headers = new HashMap<>();
        }
        //请求头带客户端token
        headers.put("token", AldUserData.getInstance().getToken());
        bindPostData(url, params, headers, call);
    }

    public void postData(final String url, final Map<String, String> params, final ResultInfoCallBack call) {
        // The three-argument form passes null headers, so the request is made without the token
        // header.
        bindPostData(url, params, null, call);
    }

    /**
     * post请求网络
     *
     * @param url
     * @param call
     */
    public void bindPostData(final String url, final Map<String, String> params,final Map<String, String> headers,final ResultInfoCallBack call) {
        // One ResultInfo per call, filled on the main looper after the reply arrives and then
        // handed to call.
        final ResultInfo resultInfo = new ResultInfo();
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                JSONObject infoObject;
                // The header-aware HttpUtil overload is used only when a header map was given.
                if (headers != null) {
                    infoObject = HttpUtil.httpPostForJson(url, params, headers);
                } else {
                    infoObject = HttpUtil.httpPostForJson(url, params);
                }
                if (infoObject != null) {
                    String result = infoObject.toString();
                    FLogger.d("请求返回内容：" + result);
                    new ApiClientHandle(Looper.getMainLooper(), new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            if (url.contains("notify")){
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (json.optInt("code") != 0) {
                                        ApiClient.getInstance().apiReportWX("oversea_sdk_httpPost", "received_request", url, String.valueOf(json.optInt("code")), new ApiCallBack() {
                                            @Override
                                            public void onFinish(String result) {
                                                Log.d("WX-httpPost---result", result);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {}
                            }
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(GameSdkImpl.getInstance().mApplicationContext, "network error", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // code and msg are read with getInt and getString, so a reply missing
                            // either lands in the catch with code -1. When data is present,
                            // non-empty and not "[]", its ts is stored as time and its d is
                            // decrypted.
                            if (result != null) {
                                try {
                                    JSONObject resultInfoObject = new JSONObject(result);
                                    resultInfo.msg = resultInfoObject.getString("msg");
                                    resultInfo.code = resultInfoObject.getInt("code");
                                    //code非0就打印错误
                                    if (resultInfo.code != 0) {
                                        // Non-zero codes are only logged, with url, params and
                                        // msg; they still reach call like any other reply.
                                        LoggerUtil.d("融合请求为非0的链接：" + url
                                                + "\n参数:" + params.toString()
                                                + "\n请求为非0的返回内容code：" + resultInfo.code + " msg:" + resultInfo.msg
                                        );
                                    }
                                    JSONObject reInfoObject = new JSONObject();
                                    reInfoObject.put("code", resultInfo.code);
                                    reInfoObject.put("msg", resultInfo.msg);
                                    // Example: data "[]" or "" skips decryption and leaves data
                                    // and time unset. A data object with d and ts sets time from
                                    // ts and data to the decrypted text; that text must itself be
                                    // JSON, or the catch sets code -1.
                                    if (resultInfoObject.has("data") && !TextUtils.isEmpty(resultInfoObject.optString("data"))&&!resultInfoObject.optString("data").equals("[]")) {
                                        JSONObject data = new JSONObject(resultInfoObject.optString("data"));
                                        resultInfo.time = data.getString("ts");
                                        resultInfo.data = decryptResponseResultNew(resultInfoObject.getString("data"));
                                        Logger.d("data :" + resultInfo.data);
                                        reInfoObject.put("data", new JSONObject(resultInfo.data));
                                    }
                                } catch (JSONException e) {
                                    LoggerUtil.d("解析数据出错");
                                    e.printStackTrace();
                                    resultInfo.msg = "解析数据出错";
                                    resultInfo.code = -1;
                                }
                                com.cybenia.common.util.futils.FLogger.d("请求地址：" + url + "\n请求参数：" + params.toString() + " \n返回解析内容:" + resultInfo.toString());
                            } else {
                                LoggerUtil.d("请求接口出错");
                                resultInfo.msg = "请求接口出错";
                                resultInfo.code = -1;
                            }
                            call.onFinish(resultInfo);
                        }
                    }).onSuccess(result);
                } else {
                    if (url.contains("notify")){
                        ApiClient.getInstance().apiReportWX("oversea_sdk_httpPost", "no_received_request", url, "request_error", new ApiCallBack() {
                            @Override
                            public void onFinish(String result) {
                                Log.d("WX-httpPost---result", result);
                            }
                        });
                    }
                    Logger.d("请求异常，接口："+url);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // On no reply, retries through postData after 5000 ms; as in runThread, there
                    // is no attempt limit.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postData(url, params, call);
                        }
                    },5000);
                }
            }
        });
    }

    /**
     * Takes the data object's text, not the whole reply. It rebuilds the key from that object's ts
     * with the same MD5, doubling and getEvenStr steps used for requests, then decrypts d.
     */
    public String decryptResponseResultNew(String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        String dStr = obj.optString("d");
        String md5timestamp = encodeByMD5(obj.optString("ts"));
        String servkey = md5timestamp + md5timestamp;
        servkey = getEvenStr(servkey);
        dStr = decrypt(dStr, servkey);
        FLogger.d("decrypt result: " + dStr);
        return dStr;
    }

    /**
     * Takes the whole reply and returns "" unless code is 0 or 10001 and a data field exists. It
     * then decrypts data.d with a key rebuilt from data.ts, built the same way requests build
     * theirs.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if(jsonObject.optInt("code") != 0 && jsonObject.optInt("code") != 10001){
            return "";
        }
        if(!jsonObject.has("data")) return "";
        JSONObject obj = jsonObject.optJSONObject("data");
        String dStr = obj.optString("d");
        String md5timestamp = encodeByMD5(obj.optString("ts"));
        String servkey = md5timestamp + md5timestamp;
        servkey = getEvenStr(servkey);
        dStr = decrypt(dStr, servkey);
        FLogger.d("decrypt result: " + dStr);
        return dStr;
    }
    
    public String getWebPayUrl(JSONObject parmasInfo){
        // Adds the common fields to the caller's object in place, then encrypts with the
        // getEvenStr_H5 key instead of getEvenStr. The result has the form base +
        // "charge/index?&p=<payload>&ts=<seconds>", starting with "?&" because both parts are
        // appended with a leading "&".
        getCommonsdkParms(parmasInfo);
        FLogger.d("getWebPayUrl params: " + parmasInfo.toString());
        String timestamp = "" + System.currentTimeMillis() / 1000;
        String md5timestamp = encodeByMD5(timestamp);
        String key = md5timestamp +md5timestamp;
        key = getEvenStr_H5(key);
        String paramsString = encrypt(parmasInfo.toString(), key);

        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("&p=" + paramsString);
        stringBuffer.append("&ts=" + timestamp);
        String url = new AesUtil().getDesString(Constants.BASIC_WEB_PAY_URL) + "charge/index?" + stringBuffer.toString();
        FLogger.d("完整访问url:" + url);
        return url;
    }

    /**
     * 获取客服中心页面的url
     * @param context
     * @return
     */
    public String getWebCustomerServiceUrl(Context context){

        // Collects the current session and role identifiers, then builds the same "?&p=...&ts=..."
        // form on the decoded customer service base.
        JSONObject parmasInfo = new JSONObject();

        try {
            Context applicationContext = context;
            parmasInfo.put("game_id", ConfigINIUtil.getConfigValue(applicationContext, ConfigKey.GAME_GAMEID, ""));
            // user_id is sent only when sessionId is non-zero, and mSession is read without a null
            // check, so a Session must already have been set, e.g. by saveDataInDB.
            if (AldUserInitData.getInstance().mSession.sessionId != 0) {
                parmasInfo.put("user_id", AldUserInitData.getInstance().mSession.sessionId);
            }
            // Each role field is added only when roleData exists and that field is non-null, so a
            // missing role simply leaves these keys out.
            if (AldTempData.getInstance().roleData != null) {
                if (AldTempData.getInstance().roleData.getServerId() != null) {
                    parmasInfo.put("server_id", AldTempData.getInstance().roleData.getServerId());
                }
                if (AldTempData.getInstance().roleData.getRoleId() != null) {
                    parmasInfo.put("role_id", AldTempData.getInstance().roleData.getRoleId());
                }
                if (AldTempData.getInstance().roleData.getServceName() != null) {
                    parmasInfo.put("server_name", AldTempData.getInstance().roleData.getServceName());
                }
                if (AldTempData.getInstance().roleData.getRoleName() != null) {
                    parmasInfo.put("role_name", AldTempData.getInstance().roleData.getRoleName());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        getCommonsdkParms(parmasInfo);
        FLogger.d("getWebPayUrl params: " + parmasInfo.toString());
        String timestamp = "" + System.currentTimeMillis() / 1000;
        String md5timestamp = encodeByMD5(timestamp);
        String key = md5timestamp +md5timestamp;
        key = getEvenStr_H5(key);
        String paramsString = encrypt(parmasInfo.toString(), key);

        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("&p=" + paramsString);
        stringBuffer.append("&ts=" + timestamp);
        String url = new AesUtil().getDesString(Constants.CUSTOMER_SERVICE_URL) + "?" + stringBuffer.toString();
        FLogger.d("完整访问url:" + url);
        return url;
    }

    // 获取商品id和类型 名字
    public void getProductIdList(final ApiCallBack call){
        // Fetches pay/channel_product. Like apiVerifyCode, it passes null params, so only the
        // query string carries ts, p and lang.
        JSONObject jsonObject = new JSONObject();
        String timestamp = "" + System.currentTimeMillis() / 1000;
        String md5timestamp = encodeByMD5(timestamp);
        String key = md5timestamp +md5timestamp;
        key = getEvenStr(key);
        getCommonsdkParms(jsonObject);
        FLogger.d("getCurrencyInformation params: " + jsonObject.toString());
        HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(jsonObject.toString(), key));

        String url = getUrl(apiDomain + "pay/channel_product", infoMap);
        FLogger.d("getProductIdList: " + url);
        runThread(url, null, call);
    }

    /**
     * Repeats the key four times and takes every seventh character from index 0 until 16
     * characters are collected or the text runs out. For a 64-character key, the repeated text is
     * 256 long and indices 0, 7, …, 105 give exactly 16 characters. A key shorter than 27
     * characters gives fewer than 16.
     */
    private String getEvenStr_H5(String randomkey) {
        try {
            String temprandomkey = randomkey + randomkey + randomkey + randomkey;
            String newRandomKey = new String();
            int n = 0;
            int len = temprandomkey.length() - 1;
            while (n <= len) {
                if(newRandomKey.length() >= 16){
                    break;
                }
                newRandomKey += temprandomkey.charAt(n);
                n+=7;
            }
            return newRandomKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The constant names themselves are what reach the server in send_type, so renaming a constant
     * changes the request.
     */
    public enum SendEmailType {
        forgot_pwd,//忘记密码
        bind_mail,//绑定
        unbind_mail,//解绑
        delete_account;//注销账号
    }


    /**
     * Delivers a reply to a callback on a chosen looper. runThread and bindPostData build one per
     * reply with the main looper, so their callbacks run on the UI thread.
     */
    public class ApiClientHandle{

        private ApiCallBack callBack;

        private Handler handler;


        public ApiClientHandle(Looper looper, ApiCallBack callBack){
            handler = new Handler(looper);
            this.callBack = callBack;
        }
        /**
         * 联网成功
         * @param response
         */
        public void onSuccess(final String response){
            // A null callback makes this a no-op. Otherwise the response is posted rather than run
            // inline, so the callback runs after the looper's current message.
            if (callBack != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish(response);
                    }
                });
            }
        }
        /**
         * 联网失败
         */
        public void onFail(){
            // Shows a "network error" toast through GameSdkImpl's activity, which must be set; the
            // callback itself is not invoked.
            if (callBack != null){
                GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GameSdkImpl.getInstance().mApplicationContext,"network error", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Flattens only the top-level keys; getString turns numbers and nested objects into their text
     * form, e.g. {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}".
     */
    private HashMap<String, String> jsonToMap(String source) throws JSONException {
        JSONObject jsonObject = new JSONObject(source);
        Iterator<String> keys = jsonObject.keys();
        HashMap<String, String> mapObject = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.getString(key);
            mapObject.put(key, value);
        }
        return mapObject;

    }

    public void apiReportWX(String event_type, String event_id, String event_msg, String error_code, ApiCallBack call){

    }

    /**
     * Tracking report of the review popup (GoodComment), sent through apiReportWX like the other
     * tracking reports.
     */
    public void reportGoodCommentData(String channel, String userId, String type, String isScreenshot, ApiCallBack call){
        // Packs the channel, user id and screenshot flag into one query-like event_msg string,
        // e.g. "channel=x&user_id=7&is_screenshot=1", with type as the event id and an empty error
        // code.
        apiReportWX("good_comment", type, "channel=" + channel + "&user_id=" + userId + "&is_screenshot=" + isScreenshot, "", call);
    }

    /**
     * A single-thread executor, separate from ThreadManager, so apiSendLog requests go out one at
     * a time in submission order.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Posts bodyData as JSON text to urlPath with a 5-second connect timeout. callBack gets the
     * status code as text only on HTTP 200, and an IOException is printed with no callback. A null
     * bodyData is written as the text "null".
     */
    public void apiSendLog(final String urlPath, final JSONObject bodyData, final ApiCallBack callBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL urlObject = new URL(urlPath);
                    HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.writeBytes(String.valueOf(bodyData));
                    out.flush();
                    out.close();

                    Log.d("apiSendLog---getResponseCode", String.valueOf(connection.getResponseCode()));
                    Log.d("apiSendLog---getResponseMessage", String.valueOf(connection.getResponseMessage()));
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.d("apiSendLog---HTTP_OK", String.valueOf(connection.getResponseCode()));
                        // The callback fires before the body is read, so it receives only the
                        // status code, not the response lines read afterwards.
                        callBack.onFinish(String.valueOf(connection.getResponseCode()));
                        InputStream in = connection.getInputStream();
                        InputStreamReader isr = new InputStreamReader(in);
                        BufferedReader bufferedReader = new BufferedReader(isr);
                        String readLine = "";
                        String responseStr = "";
                        while ((readLine = bufferedReader.readLine()) != null) {
                            responseStr += readLine + "\n";
                        }
                        isr.close();
                        connection.disconnect();
                    }
                }catch (IOException ioException){
                    ioException.printStackTrace();
                }
            }
        };
        executorService.execute(runnable);
    }

    /**
     *  查询是否有未领取的红包及红点调用
     */
    public void apiRedDot(String roleId, String serverId, final ResultInfoCallBack resultCallBack) {
        // Red-dot query: server_id, role_id and game_id are encrypted and sent with the
        // four-argument postData, so the request carries the token header. The parsed ResultInfo
        // goes to resultCallBack.
        try {
            Context context =  GameSdkImpl.getInstance().mApplicationContext;
            JSONObject infoObject = new JSONObject();
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String md5timestamp = encodeByMD5(timestamp);
            String key = md5timestamp + md5timestamp;
            key = getEvenStr(key);

            infoObject.put("server_id", serverId);
            infoObject.put("role_id", roleId);
            infoObject.put("game_id", ConfigINIUtil.getConfigValue(context, ConfigKey.GAME_GAMEID,""));

            getCommonsdkParms(infoObject);
            FLogger.d("redDot params: " + infoObject.toString());

            HashMap<String, String> infoMap = getCommonMap(timestamp, encrypt(infoObject.toString(), key));
            String url = getUrl(apiDomain + "red_packet/red_dot", infoMap);
            FLogger.d("redDot url: " + url);
            postData(url, infoMap, null, new ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    Logger.d("red_packet/red_dot:" + result);
                    // Forwards the ResultInfo unchanged; resultCallBack is called without a null
                    // check.
                    resultCallBack.onFinish(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void finish(){

    }
}
