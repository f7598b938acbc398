// Stand-in for the Unity engine's player view (host program; not the real engine).
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view the game renders into. Here it holds no game; it is the container the shell adds its
 * views to, and UnitySendMessage keeps what the game would receive.
 */
public class UnityPlayer extends FrameLayout {

    /** The activity that hosts the player, set when that activity is created. */
    public static Activity currentActivity;

    /** Every message sent to the game, in order, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Delivers a message to a game object's method; here it is recorded and printed. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
        System.out.println("[unity] " + gameObject + "." + method + " " + message);
    }
}
