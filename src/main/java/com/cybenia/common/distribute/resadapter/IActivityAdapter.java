/*
 * The hooks mirror Activity, permission and window callbacks, plus getters for a class loader and
 * resources. Each implementer forwards a hook at the matching host event. Nothing here fixes an
 * order, so an implementation should not assume onCreate runs before the other hooks.
 */
package com.cybenia.common.distribute.resadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The lifecycle and resource hooks a host (plug-in manager or game engine) calls on the SDK.
 */
public interface IActivityAdapter {

    ClassLoader getClassLoader();

    Resources getResources();

    void onApplicationInit(Context context);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onRestart(Activity act);

    void onDestroy(Activity act);

    void onNewIntent(Intent intent);

    /**
     * Unlike the plain Activity callback, this one also takes the activity, as the lifecycle hooks
     * do; onNewIntent does not.
     */
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
}
