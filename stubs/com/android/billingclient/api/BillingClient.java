// Stand-in for Google Play Billing 8.x (billing service; not served): the client and the store behind it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A billing service that answers unpaid: a purchase flow ends USER_CANCELED and no purchase is
 * owned, unless a test's own call to setTestPurchaseApproved lets the next flow end paid. A paid
 * purchase stays owned (and is listed by queryPurchasesAsync) until it is consumed. Results arrive
 * on the main thread. The store's catalog prices come from the system property play.billing.prices
 * ("productId:priceMicros:currency", comma-separated); a product without one has no one-time offer.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public static final String PRICES_PROPERTY = "play.billing.prices";

    /** Purchases the store holds for this user and has not seen consumed; shared by all clients. */
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static boolean sNextPurchaseApproved;
    private static int sOrderCount;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private int mState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** For tests only: when true, the next purchase flow ends paid instead of USER_CANCELED. */
    public static synchronized void setTestPurchaseApproved(boolean approved) {
        sNextPurchaseApproved = approved;
    }

    /**
     * The context is ignored in this stub, while the library uses it to reach the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return mState;
    }

    public boolean isReady() {
        return mState == ConnectionState.CONNECTED;
    }

    /**
     * Connection here always succeeds with OK on the next main-loop turn and never calls
     * onBillingServiceDisconnected, whereas the library binds to the Play Store service and can
     * fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mState = ConnectionState.CONNECTING;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mState = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        final BillingResult result = readyResult();
        if (isReady()) {
            for (QueryProductDetailsParams.Product product : params.products) {
                details.add(new ProductDetails(product.productId, product.productType, catalogPrice(product.productId)));
            }
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result, new QueryProductDetailsResult(details));
            }
        });
    }

    /** Opens the purchase sheet; its outcome goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase sheet is shown in this stub: the outcome is fixed at once from the owned
        // list and the test flag, while the library hands the flow to the Play Store's UI and the
        // user.
        if (!isReady()) {
            return readyResult();
        }
        final String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final BillingResult outcome;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (ownedProduct(productId) != null) {
                outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
                purchases = null;
            } else if (sNextPurchaseApproved) {
                sNextPurchaseApproved = false;
                Purchase purchase = new Purchase(productId, activity.getPackageName(), "GPA.stand-in-" + (++sOrderCount),
                        UUID.randomUUID().toString(), new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
                sOwned.add(purchase);
                outcome = new BillingResult(BillingResponseCode.OK, "");
                purchases = new ArrayList<>();
                purchases.add(purchase);
            } else {
                outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
                purchases = null;
            }
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(outcome, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult result = readyResult();
        if (isReady()) {
            synchronized (BillingClient.class) {
                Purchase owned = null;
                for (Purchase purchase : sOwned) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        owned = purchase;
                    }
                }
                if (owned != null) {
                    sOwned.remove(owned);
                } else {
                    result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
                }
            }
        }
        final BillingResult answer = result;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, params.purchaseToken);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = readyResult();
        final List<Purchase> list = new ArrayList<>();
        if (isReady() && ProductType.INAPP.equals(params.productType)) {
            synchronized (BillingClient.class) {
                list.addAll(sOwned);
            }
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, list);
            }
        });
    }

    private BillingResult readyResult() {
        return isReady() ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    private static ProductDetails.OneTimePurchaseOfferDetails catalogPrice(String productId) {
        for (String entry : System.getProperty(PRICES_PROPERTY, "").split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 3 && parts[0].equals(productId)) {
                return new ProductDetails.OneTimePurchaseOfferDetails(Long.parseLong(parts[1]), parts[2]);
            }
        }
        return null;
    }

    private static Purchase ownedProduct(String productId) {
        for (Purchase purchase : sOwned) {
            if (purchase.getSkus().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The argument is ignored in this stub, unlike the library, where this call enables
         * pending purchases.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
