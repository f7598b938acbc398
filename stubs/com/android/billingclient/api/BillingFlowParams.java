// Stand-in for Google Play Billing 8.x (billing service; not served): what a purchase flow buys.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {

    final List<ProductDetailsParams> productDetailsParamsList;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;

    private BillingFlowParams(Builder builder) {
        productDetailsParamsList = builder.mProductDetailsParamsList;
        obfuscatedAccountId = builder.mObfuscatedAccountId;
        obfuscatedProfileId = builder.mObfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> mProductDetailsParamsList;
        private String mObfuscatedAccountId;
        private String mObfuscatedProfileId;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            mProductDetailsParamsList = list;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            mObfuscatedAccountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            mObfuscatedProfileId = id;
            return this;
        }

        /**
         * This stub's build checks nothing; the library's build rejects a missing or empty product
         * list with IllegalArgumentException.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails details) {
            productDetails = details;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails mProductDetails;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails details) {
                mProductDetails = details;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(mProductDetails);
            }
        }
    }
}
