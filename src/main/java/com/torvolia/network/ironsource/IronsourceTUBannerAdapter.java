/*
 * Loads an ironSource banner by one of two paths, chosen by whether the payload extra is present.
 * Without it, a demand-only banner layout is created for an Activity and loaded by instance id;
 * with it, the bid path loads a BannerAdView from the payload. Both paths report load success to
 * mLoadListener and forward shown and clicked events to mImpressionEventListener. The init manager
 * keeps a per-instance loading mark, and a second load of a marked instance id is rejected.
 * getBannerView returns the view of whichever path was used.
 */
package com.torvolia.network.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.torvolia.banner.unitgroup.api.CustomBannerAdapter;
import com.torvolia.core.api.MediationInitCallback;
import com.torvolia.core.api.TUBidRequestInfoListener;
import com.torvolia.core.api.TUInitMediation;
import com.torvolia.core.api.TUSDK;
import com.unity3d.ironsourceads.AdSize;
import com.unity3d.ironsourceads.banner.BannerAdLoader;
import com.unity3d.ironsourceads.banner.BannerAdLoaderListener;
import com.unity3d.ironsourceads.banner.BannerAdRequest;
import com.unity3d.ironsourceads.banner.BannerAdView;
import com.unity3d.ironsourceads.banner.BannerAdViewListener;

import java.util.Map;

/**
 * {@link IronsourceTUInitManager} manages banner loading and can load multiple instance_id.
 * {@link IronsourceTUInitManager#markInstanceLoading(String)} and {@link IronsourceTUInitManager#isInstanceLoading(String)}
 * prevent multiple loading of an instance_id.
 * <p>
 * Two modes are supported: bid mode and non-bid mode. When a payload is present, bid mode is used;
 * otherwise a demand-only banner is loaded.
 */

/**
 * {@link IronsourceTUInitManager} 管理banner 的加载，可加载多个instance_id
 * {@link IronsourceTUInitManager#markInstanceLoading(String)}与{@link IronsourceTUInitManager#isInstanceLoading(String)}防止某一个instance_id 多次加载
 * <p>
 * 提供两种模式 bid mode 与 非bid mode，根据是否有 payload 启动bid mode，
 * 否则采用 demand-only banner 做加载
 */


public class IronsourceTUBannerAdapter extends CustomBannerAdapter {
    private final String logTag = getClass().getSimpleName();
    ISDemandOnlyBannerLayout bannerLayout;
    String instanceId = "";
    /**
     * A non-empty payload selects bid mode both in loadCustomNetworkAd and in getBannerView, so it
     * must stay the same between load and display.
     */
    String payload;
    BannerAdView bannerAdView;
    /**
     * Set when getBannerView hands out the demand-only layout; together with demandOnlyLoaded it
     * tells destory to release the instance.
     */
    protected boolean bannerShown = false;
    private boolean demandOnlyLoaded = false;

