package com.torvolia.network.huawei;

import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.HwAds;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBiddingListener;
import com.torvolia.core.api.TUBiddingResult;
import com.torvolia.core.api.TUCustomLoadListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

/**
 * Process-wide singleton that starts the Huawei Ads SDK once, builds the request parameters for
 * the native and splash adapters, and reports their loads (or bids) to the mediation core.
 */
public class HuaweiTUInitManager extends TUInitMediation {
    /**
     * volatile keeps another thread from seeing a partly built instance through the unlocked first
     * check.
     */
    private static volatile HuaweiTUInitManager sInstance;
    private volatile boolean initialized = false;

    private HuaweiTUInitManager() {
    }

    public static HuaweiTUInitManager getInstance() {
        if (sInstance == null) {
            synchronized (HuaweiTUInitManager.class) {
                // Checked again under the lock, because two threads can both pass the first check
                // before either creates the instance.
                if (sInstance == null) {
                    sInstance = new HuaweiTUInitManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized void initSDK(final Context context, final Map<String, Object> serverExtras, final MediationInitCallback initCallback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // initialized is set only after init returns, so if init throws the flag stays
                    // false and the next initSDK tries again.
                    if (!initialized) {
                        HwAds.init(context.getApplicationContext());
                        initialized = true;
                    }
                    // onSuccess is reported on every call, including when the SDK was already
                    // started.
                    if (initCallback != null) {
                        initCallback.onSuccess();
                    }
                } catch (Throwable e) {
                    if (initCallback != null) {
                        // Throwable also catches Errors; a null message gives "Huawei init
                        // fail:null".
                        initCallback.onFail("Huawei init fail:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Passes the user's consent result on to the Huawei SDK; the EU flag is not used.
     */
    @Override
    public boolean setUserDataConsent(final Context context, final boolean isConsent, boolean isEUTraffic) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HwAds.setConsent(isConsent);
            }
        });
        // Always returns true; the consent itself is set inside the runnable.
        return true;
    }

    final AdParam createAdParam(boolean bidding, String adId, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        // Without a unit type, "0" is passed.
        return createAdParam(bidding, adId, localExtras, serverExtras, "0");
    }

    /**
     * Builds a plain AdParam; the extras, unit type and bidding flag are not used.
     */
    final AdParam createAdParam(boolean bidding, String adId, Map<String, Object> localExtras, Map<String, Object> serverExtras, String unitType) {
        return new AdParam.Builder().build();
    }

    final void notifyLoadSucceed(boolean bidding, BiddingInfo biddingInfo, TUCustomLoadListener loadListener, TUBiddingListener biddingListener) {
        // Without a native ad, a plain load is reported with the no-argument onAdCacheLoaded, and
        // a bid is reported with a null ad.
        notifyLoadSucceed(bidding, biddingInfo, loadListener, biddingListener, null);
    }

    /**
     * A plain load is reported through the load listener, with the native ad when there is one.
     * A bid is reported through the bidding listener with the ad's price, converted to the
     * currency constants; a bid without a price is a failed bid.
     */
    final void notifyLoadSucceed(boolean bidding, BiddingInfo biddingInfo, TUCustomLoadListener loadListener, TUBiddingListener biddingListener, CustomNativeAd nativeAd) {
        if (!bidding) {
            if (loadListener != null) {
                if (nativeAd != null) {
                    loadListener.onAdCacheLoaded(nativeAd);
                } else {
                    loadListener.onAdCacheLoaded();
                }
            }
            return;
        }
        // A bid never falls back to the load listener; without a bidding listener, nothing is
        // reported.
        if (biddingListener == null) {
            return;
        }
        if (biddingInfo == null || biddingInfo.getPrice() == null) {
            biddingListener.onC2SBiddingResultWithCache(TUBiddingResult.fail("Huawei bidding info has no price"), null);
            return;
        }
        // Only a currency equal to RMB, ignoring case, stays RMB. Every other value, including
        // null, is reported as USD. For example, "rmb" becomes the RMB constant and "EUR" becomes
        // USD.
        String currency = HuaweiTUConst.CURRENCY.RMB.equalsIgnoreCase(biddingInfo.getCur())
                ? HuaweiTUConst.CURRENCY.RMB : HuaweiTUConst.CURRENCY.USD;
        biddingListener.onC2SBiddingResultWithCache(TUBiddingResult.success(biddingInfo.getPrice(), currency), nativeAd);
    }

    @Override
    public String getNetworkVersion() {
        return HwAds.getSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return "Huawei";
    }
}
