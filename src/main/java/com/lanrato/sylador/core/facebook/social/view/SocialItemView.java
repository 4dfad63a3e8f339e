/*
 * Builds one social list row by inflating a layout, looked up by name, into this FrameLayout, then
 * binds the icon, the name, the selected mark and the red dot from the SocialItemViewParams given
 * to the constructor. The params are read only at construction. After that, changeDisplayItemView
 * and setRedPointState change the text color, the selected mark and the red dot directly, without
 * updating the params.
 */
package com.lanrato.sylador.core.facebook.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.facebook.social.model.SocialItemViewParams;

public class SocialItemView extends FrameLayout {

    private SocialItemViewParams mParams;
    private ImageView mIvItemIcon;
    private TextView mtvItemName;
    private ImageView mIvItemSelectedIcon;
    private ImageView mIvRedPoint;

    public SocialItemView(Context context,SocialItemViewParams params) {
        super(context);
        this.mParams = params;
        initViewElement(context);
    }

    private void initViewElement(Context context) {
        // 加载子布局
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "i1_sdk_fb_social_item_view"),this);
        // 初始化组件
        mIvItemIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_social_item"));
        // The name view is looked up as a RadioButton but stored as a TextView, since only setText
        // and setTextColor are used on it.
        mtvItemName = (RadioButton) findViewById(ResourceUtils.getResourceId(context, "tv_item_text"));
        mIvItemSelectedIcon = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_item_selector"));
        mIvRedPoint = (ImageView) findViewById(ResourceUtils.getResourceId(context, "iv_red_point"));
        // 数据绑定
        mIvItemIcon.setImageResource(ResourceUtils.getDrawableId(context, mParams.getItemIconRes()));
        mtvItemName.setText(ResourceUtils.getStringId(context, mParams.getItemNameRes()));
        // Only the selected mark follows the check state at bind time. The text color stays at the
        // layout default until changeDisplayItemView is called.
        if (mParams.getItemCheckState()) {
            mIvItemSelectedIcon.setVisibility(VISIBLE);
        } else {
            mIvItemSelectedIcon.setVisibility(INVISIBLE);
        }

        if (mParams.isShowRedpoint()) {
            mIvRedPoint.setVisibility(VISIBLE);
        } else {
            mIvRedPoint.setVisibility(INVISIBLE);
        }
    }

    /**
     * Checked sets the checked text color and shows the mark; unchecked sets the normal color and
     * hides it. INVISIBLE keeps the mark's space, so the row layout does not shift.
     */
    public void changeDisplayItemView(boolean isCheck) {
        if (isCheck) {
            mtvItemName.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_checked")));
            mIvItemSelectedIcon.setVisibility(VISIBLE);
        } else {
            mtvItemName.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(), "i1_sdk_fb_social_item_text_normal")));
            mIvItemSelectedIcon.setVisibility(INVISIBLE);
        }
    }

    public void setRedPointState(boolean state) {
        // Only changes the visibility once initViewElement has found the red dot view.
        if (null != mIvRedPoint) {
            if (state) {
                mIvRedPoint.setVisibility(VISIBLE);
            } else {
                mIvRedPoint.setVisibility(INVISIBLE);
            }
        }
    }

}
