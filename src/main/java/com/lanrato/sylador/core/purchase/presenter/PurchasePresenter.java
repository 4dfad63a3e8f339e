/*
 * Forms the abstract base for purchase flows. Subclasses implement startPurchase and report the
 * outcome through PurchaseCallback. The shared reportFirstPurchase sends a conversion to AdWords
 * and a purchase event to Facebook. It does this only while PurchaseDao's first-purchase flag is
 * still true.
 */
package com.lanrato.sylador.core.purchase.presenter;

import android.app.Activity;

import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.presenter.IActivityPresenter;
import com.lanrato.sylador.core.purchase.dao.PurchaseDao;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.Map;

/**
 *支付业务执行层
 */
public abstract class PurchasePresenter implements IActivityPresenter {

    public interface PurchaseCallback {

        public void onSuccess(Map<String,String> resultInfo);

        public void onFailure(int errCode, String errMsg);

    }

    /**
     * Implementations report the result through callback: onSuccess carries result fields as a
     * string map, and onFailure carries an error code and message.
     */
    public abstract void startPurchase(Activity context, String productId , PurchaseInfo purchaseInfo, PurchaseCallback callback);

    public void reportFirstPurchase(Activity activity){
        PurchaseDao purchaseDao = new PurchaseDao();
        boolean isFirstPurchase = purchaseDao.getFirstPurchase(activity);
        if (isFirstPurchase){
            // The flag is cleared before reporting, so a second call skips both reports even if
            // one of the reports below throws.
            purchaseDao.setFirstPurchase(activity, false);
            // The conversion id and label come from the SDK config map under these two keys.
            String awAppId = SdkContext.getInstance().getSdkConfigMap().getStringData("ADWORDS_APP_ID");
            String awAppLabel = SdkContext.getInstance().getSdkConfigMap().getStringData("ADWORDS_PURCHASE_LABEL");
            // 上报首次充值转化
            AdWordsConversionReporter.reportWithConversionId(activity.getApplicationContext(),awAppId,
                    awAppLabel,
                    "1.00", true);
            FacebookWrapper.getInstance().logPurchaseEvent(activity);
        }
    }
}
