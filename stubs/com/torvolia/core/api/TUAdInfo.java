// Stand-in for the mediation core's per-show ad info (ad service; not the real SDK).
package com.torvolia.core.api;

import java.util.UUID;

/** What the core knows about one ad: its placement, the network that served it and its price. */
public class TUAdInfo {
    private final String placementId;
    private final String adFormat;
    private final String networkName;
    private final String networkPlacementId;
    private final int networkFirmId;
    private final String adsourceId;
    private final double ecpm;
    private final String currency;
    private final boolean headerBidding;
    private final String scenarioId;
    private final String scenarioRewardName;
    private final int scenarioRewardNumber;
    private final String showId = UUID.randomUUID().toString();

    TUAdInfo(String placementId, String adFormat, String networkName, String networkPlacementId, int networkFirmId,
             String adsourceId, double ecpm, String currency, boolean headerBidding, String scenarioId,
             String scenarioRewardName, int scenarioRewardNumber) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.networkName = networkName;
        this.networkPlacementId = networkPlacementId;
        this.networkFirmId = networkFirmId;
        this.adsourceId = adsourceId;
        this.ecpm = ecpm;
        this.currency = currency;
        this.headerBidding = headerBidding;
        this.scenarioId = scenarioId;
        this.scenarioRewardName = scenarioRewardName;
        this.scenarioRewardNumber = scenarioRewardNumber;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return adFormat;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    public String getAdNetworkType() {
        return "Network";
    }

    public double getEcpm() {
        return ecpm;
    }

    /** "exact" for a price the network bid, "estimated" for a configured eCPM. */
    public String getEcpmPrecision() {
        return headerBidding ? "exact" : "estimated";
    }

    /** Revenue of this one impression: eCPM / 1000. */
    public Double getPublisherRevenue() {
        return ecpm / 1000d;
    }

    public String getCurrency() {
        return currency;
    }

    public int isHeaderBiddingAdsource() {
        return headerBidding ? 1 : 0;
    }

    public String getShowId() {
        return showId;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getScenarioRewardName() {
        return scenarioRewardName;
    }

    public int getScenarioRewardNumber() {
        return scenarioRewardNumber;
    }

    public String getChannel() {
        return "";
    }

    public int getAdSourceAdType() {
        return 0;
    }

    @Override
    public String toString() {
        return "TUAdInfo{placement=" + placementId + ", format=" + adFormat + ", network=" + networkName
                + ", networkPlacement=" + networkPlacementId + ", ecpm=" + ecpm + " " + currency
                + ", bidding=" + headerBidding + ", scenario=" + scenarioId + ", showId=" + showId + "}";
    }
}
