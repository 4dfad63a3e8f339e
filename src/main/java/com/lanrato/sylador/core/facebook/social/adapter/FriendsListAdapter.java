/*
 * Adds a per-row selection flag to the generic Friend list adapter, kept in a map keyed by list
 * position, so a selection follows the row index rather than the Friend object; subclasses read
 * and set it while binding rows, and clearing resets every flag and redraws the list.
 */
package com.lanrato.sylador.core.facebook.social.adapter;

import android.content.Context;

import com.lanrato.sylador.core.facebook.social.model.Friend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends列表的通用适配器，按位置记录每行的选中状态
 */
public abstract class FriendsListAdapter extends CommonAdapter<Friend> {
    /**
     * A position with no entry counts as unselected, so the map only needs entries for rows that
     * have been touched.
     */
    private Map<Integer, Boolean> isSelectedData = null;

    public FriendsListAdapter(Context context, List<Friend> mDatas, int layoutId) {
        super(context, mDatas, layoutId);

        isSelectedData = new HashMap<Integer, Boolean>();
    }

    public boolean getIsSelected(int position) {
        Object isSelected = isSelectedData.get(position);
        if (isSelected != null) {
            return (Boolean)isSelected;
        }

        return false;
    }

    public void setIsSelected(int position, boolean isSelected) {
        isSelectedData.put(position, isSelected);
    }

    public void clearAllSelectedState() {
        for(Map.Entry<Integer, Boolean> isSelectedStateEntry : isSelectedData.entrySet()) {
            isSelectedStateEntry.setValue(false);
        }

        notifyDataSetChanged();
    }
}
