package com.lanrato.sylador.core.purchase.strategy;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.purchase.action.ActionState;
import com.lanrato.sylador.core.purchase.action.PurchaseAction;
import com.lanrato.sylador.core.purchase.model.PurchaseResult;
import com.lanrato.sylador.core.purchase.pur.chain.ActionChain;

/**
 * Ends a limited product's purchase that an earlier, not yet delivered purchase of the same product
 * blocks (LimitedPurchaseStrategy): the flow fails with 20080, and the earlier one is resupplied.
 */
public class FinishAction extends PurchaseAction<Object, PurchaseResult<Object>> {

    public FinishAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(ActionState chain, Object params) {
        ActionChain actionChain = (ActionChain) chain;
        actionChain.finished(actionName, 0, 20080,
                ResourceUtils.getString(actionChain.getContext(), "r1_sdk_ingame_resupply_tips"), null);
    }
}
