/*
 * Wraps GooglePlayBillingManager so that each store call reports through the SDK's
 * PurchaseCallback. Forward adapters pass failure, error and cancel on unchanged and, on success,
 * convert the store's type. A purchase first initializes billing, then queries the product's
 * details as an in-app item or as a subscription, and launches the store screen with the first
 * detail returned. Consumption rebuilds store Purchase objects from each saved original JSON and
 * signature, then maps the consumed ones back to the caller's entries.
 */
package com.lanrato.sylador.core.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sdk.purchase.google.play.billing.manager.v3.GooglePlayBillingManager;

/**
 * The store's side of a purchase flow, for Google Play: the action chain's store steps handed to the
 * billing manager (sdk...v3), with the store's Purchase and SkuDetails turned into the SDK's
 * StorePurchaseData and PurchaseProductDetails. The SDK's transaction id goes to the store as the
 * purchase's obfuscated profile id and comes back as its developer payload.
 */
public class PurchaseHandler {

    /**
     * Created with the handler and used by every call on it; release() destroys it.
     */
    private final GooglePlayBillingManager billingManager = new GooglePlayBillingManager();

    /** The unconsumed in-app purchases of the store account. */
    public void queryPurchases(Context context, String productId, final PurchaseCallback<List<StorePurchaseData>> callback) {
        // Each store Purchase is converted in order; failures reach the callback unchanged.
        billingManager.queryInAppPurchases(context, new Forward<List<Purchase>, List<StorePurchaseData>>(callback) {
            @Override
            List<StorePurchaseData> convert(List<Purchase> purchases) {
                List<StorePurchaseData> list = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    list.add(toStorePurchaseData(purchase));
                }
                return list;
            }
        });
    }

    /** Sets up the store's billing, with the app's key that the store's purchases are checked with. */
    public void init(Context context, PurchaseCallback<Integer> callback) {
        billingManager.initialize(context, PlatformInfo.getGoogleApiKey(), callback);
    }

    /** The (consumable) product's price and currency. */
    public void queryProductDetails(Context context, final String productId, final PurchaseCallback<PurchaseProductDetails> callback) {
        billingManager.queryInAppDetails(context, Collections.singletonList(productId),
                new Forward<List<SkuDetails>, PurchaseProductDetails>(callback) {
                    @Override
                    PurchaseProductDetails convert(List<SkuDetails> skuDetails) {
                        // If no SKU matches productId, the details come back with only the
                        // platform set rather than as a failure; if several match, the last one
                        // wins.
                        PurchaseProductDetails details = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                        for (SkuDetails sku : skuDetails) {
                            if (productId.equals(sku.getSku())) {
                                details.setProductId(sku.getSku());
                                details.setPriceMicros(String.valueOf(sku.getPriceAmountMicros()));
                                details.setCurrencyCode(sku.getPriceCurrencyCode());
                                details.setTimestamp(System.currentTimeMillis());
                            }
                        }
                        return details;
                    }
                });
    }

    /** Buys the order's product, a consumable item, through the store's purchase screen. */
    public void purchase(final Activity activity, final OrderInfo orderInfo, final PurchaseCallback<StorePurchaseData> callback) {
        purchase(activity, orderInfo, false, callback);
    }

    /** Buys the order's product as a subscription through the store's purchase screen. */
    public void purchaseSubscription(final Activity activity, final OrderInfo orderInfo, final PurchaseCallback<StorePurchaseData> callback) {
        purchase(activity, orderInfo, true, callback);
    }

    private void purchase(final Activity activity, final OrderInfo orderInfo, final boolean subscription,
                          final PurchaseCallback<StorePurchaseData> callback) {
        // Billing is initialized before every purchase, and an init failure goes to the purchase
        // callback. onSuccess is overridden here, so Forward's throwing convert is never reached.
        billingManager.initialize(activity, PlatformInfo.getGoogleApiKey(), new Forward<Integer, Object>(callback) {
            @Override
            public void onSuccess(Integer code) {
                // This adapter also overrides onSuccess; it uses Forward only to pass failures,
                // errors and cancels on.
                Forward<List<SkuDetails>, Object> launch = new Forward<List<SkuDetails>, Object>(callback) {
                    @Override
                    public void onSuccess(List<SkuDetails> skuDetails) {
                        // A null or empty details list ends the flow with code 10004, and the
                        // store screen is not opened.
                        if (skuDetails == null || skuDetails.isEmpty()) {
                            callback.onFailure(10004, "[4]product not found: " + orderInfo.getProductId());
                            return;
                        }
                        // Only the first returned SKU is bought; the transaction id and user id
                        // are passed to the billing manager as given.
                        billingManager.launchPurchaseFlow(activity, skuDetails.get(0), orderInfo.getTransId(),
                                orderInfo.getUserId(), new Forward<Purchase, StorePurchaseData>(callback) {
                                    @Override
                                    StorePurchaseData convert(Purchase purchase) {
                                        return toStorePurchaseData(purchase);
                                    }
                                });
                    }
                };
                List<String> productIds = Collections.singletonList(orderInfo.getProductId());
                // Subscriptions and in-app items are looked up by different queries, but both
                // results feed the same launch adapter.
                if (subscription) {
                    billingManager.querySubscriptionDetails(activity, productIds, launch);
                } else {
                    billingManager.queryInAppDetails(activity, productIds, launch);
                }
            }
        });
    }

    /** Consumes the purchases at the store; the callback gets those that were consumed. */
    public void consumePurchases(Context context, final List<StorePurchaseData> purchases,
                                 final PurchaseCallback<List<StorePurchaseData>> callback) {
        // Built in the same order as purchases, so index i here matches index i in purchases
        // inside convert.
        final List<Purchase> storePurchases = new ArrayList<>();
        try {
            for (StorePurchaseData data : purchases) {
                storePurchases.add(new Purchase(data.getOriginPurchaseData(), data.getSignature()));
            }
        } catch (JSONException e) {
            callback.onFailure(10006, e.toString());
            return;
        }
        billingManager.consumePurchases(context, storePurchases, new Forward<Map<String, Object>, List<StorePurchaseData>>(callback) {
            @Override
            List<StorePurchaseData> convert(Map<String, Object> result) {
                // The result map lists the consumed Purchase objects under consume_succ_list; a
                // missing list yields an empty result, not a failure.
                List<?> consumed = (List<?>) result.get("consume_succ_list");
                List<StorePurchaseData> list = new ArrayList<>();
                for (int i = 0; i < storePurchases.size(); i++) {
                    // contains compares by equals against the Purchase objects built above; each
                    // matching caller entry is marked consumed (status 1) in place and returned.
                    if (consumed != null && consumed.contains(storePurchases.get(i))) {
                        purchases.get(i).setConsumeStatus(1);
                        list.add(purchases.get(i));
                    }
                }
                return list;
            }
        });
    }

    public void release() {
        billingManager.destroy();
    }

    private static StorePurchaseData toStorePurchaseData(Purchase purchase) {
        StorePurchaseData data = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
        data.setOrderId(purchase.getOrderId());
        data.setPackageName(purchase.getPackageName());
        // A purchase with no SKUs gets an empty product id; with several SKUs, only the first is
        // kept.
        data.setProductId(purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0));
        data.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
        data.setPurchaseState(purchase.getPurchaseState());
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        // Without account identifiers the developer payload is the empty string.
        data.setDeveloperPayload(ids == null ? "" : ids.getObfuscatedProfileId());
        data.setPurchaseToken(purchase.getPurchaseToken());
        data.setOriginPurchaseData(purchase.getOriginalJson());
        data.setSignature(purchase.getSignature());
        // This is the time of conversion, not the purchase time.
        data.setTimestamp(String.valueOf(System.currentTimeMillis()));
        return data;
    }

    /** Passes the billing manager's answer on to the chain's callback, converted on success. */
    private static class Forward<S, T> implements PurchaseCallback<S> {
        /**
         * Raw so that one adapter can hand converted data to a callback of any type, as the
         * Forward<Integer, Object> in the purchase path does.
         */
        private final PurchaseCallback callback;

        Forward(PurchaseCallback<?> callback) {
            this.callback = callback;
        }

        T convert(S data) {
            // The default throws, so an adapter whose success is forwarded must override convert
            // or onSuccess; otherwise the exception leaves onSuccess into the billing manager's
            // call.
            throw new UnsupportedOperationException();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(S data) {
            // Unchecked: convert's result is taken to match the wrapped callback's type.
            callback.onSuccess(convert(data));
        }

        @Override
        public void onFailure(int code, String msg) {
            callback.onFailure(code, msg);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onError(int code, String msg, Map<String, Object> extras) {
            callback.onError(code, msg, extras);
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }
    }
}
