/*
 * Wraps a purchase callback so that every outcome first finishes the purchase flow (when one was
 * given) and is then forwarded to the wrapped callback. Failures, errors and cancellations first
 * have their error code rewritten by resolveErrorCode. That method reads which action of
 * actionChain2 ran last and turns it into a step-specific code in the 20000–20060 range. Success
 * is forwarded unchanged. Cancellation is forwarded as an onError call, with the rewritten code
 * carried in the extra-info map rather than as the error code.
 */
package com.lanrato.sylador.core.purchase.result;

import android.text.TextUtils;

import com.lanrato.sylador.common.utils.ReflectUtils;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.purchase.PurchaseFlow;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PurchaseErrorHandler implements PurchaseCallback {

    /**
     * Flow ended by onSuccess and finishPurchase on every outcome; left null by the two-argument
     * constructor, in which case nothing is finished.
     */
    protected PurchaseFlow actionChain;
    /**
     * Read only by resolveErrorCode, whose index and actions list say which step ran last.
     */
    protected ActionChain actionChain2;
    protected PurchaseCallback callback;

    public PurchaseErrorHandler(PurchaseFlow actionChain, ActionChain actionChain2, PurchaseCallback callback) {
        this.actionChain = actionChain;
        this.actionChain2 = actionChain2;
        this.callback = callback;
    }

    /**
     * Without a PurchaseFlow, outcomes are only remapped and forwarded; no flow is finished.
     */
    public PurchaseErrorHandler(ActionChain actionChain2, PurchaseCallback callback) {
        this.actionChain2 = actionChain2;
        this.callback = callback;
    }

    /**
     * Uses actions[index - 1] as the last step that ran. Example: index 3, actions[2] named
     * "ConsumeAction", errorCode 5 gives 20040. The code is returned unchanged when index is 0,
     * when index exceeds the list size, when the code is already within 20000–20060, or when the
     * action name matches no case.
     */
    private int resolveErrorCode(int errorCode, boolean containsErrCode10001) {
        if (actionChain2 != null
                && actionChain2.index > 0
                && actionChain2.index <= actionChain2.actions.size()
                && !(20000 <= errorCode && errorCode <= 20060)) {
            //按最后执行的步骤确定错误码
            String actionName = actionChain2.actions.get(actionChain2.index - 1).actionName;
            switch (actionName) {
                case "InitAction":
                case "SubsInitAction":
                    errorCode = 20000;
                    break;
                case "QueryAction":
                case "SubsQueryAction":
                    errorCode = 20010;
                    break;
                case "InAppPurchaseAction":
                case "SubsPurchaseAction":
                    errorCode = 20030;
                    break;
                case "ConsumeAction":
                case "ConsumeListAction":
                    errorCode = 20040;
                    break;
                case "ReConsumeAction":
                    errorCode = 20041;
                    break;
                case "GetOrderIdAction":
                case "GetOrderIdAsyncAction":
                    // Example: an order-id step whose message contains "10001" yields 20020; any
                    // other message yields 20021.
                    errorCode = containsErrCode10001
                            ? 20020
                            : 20021;
                    break;
                case "DeliverAction":
                case "DeliverAsyncAction":
                    errorCode = containsErrCode10001
                            ? 20050
                            : 20051;
                    break;
            }
        }
        return errorCode;
    }

    @Override
    public void onSuccess(Object object) {
        if (actionChain != null) {
            actionChain.finish();
        }
        if (callback != null) {
            callback.onSuccess(object);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Substring test anywhere in the message, so "[10001]timeout" counts; a null message
        // counts as false.
        boolean containsErrCode10001 = errorMsg != null && errorMsg.contains(String.valueOf(10001));
        errorCode = resolveErrorCode(errorCode, containsErrCode10001);
        // The flow is finished before the caller is notified, and the caller then gets the
        // rewritten code with the original message.
        finishPurchase(errorCode, errorMsg, null);
        if (callback != null) {
            callback.onFailure(errorCode, errorMsg);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, Map extInfo) {
        boolean containsErrCode10001 = errorMsg != null && errorMsg.contains(String.valueOf(10001));
        errorCode = resolveErrorCode(errorCode, containsErrCode10001);
        finishPurchase(errorCode, errorMsg, extInfo);
        if (callback != null) {
            callback.onError(errorCode, errorMsg, extInfo);
        }
    }

    @Override
    public void onCancel() {
        // Cancellation starts from -1 and passes false, so an order-id or deliver step maps to
        // 20021 or 20051.
        int errorCode = resolveErrorCode(-1, false);
        String errorMsg = "取消";
        finishPurchase(errorCode, errorMsg, null);
        if (callback != null) {
            Map<String, Object> errMapInfo = new HashMap<>();
            errMapInfo.put("EXT_MSG", errorCode);
            // The caller sees -1 and an English message, not the rewritten code, which travels
            // only under "EXT_MSG"; the local "取消" message reaches only finishPurchase.
            callback.onError(-1,
                    "Recharge canceled",
                    errMapInfo);
        }
    }

    /**
     * Subclasses can override this to use the code, message and extra info; this version only
     * finishes the flow.
     */
    protected void finishPurchase(int errorCode, String errorMsg, Map extInfo) {
        if (actionChain != null) {
            actionChain.finish();
        }
    }

    @Deprecated
    private String appendExtMsg(String errorMsg, Map extInfo) {
        // Appends "-" plus the "ext_msg" value when it is non-empty and differs from the message.
        // Example: "fail" with ext_msg "timeout" gives "fail-timeout".
        if (extInfo != null && extInfo.containsKey("ext_msg")) {
            Object obj = extInfo.get("ext_msg");
            String msgExt = (obj == null) ? "" : obj.toString();
            if (!TextUtils.isEmpty(msgExt) && !msgExt.equals(errorMsg))
                errorMsg += "-" + msgExt;
        }
        return errorMsg;
    }

    @Deprecated
    private final void reportPurchaseFailed(PurchaseInfo purchaseInfo,
                                            PlatformInfo.Platform platformInfo,
                                            int errorCode,
                                            String errorMsg) {
        try {
            // Resolves the monitor class by name, gets its instance through the static
            // getInstance, then calls trackPurchaseFailed. A missing class or method, or a failed
            // invocation, only prints a stack trace.
            Class<?> clz = Class.forName("com.lanrato.sylador.core.monitor.RiverDataMonitor");
            try {
                Method m1 = clz.getDeclaredMethod("getInstance");
                ReflectUtils.makeAccessible(m1);
                try {
                    Object monitor = m1.invoke(null);
                    Method tpf = clz.getDeclaredMethod("trackPurchaseFailed",
                            PurchaseInfo.class, PlatformInfo.Platform.class, int.class, String.class);
                    ReflectUtils.makeAccessible(tpf);
                    tpf.invoke(monitor, purchaseInfo, platformInfo, errorCode, errorMsg);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
