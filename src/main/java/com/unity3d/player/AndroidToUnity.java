package com.unity3d.player;

import android.content.Context;
import android.text.TextUtils;

import com.minedor.baselib.XRuqxPlayerActivity;

/**
 * The shell's bridge to the game: keeps the application context and the player activity, and
 * hands results to the engine's message queue.
 */
public class AndroidToUnity {

    /**
     * GameObject on the game side that receives every message.
     */
    public static final String UNITY_OBJECT = "AndroidToUnity";

    /**
     * UnitySendMessage carries one string, so the arguments travel joined by the same "|||" the
     * shell uses for packed text lists.
     */
    public static final String SEPARATOR = "|||";

    /**
     * These statics keep the activity reachable until SetActivity is called again.
     */
    private static Context sApplicationContext;
    private static XRuqxPlayerActivity sActivity;

    public static void SetApplicationContent(Context context) {
        sApplicationContext = context;
    }

    public static Context GetApplicationContent() {
        return sApplicationContext;
    }

    public static void SetActivity(XRuqxPlayerActivity activity) {
        sActivity = activity;
    }

    public static XRuqxPlayerActivity GetActivity() {
        return sActivity;
    }

    /**
     * For example SendMessageToUnity("OnInitResult", "true", "0") sends "true|||0" to the
     * OnInitResult method; with no arguments the message is "".
     */
    public static void SendMessageToUnity(String method, String... args) {
        // A "|||" inside an argument cannot be told apart from the separator on the game side. A
        // null argument arrives as "null".
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, TextUtils.join(SEPARATOR, args));
    }
}
