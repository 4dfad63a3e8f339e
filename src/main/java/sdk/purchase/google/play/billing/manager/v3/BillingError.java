/*
 * Pairs a Play Billing Library response code with a readable sentence. fromCode looks the sentence
 * up through messageForCode and wraps both in a value whose two fields never change after
 * construction.
 */
package sdk.purchase.google.play.billing.manager.v3;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

/** A billing response code of the Play Billing Library with a plain description of it. */
public class BillingError {

    /**
     * Kept exactly as given and never checked, so it can be any int, including codes the switch
     * below does not list.
     */
    private final int code;
    private final String message;

    /**
     * Package-private, so code outside this package gets instances only through fromCode, whose
     * message always matches the code.
     */
    BillingError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static BillingError fromCode(int responseCode) {
        return new BillingError(responseCode, messageForCode(responseCode));
    }

    /**
     * Each listed BillingResponseCode constant returns a fixed sentence. OK is among them, so a
     * BillingError built from OK reads "Success."
     */
    public static String messageForCode(int responseCode) {
        switch (responseCode) {
            case BillingResponseCode.SERVICE_TIMEOUT:
                return "The request has reached the maximum timeout before Google Play responds.";
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported by Play Store on the current device.";
            case BillingResponseCode.SERVICE_DISCONNECTED:
                return "Play Store service is not connected now.";
            case BillingResponseCode.OK:
                return "Success.";
            case BillingResponseCode.USER_CANCELED:
                return "User pressed back or canceled a dialog.";
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Network connection is down.";
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing API version is not supported for the type requested.";
            case BillingResponseCode.ITEM_UNAVAILABLE:
                return "Requested product is not available for purchase.";
            case BillingResponseCode.DEVELOPER_ERROR:
                return "Invalid arguments provided to the API.";
            case BillingResponseCode.ERROR:
                return "Fatal error during the API action.";
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Failure to purchase since item is already owned.";
            case BillingResponseCode.ITEM_NOT_OWNED:
                return "Failure to consume since item is not owned.";
            // Any code not matched above is echoed back in the text; for example, 42 gives
            // "Unknown billing response code 42."
            default:
                return "Unknown billing response code " + responseCode + ".";
        }
    }
}
