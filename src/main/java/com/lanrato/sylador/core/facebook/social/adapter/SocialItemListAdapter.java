/*
 * Binds a list of SocialItemViewParams to rows of the social item layout, looking up the layout,
 * child views, drawables, strings and colors by name through ResourceUtils on every bind. Each row
 * takes its icon and label from the params, switches background, text color and selector marker on
 * the item's checked flag, shows or hides a red dot, and stores the params' view tag on the row
 * view.
 */
package com.lanrato.sylador.core.facebook.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.facebook.social.model.SocialItemViewParams;

import java.util.List;

/**
 * 社交功能条目列表适配器
 */
public class SocialItemListAdapter extends BaseAdapter {
    public static final String TAG = "SocialItemListAdapter";

    private Context mContext;
    private List<SocialItemViewParams> mItemViewParamsList;

    public SocialItemListAdapter(Context context, List<SocialItemViewParams> itemViewParamsList) {
        mContext = context;
        mItemViewParamsList = itemViewParamsList;
    }

    @Override
    public int getCount() {
        return mItemViewParamsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemViewParamsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids stay stable only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SocialItemViewParams itemViewParams = mItemViewParamsList.get(position);
        // A row is inflated only when no recycled view is offered; a recycled view still shows its
        // previous item, so every attribute below is set again on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_item_view"), null);
        }

        // Child views are found by name on every bind rather than cached on the row.
        FrameLayout flItem = (FrameLayout) convertView.findViewById(ResourceUtils.getResourceId(mContext, "fl_item"));
        ImageView ivIcon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "iv_icon"));
        TextView tvItemText = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "tv_item_text"));
        ImageView ivItemSelector = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "iv_item_selector"));
        ImageView ivRedPoint = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "iv_red_point"));

        ivIcon.setImageResource(ResourceUtils.getDrawableId(mContext, itemViewParams.getItemIconRes()));
        tvItemText.setText(ResourceUtils.getStringId(mContext, itemViewParams.getItemNameRes()));
        // Both branches set background, text color and selector visibility, so a recycled row
        // never keeps the look of an item that was checked before.
        if (itemViewParams.getItemCheckState()) {
            flItem.setBackgroundColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_fl_fb_content_area_bg")));
            tvItemText.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_item_text_checked")));
            ivItemSelector.setVisibility(View.VISIBLE);
        } else {
            flItem.setBackgroundColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_white")));
            tvItemText.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_item_text_normal")));
            ivItemSelector.setVisibility(View.INVISIBLE);
        }

        if (itemViewParams.isShowRedpoint()) {
            ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space in the layout, so the row does not change size when
            // the dot appears or disappears.
            ivRedPoint.setVisibility(View.INVISIBLE);
        }

        // The tag is overwritten on each bind, so it always matches the item this row currently
        // shows.
        convertView.setTag(itemViewParams.getViewTag());

        return convertView;
    }
}
