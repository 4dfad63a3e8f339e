/*
 * A two-button dialog configured through DialogParams. The Builder fills the params, and build
 * hands that object to the constructor, which inflates the layout and then applies the texts.
 * Clicking either button dismisses the dialog first and then calls onCancel or onConfirm on the
 * optional callback.
 */
package com.lanrato.sylador.core.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.view.BaseDialog;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {
	private Context mContext;
	private DialogParams mParams;
	private TextView tvContent;
	private TextView tvTitle;
	private TextView tvCancel;
	private TextView tvConfirm;

	public UpdateDialog(Context context, DialogParams params) {
		super(context);
		mContext = context;
		mParams = params;

		// initView must run first, because initData writes into the text views that initView looks
		// up.
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tvCancel)) {
			dismiss();
			if (mParams.onBtnClickListener != null) {
				mParams.onBtnClickListener.onCancel();
			}
		} else if (v.equals(tvConfirm)){
			dismiss();
			if (mParams.onBtnClickListener != null) {
				mParams.onBtnClickListener.onConfirm();
			}
		}
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout and the view ids "message", "title", "negativeButton" and "positiveButton"
		// are resolved by name at runtime, so the layout must contain all four.
		View v = inflater.inflate(ResourceUtils.getLayoutId(mContext, "k1_sdk_update_dialog"), null);
		setContentView(v);
		tvContent = (TextView) v.findViewById(ResourceUtils.getResourceId(mContext, "message"));
		tvTitle = (TextView) v.findViewById(ResourceUtils.getResourceId(mContext, "title"));
		tvCancel = (TextView) v.findViewById(ResourceUtils.getResourceId(mContext, "negativeButton"));
		tvConfirm = (TextView) v.findViewById(ResourceUtils.getResourceId(mContext, "positiveButton"));
		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}

	private void initData() {
		// Empty or null params leave the text defined in the layout.
		if (StringVerifyUtil.isNotEmpty(mParams.content)) {
			tvContent.setText(mParams.content);
		}

		if (StringVerifyUtil.isNotEmpty(mParams.title)) {
			tvTitle.setText(mParams.title);
		}

		if (StringVerifyUtil.isNotEmpty(mParams.cancelText)) {
			tvCancel.setText(mParams.cancelText);
		}

		if (StringVerifyUtil.isNotEmpty(mParams.comfirmText)) {
			tvConfirm.setText(mParams.comfirmText);
		}
	}

	public static class DialogParams {
		public String content;
		public String title;
		public String cancelText;
		public String comfirmText;
		public DialogCallback onBtnClickListener;
	}

	public static final class Builder {

		/**
		 * build passes this same object to the dialog, and onClick reads the listener at click
		 * time. A later setOnBtnClickListener on this Builder therefore changes what an already
		 * built dialog calls.
		 */
		private DialogParams mParams;

		public Builder() {
			mParams = new DialogParams();
		}

		public Builder setContent(String content) {
			mParams.content = content;
			return this;
		}

		public Builder setTitle(String title) {
			mParams.title = title;
			return this;
		}

		public Builder setComfirmText(String comfirmText) {
			mParams.comfirmText = comfirmText;
			return this;
		}

		public Builder setCancelText(String cancelText) {
			mParams.cancelText = cancelText;
			return this;
		}

		public Builder setOnBtnClickListener(DialogCallback onBtnClickListener) {
			mParams.onBtnClickListener = onBtnClickListener;
			return this;
		}

		public UpdateDialog build(Context context) {
			UpdateDialog dialog = new UpdateDialog(context, mParams);
			return dialog;
		}
	}

}
