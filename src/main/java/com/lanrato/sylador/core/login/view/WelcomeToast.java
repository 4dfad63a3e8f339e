/*
 * A short toast shown at the top centre, using a layout and text view named at construction. init
 * inflates the layout, fixes the text width at 500 pixels and sets position and duration.
 * show(String) sets the text and shows the toast only when the text is non-empty and CommonUtils
 * reports the context's activity as valid.
 */
package com.lanrato.sylador.core.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;

public class WelcomeToast extends Toast {
	private TextView mTvWelcome;
	private View mContentView;
    private Context mContext;

	public WelcomeToast(Context context, String layoutId, String textviewId) {
		super(context);
		mContext = context;
		init(layoutId, textviewId);
	}

	private void init(String layoutId, String textviewId) {
		mContentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, layoutId), null);
		mTvWelcome = (TextView) mContentView.findViewById(ResourceUtils.getResourceId(mContext, textviewId));
		mTvWelcome.setWidth(500);
		setView(mContentView);
		setDuration(LENGTH_SHORT);
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void show(String text) {
		if (StringVerifyUtil.isEmpty(text) || mTvWelcome == null || !CommonUtils.isValidActivity((Activity)mContext)) {
			return;
		}

		mTvWelcome.setText(text);
		super.show();
	}

}
