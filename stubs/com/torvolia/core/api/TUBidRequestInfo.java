// Stand-in for the mediation core's bid-request info (ad service; not the real SDK).
package com.torvolia.core.api;

import org.json.JSONObject;

public abstract class TUBidRequestInfo {
    /** The JSON the core sends to the auction; "bid_token" is the network's token. */
    public abstract JSONObject toRequestJSONObject();
}
