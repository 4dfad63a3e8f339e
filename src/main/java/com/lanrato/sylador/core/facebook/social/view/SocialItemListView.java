/*
 * Shows a list of selectable social items backed by a list of SocialItemViewParams. init or update
 * builds a SocialItemListAdapter over that list, and one of them must run before selectItem or
 * hideItem, because both change the params and then call notifyDataSetChanged on that adapter. A
 * row click goes through onItemClick to selectItem and then to the registered OnItemClickCallback.
 * setRedPointState and hideItem find items by their view tag.
 */
package com.lanrato.sylador.core.facebook.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.facebook.social.adapter.SocialItemListAdapter;
import com.lanrato.sylador.core.facebook.social.model.SocialItemViewParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocialItemListView extends ListView implements AdapterView.OnItemClickListener {

    public static final String TAG = "SocialItemListView";

    /**
     * Starts as an empty list, but init and update replace it with the caller's own list object,
     * so selectItem and hideItem change that caller's list.
     */
    private List<SocialItemViewParams> mViewParamsList = new ArrayList<>();
    private SocialItemListAdapter mAdapter;
    private OnItemClickCallback mOnItemClickCallback;

    public SocialItemListView(Context context) {
        super(context);
    }

    public SocialItemListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The click listener is registered only here; update does not register it again because
     * AdapterView keeps its listener across setAdapter calls.
     */
    public void init(List<SocialItemViewParams> paramsList) {
        this.mViewParamsList = paramsList;
        mAdapter = new SocialItemListAdapter(getContext(), mViewParamsList);
        setAdapter(mAdapter);
        // 设置item点击事件监听器
        setOnItemClickListener(this);
    }

    public void setOnItemClickCallback(OnItemClickCallback itemClickCallback) {
        this.mOnItemClickCallback = itemClickCallback;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returns without selecting anything when no list or no callback is set, so clicks do
        // nothing until setOnItemClickCallback has been called.
        if (null == mViewParamsList || mViewParamsList.size() < position || mOnItemClickCallback == null) {
            return;
        }
        SocialItemViewParams itemViewParams = mViewParamsList.get(position);
        // Clicking the row that is already checked does nothing, so the callback fires only when
        // the selection moves to this row.
        if (!itemViewParams.getItemCheckState()) {
            selectItem(itemViewParams.getViewTag());
            mOnItemClickCallback.onItemClick(position ,itemViewParams.getViewTag());
        }
    }

    /**
     * 隐藏item的红点提示
     *
     * @param viewTag
     */
    public void setRedPointState(String viewTag) {
        if (!StringVerifyUtil.isNotEmpty(viewTag)) {
            return;
        }

        // findViewWithTag only searches row views that are currently attached, so an item that is
        // not on screen is not found and nothing changes.
        View itemView = findViewWithTag(viewTag);
        if(itemView instanceof ViewGroup) {//子view的类型是ViewGroup，有子view的
            ImageView iv = ((ImageView) ((ViewGroup) itemView).
                    findViewById(ResourceUtils.getResourceId(getContext(), "iv_red_point")));
            iv.setVisibility(INVISIBLE);
        }
    }

    /**
     * For example, with tags A, B and C and viewTag B, only B ends up checked, A and C are
     * cleared, and then the list redraws.
     */
    public void selectItem(String viewTag) {
        for (int index = 0; index < mViewParamsList.size(); index++) {
            SocialItemViewParams itemViewParams = mViewParamsList.get(index);
            if (viewTag.equals(itemViewParams.getViewTag())) {
                itemViewParams.setItemCheckState(true);
            } else {
                itemViewParams.setItemCheckState(false);
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list and the adapter just as init does, so the checked state now comes from the
     * new params.
     */
    public void update(List<SocialItemViewParams> viewParamsList) {
        this.mViewParamsList = viewParamsList;
        mAdapter = new SocialItemListAdapter(getContext(), mViewParamsList);
        setAdapter(mAdapter);
    }

    /**
     * 隐藏item
     * @param viewTag
     */
    public void hideItem(String viewTag) {
        // A null or empty tag is ignored. Only the first matching item is removed, and the loop
        // breaks straight after so the iterator never moves on over the changed list.
        if (StringVerifyUtil.isNotEmpty(viewTag)) {
            Iterator<SocialItemViewParams> iterator = mViewParamsList.iterator();
            while (iterator.hasNext()) {
                SocialItemViewParams item = iterator.next();
                if (viewTag.equals(item.getViewTag())) {
                    mViewParamsList.remove(item);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Gets the clicked position and the item's view tag, after selectItem has already marked that
     * item checked.
     */
    public interface OnItemClickCallback {
        public void onItemClick(int position ,String viewTag);
    }
}