    @Override
    public View getBannerView() {
        // Bid mode returns the loaded BannerAdView, which stays null until onBannerAdLoaded runs;
        // non-bid mode also records that the layout was handed out.
        if(!TextUtils.isEmpty(payload)){
            return bannerAdView;
        }else{
            bannerShown = true;
            return bannerLayout;
        }
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> params, Map<String, Object> localParams) {
        final String appKey = TUInitMediation.getStringFromMap(params, "app_key");
        instanceId = TUInitMediation.getStringFromMap(params, "instance_id");
        payload = TUInitMediation.getStringFromMap(params, "payload");

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceId)) {
            notifyATLoadFail("", "Ironsource app_key or instance_id is empty.");
            return;
        }
        // Only the demand-only path sets this mark. It stays set through a successful load and is
        // cleared by a load failure or by destory.
        if (IronsourceTUInitManager.getInstance().isInstanceLoading(instanceId)) {
            notifyATLoadFail("", "Ironsource banner(" + instanceId + ") has been load.");
            return;
        }

        // With network debug logging on, the SDK's integration check runs before init.
        if (TUSDK.isNetworkLogDebug()) {
            IntegrationHelper.validateIntegration(context);
        }
        IronsourceTUInitManager.getInstance().initSDK(context, params, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    if(TextUtils.isEmpty(payload)){    //non-bid mode

                        if(context instanceof Activity){
                            ISBannerSize size = ISBannerSize.BANNER;

                            // Unrecognised sizes keep BANNER. If the lookup gave null, the switch
                            // would throw NullPointerException, which the catch below turns into a
                            // load failure.
                            String adSize = TUInitMediation.getStringFromMap(params, "size");
                            switch (adSize) {
                                case "320x50":
                                    size = ISBannerSize.BANNER;
                                    break;
                                case "320x90":
                                    size = ISBannerSize.LARGE;
                                    break;
                                case "300x250":
                                    size = ISBannerSize.RECTANGLE;
                                    break;
                                case "smart":
                                    size = ISBannerSize.SMART;
                                    break;
                            }

                            // Demand-only banners are built from an Activity, so any other context
                            // ends in a load failure without a load.
                            bannerLayout = IronSource.createBannerForDemandOnly((Activity) context, size);
                            bannerLayout.setBannerDemandOnlyListener(new ISDemandOnlyBannerListener() {
                                @Override
                                public void onBannerAdLoaded(String instanceId) {
                                    // Recorded so destory releases the demand-only banner even if
                                    // getBannerView never handed it out.
                                    demandOnlyLoaded = true;

                                    if (mLoadListener != null) {
                                        mLoadListener.onAdCacheLoaded();
                                    }

                                }

                                @Override
                                public void onBannerAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                                    // The outer field is named explicitly because the callback's
                                    // instanceId parameter shadows it; clearing the mark lets the
                                    // same instance load again.
                                    IronsourceTUInitManager.getInstance().removeInstanceLoading(IronsourceTUBannerAdapter.this.instanceId);
                                    notifyATLoadFail(ironSourceError.getErrorCode() + "", ironSourceError.getErrorMessage());
                                }

                                @Override
                                public void onBannerAdShown(String instanceId) {

                                    if (mImpressionEventListener != null) {
                                        mImpressionEventListener.onBannerAdShow();
                                    }

                                }

                                @Override
                                public void onBannerAdClicked(String instanceId) {
                                    if (mImpressionEventListener != null) {
                                        mImpressionEventListener.onBannerAdClicked();
                                    }
                                }

                                @Override
                                public void onBannerAdLeftApplication(String instanceId) {

                                }
                            });
                            // The mark is set after the listener is attached and just before the
                            // load call, so a failure callback clears a mark that is already set.
                            IronsourceTUInitManager.getInstance().markInstanceLoading(instanceId);
                            IronSource.loadISDemandOnlyBanner((Activity) context, bannerLayout, instanceId);
                        }else{
                            notifyATLoadFail("", "Ironsource activity must be activity.");
                        }
                    }else{     //bid mode
                        // Bid-mode sizes map to AdSize: 728x90 is accepted here but "smart" is
                        // not, and unknown values keep the standard banner.
                        AdSize size = AdSize.banner();
                        String adSize = TUInitMediation.getStringFromMap(params, "size");
                        switch (adSize) {
                            case "320x50":
                                size = AdSize.banner();
                                break;
                            case "320x90":
                                size = AdSize.large();
                                break;
                            case "300x250":
                                size = AdSize.mediumRectangle();
                                break;
                            case "728x90":
                                size = AdSize.leaderboard();
                                break;
                        }
                        // The request carries the instance id and the payload. This path sets no
                        // loading mark, though its failure callback still clears one.
                        BannerAdLoader.loadAd(new BannerAdRequest.Builder(context, instanceId, payload, size).build(),
                                new BannerAdLoaderListener() {
                                    @Override
                                    public void onBannerAdLoaded(BannerAdView bannerAdView) {
                                        // The view is stored before its listener is set and before
                                        // onAdCacheLoaded, so getBannerView can return it as soon
                                        // as success is reported.
                                        IronsourceTUBannerAdapter.this.bannerAdView = bannerAdView;
                                        IronsourceTUBannerAdapter.this.bannerAdView.setListener(new BannerAdViewListener() {
                                            @Override
                                            public void onBannerAdShown(BannerAdView bannerAdView) {
                                                if (mImpressionEventListener != null) {
                                                    mImpressionEventListener.onBannerAdShow();
                                                }
                                            }

                                            @Override
                                            public void onBannerAdClicked(BannerAdView bannerAdView) {
                                                if (mImpressionEventListener != null) {
                                                    mImpressionEventListener.onBannerAdClicked();
                                                }
                                            }
                                        });
                                        if (mLoadListener != null) {
                                            mLoadListener.onAdCacheLoaded();
                                        }
                                    }

                                    @Override
                                    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

                                        IronsourceTUInitManager.getInstance().removeInstanceLoading(IronsourceTUBannerAdapter.this.instanceId);

                                        notifyATLoadFail("" + ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                                    }
                                });
                    }
                } catch (Throwable e) {
                    // Any Throwable thrown while creating or starting a load turns into a load
                    // failure carrying its message.
                    notifyATLoadFail("", e.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });

    }

    /**
     * 非bid mode  用于销毁
     */
    @Override
    public void destory() {
        // Only the demand-only banner is destroyed here, once it has loaded or getBannerView
        // handed it out. A bid-mode BannerAdView is not released by this method.
        if(bannerShown || demandOnlyLoaded){
            IronsourceTUInitManager.getInstance().removeInstanceLoading(instanceId);
            IronSource.destroyISDemandOnlyBanner(instanceId);
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return IronsourceTUInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return IronsourceTUInitManager.getInstance().getNetworkName();
    }

    @Override
    public void getBidRequestInfo(final Context pContext, final Map<String, Object> params, final Map<String, Object> localParams, final TUBidRequestInfoListener tuBidRequestInfoListener) {
        // instanceId is stored here too, so getNetworkPlacementId reports it during bidding,
        // before any load. The 2 passed on matches the format that
        // IronsourceBidRequestInfo.fillAdSize handles by parsing the size extra.
        instanceId = TUInitMediation.getStringFromMap(params, "instance_id");
        IronsourceTUInitManager.getInstance().getBidRequestInfo(pContext, params, tuBidRequestInfoListener, 2);

    }

    @Override
    public String getNetworkPlacementId() {
        // Empty string until a load or a bid request sets it.
        return instanceId;
    }
}
