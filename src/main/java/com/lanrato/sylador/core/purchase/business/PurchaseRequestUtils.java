package com.lanrato.sylador.core.purchase.business;

import android.os.Bundle;

import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * A store's order requests on the publisher's server: the order (submit) and delivery (callback)
 * addresses and their signed parameters.
 */
public interface PurchaseRequestUtils {

    Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext);

    Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext);

    String getDeliverURL(PlatformInfo.Platform platform);

    String getSubmitURL(PlatformInfo.Platform platform);
}
