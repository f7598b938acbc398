// Stand-in for the mediation core's ad-source loader (ad service; not the real SDK).
package com.torvolia.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one ad for one placement, as a mediation core does: looks the placement up in the
 * configuration, creates the network adapter named there by its class name, hands it the server
 * extras (after a bid when the placement bids) and reports what the adapter reports. It decides
 * nothing itself: the ad loads when the adapter says so, and fails with the adapter's error.
 */
public final class MediationAdLoader {

    public interface Callback {
        void onLoaded(MediationAdLoader loader);

        void onFailed(AdError error);
    }

    private final String placementId;
    private final Class<? extends TUBaseAdAdapter> adapterType;
    private final String adFormat;
    private PlacementConfig config;
    private TUBaseAdAdapter adapter;
    private BaseAd baseAd;
    private double ecpm;
    private String currency = "USD";
    private boolean finished;
    private Callback callback;

    /** adapterType is the format's adapter base class; adFormat its name in TUAdInfo. */
    public MediationAdLoader(String placementId, Class<? extends TUBaseAdAdapter> adapterType, String adFormat) {
        this.placementId = placementId;
        this.adapterType = adapterType;
        this.adFormat = adFormat;
    }

    public TUBaseAdAdapter getAdapter() {
        return adapter;
    }

    /** The ad object the adapter loaded (native ads), else null. */
    public BaseAd getBaseAd() {
        return baseAd;
    }

    public void load(Context context, Map<String, Object> localExtras, Callback callback) {
        this.callback = callback;
        if (!TUSDK.isInitialized()) {
            fail(ErrorCode.initError, "", "TUSDK.init has not succeeded");
            return;
        }
        config = PlacementConfig.get(placementId);
        if (config == null) {
            fail(ErrorCode.placementError, "", "unknown placement " + placementId);
            return;
        }
        try {
            Object created = Class.forName(config.adapterClass).getDeclaredConstructor().newInstance();
            if (!adapterType.isInstance(created)) {
                fail(ErrorCode.adapterError, "", config.adapterClass + " is not a " + adFormat + " adapter");
                return;
            }
            adapter = (TUBaseAdAdapter) created;
        } catch (Throwable e) {
            fail(ErrorCode.adapterError, "", config.adapterClass + ": " + e);
            return;
        }
        ecpm = config.ecpm;
        final Map<String, Object> serverExtras = config.newServerExtras();
        final Map<String, Object> local = localExtras == null ? new HashMap<String, Object>() : new HashMap<>(localExtras);
        adapter.mLoadListener = new TUCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... baseAds) {
                loaded(baseAds != null && baseAds.length > 0 ? baseAds[0] : null);
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                fail(ErrorCode.noADError, errorCode, errorMsg);
            }
        };
        adapter.setUserDataConsent(context, TUSDK.isPersonalized(), false);
        try {
            if ("c2s".equals(config.bidType)) {
                adapter.mBiddingListener = new TUBiddingListener() {
                    @Override
                    public void onC2SBiddingResultWithCache(TUBiddingResult result, BaseAd ad) {
                        if (result.isSuccess) {
                            ecpm = result.price;
                            currency = result.currency;
                            loaded(ad);
                        } else {
                            fail(ErrorCode.noADError, "", result.errorMsg);
                        }
                    }
                };
                if (adapter.startBiddingRequest(context, serverExtras, local, adapter.mBiddingListener)) {
                    return;
                }
            } else if ("s2s".equals(config.bidType)) {
                requestTokenThenLoad(context, serverExtras, local);
                return;
            }
            adapter.loadCustomNetworkAd(context, serverExtras, local);
        } catch (Throwable e) {
            fail(ErrorCode.adapterError, "", String.valueOf(e));
        }
    }

    /**
     * Token bidding. This stand-in has no auction server, so the network's own bid token comes
     * back as the bid payload, which the adapter then loads with.
     */
    private void requestTokenThenLoad(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> local) {
        adapter.getBidRequestInfo(context, serverExtras, local, new TUBidRequestInfoListener() {
            @Override
            public void onSuccess(TUBidRequestInfo bidRequestInfo) {
                serverExtras.put("payload", bidRequestInfo.toRequestJSONObject().optString("bid_token"));
                try {
                    adapter.loadCustomNetworkAd(context, serverExtras, local);
                } catch (Throwable e) {
                    fail(ErrorCode.adapterError, "", String.valueOf(e));
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                fail(ErrorCode.noADError, "", errorMsg);
            }
        });
    }

    /** Info for one show; scenarioId is the show's scenario ("" for none). */
    public TUAdInfo newAdInfo(String scenarioId) {
        return new TUAdInfo(placementId, adFormat, adapter.getNetworkName(), adapter.getNetworkPlacementId(),
                config.networkFirmId, config.adsourceId, ecpm, currency, !config.bidType.isEmpty(),
                scenarioId == null ? "" : scenarioId, config.rewardName, config.rewardNumber);
    }

    public void destroy() {
        finished = true;
        if (adapter != null) {
            adapter.destory();
        }
    }

    private void loaded(BaseAd ad) {
        if (finished) {
            return;
        }
        finished = true;
        baseAd = ad;
        callback.onLoaded(this);
    }

    private void fail(String code, String platformCode, String platformMsg) {
        if (finished) {
            return;
        }
        finished = true;
        callback.onFailed(ErrorCode.getErrorCode(code, platformCode, platformMsg));
    }
}
