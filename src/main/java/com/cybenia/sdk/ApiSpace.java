/*
 * Fetches SDK initialization data from the server and copies it into the InitResultInfo singleton.
 * getInitData keeps retrying once per second on the main looper while the device is offline, the
 * response code is nonzero, or parsing throws JSONException. On success it decrypts the payload;
 * copies share, update, feature-switch, pay-type, cipher and review-account fields; reports init
 * completion; may turn logging on; saves the raw response to file; and finally calls sdkCallback.
 * isInit becomes true on that path, and apiUrl is read from config using GameSdkImpl's application
 * context when the singleton is first created.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.base.tools.parmas.ConfigRemoteCache;
import com.cybenia.common.MainModule;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.model.InitResult;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSpace {

    public InitResult initResult;
    public IBack mSdkCallback;
    public boolean isInit = false;
    public InitResultInfo initResultInfo;
    /**
     * Static but assigned in the private constructor, so it stays null until
     * ApiSpace.getInstance() is first called.
     */
    public static String apiUrl;

    private ApiSpace() {
        apiUrl = ConfigINIUtil.getConfigValue(GameSdkImpl.getInstance().mApplicationContext, ConfigKey.SDK_URL, "");
    }

    private static class SingletonHolder {
        private static final ApiSpace INSTANCE = new ApiSpace();
    }

    public static ApiSpace getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void getInitData(final Activity activity, final IBack sdkCallback) {
        // The handler is built lazily on the main looper, so every retry lambda runs on the UI
        // thread whichever thread called getInitData.
        if (handle == null) {
            handle = new AldTDHandle(Looper.getMainLooper());
        }
        // Offline: schedule another attempt in 1000 ms and return before storing sdkCallback; this
        // repeats with no attempt limit until a connection appears.
        if (!ApiClient.getInstance().isNetworkConnected(activity)) {
            //网络未连接，每隔一秒检测一次
            handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
            return;
        }
        mSdkCallback = sdkCallback;
        // ApiClient.init sends the request; onFinish gets the raw response text, which is parsed
        // as JSON to read code and msg.
        ApiClient.getInstance().init(new ApiCallBack() {
            @Override
            public void onFinish(String s) {
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    final int code = jsonObject.optInt("code");
                    // Any present msg other than "success" is shown as a toast, even when code is
                    // 0; the toast is posted through runOnUiThread.
                    if (!jsonObject.isNull("msg") && !jsonObject.optString("msg").equals("success")) {
                        //接口异常提示
                        activity.runOnUiThread(() -> Utils.ToastUtil.show(activity, jsonObject.optString("msg")));
                    }

                    //初始化失败，每隔一秒重新发起一次请求
                    if (code != 0) {
                        // Nonzero code: try again after one second with the same activity and
                        // callback; sdkCallback is not called on this path.
                        handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);

                    } else {
                        isInit = true;
                        // The fields below come from the decrypted result rather than s; if that
                        // text is not valid JSON, JSONException sends control to the retry in the
                        // catch block.
                        final JSONObject object = new JSONObject(ApiClient.getInstance().decryptResponseResult(s));
                        //初始化结果处理
                        initResultInfo = InitResultInfo.getInstance();
                        final JSONObject shareJson = object.optJSONObject("share");
                        // share is optional; without it the share fields keep their earlier
                        // values.
                        if (shareJson != null) {
                            //分享
                            initResultInfo.shareUrl = shareJson.optString("share_url");
                            initResultInfo.shareTitle = shareJson.optString("share_title");
                            initResultInfo.shareImage = shareJson.optString("share_image");
                            initResultInfo.shareInvitation = shareJson.optString("invitation");
                            initResultInfo.shareFansUrl = shareJson.optString("fans_url");
                        }

                        final JSONObject cfgJson = object.optJSONObject("cfg");
                        //如果更新level为默认值0  update_way、update_url、update_msg都为空，表示不处理版本更新
                        if (cfgJson != null) {
                            //版本更新
                            if (!(cfgJson.isNull("update_level") || cfgJson.isNull("update_way")
                                    || cfgJson.isNull("update_msg") || cfgJson.optInt("update_level") == 0)) {
                                initResultInfo.updateLevel = cfgJson.optInt("update_level");
                                initResultInfo.updateWay = cfgJson.optInt("update_way");
                                // update_url is read only when update_way is 1; any other way
                                // keeps the earlier updateUrl.
                                if (initResultInfo.updateWay == 1) {//跳转方式才读取url
                                    initResultInfo.updateUrl = cfgJson.optString("update_url");
                                }
                                initResultInfo.updateMsg = cfgJson.optString("update_msg");
                            }

                            //评价开关，默认0
                            initResultInfo.show_appraise = cfgJson.optInt("show_appraise", 0);
                            //浮窗支付 1开启
                            initResultInfo.float_pay_status = cfgJson.optInt("float_pay_status") == 1;
                            //浮标
                            initResultInfo.showFloatView = cfgJson.optInt("show_float_view") == 1;
                            //客服
                            initResultInfo.showFloatKFView = cfgJson.optInt("show_kefu") == 1;
                            //日志控制
                            initResultInfo.logDebug = cfgJson.optInt("log_debug") == 1;
                            //沙箱状态
                            initResultInfo.sandBoxMode = cfgJson.optInt("sand_box_mode") == 1;
                            //切量
                            initResultInfo.cutPay = cfgJson.optInt("cut_pay") == 1;
                            //静默登录开关
                            initResultInfo.silentLogin = cfgJson.optInt("silent_login") == 1;
                            //上报方式
                            initResultInfo.reportType = cfgJson.optString("report_type");
                            //悬浮游戏盒
                            initResultInfo.game_box = cfgJson.optInt("game_box");
                            // game_box_url is taken as is, while the int switches above treat only
                            // the value 1 as on: a missing key reads as 0 and gives false.
                            initResultInfo.game_box_url = cfgJson.optString("game_box_url");
                            //支付类型
                            if (!cfgJson.isNull("pay_types")) {
                                // payTypes is replaced only when cut_pay was 1 and pay_types is a
                                // JSON object; otherwise it keeps its previous value.
                                final JSONObject payJson = cfgJson.optJSONObject("pay_types");
                                if (payJson != null && initResultInfo.cutPay) {
                                    initResultInfo.payTypes = cfgJson.optJSONObject("pay_types");
                                }
                            }
                            final JSONObject urls = cfgJson.optJSONObject("urls");
                            // webPay is set only when cfg contains urls; otherwise it keeps its
                            // previous value.
                            if (urls != null) {
                                initResultInfo.webPay = urls.optString("cut_pay");
                            }
                        }

                        // switch_cipher is copied only when the key exists with a non-null value.
                        if (!object.isNull("switch_cipher")) {
                            initResultInfo.switch_cipher = object.optString("switch_cipher");
                        }

                        //审核账号信息
                        if (object.has("examine")) {
                            // examine is read as a string and parsed again, so it must be a JSON
                            // object or an object-shaped string; anything else throws
                            // JSONException and triggers the retry.
                            JSONObject rightJson = new JSONObject(object.optString("examine"));
                            int is_examine = rightJson.optInt("is_examine");
                            String userName = rightJson.optString("username");
                            String passWord = rightJson.optString("password");
                            initResultInfo.is_examine = is_examine;
                            initResultInfo.examine_username = userName;
                            initResultInfo.examine_password = passWord;
                        }

                        // Init completion is reported to the data-report module before logging is
                        // configured and before sdkCallback runs.
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_INITIALIZATION_COMPLETE, null);

                        FLogger.d("initResultInfo.showFloatView " + initResultInfo.showFloatView);
                        FLogger.d("initResultInfo.showFloatKFView " + initResultInfo.showFloatKFView);

                        boolean localCacheLog = ConfigINIUtil.getBooleanConfig(activity, ConfigKey.SDK_LOG_SWITCH, false);
                        // Logging is turned on if either the server's log_debug or the local
                        // SDK_LOG_SWITCH config is set; nothing here turns it off.
                        if (initResultInfo.logDebug || localCacheLog) {
                            ConfigRemoteCache.updateServerConfig(ConfigKey.SDK_LOG_SWITCH, true);
                            FLogger.setSwitch(true);
                            com.cybenia.common.util.futils.FLogger.setSwitch(true);
                        }
                        //日志中不输出审核账号密码
                        JSONObject logObject = new JSONObject(object.toString());
                        logObject.remove("examine");
                        FLogger.d("初始化信息：" + logObject.toString());
                        // The raw response s is saved, not the decrypted object.
                        Utils.FileUtil.saveInitData(activity, s);
                        // Only this success path calls sdkCallback, after every field above has
                        // been filled.
                        sdkCallback.callBack();
                    }
                } catch (final JSONException e) {
                    //Json解析异常，定时器重新处理
                    handle.postDelayed(() -> getInitData(activity, sdkCallback), 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built on the first getInitData call and reused for every later retry.
     */
    private ApiSpace.AldTDHandle handle;

    /**
     * Handler bound to the given looper; handleMessage only defers to Handler, so it serves the
     * postDelayed retry runnables.
     */
    static class AldTDHandle extends Handler {
        public AldTDHandle(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    }
}
