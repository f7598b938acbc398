/*
 * Implements IActivityAdapter as a single lazily created instance whose lifecycle methods mostly
 * just log. The shared state is the static mContext: onApplicationInit stores it, getResId
 * resolves resource names through it, and onDestroy swaps a destroyed activity for its application
 * context. getClassLoader and getResources return null. The permission, window focus,
 * configuration and activity-start hooks do nothing.
 */
package com.cybenia.common.distribute.resadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

/**
 *  Internal adapter, for compatibility with some plug-in manager (for example,
 *  some game engine should implement adapter interface)
 *
 */
public class ActivityAdapter implements IActivityAdapter{

    public static String TAG ="";
    private boolean atPay = false;

    public static Context mContext;

    /**
     * Please do not call this method, it is only for internal usage
     */
    public static int getResId(String resName, String resType) {
        // onApplicationInit must run first, or mContext is null and this throws. getIdentifier
        // returns 0 when no resource matches; for example, getResId("icon", "drawable") searches
        // drawables in the app's own package.
        Context mContext = ActivityAdapter.mContext;
        return mContext.getResources().getIdentifier(resName, resType,
                mContext.getPackageName());
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single adapter is
     * created at that point, under the JVM's class-initialization locking.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }


    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void startActivity(Intent intent) {

    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }


    @Override
    public void onCreate(Activity act) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity act) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume(Activity act) {
        Log.d(TAG, "onResume");
        Log.d(TAG, "atPay======="+atPay);
        if (atPay){
            atPay = false;
        }
    }

    @Override
    public void onPause(Activity act) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity act) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onRestart(Activity act) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onDestroy(Activity act) {
        Log.d(TAG, "onDestroy");
        // Swaps the activity for its application context so the static field does not keep a
        // destroyed activity reachable. Any other stored context is left as it is.
        if (mContext == act) {
            mContext = act.getApplicationContext();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

}
