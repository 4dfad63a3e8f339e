package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

/** The billing errors the manager reports by name. */
public final class BillingErrors {

    public static final BillingError GENERAL_ERROR = BillingError.fromCode(BillingResponseCode.ERROR);

    private BillingErrors() {
    }
}
