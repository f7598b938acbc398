/*
 * Starts ironSource for the adapters and prepares their bid requests. initSDK reads app_key from
 * the server extras and calls the demand-only initializer only when that key differs from the last
 * one that succeeded. A repeated key just reports success, and a new key initializes again.
 * getBidRequestInfo goes through initSDK first and builds the bid info only in its success
 * callback. initSDK and the three loading-set methods lock the same instance, so none of them
 * overlap.
 */
package com.torvolia.network.ironsource;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton that starts the ironSource demand-only SDK once per app key, keeps
 * which banner instance ids are loading, and builds the bid tokens.
 */
public class IronsourceTUInitManager extends TUInitMediation {
    /**
     * Double-checked lazy singleton; volatile lets threads that skip the lock see a fully built
     * instance.
     */
    private static volatile IronsourceTUInitManager sInstance;
    /**
     * A plain HashSet, so every access goes through the synchronized methods below.
     */
    private final Set<String> loadingInstances = new HashSet<>();
    /**
     * Key of the last successful init, null before any. It is set only after initISDemandOnly
     * returns, so an init that throws is tried again on the next call.
     */
    private volatile String initializedAppKey;

    private IronsourceTUInitManager() {
    }

    public static IronsourceTUInitManager getInstance() {
        if (sInstance == null) {
            synchronized (IronsourceTUInitManager.class) {
                if (sInstance == null) {
                    sInstance = new IronsourceTUInitManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized void initSDK(Context context, Map<String, Object> serverExtras, MediationInitCallback initCallback) {
        String appKey = getStringFromMap(serverExtras, "app_key");
        // An empty or missing app_key fails at once, without touching the SDK or
        // initializedAppKey.
        if (TextUtils.isEmpty(appKey)) {
            if (initCallback != null) {
                initCallback.onFail("Ironsource app_key is empty.");
            }
            return;
        }
        try {
            // Calling equals on the non-empty appKey also covers a null initializedAppKey.
            // Example: calls with keys A, A, B initialize twice, for A and then for B.
            if (!appKey.equals(initializedAppKey)) {
                IronSource.initISDemandOnly(context.getApplicationContext(), appKey);
                initializedAppKey = appKey;
            }
        } catch (Throwable e) {
            // Any Throwable from the SDK becomes onFail with its message. The return keeps
            // onSuccess from also being sent.
            if (initCallback != null) {
                initCallback.onFail("Ironsource init fail:" + e.getMessage());
            }
            return;
        }
        // Reached both after a fresh init and when this key was already initialized.
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    public synchronized boolean isInstanceLoading(String instanceId) {
        return loadingInstances.contains(instanceId);
    }

    /**
     * Adding an id twice keeps one entry, so a single remove clears it.
     */
    public synchronized void markInstanceLoading(String instanceId) {
        loadingInstances.add(instanceId);
    }

    public synchronized void removeInstanceLoading(String instanceId) {
        loadingInstances.remove(instanceId);
    }

    /**
     * Makes sure the SDK is initialized, then builds the bid info for the given format; a
     * request without a token is reported as a failure.
     */
    public void getBidRequestInfo(final Context context, final Map<String, Object> serverExtras, final TUBidRequestInfoListener listener, final int format) {
        // onSuccess is called from inside the synchronized initSDK, so the bid info is built while
        // this manager's lock is held.
        initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                IronsourceBidRequestInfo bidRequestInfo = new IronsourceBidRequestInfo(context, serverExtras);
                bidRequestInfo.fillAdSize(context, serverExtras, format);
                // The bid info is built and sized even with no listener; only the report is
                // skipped.
                if (listener == null) {
                    return;
                }
                // isValid alone decides the outcome, and its failure is reported as an empty bid
                // token.
                if (bidRequestInfo.isValid()) {
                    listener.onSuccess(bidRequestInfo);
                } else {
                    listener.onFailed("Ironsource bidToken is empty.");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Init failures, whether an empty app_key or an SDK exception, pass their message
                // straight through.
                if (listener != null) {
                    listener.onFailed(errorMsg);
                }
            }
        });
    }

    @Override
    public String getNetworkVersion() {
        return IronSource.getSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return "Ironsource";
    }
}
