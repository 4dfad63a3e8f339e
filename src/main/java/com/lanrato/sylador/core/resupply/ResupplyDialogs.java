package com.lanrato.sylador.core.resupply;

import android.app.Activity;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.resupply.callback.DialogListener;
import com.lanrato.sylador.core.view.ResupplyDialog;

/**
 * The resupply dialogs, on view/ResupplyDialog: showResupplyConfirm asks whether to re-deliver a
 * purchase, showPendingDeliveries tells of pending deliveries on entering a server,
 * showDeliveryFailed reminds of a failed delivery and offers customer service.
 */
public final class ResupplyDialogs {

    private ResupplyDialogs() {
    }

    /** Re-deliver this purchase? */
    public static void showResupplyConfirm(Activity activity, DialogListener listener) {
        show(activity, "r1_sdk_ingame_resupply_tips", "a1_sdk_comfirm_text", "a1_sdk_cancel_text", listener);
    }

    /** Deliveries are pending: deliver them now? */
    public static void showPendingDeliveries(Activity activity, DialogListener listener) {
        show(activity, "r1_sdk_ingame_resupply_tips", "a1_sdk_comfirm_text", "a1_sdk_cancel_text", listener);
    }

    /** The delivery failed: contact customer service? */
    public static void showDeliveryFailed(Activity activity, DialogListener listener) {
        show(activity, "r1_purchase_tips", "r1_goto_activate", "a1_sdk_cancel_text", listener);
    }

    private static void show(Activity activity, String message, String confirm, String cancel,
                             final DialogListener listener) {
        try {
            ResupplyDialog dialog = new ResupplyDialog(activity, "",
                    ResourceUtils.getString(activity, message),
                    ResourceUtils.getString(activity, confirm),
                    ResourceUtils.getString(activity, cancel), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            listener.onConfirm();
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (RuntimeException e) {
            listener.onError(e);
        }
    }
}
