// Stand-in for the AppsFlyer SDK (attribution service; its launches would reach AppsFlyer's servers): records what it is given and prints its events.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends nothing anywhere: the launch and each event are recorded in sentEvents (the launch under
 * the name "launch"), in the order AppsFlyer would send them. While waitForCustomerUserId(true) is
 * in force, the launch and events are held until setCustomerIdAndLogSession. On the launch the
 * conversion listener gets organic attribution, with is_first_launch true only on the first launch
 * of the install.
 */
public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** What was sent, in order: event name and values. */
    public static final List<Pair<String, Map<String, Object>>> sentEvents = Collections.synchronizedList(new ArrayList<Pair<String, Map<String, Object>>>());

    private final List<Runnable> mHeld = new ArrayList<>();
    private boolean mWaitForCustomerUserId;
    private String mCustomerUserId;
    private AppsFlyerConversionListener mConversionListener;
    private String mDevKey;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void waitForCustomerUserId(boolean wait) {
        mWaitForCustomerUserId = wait;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        mConversionListener = listener;
        return this;
    }

    /**
     * Ignored here; the SDK turns on its debug logging.
     */
    public void setDebugLog(boolean debug) {
    }

    public void start(final Context context, final String devKey, final AppsFlyerRequestListener listener) {
        send(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> values = new HashMap<>();
                values.put("dev_key", devKey != null ? devKey : mDevKey);
                values.put("customer_user_id", mCustomerUserId);
                sentEvents.add(new Pair<>("launch", values));
                if (listener != null) {
                    listener.onSuccess();
                }
                // Runs on the caller's thread here; the SDK reports only after its network
                // request.
                if (mConversionListener != null) {
                    SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
                    boolean first = !prefs.getBoolean("launched", false);
                    prefs.edit().putBoolean("launched", true).apply();
                    Map<String, Object> conversion = new HashMap<>();
                    conversion.put("af_status", "Organic");
                    conversion.put("is_first_launch", first);
                    mConversionListener.onConversionDataSuccess(conversion);
                }
            }
        });
    }

    public void setCustomerIdAndLogSession(String customerUserId, Context context) {
        List<Runnable> held;
        synchronized (this) {
            mCustomerUserId = customerUserId;
            mWaitForCustomerUserId = false;
            held = new ArrayList<>(mHeld);
            mHeld.clear();
        }
        for (Runnable send : held) {
            send.run();
        }
    }

    public void logEvent(Context context, final String eventName, final Map<String, Object> eventValues, final AppsFlyerRequestListener listener) {
        send(new Runnable() {
            @Override
            public void run() {
                sentEvents.add(new Pair<>(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
                System.out.println("[appsflyer] " + eventName + " " + eventValues);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    private void send(Runnable send) {
        synchronized (this) {
            if (mWaitForCustomerUserId && mCustomerUserId == null) {
                mHeld.add(send);
                return;
            }
        }
        send.run();
    }
}
