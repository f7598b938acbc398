// Stand-in for Google Play Billing 8.x (billing service; not served): which owned purchases to list.
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    final String productType;

    private QueryPurchasesParams(String type) {
        productType = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mProductType;

        private Builder() {
        }

        public Builder setProductType(String type) {
            mProductType = type;
            return this;
        }

        /**
         * The library requires a product type.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(mProductType);
        }
    }
}
