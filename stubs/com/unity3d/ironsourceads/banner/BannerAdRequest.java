// Stand-in for the ironSource Ads bidding banner request (ad service; not the real SDK).
package com.unity3d.ironsourceads.banner;

import android.content.Context;

import com.unity3d.ironsourceads.AdSize;

public class BannerAdRequest {
    final Context context;
    final String instanceId;
    final String adm;
    final AdSize size;

    private BannerAdRequest(Builder b) {
        context = b.context;
        instanceId = b.instanceId;
        adm = b.adm;
        size = b.size;
    }

    public static class Builder {
        private final Context context;
        private final String instanceId;
        private final String adm;
        private final AdSize size;

        /** adm is the bid's ad markup (payload). */
        public Builder(Context context, String instanceId, String adm, AdSize size) {
            this.context = context;
            this.instanceId = instanceId;
            this.adm = adm;
            this.size = size;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
