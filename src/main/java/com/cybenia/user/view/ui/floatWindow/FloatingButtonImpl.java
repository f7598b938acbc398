package com.cybenia.user.view.ui.floatWindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The SDK's one float button, attached to the game activity; a click opens the H5 menu
 * (FloatingActionButton.onClickFloat).
 */
public class FloatingButtonImpl extends FloatingActionButton {

    private static FloatingButtonImpl instance;
    private Activity activity;

    public static synchronized FloatingButtonImpl getInstance() {
        if (instance == null) {
            instance = new FloatingButtonImpl();
        }
        return instance;
    }

    /**
     * The button keeps its own click action (the H5 menu); the listener given is the caller's
     * hook and is not called.
     */
    public void attachFloatWindow(Activity activity, View.OnClickListener listener) {
        // Detaching first keeps a single button when it is attached to another activity.
        detachFloatWindow();
        this.activity = activity;
        attachFloatWindow(false);
    }

    public void detachFloatWindow() {
        // There is nothing to remove before the first attach or when no root layout exists.
        if (activity != null && rootLayout != null) {
            destroy();
        }
    }

    @Override
    public Activity mActivity() {
        return activity;
    }

    @Override
    public Context applicationContext() {
        // This is valid only after attachFloatWindow has set the activity. Before that it throws
        // NullPointerException.
        return activity.getApplicationContext();
    }
}
