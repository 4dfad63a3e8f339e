package com.lanrato.sylador.core.purchase.errortip;

import android.content.Context;

import com.lanrato.sylador.core.purchase.view.PurchaseErrorTipDialog;

import java.util.Map;

/** ONE store's errors keep the store's own text: the tip shows the message as it came. */
public class OneStoreStageProcesser implements StageProcesser {

    public OneStoreStageProcesser(Context context) {
    }

    @Override
    public void applyErrorTip(PurchaseErrorTipDialog.ErrorTipData errorTipData, int errorCode, Map<String, String> contextMap) {
        errorTipData.message = contextMap.get("msg");
    }
}
