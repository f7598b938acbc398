// Stand-in for the mediation core's placement settings, read from the app's assets (ad service; not the real SDK).
package com.torvolia.core.api;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One placement of assets/topon_placements.json: the network adapter class that serves it, the
 * server extras handed to that adapter, how it bids ("c2s", "s2s" or none) and its eCPM.
 */
final class PlacementConfig {
    static final String ASSET = "topon_placements.json";
    private static Map<String, PlacementConfig> placements;

    final String placementId;
    final String adapterClass;
    final String bidType;
    final String adsourceId;
    final int networkFirmId;
    final double ecpm;
    final String rewardName;
    final int rewardNumber;
    private final JSONObject serverExtras;

    private PlacementConfig(String placementId, JSONObject json) {
        this.placementId = placementId;
        adapterClass = json.optString("adapter");
        bidType = json.optString("bid_type");
        adsourceId = json.optString("adsource_id");
        networkFirmId = json.optInt("network_firm_id");
        ecpm = json.optDouble("ecpm", 0);
        rewardName = json.optString("reward_name");
        rewardNumber = json.optInt("reward_number");
        serverExtras = json.optJSONObject("server_extras") == null ? new JSONObject() : json.optJSONObject("server_extras");
    }

    static synchronized void load(Context context) throws Exception {
        if (placements != null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(ASSET)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        Map<String, PlacementConfig> map = new LinkedHashMap<>();
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String id = it.next();
            map.put(id, new PlacementConfig(id, root.getJSONObject(id)));
        }
        placements = map;
    }

    static synchronized PlacementConfig get(String placementId) {
        return placements == null ? null : placements.get(placementId);
    }

    static synchronized Collection<PlacementConfig> all() {
        return placements == null ? new ArrayList<PlacementConfig>() : new ArrayList<>(placements.values());
    }

    /** A fresh, mutable copy for one load (the core adds "payload" for token bidding). */
    Map<String, Object> newServerExtras() {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = serverExtras.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, serverExtras.opt(key));
        }
        return map;
    }
}
