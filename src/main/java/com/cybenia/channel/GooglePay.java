/*
 * Wraps the Play Billing client as a single shared instance for one-time (INAPP) purchases.
 * startGoogle must run first: it builds the static client with a purchase listener, checks that
 * Play services are present, connects on the activity's UI thread, and then looks up purchases
 * that are owned but not yet consumed. launchBillingFlow looks up the product, then opens the
 * purchase sheet with the price and product id packed into the account id and the game order id in
 * the profile id. Each purchase that comes in, whether from the listener or from queryPurchases on
 * start and resume, goes through notifyApi, which unpacks those fields, reports the purchase to
 * the game server, and consumes it once the server answers with code 0.
 */
package com.cybenia.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.iap.IapManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GooglePay {

    /**
     * Null until startGoogle runs, and replaced by a new client each time startGoogle finds it not
     * connected; every method here reads this one shared field.
     */
    private static BillingClient billingClient;

    private GooglePay() {
    }

    /**
     * The holder class is initialised by the JVM on first use, so the one instance is created
     * lazily, on the first call only.
     */
    public static GooglePay getInstance() {
        return AutoHolder.instance;
    }

    private static class AutoHolder {
        private static final GooglePay instance = new GooglePay();
    }

    /**
     * Returns at once if a client is already connected; otherwise it builds a fresh client,
     * replacing any earlier one, even when Play services turn out to be missing.
     */
    public void startGoogle() {
        Logger.d("startGoogle()");

        if (billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            Logger.d("billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED");
            return;
        }

        // Receives the results of launchBillingFlow and reports the outcome to the game through
        // onPayCallBack, together with the shared InnerOrderInfo instance.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                Logger.d("billingResult.getResponseCode():" + billingResult.getResponseCode() + " billingResult .getDebugMessage():" + billingResult.getDebugMessage());
                switch (billingResult.getResponseCode()) {
                    // 用户按“订阅”按钮后，将出现系统提示框，
                    // 反映用户选择的结果。如果用户按“确定”，
                    // 则结果代码设置为 OK，应用程序将收到对传入的 Purchase 的回调。
                    case BillingClient.BillingResponseCode.OK:
                        // The game is told of success first; the server notice and the consume for
                        // each purchase then run asynchronously.
                        GameSdkImpl.getInstance().onPayCallBack(true, InnerOrderInfo.getInstance());

                        // Each purchase goes through notifyApi, and the report sends only the
                        // first SKU of the purchase.
                        for (Purchase purchase : purchases) {
                            notifyApi(purchase);
                            ApiClient.getInstance().apiReportWX("oversea_sdk_google",
                                    "BillingClient.BillingResponseCode.OK", purchase.getSkus().get(0), "consume",
                                    new ApiCallBack() {
                                        @Override
                                        public void onFinish(String result) {
                                            Logger.d("google---result" + result);
                                        }
                                    });

                        }


                        break;
                    // 用户从订阅窗口中按“取消”时，
                    // BillingClient 会返回 USER_CANCELED。
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        // 支付取消
                        GameSdkImpl.getInstance().onPayCallBack(false, InnerOrderInfo.getInstance());
                        break;
                    // Play returns this code while an earlier purchase of the same product is
                    // still unconsumed; sending it through notifyApi consumes it so the product
                    // can be bought again, and no pay callback reaches the game in this branch.
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        // 商品已拥有
                        Logger.d("BillingClient:" + billingResult.toString());
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                notifyApi(purchase);
                                ApiClient.getInstance().apiReportWX("oversea_sdk_google",
                                        "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED", purchase.getSkus().get(0), "consume",
                                        new ApiCallBack() {
                                            @Override
                                            public void onFinish(String result) {
                                                Logger.d("google---result" + result);
                                            }
                                        });
                            }
                        }
                        break;
                    // Any other code counts as a failed payment, and the library's debug message
                    // is shown as a toast.
                    default:
                        // Handle any other error codes.
                        GameSdkImpl.getInstance().onPayCallBack(false, InnerOrderInfo.getInstance());
                        Utils.ToastUtil.show(billingResult.getDebugMessage());
                }

            }
        };

        //创建 BillingClient
        billingClient = BillingClient.newBuilder(GameSdkImpl.getInstance().mActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();

        Logger.d("billingClient.startConnection");
        // Checked after the client is built, so the client exists even when services are missing.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(GameSdkImpl.getInstance().mActivity);

        // No connection is attempted here, so the client stays DISCONNECTED and the next
        // launchBillingFlow goes through reStartConnectionGoogle.
        if (resultCode != ConnectionResult.SUCCESS) {
            //Google Play 服务不可用
            Logger.d("apiAvailability.getErrorDialog(GameSdkImpl.getInstance().mActivity, resultCode, 9000)");
            return;
        } else {
            Logger.d("Google Play 服务可用");
            // The connection is started on the UI thread, which also gives
            // checkBillingClientIsReady a thread with a Looper for its Handler.
            GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (billingClient == null) {
                        Logger.d("billingClient==null");
                    }
                    Logger.d("  billingClient.isReady()" + billingClient.isReady());
                    // Only polls and logs readiness; it does not block or change the connection
                    // started on the next line.
                    checkBillingClientIsReady();
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            Logger.d("google billingClient.startConnection google startConnection：" + billingResult.getResponseCode());
                            // On OK, owned INAPP purchases that were never consumed are picked up
                            // and run through the same notify-then-consume path.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The BillingClient is ready. You can query purchases here.
                                queryPurchases();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            Logger.d("google billingClient.onBillingServiceDisconnected");
                        }
                    });
                }
            });
        }

    }

    /**
     * Counts the retries of checkBillingClientIsReady and is never reset, so the limit applies
     * across all calls on the single instance.
     */
    private int checkNum = 0;

    /**
     * Checks readiness once a second while the client is not ready. Trace: calls with checkNum 0
     * through 10 each schedule a retry, and the call with checkNum 11 returns, so at most 11
     * delayed retries run in all.
     */
    private void checkBillingClientIsReady() {
        Logger.d("  billingClient.isReady()" + billingClient.isReady());
        if (checkNum > 10) {
            return;
        }

        if (!billingClient.isReady()) {
            // new Handler() binds to the Looper of the calling thread; the first call comes from
            // runOnUiThread, so the retries also run on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkNum++;
                    checkBillingClientIsReady();
                }
            }, 1000);
        }
    }

    /**
     * Does nothing, and sends no pay callback, when startGoogle has not created a client; a
     * connected client goes straight to the product lookup, and any other state reconnects first.
     */
    public void launchBillingFlow(final String cpOrderId, final String price, final String googleProductId) {

        if (billingClient == null) {
            return;
        }
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            querySkuPurchaseAndLaunchBillingFlow(cpOrderId, price, googleProductId);
        } else {
            reStartConnectionGoogle(cpOrderId, price, googleProductId);
        }
    }

    /*
    查询商品详情，并且拉起
     */
    private void querySkuPurchaseAndLaunchBillingFlow(final String cpOrderId, final String price, final String googleProductId) {
        Logger.d("querySkuPurchaseAndLaunchBillingFlow()");
        // Asks for exactly one INAPP product, the one whose id was passed in.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(googleProductId)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();


        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult
                            queryProductDetailsResult) {
                        Logger.d("onProductDetailsResponse()" + billingResult.toString());

                        // The response code is not checked here; startPay receives the list as it
                        // comes and returns when it is empty.
                        startPay(GameSdkImpl.getInstance().mActivity, queryProductDetailsResult.getProductDetailsList(), cpOrderId, price, googleProductId);

                    }
                }
        );


    }

    /**
     * Uses only the first product details entry; for a one-time product no offer token is set.
     */
    private void startPay(Activity activity, List<ProductDetails> productDetailsList, String cpOrderId, String price, String productId) {
        Logger.d("startPay productDetailsList" + productDetailsList.size());
        // With no product found, no purchase sheet opens and the game gets no pay callback.
        if (productDetailsList.isEmpty()) {
            return;
        }
        ProductDetails productDetails = productDetailsList.get(0);

        Logger.d("startPay.productDetails:" + productDetails.toString());


        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                // For One-time products, "setOfferToken" method shouldn't be called.
                                // For subscriptions, to get an offer token, call ProductDetails.subscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .build()
                );

        // 金额与商品ID放入 AccountId，订单号放入 ProfileId，补单时取回
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(price + "," + productId)
                .setObfuscatedProfileId(cpOrderId)
                .build();

        // For example, price "6.99" and product "gem_100" give the account id "6.99,gem_100", so
        // neither value may contain a comma, or notifyApi would split them apart wrongly. The
        // returned result is only logged; the real outcome arrives in the
        // purchasesUpdatedListener.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

        Logger.d("billingResult.getResponseCode():" + billingResult.getResponseCode() + billingResult.toString());


    }


    /**
     * Picks one of three paths: no packed data, or packed data without a comma, means the purchase
     * is consumed at once; packed data with a comma is reported to the server first.
     */
    private void notifyApi(Purchase purchase) {
        Logger.d("consumeProduct()");
        // An empty account id carries no order data, so the purchase is consumed without any
        // server notice.
        if (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
            googleApiConsumeProduct(purchase);
            return;
        }
        boolean contains = purchase.getAccountIdentifiers().getObfuscatedAccountId().contains(",");
        if (contains) {
            String cpOrderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            // Reverses the packing in startPay: "6.99,gem_100" gives price "6.99" and product id
            // "gem_100", and the game order id comes back from the profile id.
            String[] cpOrderIdAndPrice = purchase.getAccountIdentifiers().getObfuscatedAccountId().split(",");
            String price = cpOrderIdAndPrice[0];
            String googleProductId = cpOrderIdAndPrice[1];
            // The server receives the package, the Play order id and the purchase token. Only
            // result code 0 leads to a consume; any other code leaves the purchase owned, so it
            // comes back in the next queryPurchases and is sent again.
            IapManager.apiCurrentGoogleNotify(cpOrderId,purchase.getPackageName(), googleProductId, price,
                    purchase.getOrderId(), purchase.getPurchaseToken(), new IResultInfoCallBack() {
                        @Override
                        public void onResult(ResultInfo resultInfo) {
                            if (resultInfo.code == 0) {
                                // 调用消耗掉商品
                                googleApiConsumeProduct(purchase);
                            }

                        }
                    });
        } else {
            // An account id without a comma holds no price and product pair, so the purchase is
            // consumed without a server notice.
            googleApiConsumeProduct(purchase);
        }


    }


    // 在收到商品时发送确认讯息。Android用consume；iOS用FinishTransaction。

    private void googleApiConsumeProduct(final Purchase purchase) {

        // Consuming by purchase token lets the product be bought again. A failed consume is only
        // reported and logged; the purchase stays owned and shows up again in queryPurchases.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                Logger.d("谷歌消耗商品 结果回调 " + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage() + " 线程：" + Looper.myLooper());

                // The try keeps an exception from the report call from skipping the success check
                // below.
                try {
                    ApiClient.getInstance().apiReportWX("oversea_sdk_google",
                            "pay_consumeResponseListener", "billingResult.getResponseCode():" + billingResult.getResponseCode()
                            , "consume-success",
                            new ApiCallBack() {
                                @Override
                                public void onFinish(String result) {
                                    Log.d("google---result", result);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 0 is BillingResponseCode.OK.
                if (billingResult.getResponseCode() == 0) {

                    Logger.d("谷歌消耗商品成功" + purchaseToken + " purchase.getSkus().toString():" + purchase.getSkus().get(0).toString());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);


    }


    /*
     * 重连Google，成功后查询商品并拉起支付。
     */
    private void reStartConnectionGoogle(final String cpOrderId, final String price, final String googleProductId) {
        // Starts a connection only when the client is not CONNECTED. On OK it goes on to look up
        // the product and open the purchase sheet; on any other code it shows a localised tip with
        // the code and message, and the purchase is not started.
        Logger.d("reStartConnectionGoogle() ");
        if (billingClient == null) {
            return;
        }
        int connectionState = billingClient.getConnectionState();

        if (connectionState != BillingClient.ConnectionState.CONNECTED) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Logger.d("reStartConnectionGoogle billingClient.startConnection google startConnection：" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        querySkuPurchaseAndLaunchBillingFlow(cpOrderId, price, googleProductId);
                    } else {

                        com.cybenia.common.util.Utils.ToastUtil.show(GameSdkImpl.getInstance().mApplicationContext,
                                GameSdkImpl.getInstance().mApplicationContext.getString(com.cybenia.common.util.Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,
                                        "string", "ald_check_google_play_tips")) + "\ncode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.d("reStartConnectionGoogle billingClient.onBillingServiceDisconnected");

                }
            });
        }


    }

    /**
     * Does not check billingClient for null, so startGoogle must have run. Each owned INAPP
     * purchase takes the same notifyApi path as a new one, so a purchase seen by both the onStart
     * and the onResume query before its consume completes is notified twice.
     */
    public void queryPurchases() {
        Logger.d("queryPurchases()");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                Logger.d("queryPurchases()-->onQueryPurchasesResponse:Message=" + billingResult.getDebugMessage() + " code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Logger.d("queryPurchases()-->onQueryPurchasesResponse-->谷歌查询到需要补单单号数量:" + String.valueOf(list.size()));

                    for (Purchase purchase : list) {
                        //1.补单
                        notifyApi(purchase);
                        //2.上报

                        try {
                            ApiClient.getInstance().apiReportWX("oversea_sdk_google",
                                    "queryPurchases", purchase.getSkus().get(0)
                                    , "consume",
                                    new ApiCallBack() {
                                        @Override
                                        public void onFinish(String result) {
                                            Log.d("google---result", result);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

    }

    /**
     * Looks up the local prices of the given INAPP products. Each product's price goes into
     * currency as a plain amount (990000 micros -> "0.99") with its currency code; products without
     * a one-time price are left out. Without a ready client the answer is a failure.
     */
    public void queryProductDetails(List<String> productIds, final AldGameManger.ProductDetailsCallback callback) {
        // The check is made before any query is built, so the callback answers synchronously in
        // this case.
        if (billingClient == null || !billingClient.isReady()) {
            callback.failure(-1, "billing client not ready");
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.copyOf(products))
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.failure(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    return;
                }
                List<com.cybenia.sdk.model.ProductDetails> prices = new ArrayList<>();
                for (ProductDetails details : queryProductDetailsResult.getProductDetailsList()) {
                    ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                    // Products without a one-time offer are skipped, so the list passed to success
                    // can be shorter than productIds.
                    if (offer == null) {
                        continue;
                    }
                    com.cybenia.sdk.model.ProductDetails price = new com.cybenia.sdk.model.ProductDetails();
                    price.setProductId(details.getProductId());
                    // The micros are read with scale 6: 1500000 gives 1.500000, which
                    // stripTrailingZeros turns into 1.5, shown as "1.5"; 2000000 strips to 2E+0,
                    // which toPlainString prints as "2".
                    price.setCurrency(BigDecimal.valueOf(offer.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString());
                    price.setCurrencyCode(offer.getPriceCurrencyCode());
                    prices.add(price);
                }
                callback.success(prices);
            }
        });
    }

    /**
     * Looks up owned purchases on every start, so purchases left unconsumed earlier go through
     * notifyApi again.
     */
    public void onStart() {
        if (billingClient == null) {
            return;
        }
        //每次onStart重新查询购买记录，进行补单
        queryPurchases();
    }

    /**
     * Skips the lookup while the client is still CONNECTING; in other states it runs the same
     * lookup as onStart.
     */
    public void onResume() {
        if (billingClient == null) {
            return;
        }
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
            return;
        }
        queryPurchases();
    }


    /**
     * Does nothing; the shared client is left as it is.
     */
    public void onDestroy() {


    }

}
