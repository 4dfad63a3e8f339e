/*
 * Shows a two-button reminder dialog whose layout and listeners are built in the constructor. Each
 * button click is recorded through RiverDataMonitor, dismisses the dialog and then calls the
 * callback: confirm calls onConfirm and dismiss calls onCancel. A null callback only closes the
 * dialog.
 */
package com.lanrato.sylador.gm99.floatview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.view.BaseDialog;

public class TipsDialog extends BaseDialog {

	private Context context;
    private DialogCallback callback;

	private Button confirmButton;
	private Button dismissButton;

	public TipsDialog(Context context, DialogCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		initView();
	}

	private void initView(){
	
		View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "a1_sdk_floatview_remind_dialog"), null);
		setContentView(rootView);
		
		confirmButton = (Button) rootView.findViewById(ResourceUtils.getResourceId(context, "btn_comfirm"));
		// Builds a state drawable from a normal and a pressed image so the confirm button changes
		// when pressed.
		confirmButton.setBackgroundDrawable(ResourceUtils.addStateDrawable(context, "a1_sdk_floatview_bt", "a1_sdk_floatview_bt_press"));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
				// The dialog closes before the callback runs, so the callback sees it already
				// dismissed.
				dismiss();
				
				if(callback != null){
					callback.onConfirm();
				}
				
			}
		});

		dismissButton = (Button) rootView.findViewById(ResourceUtils.getResourceId(context, "btn_dismiss"));
		dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
	}
	
}
