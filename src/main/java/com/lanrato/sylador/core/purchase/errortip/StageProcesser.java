package com.lanrato.sylador.core.purchase.errortip;

import com.lanrato.sylador.core.purchase.view.PurchaseErrorTipDialog;

import java.util.Map;

/** Turns a store's error ("msg" in the params) into the tip the error dialog shows. */
public interface StageProcesser {
    void applyErrorTip(PurchaseErrorTipDialog.ErrorTipData errorTipData, int errorCode, Map<String, String> contextMap);
}
