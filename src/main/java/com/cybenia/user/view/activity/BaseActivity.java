package com.cybenia.user.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the SDK's own activities: they take the orientation that setOrientation() gives (the
 * game's own, for the login screens).
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before subclasses build their content.
        setRequestedOrientation(setOrientation());
    }

    public int setOrientation() {
        // By default this keeps whatever orientation is already requested.
        return getRequestedOrientation();
    }
}
