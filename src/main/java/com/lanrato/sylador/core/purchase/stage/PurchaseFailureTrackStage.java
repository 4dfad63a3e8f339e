/*
 * Reports every purchase result whose status is not 1 to RiverDataMonitor, then hands the result
 * on through the base dispatcher. onProcess picks the error code and message from the result
 * params and folds any "ext" value into one of them. It maps the "purchaseStep" action name to a
 * stage name and sends one report map through two trackPurchaseFailed calls. The "ext" entry is
 * removed from the shared params whenever present, so later stages no longer see it.
 */
package com.lanrato.sylador.core.purchase.stage;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrato.sylador.core.callback.purchase.PurchaseResult;
import com.lanrato.sylador.core.callback.purchase.PurchaseResultDispatcher;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.monitor.flow.stage.StageIdFinder;
import com.lanrato.sylador.core.purchase.business.PurchaseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值状态码上报阶段
 */
public class PurchaseFailureTrackStage extends PurchaseResultDispatcher {

    public PurchaseFailureTrackStage(Activity activity, PurchaseResultDispatcher nextStage) {
        super(activity, nextStage);
    }


    /**
     * Unlisted action names, and a result without a step (null), map to "unknown".
     */
    private String mapActionToStage(String purchaseStep) {
        String stage;
        // String.valueOf turns a null step into the text "null", which no case matches, so it
        // reaches the default branch instead of failing in the switch.
        switch (String.valueOf(purchaseStep)) {
            case "InitAction":
            case "SubsInitAction":
                stage = "init_end";
                break;
            case "QueryAction":
            case "SubsQueryAction":
                stage = "query_product_end";
                break;

            case "InAppPurchaseAction":
            case "SubsPurchaseAction":
                stage = "inapp_purchase_end";
                break;
            case "GetOrderIdAction":
            case "GetOrderIdAsyncAction":
                stage = "get_orderid_end";
                break;
            case "DeliverAction":
            case "DeliverAsyncAction":
                stage = "deliver_end";
                break;
            case "ConsumeAction":
            case "ReConsumeAction":
            case "ConsumeListAction":
                stage = "consume_end";
                break;
            default:
                stage = "unknown";
        }

        return stage;
    }


    @Override
    protected int onProcess(PurchaseResult purchaseResult) {

        PurchaseResult.Result result = purchaseResult.getResult();

        int originalCode = result.getStatusCode();
        // Status 1 is passed along untracked; every other status, including 0 and -1, is reported.
        if (originalCode == 1) {
            return super.onProcess(purchaseResult);
        } else {
            final Map<String, String> params = result.getParams();

            String errorCode = params.get("errorCode");
            String errorMsg = params.get("errorMsg");

            // For status -1, a non-empty "ext" replaces the error code; an empty one is still
            // removed, and the original errorCode is kept.
            if (originalCode == -1 && params.containsKey("ext")) {
                String ext = params.remove("ext");
                if (!TextUtils.isEmpty(ext)) {
                    errorCode = ext;
                }
            }
            errorMsg = appendExtCode(originalCode, errorMsg, params);

            String purchaseStep = params.get("purchaseStep");
            String stage = mapActionToStage(purchaseStep);

            Map<String, String> map = new HashMap<String, String>();
            map.put("statusCode", String.valueOf(originalCode));
            map.put("errorCode", errorCode);
            map.put("msg", errorMsg);
            map.put("sdkOrderId", params.get("sdkOrderId"));
            map.put("sdkTransId", params.get("sdkTransId"));
            map.put("coOrderId", params.get("coOrderId"));
            map.put("stage", stage);
            // The stage id is looked up in the "purchase" group under the same stage name placed
            // in the map.
            map.put("stageId", String.valueOf(StageIdFinder.getInstance().getStageId("purchase", stage)));

            // The same map is reported twice, first with the purchase platform from PurchaseUtils
            // and then without it.
            RiverDataMonitor.getInstance().trackPurchaseFailed(result.getPurchaseInfo(), PurchaseUtils.getPurchasePlatform(), map);
            RiverDataMonitor.getInstance().trackPurchaseFailed(result.getPurchaseInfo(), map);

            return super.onProcess(purchaseResult);
        }

    }


    /**
     * 附加扩展字段
     */
    private String appendExtCode(int originalCode, String errorMsg, Map<String, String> params) {
        // Example: status 20070, errorMsg "[10000]x", ext "abc" gives "[10000]x-abc". An empty
        // ext, or one equal to errorMsg, leaves the message as is. Status -1 never appends,
        // because its ext was already taken as the error code.
        String msg = errorMsg;
        if (originalCode != -1 && params.containsKey("ext")) {
            String ext = params.remove("ext");
            if (!TextUtils.isEmpty(ext) && !ext.equals(errorMsg)) {
                msg = msg + "-" + ext;
            }
        }

        return msg;
    }
}
