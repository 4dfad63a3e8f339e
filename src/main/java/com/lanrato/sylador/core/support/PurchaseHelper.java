/*
 * Builds the SDKCallback that a purchase request reports to, and turns each raw status code and
 * parameter map into a PurchaseResult. That result is passed through a chain of dispatch stages
 * that hold the caller's ResultCallback. The chain is built fresh for each result:
 * UnitedStatusCodeStage wraps an optional PurchaseFailureTrackStage, which wraps OptimizeMsgStage.
 * A static silent flag, shared by every callback, tells stages and dialogs to suppress UI. The
 * older onResult_Old path parses "[code]message" text and picks a localized string resource per
 * code from errorKeys.
 */
package com.lanrato.sylador.core.support;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.callback.purchase.PurchaseResult;
import com.lanrato.sylador.core.callback.purchase.PurchaseResultDispatcher;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.request.PurchaseRequester;
import com.lanrato.sylador.core.purchase.stage.OptimizeMsgStage;
import com.lanrato.sylador.core.purchase.stage.PurchaseFailureTrackStage;
import com.lanrato.sylador.core.purchase.stage.UnitedStatusCodeStage;
import com.lanrato.sylador.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.sylador.core.model.SdkContext;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PurchaseHelper {

    /**
     * Read at call time by every PurchaseCallback through isSilent, so changing it also affects
     * callbacks already created.
     */
    private static boolean silentMode; //true-静默模式
    @Deprecated
    public static SparseArray<String> errorKeys = new SparseArray<>(16);

    static {
        errorKeys.put(-3, "r1_gp_service_disconnect");
        errorKeys.put(-2, "r1_gp_purchase_error");
        errorKeys.put(-1, "r1_gp_service_disconnect");
        errorKeys.put(1, "r1_gp_user_canceled");
        errorKeys.put(2, "r1_gp_service_disconnect");
        errorKeys.put(3, "r1_gp_service_unavailable");
        errorKeys.put(4, "r1_gp_item_unavailable");
        errorKeys.put(5, "r1_gp_purchase_error");
        errorKeys.put(6, "r1_gp_purchase_error");
        errorKeys.put(7, "r1_gp_item_already_owned");
        errorKeys.put(8, "r1_gp_item_not_owned");
    }

    /**
     * Greedy groups: "[a][b]c" gives [a, b, c], but "[a][b][c]d" gives [a][b, c, d]. find allows
     * text before the first bracket. Returns null on no match, and also when input is null,
     * because the resulting exception is caught.
     */
    public static List<String> parseBracketTriple(String input) {
        try {
            String regex = "\\[(.*)\\]\\[(.*)\\](.*)";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(input);
            if (m.find()) {
                List<String> list = new ArrayList<>();
                list.add(m.group(1));
                list.add(m.group(2));
                list.add(m.group(3));
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: "[6]data is null" gives ("6", "data is null"). Greedy matching makes "[1]x[2]y"
     * give ("1]x[2", "y"). Returns null on no match or null input.
     */
    public static Pair<String, String> parseBracketPair(String input) {
        try {
            String regex = "\\[(.*)\\](.*)";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(input);
            if (m.find()) {
                return new Pair<>(m.group(1), m.group(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    public static SDKCallback createCallback(Activity activity,
                                             PurchaseInfo purchaseInfo,
                                             int dialogType,
                                             SDKCallback callback) {
        return createCallback(activity, purchaseInfo, dialogType, true, callback);
    }

    public static SDKCallback createCallback(Activity activity,
                                             PurchaseInfo purchaseInfo,
                                             int dialogType,
                                             boolean wrapResult,
                                             SDKCallback callback) {
        // Returns null rather than a callback, so callers must handle a null result.
        if (callback == null) {
            return null;
        }
        return new PurchaseCallback(activity, purchaseInfo, dialogType, wrapResult, callback);
    }

    public static void startPurchase(Activity activity,
                                     int dialogType,
                                     PurchaseInfo purchaseInfo,
                                     int payloadType,
                                     String payload,
                                     ResultCallback resultCallback) {
        startPurchase(activity, dialogType, true, purchaseInfo, payloadType, payload, resultCallback);
    }

    public static void startPurchase(Activity activity,
                                     int dialogType,
                                     boolean wrapResult,
                                     PurchaseInfo purchaseInfo,
                                     int payloadType,
                                     String payload,
                                     ResultCallback resultCallback) {
        // With no callback there is nothing to report to, so no purchase is requested at all.
        if (resultCallback == null) {
            return;
        }
        PurchaseCallback callback = new PurchaseCallback(activity, purchaseInfo, dialogType, wrapResult, resultCallback);
        PurchaseRequester.requestPurchase(purchaseInfo, payloadType, payload, null, callback);
    }

    /**
     * Holds the activity through a SoftReference, so activityRef.get() can return null once it is
     * collected. That null is then handed to the stages, resource lookups and dialogs.
     */
    public static class PurchaseCallback extends SDKCallback {
        private SoftReference<Activity> activityRef;
        private PurchaseInfo purchaseInfo;
        private int dialogType;
        private ResultCallback callback;
        /**
         * Stays true under the four-argument constructor, so the failure-tracking stage is
         * included by default.
         */
        private boolean wrapResult = true;

        public PurchaseCallback(Activity activity,
                                PurchaseInfo purchaseInfo,
                                int dialogType,
                                ResultCallback callback) {
            this.activityRef = new SoftReference<>(activity);
            this.purchaseInfo = purchaseInfo;
            this.dialogType = dialogType;
            this.callback = callback;
        }

        public PurchaseCallback(Activity activity,
                                PurchaseInfo purchaseInfo,
                                int dialogType,
                                boolean wrapResult,
                                ResultCallback callback) {
            this.activityRef = new SoftReference<>(activity);
            this.purchaseInfo = purchaseInfo;
            this.dialogType = dialogType;
            this.wrapResult = wrapResult;
            this.callback = callback;
        }

        @Override
        public void onResult(int stCode, Map<String, String> params) {
            // Each stage wraps the previous one, and the outermost stage receives the result.
            // Example: with wrapResult false, UnitedStatusCodeStage directly wraps
            // OptimizeMsgStage.
            PurchaseResultDispatcher stage = new OptimizeMsgStage(activityRef.get(), dialogType, this.isSilent(), null); //消息优化
            if (this.wrapResult) { //结果包一层-结果埋点
                stage = new PurchaseFailureTrackStage(activityRef.get(), stage);
            }
            stage = new UnitedStatusCodeStage(activityRef.get(), stage); //状态码转换
            PurchaseResult.Builder builder = new PurchaseResult.Builder();
            // The platform is read from the "SylaDor.Store" config entry on every result.
            builder.setPlatform(SdkContext.getInstance().getConfig().getStringData("SylaDor.Store"));
            builder.setPurchaseInfo(purchaseInfo);
            builder.setStatusCode(stCode);
            builder.setParams(params);
            builder.setCallback(callback);
            // The caller's ResultCallback is carried inside the result and is reached only through
            // the stages.
            stage.dispatch(new PurchaseResult(builder));
        }

        @Deprecated
        public void onResult_Old(int stCode, Map<String, String> params) {
            // A null map is replaced so that the put calls below cannot fail.
            if (params == null) {
                params = new HashMap<>(8);
            }
            // Status 1 is delivered as-is, with no message handling or dialog.
            if (stCode == 1) {
                deliverResult(stCode, params, callback);
                return;
            }
            String msgSource = resolveMessage(stCode, params);
            params.put("errorCode", String.valueOf(stCode));
            params.put("errorMsg", msgSource);

            // A message without a leading bracketed part is shown and delivered unchanged.
            Pair<String, String> pair = parseBracketPair(msgSource);
            if (pair == null) {
                showErrorTip(msgSource);
                deliverResult(stCode, params, callback);
                return;
            }

            int code;
            String _msgGoogleError = pair.second;
            try {
                // A non-numeric bracket falls back to -127; a literal "[-127]" also takes the
                // raw-message branch below.
                code = Integer.parseInt(pair.first);
            } catch (Exception e) {
                e.printStackTrace();
                code = -127;
            }

            if (code == -127) {
                showErrorTip(msgSource);//没有解析到错误码
            } else if (code == 6 && "data is null".equals(_msgGoogleError) ) {
                showLackPermission(code, params);
            } else {
                // For a known code the localized text replaces the original, falling back to the
                // original when the resource is empty. Example: "[7]x" becomes "[7]" plus the text
                // for r1_gp_item_already_owned. Only "msg" is rewritten; "errorMsg" keeps the
                // original text.
                String errKey = errorKeys.get(code);
                if (StringUtils.isEmpty(errKey)) {
                    showErrorTip(msgSource);
                } else {
                    String msgGoogle = ResourceUtils.getString(activityRef.get(), errKey);
                    String msgGamex = TextUtils.isEmpty(msgGoogle) ? _msgGoogleError : msgGoogle;
                    String msg = "[" + code +"]" + msgGamex;
                    params.put("msg", msg);
                    showErrorTip(msg);
                }
            }
            // Each non-success path reaches the callback exactly once.
            deliverResult(stCode, params, callback);
        }

        @Deprecated
        private String resolveMessage(int stCode, Map<String, String> params) {
            // Keeps an existing "msg"; otherwise it picks the cancel text for -1 and the generic
            // purchase-error text for any other code, and writes the choice back into params.
            String errMsg = params.get("msg");
            if (StringUtils.isEmpty(errMsg)) {
                if (stCode == -1) {
                    errMsg = ResourceUtils.getString(activityRef.get(), "r1_user_cancel");
                } else {
                    errMsg = ResourceUtils.getString(activityRef.get(), "r1_gp_purchase_error");
                }
                params.put("msg", errMsg);
            }
            return errMsg;
        }

        @Deprecated
        private void showLackPermission(int code, Map<String, String> params) {
            // In silent mode this returns before writing "msg", so params keeps the earlier
            // message.
            if (isSilent()) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(code).append("]");
            String msg = ResourceUtils.getString(activityRef.get(), "r1_gp_store_lack_of_perm");
            builder.append(msg);
            String goToActivate = ResourceUtils.getString(activityRef.get(), "r1_goto_activate");
            String finalMsg = builder.toString();
            params.put("msg", finalMsg);
            // Uses the permission dialog type, whose button is labelled with the r1_goto_activate
            // string.
            new PurchaseErrorTipDialog(activityRef.get(), dialogType, PurchaseErrorTipDialog.Type.GOOGLE_LACK_PERM)
                    .setText(finalMsg)
                    .setButtonText(goToActivate)
                    .show();
        }

        @Deprecated
        private void showErrorTip(String msg) {
            if (isSilent()) {
                return;
            }
            new PurchaseErrorTipDialog(activityRef.get(), dialogType).setText(msg).show();
        }

        @Deprecated
        private void deliverResult(int stCode, Map<String, String> params, ResultCallback callback) {
            callback.onResult(stCode, params);
        }

        /**
         * True when the global flag is set or when this callback was built with dialogType -1.
         */
        private boolean isSilent() {
            return silentMode
                    || dialogType == -1;
        }
    }
}
