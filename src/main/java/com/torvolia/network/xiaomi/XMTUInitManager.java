/*
 * Starts the Xiaomi Columbus SDK and builds bid requests. initSDK hands a runnable to
 * runOnMainThread; it calls ColumbusSdk.init until one call succeeds, then reports success on
 * every later call. getBidRequestInfo chains its work onto that callback, so the bid token is read
 * after init. The initialized flag is the only shared state, and it is set only when init returns
 * without throwing.
 */
package com.torvolia.network.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBidRequestInfo;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.zeus.gmc.sdk.mobileads.columbus.common.ColumbusSdk;

import org.json.JSONObject;

import java.util.Map;

/**
 * Process-wide singleton that starts the Xiaomi Columbus SDK once and builds its bid tokens.
 */
public class XMTUInitManager extends TUInitMediation {
    /**
     * Double-checked lazy singleton; volatile publishes the built instance to threads that skip
     * the lock.
     */
    private static volatile XMTUInitManager sInstance;
    /**
     * Stays false if init throws, so the next initSDK tries again.
     */
    private volatile boolean initialized = false;

    private XMTUInitManager() {
    }

    public static XMTUInitManager getInstance() {
        if (sInstance == null) {
            synchronized (XMTUInitManager.class) {
                if (sInstance == null) {
                    sInstance = new XMTUInitManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized void initSDK(final Context context, final Map<String, Object> serverExtras, final MediationInitCallback initCallback) {
        // The synchronized lock covers only handing over the runnable. The check of initialized
        // happens later, inside the runnable.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!initialized) {
                        ColumbusSdk.init(context.getApplicationContext());
                        initialized = true;
                    }
                    // Sent both when this call initialized the SDK and when it was already up.
                    if (initCallback != null) {
                        initCallback.onSuccess();
                    }
                } catch (Throwable e) {
                    // A Throwable from init is reported here and leaves initialized false.
                    if (initCallback != null) {
                        initCallback.onFail("xiaomi init fail:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Passes the user's consent result on to the Columbus SDK; the EU flag is not used.
     */
    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Applied at once on the calling thread, not posted like init, and always reported as
        // true.
        ColumbusSdk.setPersonalizedAdEnabled(isConsent);
        return true;
    }

    /**
     * Makes sure the SDK is initialized, then passes on a bid request holding position_id and
     * the SDK's bid token; no token is a failure. The flag is passed by the adapters and not read
     * here.
     */
    public void getBidRequestInfo(final Context context, final Map<String, Object> serverExtras, boolean flag, final TUBidRequestInfoListener listener) {
        initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // The token is fetched even when there is no listener; only the report is skipped.
                final String token = ColumbusSdk.getBidToken(context);
                if (listener == null) {
                    return;
                }
                // TextUtils.isEmpty treats null and "" alike, and both are reported as a failure.
                if (TextUtils.isEmpty(token)) {
                    listener.onFailed("xiaomi bid token is empty");
                    return;
                }
                // The anonymous request info keeps serverExtras and the token. Each
                // toRequestJSONObject call builds a new JSONObject and reads position_id from the
                // map again, so later changes to the map show up.
                listener.onSuccess(new TUBidRequestInfo() {
                    @Override
                    public JSONObject toRequestJSONObject() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("unit_id", getStringFromMap(serverExtras, "position_id"));
                            json.put("bid_token", token);
                        } catch (Exception ignored) {
                        }
                        return json;
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                // Init failures pass their message to the listener unchanged.
                if (listener != null) {
                    listener.onFailed(errorMsg);
                }
            }
        });
    }

    @Override
    public String getNetworkVersion() {
        return ColumbusSdk.getSdkVersion();
    }

    @Override
    public String getNetworkName() {
        return "Xiaomi";
    }
}
