// Stand-in for the mediation core's bidding result (ad service; not the real SDK).
package com.torvolia.core.api;

public class TUBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final String currency;
    public final String errorMsg;

    private TUBiddingResult(boolean isSuccess, double price, String currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    /** price is the bid's eCPM in currency. */
    public static TUBiddingResult success(double price, String currency) {
        return new TUBiddingResult(true, price, currency, "");
    }

    public static TUBiddingResult fail(String errorMsg) {
        return new TUBiddingResult(false, 0, "", errorMsg);
    }
}
