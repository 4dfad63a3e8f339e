/*
 * Stands in for the Play Store's billing client under Robolectric: shadowing
 * BillingClient.Builder.build, it hands the SDK an in-memory Client while the static flag open is
 * set, and the real build result otherwise. The Client reads the static answer, owned and consumed
 * fields that tests set and check. A billing flow signs a purchase with KEY and records it in
 * owned. Depending on answer, the purchase is then reported to the builder's
 * PurchasesUpdatedListener, reported as cancelled, or left unreported. Consuming removes a
 * purchase from owned and records its token in consumed. Most answers are posted to the main
 * looper, so a test must idle or poll it.
 */
package com.lanrato.sylador.gm99.purchase;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TEST CODE ONLY: a Play Store that takes payments, for the tests that need a paid purchase. While
 * it is open, the billing client the SDK builds is this store's: it sells every product for 0.99
 * USD, answers a purchase (paid, signed with its key, whose public half the test gives the SDK as
 * GOOGLE_API_KEY), a cancel, or nothing (the game closed before the store answered), keeps the
 * unconsumed purchases and consumes them. Closed, the served client is built (no Play Store here).
 */
@Implements(className = "com.android.billingclient.api.BillingClient$Builder", isInAndroidSdk = false)
public class FakePlayStore {
    /**
     * PAY reports the purchase, CANCEL reports USER_CANCELED and records nothing, NONE records the
     * purchase but never reports it, as when the game stopped before the store answered.
     */
    enum Answer { PAY, CANCEL, NONE }

    /**
     * Checked each time the SDK builds a client, so a test must set it before the purchase starts;
     * volatile so the value a test writes is seen by the thread that builds.
     */
    static volatile boolean open;
    static volatile Answer answer = Answer.PAY;
    /**
     * Copy-on-write lists, so copying or scanning them while another thread adds or removes never
     * throws ConcurrentModificationException.
     */
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    static final List<String> consumed = new CopyOnWriteArrayList<>();
    /**
     * One RSA key pair for the whole test run; publicKey() exposes its public half and purchase()
     * signs with its private half.
     */
    static final KeyPair KEY;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEY = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric injects the Builder instance whose build() this shadow replaces, so its fields
     * can be read below.
     */
    @RealObject
    private BillingClient.Builder builder;

    /** The store's public key, as the SDK's config holds it (Base64 of X.509). */
    static String publicKey() {
        return Base64.encodeToString(KEY.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Static state outlives a test, so purchase tests call this before and after each test to keep
     * one test's store from opening or pre-filling the next.
     */
    static void reset() {
        open = false;
        answer = Answer.PAY;
        owned.clear();
        consumed.clear();
    }

    @Implementation
    protected BillingClient build() throws IllegalAccessException {
        // When closed, the Builder's own build() runs through the reflector, giving the SDK its
        // ordinary client.
        if (!open) {
            return reflector(BuilderReflector.class, builder).build();
        }
        // Finds the listener by field type rather than by name; if the Builder holds no such
        // field, building fails with IllegalStateException.
        for (Field field : BillingClient.Builder.class.getDeclaredFields()) {
            if (field.getType() == PurchasesUpdatedListener.class) {
                field.setAccessible(true);
                return new Client((PurchasesUpdatedListener) field.get(builder));
            }
        }
        throw new IllegalStateException("no purchases listener");
    }

    /** A paid, unconsumed purchase of the product for the account, under the SDK's transaction id. */
    static Purchase purchase(String productId, String accountId, String transId) {
        try {
            // The order number counts the purchases currently owned, so the first purchase in an
            // empty store is GPA.test-0, and a nanoTime suffix keeps each purchase token distinct.
            // Every purchase is purchased (state 0) and unacknowledged.
            JSONObject json = new JSONObject().put("orderId", "GPA.test-" + owned.size()).put("packageName", "com.gm99.qh")
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", "token-" + System.nanoTime()).put("obfuscatedAccountId", accountId)
                    .put("obfuscatedProfileId", transId).put("acknowledged", false);
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KEY.getPrivate());
            // The signature covers exactly the JSON string the Purchase is built from, so checking
            // it against publicKey() succeeds.
            signer.update(json.toString().getBytes("UTF-8"));
            return new Purchase(json.toString(), Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @ForType(BillingClient.Builder.class)
    interface BuilderReflector {
        @Direct
        BillingClient build();
    }

    /**
     * Answers every billing call from the shared static state. Setup, acknowledgement and the
     * query calls answer synchronously; billing flow, consume and SKU-detail results are posted to
     * the main thread.
     */
    private static final class Client extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        private static BillingResult result(int code) {
            return BillingResult.newBuilder().setResponseCode(code).build();
        }

        @Override
        public int getConnectionState() {
            return ConnectionState.CONNECTED;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return result(BillingResponseCode.OK);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            SkuDetails sku = params.zzj().get(0);
            if (answer == Answer.CANCEL) {
                // A cancel is reported with a null purchase list, and nothing is added to owned.
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            } else {
                Purchase purchase = purchase(sku.getSku(), params.zzf(), params.zzg());
                // Recorded before any answer, so with NONE the purchase stays owned and later
                // queries still return it.
                owned.add(purchase);
                if (answer == Answer.PAY) {
                    main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
                }
            }
            // The launch itself always succeeds; the outcome reaches the SDK only through the
            // posted listener call.
            return result(BillingResponseCode.OK);
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Returns a copy, so the SDK never holds the live list.
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            // Reports success without changing the purchase; its JSON keeps acknowledged false.
            l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            String token = params.getPurchaseToken();
            // Matches on token. A token that is not owned removes nothing but is still recorded in
            // consumed.
            owned.removeIf(p -> p.getPurchaseToken().equals(token));
            consumed.add(token);
            main.post(() -> l.onConsumeResponse(result(BillingResponseCode.OK), token));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener l) {
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
            // Purchase history is always empty.
            l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>());
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
            // The async query answers synchronously with a copy of owned, as queryPurchases does.
            l.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
            List<SkuDetails> details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    // Every requested SKU gets the same details: price $0.99, which is 990000
                    // micros (0.99 × 1,000,000), in USD, with the SKU id as its title and
                    // description.
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                            .put("price", "$0.99").put("price_amount_micros", 990000).put("price_currency_code", "USD")
                            .put("title", sku).put("description", sku).toString()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            main.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
        }

        @Override
        public void startConnection(BillingClientStateListener l) {
            // Setup completes at once with OK; getConnectionState and isReady likewise always
            // report a ready connection.
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }
}
