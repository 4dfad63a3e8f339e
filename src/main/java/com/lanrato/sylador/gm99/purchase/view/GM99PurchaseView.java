/*
 * Purchase screen that, on creation, inflates the loading layout into itself, starts the loading
 * animation on its image and then begins the purchase through the inherited purchase method.
 */
package com.lanrato.sylador.gm99.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.purchase.view.PurchaseView;

import sdk.support.annotation.entry.point.SdkEntryPoint;

@SdkEntryPoint
public class GM99PurchaseView extends PurchaseView {

    public static final String TAG = "GM99PurchaseView";

    public GM99PurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    private void initView(Activity activity) {
        int layoutId = ResourceUtils.getLayoutId(activity, "a1_sdk_activity_googlepay");
        FrameLayout.inflate(activity, layoutId, this);
        int resId = ResourceUtils.getResourceId(activity, "pay_loading_image");
        ImageView ivPayLoading = (ImageView) findViewById(resId);
        showAnim(ivPayLoading);
    }

    @Override
    public void onCreate(Activity activity) {
        // super.onCreate runs before the layout is inflated and before purchase starts, so the
        // base screen is set up first.
        super.onCreate(activity);
        initView(activity);
        purchase(activity);
    }

}
