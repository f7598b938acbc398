// Stand-in for Google Play Billing 8.x (billing service; not served): one purchase the store holds.
package com.android.billingclient.api;

import java.util.ArrayList;

public final class Purchase {

    private final String mProductId;
    private final String mPackageName;
    private final String mOrderId;
    private final String mPurchaseToken;
    private final AccountIdentifiers mAccountIdentifiers;

    /**
     * The stub is built from separate fields, whereas the library's public Purchase is constructed
     * from the purchase JSON and its signature.
     */
    Purchase(String productId, String packageName, String orderId, String purchaseToken, AccountIdentifiers accountIdentifiers) {
        mProductId = productId;
        mPackageName = packageName;
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
        mAccountIdentifiers = accountIdentifiers;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(mProductId);
        return skus;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return mAccountIdentifiers;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + mOrderId + ", product=" + mProductId + ", token=" + mPurchaseToken + "}";
    }
}
