/*
 * Application subclass that gives QianxiSdk the base context right after ChannelApplication
 * attaches it. In onCreate it hands AndroidToUnity the application context first, then lets the
 * SDK initialize with this application.
 */
package com.minedor.impl;

import android.content.Context;
import android.util.Log;

import com.cybenia.channel.ChannelApplication;
import com.unity3d.player.AndroidToUnity;

public class QianxiApplication extends ChannelApplication {

    /**
     * 应用程序入口，在 onCreate 之前会先调用 attachBaseContext 函数
     */


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        QianxiSdk.getInstance().attachBaseContent(this,base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("qianxi", ">>> qianxi application onCreate!");
        //application created
        AndroidToUnity.SetApplicationContent(getApplicationContext());
        QianxiSdk.getInstance().initApplication(this);
    }


}
