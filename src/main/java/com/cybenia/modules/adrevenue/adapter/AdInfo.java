/*
 * Read-only description of one ad event, covering revenue and currency, source network, placement,
 * scenario and reward.
 */
package com.cybenia.modules.adrevenue.adapter;

public abstract class AdInfo {
    /**
     * Returns a boxed Double, so callers that unbox it must allow for null.
     */
    public abstract Double getPublisherRevenue();

    public abstract String getAdPlatform();

    public abstract String getChannel();

    public abstract int getAdSourceAdType();

    public abstract String getCurrency();

    public abstract String getNetworkName();

    public abstract String getPlacementId();

    public abstract String getScenarioId();

    public abstract int getPlaybackTime();

    public abstract double getRewardAmount();
}
