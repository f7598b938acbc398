// Stand-in for Google Play Billing 8.x (billing service; not served): which products to look up.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {

    final List<Product> products;

    private QueryProductDetailsParams(List<Product> list) {
        products = list;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> mProducts;

        private Builder() {
        }

        public Builder setProductList(List<Product> list) {
            mProducts = list;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(mProducts);
        }
    }

    public static final class Product {
        final String productId;
        final String productType;

        private Product(String id, String type) {
            productId = id;
            productType = type;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String mProductId;
            private String mProductType;

            private Builder() {
            }

            public Builder setProductId(String id) {
                mProductId = id;
                return this;
            }

            public Builder setProductType(String type) {
                mProductType = type;
                return this;
            }

            /**
             * Null ids or types pass through unchecked here, while the library's Product builder
             * throws IllegalArgumentException when either is missing.
             */
            public Product build() {
                return new Product(mProductId, mProductType);
            }
        }
    }
}
