/*
 * Modal dialog offering a choice between Google Play payment and third-party payment, with a close
 * button. The constructor inflates the layout by resource name and routes clicks on all three
 * views to onClick, which tracks the click, dismisses the dialog and reports the choice to the
 * OnPurchaseAction listener.
 */
package com.lanrato.sylador.gm99.purchase.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.purchase.callback.OnPurchaseAction;
import com.lanrato.sylador.core.view.BaseDialog;

public class GM99ThirdPaymentDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeView;
    private View thirdPaymentLayout;
    private View googlePlayLayout;
    private OnPurchaseAction listener;
    private Context context;

    public GM99ThirdPaymentDialog(Context context, OnPurchaseAction listener) {
        super(context);

        this.context = context;
        this.listener = listener;
        initView();
        // Neither a touch outside nor the back key closes the dialog, so the user leaves it
        // through one of the three views, each of which reports to the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        int layoutId = ResourceUtils.getLayoutId(context, "a1_sdk_dialog_payment");
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(layout);

        int closeSrc = ResourceUtils.getResourceId(context, "ivClose");
        closeView = (ImageView) layout.findViewById(closeSrc);
        int googleSrc = ResourceUtils.getResourceId(context, "layout_google_play");
        googlePlayLayout = layout.findViewById(googleSrc);
        int thirdSrc = ResourceUtils.getResourceId(context, "layout_third_payment");
        thirdPaymentLayout = layout.findViewById(thirdSrc);

        closeView.setOnClickListener(this);
        googlePlayLayout.setOnClickListener(this);
        thirdPaymentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(closeView)) {
            dismiss();
            if (listener != null)
                listener.onCancel();
        } else if (v.equals(googlePlayLayout)) {
            dismiss();
            if (listener != null)
                listener.onGooglePlayPayment();
        } else if (v.equals(thirdPaymentLayout)) {
            dismiss();
            if (listener != null)
                listener.onThridPayment();
        }
    }

}
