/*
 * Drives one purchase screen. onCreate picks the purchase business registered for the
 * PurchaseInfo's purchase type, and purchase starts that business's flow. Each of the four
 * callback outcomes goes to finish, which renames a few result keys, reports to the game's
 * PURCHASE callback on the UI thread and closes the activity. The business is held in a field that
 * purchase and the lifecycle forwards share, so onCreate must run before any of them.
 */
package com.lanrato.sylador.core.purchase.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.sylador.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.sylador.core.purchase.business.PurchaseLookup;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.request.PurchaseRequester;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;
import com.lanrato.sylador.core.view.IView;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchase screen's view (in GooglePlayV3Activity): it runs the purchase of the PURCHASEINFO it
 * is given through the purchase business that opened it, hands the result to the purchase's
 * callback (the PURCHASE callback) and closes the screen.
 */
public abstract class PurchaseView extends IView {

    /**
     * Set only in onCreate; purchase, onActivityResult and onDestroy all dereference it.
     */
    private BasePurchaseBusiness business;

    public PurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    public void onCreate(Activity activity) {
        PurchaseInfo purchaseInfo = mBundle.getParcelable(GooglePlayV3Activity.PURCHASEINFO);
        // The lookup key is the purchase type turned into a string (type 2 looks up "2"). The
        // result is cast, so a registered entry that is not a BasePurchaseBusiness throws
        // ClassCastException here.
        business = (BasePurchaseBusiness) PurchaseLookup.lookup(String.valueOf(purchaseInfo.getPurchaseType()));
    }

    /** Buys the product; the result reaches the purchase's callback and the screen closes. */
    protected void purchase(final Activity activity) {
        // Reads the PurchaseInfo from the bundle again rather than keeping it from onCreate; it is
        // final so the anonymous callback can hand it to finish.
        final PurchaseInfo purchaseInfo = mBundle.getParcelable(GooglePlayV3Activity.PURCHASEINFO);
        business.startPurchase(activity, purchaseInfo.getPlatform(), purchaseInfo, new PurchaseCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                Map<String, Object> ext = new HashMap<>();
                // Copies every bundle entry into ext so that finish can turn each one into a
                // string param.
                for (String key : data.keySet()) {
                    ext.put(key, data.get(key));
                }
                // Code 1 is the success code the game sees; error codes from the business are
                // passed through unchanged.
                finish(activity, purchaseInfo, 1, "SUCCESS", ext);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                finish(activity, purchaseInfo, errorCode, errorMsg, null);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Map<String, Object> ext) {
                finish(activity, purchaseInfo, errorCode, errorMsg, ext);
            }

            @Override
            public void onCancel() {
                // Cancel reports code -1 and no extras, so finish sends an empty params map.
                finish(activity, purchaseInfo, -1, "CANCEL", null);
            }
        });
    }

    /** The flow's ids go to the result under the names its stages read (purchaseStep, sdkOrderId ...). */
    private void finish(final Activity activity, final PurchaseInfo purchaseInfo, final int code, final String msg,
                        Map<String, Object> ext) {
        // Params start empty, so failure and cancel still send a non-null map. Values go through
        // String.valueOf, so a null value arrives as the text "null".
        final Map<String, String> params = new HashMap<>();
        if (ext != null) {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                params.put(resultKey(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        // Posting to the UI thread lets finish be called from whatever thread the business answers
        // on. The result is sent before activity.finish(), so the game's callback runs while the
        // activity still exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchaseRequester.notifyResult(purchaseInfo, code, msg, params,
                        SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE));
                activity.finish();
            }
        });
    }

    /**
     * Maps the four uppercase keys to camelCase names: "SDK_ORDER_ID" becomes "sdkOrderId", while
     * any other key, such as "price", passes through unchanged.
     */
    private static String resultKey(String key) {
        switch (key) {
            case "PURCHASE_STEP":
                return "purchaseStep";
            case "SDK_ORDER_ID":
                return "sdkOrderId";
            case "SDK_TRANS_ID":
                return "sdkTransId";
            case "CO_ORDER_ID":
                return "coOrderId";
            default:
                return key;
        }
    }

    /** Turns the loading image round while the purchase runs. */
    protected void showAnim(ImageView imageView) {
        // The pivot sits at half the view's own width and height, so the image spins about its
        // center; each full turn takes 1000 ms and repeats until cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotate);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the business, whatever the request code.
        business.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Forwards the destroy to the business. It runs on every destroy, including the one that
        // follows finish closing the screen.
        business.onActivityDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
