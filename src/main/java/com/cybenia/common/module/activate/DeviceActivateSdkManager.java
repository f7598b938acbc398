/*
 * Reports device activation to the server once per process through ApiClient. getInstance stores
 * the first Activity it receives and builds activeRule from the package name followed by the
 * configured channel id. sdkActive then sends the report through that stored Activity. While the
 * device is offline, and when the response is not valid JSON, the report is posted again one
 * second later on a main-looper Handler. Each such failure triggers another attempt.
 */
package com.cybenia.common.module.activate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.util.futils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivateSdkManager {

    static String activeRule;
    private ApiClientHandle handle;
    private static Activity activity;

    private static DeviceActivateSdkManager initSdkManager;
    /**
     * The activity argument is stored only when the instance is first created. Later calls return
     * the existing manager and ignore their argument.
     */
    public static DeviceActivateSdkManager getInstance(Activity activity){
        if(initSdkManager == null){
            initSdkManager = new DeviceActivateSdkManager();
            DeviceActivateSdkManager.activity  =activity;
            // The channel id falls back to an empty string, so activeRule is then just the package
            // name.
            activeRule = DeviceActivateSdkManager.activity.getPackageName()+ ConfigINIUtil.getConfigValue(activity, ConfigKey.CHANNEL_ID,"");
        }
        return initSdkManager;
    }

    public void sdkActive(){
        sdkActiveReport(activity);
    }




    /**
     * Created lazily on first use and shared by the offline retry and the parse-failure retry.
     */
    private void sdkActiveReport(final Activity activity){
        if (handle == null) {
            handle = new ApiClientHandle(Looper.getMainLooper());
        }
        if (!ApiClient.getInstance().isNetworkConnected(activity)) {
            // Checks the connection again every 1000 ms, and no request is sent until the device
            // is online.
            handle.postDelayed(()-> sdkActiveReport(activity), 1 * 1000);
            return;
        }
        ApiClient.getInstance().deviceActivate( new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                Logger.d("SDK激活："+result);
                try{
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                } catch (JSONException e){
                  // unparsable response: retry the activation report
                  if (handle == null) {
                    handle = new ApiClientHandle(Looper.getMainLooper());
                  }
                  handle.postDelayed(()-> sdkActiveReport(activity), 1 * 1000);
                  e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds no message handling of its own. It exists so that retries can be posted to the main
     * looper.
     */
    static class ApiClientHandle extends Handler {
        public ApiClientHandle(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
