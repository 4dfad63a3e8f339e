/*
 * Rewrites the display message of a failed purchase result and shows it in an error tip dialog, as
 * one stage of a dispatcher chain. onProcess runs processError, which fills the tip data.
 * translateErrorCode then rewrites the "msg" parameter from the bracketed codes it carries, and a
 * platform-specific StageProcesser adjusts the tip. The final "msg" becomes the dialog text. The
 * dialog is skipped when the stage is silent, and the status code is written back unchanged with
 * the edited params before the base class's onProcess runs.
 */
package com.lanrato.sylador.core.purchase.stage;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.SylaDorApplicationProxy;
import com.lanrato.sylador.core.callback.purchase.PurchaseResult;
import com.lanrato.sylador.core.callback.purchase.PurchaseResultDispatcher;
import com.lanrato.sylador.core.purchase.errortip.GooglePurchaseErrorMapper;
import com.lanrato.sylador.core.purchase.errortip.OneStoreStageProcesser;
import com.lanrato.sylador.core.purchase.errortip.StageProcesser;
import com.lanrato.sylador.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.sylador.core.support.PurchaseHelper;

import java.util.List;
import java.util.Map;

public class OptimizeMsgStage extends PurchaseResultDispatcher {

    private static final String TAG = "OptimizeMsgStage";
    /**
     * Created lazily by getProcesser for the first result and reused for every later result this
     * stage handles.
     */
    private StageProcesser processer;

    /**
     * Copied into each tip's data so the dialog knows which purchase flow the failure belongs to.
     */
    private int flowType;

    /**
     * When true, showErrorDialog does nothing, but message rewriting and the result write-back
     * still happen.
     */
    private boolean silent;

    public OptimizeMsgStage(final Activity context, final int flowType, final boolean silent,
                            PurchaseResultDispatcher nextDispatcher) {
        super(context, nextDispatcher);

        this.flowType = flowType;
        this.silent = silent;
    }

    /**
     * Reads the first two parsed codes of "msg" as original and platform code and may replace the
     * text after them with a localized string, rebuilding "msg" as "[original][platform]text".
     * Only code 20070 touches the tip itself.
     */
    private void translateErrorCode(PurchaseErrorTipDialog.ErrorTipData tipData,
                                    Map<String, String> params) {
        final String origin = params.get("msg");
        final List<String> codes = PurchaseHelper.parseBracketTriple(origin);
        // Without parsed codes, both the message and the tip are left as they are.
        if (codes != null) {
            final String _originalCode = codes.get(0);
            final String _platformCode = codes.get(1);
            try {
                int platformCode = Integer.parseInt(_platformCode);
                final int originalCode = Integer.parseInt(_originalCode);
                String platformOriginalMsg = null;
                // Branches are tried in order, so a platform code decides first and originalCode
                // 20080 is checked only if no platform branch matched. For example, original 20080
                // with platform 10000 skips the generic branch, because needsGenericMessage is
                // false, and gets the resupply text.
                if (platformCode == 10001) {
                    platformOriginalMsg = ResourceUtils.getString(context, "r1_network_error");
                } else if (platformCode == 10000 && needsGenericMessage(originalCode)) {
                    platformOriginalMsg = ResourceUtils.getString(context, "r1_gp_purchase_error");
                } else if (10003 == platformCode) {
                    platformOriginalMsg = ResourceUtils.getString(context, "r1_gp_user_canceled");
                    // A cancel is reported under platform code 10000, and "errorMsg" is rewritten
                    // to match. Example: original 5, platform 10003 gives msg "[5][10000]<cancel
                    // text>".
                    params.put("errorMsg", "[10000]" + platformOriginalMsg);
                    platformCode = 10000;
                } else if (20080 == originalCode) {
                    platformOriginalMsg = ResourceUtils.getString(context, "r1_sdk_ingame_resupply_tips");
                    params.put("errorMsg", "[10000]" + platformOriginalMsg);
                    platformCode = 10000;
                }

                // Without a chosen string, "msg" keeps its incoming text.
                if (StringUtils.isNotEmpty(platformOriginalMsg)) {
                    params.put("msg", "[" + originalCode + "]" + "[" + platformCode + "]" + platformOriginalMsg);
                }

                // The 20070 tip is set independently of the message branches above.
                if (originalCode == 20070) {
                    tipData.tip = ResourceUtils.getString(context, "r1_purchase_tips");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processError(final PurchaseResult purchaseResult) {
        final PurchaseErrorTipDialog.ErrorTipData tipData = new PurchaseErrorTipDialog.ErrorTipData();
        tipData.flowType = flowType;
        tipData.type = PurchaseErrorTipDialog.Type.GENGERAL;

        PurchaseResult.Result result = purchaseResult.getResult();
        int originalCode = result.getStatusCode();
        Map<String, String> params = result.getParams();
        String originalMsg = params.get("msg");
        LogHelper.w(TAG, "onProcess originalCode:" + originalCode + " originalMsg:" + originalMsg);

        // Order matters: the platform processer sees the already rewritten params, and the dialog
        // message is read only after both have run.
        translateErrorCode(tipData, params);
        StageProcesser processer = this.getProcesser(context.getApplicationContext(), result.getPlatform());
        processer.applyErrorTip(tipData, originalCode, params);

        tipData.message = params.get("msg");

        showErrorDialog(tipData);

        // The status code is restored to the value read on entry, so this stage changes only the
        // params.
        setResult(originalCode, params, result);
    }

    @Override
    protected int onProcess(PurchaseResult purchaseResult) {
        processError(purchaseResult);
        return super.onProcess(purchaseResult);
    }

    /**
     * Prefers the stage's own context when it is an Activity and falls back to the current
     * activity, including when the chosen one fails the validity check.
     */
    private void showErrorDialog(final PurchaseErrorTipDialog.ErrorTipData tipData) {
        if (!silent) {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = SylaDorApplicationProxy.getCurrentActivity();
            }
            if (!CommonUtils.isValidActivity(activity)) {
                activity = SylaDorApplicationProxy.getCurrentActivity();
            }
            PurchaseErrorTipDialog.showDialog(activity, tipData);
        }
    }

    private void setResult(int originalCode, Map<String, String> params, PurchaseResult.Result result) {
        result.setStatusCode(originalCode);
        result.setParams(params);
    }

    /**
     * The first platform wins: later calls return the cached processer whatever platform they
     * pass.
     */
    public StageProcesser getProcesser(Context context, final String platform) {
        if (processer == null) {
            ProcesserFactory factory = new ProcesserFactory();
            processer = factory.getProcesser(context, platform);
        }
        return processer;
    }

    private static class ProcesserFactory {

        /**
         * Only the exact string "oneStore" selects the ONE store processer; any other value, null
         * included, gets the Google mapper.
         */
        public StageProcesser getProcesser(Context context, final String platform) {
            StageProcesser processer = null;
            if ("oneStore".equals(platform)) {
                processer = new OneStoreStageProcesser(context);
            } else {
                processer = new GooglePurchaseErrorMapper(context);
            }
            return processer;
        }

    }

    /**
     * Codes 20070, -1 and 20080 keep their own message under platform 10000; every other code gets
     * the generic purchase error text.
     */
    private boolean needsGenericMessage(int originalCode) {
        if (originalCode == 20070
                || originalCode == -1
                || originalCode == 20080) {
            return false;
        } else {
            return true;
        }
    }
}
