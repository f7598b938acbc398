/*
 * Builds the JSON body for an ironSource bid request. The constructor fills app_key, unit_id (from
 * instance_id) and a bid token taken from the SDK, fillAdSize can add ad_width and ad_height, and
 * toRequestJSONObject returns that same object. isValid reports whether a token was obtained.
 */
package com.torvolia.network.ironsource;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.torvolia.core.api.TUBidRequestInfo;
import com.torvolia.core.api.TUSDKUtils;

import java.util.Map;

import org.json.JSONObject;

public class IronsourceBidRequestInfo extends TUBidRequestInfo {

    JSONObject requestJson = new JSONObject();
    String bidToken;

    /**
     * Any exception is swallowed, for example when a missing app_key makes toString throw. Fields
     * put before the failure stay in the JSON, and bidToken stays null, so isValid returns false.
     */
    IronsourceBidRequestInfo(Context context, Map<String, Object> serverExtra) {
        try {
            String app_key = serverExtra.get("app_key").toString();
            String instance_id = serverExtra.get("instance_id").toString();

            bidToken = IronSource.getISDemandOnlyBiddingData(context);

            requestJson.put("app_key", app_key);
            requestJson.put("unit_id", instance_id);
            requestJson.put("bid_token", bidToken);
        } catch (Throwable e) {

        }
    }


    public void fillAdSize(Context context, Map<String, Object> serverExtra, int format) {

        if (requestJson == null) {
            return;
        }
        try {
            // Formats 1 and 3 send the full screen size in dp. Format 2 parses the size extra,
            // e.g. "320x50" gives width 320 and height 50. Parse failures are swallowed and leave
            // the size out.
            if (format == 1 || format == 3) {
                requestJson.put("ad_width", TUSDKUtils.px2dip(context, context.getResources().getDisplayMetrics().widthPixels));
                requestJson.put("ad_height", TUSDKUtils.px2dip(context, context.getResources().getDisplayMetrics().heightPixels));
            } else if (format == 2) {
                String bannerSize = serverExtra.get("size").toString();
                if (!TextUtils.isEmpty(bannerSize) && bannerSize.contains("x")) {
                    String[] sizes = bannerSize.split("x");

                    int w = Integer.parseInt(sizes[0]);
                    int h = Integer.parseInt(sizes[1]);
                    requestJson.put("ad_width", w);
                    requestJson.put("ad_height", h);
                }
            }
        } catch (Throwable e) {
            ;
        }
    }

    @Override
    public JSONObject toRequestJSONObject() {
        return requestJson;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(bidToken);
    }


}
