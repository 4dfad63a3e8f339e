/*
 * Wraps an inflated layout that holds the area for hiding the floating view, and exposes that
 * inner area, its size and a background toggle. The inner area is looked up once in the
 * constructor. Its width and the bar's height come from the last measure pass, so both read zero
 * before the bar is measured.
 */
package com.lanrato.sylador.gm99.floatview.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.sylador.common.utils.ResourceUtils;

public class HiddenBar extends FrameLayout {
    /**
     * Found by id in the inflated layout; the getters and both background methods check it for
     * null.
     */
    private View mHiddenArea;

	public HiddenBar(Context context) {
		super(context);
		initView(context);
	}

    private void initView(Context context) {
        // 初始化隐藏区域(隐藏x)页面
        View hiddenBarView = View.inflate(context, ResourceUtils.getLayoutId(context, "a1_sdk_floatview_hidden_bar"), null);
        mHiddenArea = hiddenBarView.findViewById(ResourceUtils.getResourceId(context, "rl_content"));
        addView(hiddenBarView);
    }

    /**
     * Reports the whole bar's measured height, not the inner area's.
     */
    public int getHiddenAreaHeight(){
        return getMeasuredHeight();
    }
    public int getHiddenAreaWidth(){
        return mHiddenArea != null ? mHiddenArea.getMeasuredWidth() : 0;
    }

    /**
     * 获取隐藏X容器布局
     * @return view
     */
    public View getHideView(){
        return mHiddenArea;
    }

    /**
     * 隐藏区域背景透明
     */
    public void hideBackground() {
        if (mHiddenArea != null) {
            // Fully transparent ARGB, so only the layout's own content stays visible.
            mHiddenArea.setBackgroundColor(0x00000000);
        }
    }

    /**
     * 显示背景半透明区域
     */
    public void showBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "a1_sdk_floatview_hidden_area_bg"));
        }
    }

}
