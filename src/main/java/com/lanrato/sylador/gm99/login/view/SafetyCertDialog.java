/*
 * Modal dialog that shows web content from a URL with confirm and cancel buttons and reports the
 * choice to a DialogCallback. The views are built once in the constructor, so show(String) only
 * has to load the page. Either button dismisses the dialog first and then notifies the callback,
 * if one was given.
 */
package com.lanrato.sylador.gm99.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.view.BaseDialog;

public class SafetyCertDialog extends BaseDialog {
    private Context context;
    private WebView webView;
    private Button confirmButton;
    private Button cancelButton;
    private DialogCallback callback;

    public SafetyCertDialog(Context context, DialogCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews();
    }

    /**
     * An empty or null URL is ignored: nothing loads and the dialog stays hidden.
     */
    public void show(String url) {
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
            super.show();
        }
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "a1_sdk_dialog_tip"), null);
        setContentView(root);
        // Taps outside the dialog don't close it, so the user answers through the buttons instead.
        setCanceledOnTouchOutside(false);
        webView = (WebView) root.findViewById(ResourceUtils.getResourceId(context, "wvContent"));
        confirmButton = (Button) root.findViewById(ResourceUtils.getResourceId(context, "btnConfirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracked click source is the anonymous listener, not the dialog.
                RiverDataMonitor.getInstance().trackViewClick(this, view);
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        cancelButton = (Button) root.findViewById(ResourceUtils.getResourceId(context, "btnCancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RiverDataMonitor.getInstance().trackViewClick(this, view);
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
