// Stand-in for the mediation core's banner view (ad service; not the real SDK).
package com.torvolia.banner.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvolia.banner.unitgroup.api.CustomBannerAdapter;
import com.torvolia.banner.unitgroup.api.CustomBannerEventListener;
import com.torvolia.core.api.AdError;
import com.torvolia.core.api.ErrorCode;
import com.torvolia.core.api.MediationAdLoader;
import com.torvolia.core.api.TUAdInfo;

import java.util.Map;

/** Holds the network's banner view: each loadAd replaces the banner shown before. */
public class TUBannerView extends FrameLayout {
    private String placementId = "";
    private TUBannerListener listener;
    private Map<String, Object> localExtra;
    private MediationAdLoader current;

    public TUBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(TUBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * Drops the banner shown so far (its network may allow one load per unit at a time), then
     * loads with this view's context (the Activity), which some banner networks need.
     */
    public void loadAd() {
        if (current != null) {
            current.destroy();
            current = null;
            removeAllViews();
        }
        new MediationAdLoader(placementId, CustomBannerAdapter.class, "Banner").load(getContext(), localExtra,
                new MediationAdLoader.Callback() {
                    @Override
                    public void onLoaded(MediationAdLoader loader) {
                        place(loader);
                    }

                    @Override
                    public void onFailed(AdError error) {
                        if (listener != null) {
                            listener.onBannerFailed(error);
                        }
                    }
                });
    }

    private void place(MediationAdLoader loader) {
        CustomBannerAdapter adapter = (CustomBannerAdapter) loader.getAdapter();
        View banner = adapter.getBannerView();
        if (banner == null) {
            loader.destroy();
            if (listener != null) {
                listener.onBannerFailed(ErrorCode.getErrorCode(ErrorCode.noADError, "", "network returned no banner view"));
            }
            return;
        }
        current = loader;
        final TUAdInfo adInfo = loader.newAdInfo("");
        adapter.setEventListener(new CustomBannerEventListener() {
            @Override
            public void onBannerAdShow() {
                if (listener != null) {
                    listener.onBannerShow(adInfo);
                }
            }

            @Override
            public void onBannerAdClicked() {
                if (listener != null) {
                    listener.onBannerClicked(adInfo);
                }
            }
        });
        if (listener != null) {
            listener.onBannerLoaded();
        }
        // Placed after the load is reported: networks count the show once the view is on screen.
        removeAllViews();
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
