package com.lanrato.sylador.core.purchase.action;

import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;

import java.util.Collections;
import java.util.List;

/**
 * Consumes the delivered store purchase, so that it can be bought again; the flow's consumeEnd hook
 * hears of it as ConsumeListAction's do.
 */
public class ConsumeAction extends PurchaseAction<StorePurchaseData, PurchaseResult<StorePurchaseData>> {

    public ConsumeAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(ActionState chain, final StorePurchaseData purchase) {
        final ActionChain actionChain = (ActionChain) chain;
        // a list step that reports to this step's chain, its result kept as this step's
        new ConsumeListAction(actionName) {
            @Override
            public void setPurchaseResult(PurchaseResult<List<StorePurchaseData>> result) {
                boolean consumed = result.getData().contains(purchase);
                ConsumeAction.this.setPurchaseResult(new PurchaseResult<>(consumed ? 1 : 0, consumed ? 1 : 20040,
                        consumed ? "SUCCESS" : "FAILED", consumed, purchase));
            }
        }.run(actionChain, Collections.singletonList(purchase));
    }
}
