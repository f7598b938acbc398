/*
 * Application subclass that hands attachBaseContext and then onCreate to the AldGameManger
 * singleton, each after the superclass call.
 */
package com.cybenia.sdk;

import android.app.Application;
import android.content.Context;

public class AldApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AldGameManger.getInstance().applicationOnCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AldGameManger.getInstance().applicationAttachBaseContext(base);
    }
}
