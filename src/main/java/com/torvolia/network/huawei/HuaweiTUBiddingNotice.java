/*
 * Rewrites bidding win and loss notice URLs by wrapping bare macro names in ${...} placeholders.
 * The loss URL also gets a fixed value for the CP id macro. Null or empty URLs are returned
 * unchanged.
 */
package com.torvolia.network.huawei;

import android.text.TextUtils;

public class HuaweiTUBiddingNotice {
    private final static String PRICE_MACRO = "AUCTION_PRICE";
    private final static String LOSS_MACRO = "AUCTION_LOSS";
    private final static String SECOND_PRICE_MACRO = "SECOND_PRICE";
    private final static String CURRENCY_MACRO = "AUCTION_CURRENCY";
    private final static String APP_PKG_MACRO = "AUCTION_APP_PKG";
    private final static String APP_NAME_MACRO = "AUCTION_APP_NAME";
    private final static String CP_ID_MACRO = "AUCTION_CP_ID";
    private static String formatMacro(String macro) {
        // For example, AUCTION_PRICE becomes ${AUCTION_PRICE}.
        return String.format("${%s}", macro);
    }


    public static String replaceLossUrl(String lossUrl){
        if (!TextUtils.isEmpty(lossUrl)) {
            // Every occurrence is replaced, e.g. "p=AUCTION_PRICE&c=AUCTION_CURRENCY" becomes
            // "p=${AUCTION_PRICE}&c=${AUCTION_CURRENCY}".
            lossUrl = lossUrl.replace(LOSS_MACRO, formatMacro(LOSS_MACRO));
            lossUrl = lossUrl.replace(PRICE_MACRO, formatMacro(PRICE_MACRO));
            lossUrl = lossUrl.replace(CURRENCY_MACRO, formatMacro(CURRENCY_MACRO));
            // Unlike the other macros, the CP id is filled with a literal value rather than
            // wrapped.
            lossUrl = lossUrl.replace(CP_ID_MACRO, "100");
        }
        return lossUrl;
    }


    public static String replaceWinUrl(String winUrl){
        if (!TextUtils.isEmpty(winUrl)) {
            // Only the second-price and currency macros are wrapped for wins.
            winUrl = winUrl.replace(SECOND_PRICE_MACRO, formatMacro(SECOND_PRICE_MACRO));
            winUrl = winUrl.replace(CURRENCY_MACRO, formatMacro(CURRENCY_MACRO));
        }
        return winUrl;
    }
}
