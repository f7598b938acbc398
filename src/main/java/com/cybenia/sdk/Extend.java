/*
 * Dispatches extension actions by integer code to GameSdkImpl or AldUserSDK. Code 101 calls
 * facebookShareUrl, 104 calls facebookShareImage, 103 calls skipCustomerService and 105 calls
 * transferToAppStore, each given the caller's ExtendCallBack. Any other code does nothing and
 * never invokes the callback.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.user.AldUserSDK;

public class Extend {

    private static Extend extend;

    private Extend() {

    }

    public static Extend getInstance() {
        // Lazy singleton: the first call creates the instance and every later call returns it.
        if (extend == null) {
            extend = new Extend();
        }
        return extend;
    }


    public void callFunctionWithParamsCallBack(Activity activity, int functionname, ExtendCallBack callBack, Object... param) {

        // Separate ifs rather than else-if, but the four codes are distinct, so at most one branch
        // runs per call.
        if (functionname == 101) {
            //分享URL到Facebook
            GameSdkImpl.getInstance().facebookShareUrl(activity, callBack);
        }
        if (functionname == 104) {
            //分享图片到Facebook
            GameSdkImpl.getInstance().facebookShareImage(activity, callBack);
        }
        if (functionname == 103) {
            //跳转客服
            GameSdkImpl.getInstance().skipCustomerService(activity, callBack);
        }
        if (functionname==105){
            //跳转应用商店
            AldUserSDK.getInstance().transferToAppStore(activity,callBack);
        }
    }

    public boolean isFunctionSupported(int functionname) {
        return true;
    }
}
