// Stand-in for Google Play Billing 8.x (billing service; not served): a product the store was asked about.
package com.android.billingclient.api;

public final class ProductDetails {

    private final String mProductId;
    private final String mProductType;
    private final OneTimePurchaseOfferDetails mOffer;

    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails offer) {
        mProductId = productId;
        mProductType = productType;
        mOffer = offer;
    }

    public String getProductId() {
        return mProductId;
    }

    /** The price, or null when the store's catalog has none for this product. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOffer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + mProductId + ", productType=" + mProductType
                + (mOffer == null ? "" : ", price=" + mOffer.getPriceAmountMicros() + " " + mOffer.getPriceCurrencyCode()) + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long mPriceAmountMicros;
        private final String mPriceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            mPriceAmountMicros = priceAmountMicros;
            mPriceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }
    }
}
