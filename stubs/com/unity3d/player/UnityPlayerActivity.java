// Stand-in for the Unity engine's player activity (host program; not the real engine).
package com.unity3d.player;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that hosts the game. The player view is created by startUnity(), not in onCreate,
 * so a subclass can put its splash up first.
 */
public class UnityPlayerActivity extends AppCompatActivity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    /** Creates the player view and makes it the activity's content. */
    protected void startUnity() {
        if (mUnityPlayer != null) {
            return;
        }
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (mUnityPlayer != null) {
            mUnityPlayer.removeAllViews();
        }
        super.onDestroy();
    }
}
