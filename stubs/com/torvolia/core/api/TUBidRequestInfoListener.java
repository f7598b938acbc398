// Stand-in for the mediation core's bid-request listener (ad service; not the real SDK).
package com.torvolia.core.api;

public interface TUBidRequestInfoListener {
    void onSuccess(TUBidRequestInfo bidRequestInfo);

    void onFailed(String errorMsg);
}
