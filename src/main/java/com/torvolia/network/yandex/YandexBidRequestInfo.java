/*
 * Builds the Yandex bid request as one JSONObject, filled in the constructor and extended in
 * place. toRequestJSONObject returns that same mutable object each time.
 */
package com.torvolia.network.yandex;

import com.torvolia.core.api.TUBidRequestInfo;
import com.torvolia.core.api.TUInitMediation;

import org.json.JSONObject;

import java.util.Map;

/**
 * Bid request payload for Yandex: unit_id and bid_token, plus the banner size once
 * setAdWidthHeight has run.
 */
public class YandexBidRequestInfo extends TUBidRequestInfo {

    JSONObject requestJson = new JSONObject();

    /**
     * Package-private constructor. A put that throws is swallowed, leaving only the keys put
     * before it.
     */
    YandexBidRequestInfo(Map<String, Object> serverExtras, String bidToken) {
        try {
            requestJson.put("unit_id", TUInitMediation.getStringFromMap(serverExtras, "unit_id"));
            requestJson.put("bid_token", bidToken);
        } catch (Throwable e) {

        }
    }

    /**
     * Calling this again overwrites both size keys; the values are stored as ints.
     */
    public void setAdWidthHeight(int width, int height) {
        try {
            requestJson.put("ad_width", width);
            requestJson.put("ad_height", height);
        } catch (Throwable e) {

        }
    }

    @Override
    public JSONObject toRequestJSONObject() {
        return requestJson;
    }
}
