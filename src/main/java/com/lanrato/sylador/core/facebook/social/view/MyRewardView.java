/*
 * Shows reward records as plain text lines in a full-size list. The constructor and later updates
 * both go through updateData, which rebuilds every line from the given records.
 */
package com.lanrato.sylador.core.facebook.social.view;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrato.sylador.core.facebook.social.model.RewardRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The social centre's "my rewards" page: one line per reward record (date, name, type, state).
 */
public class MyRewardView extends LinearLayout {
    private final ArrayAdapter<String> mAdapter;

    public MyRewardView(Activity activity, List<RewardRecordItem> items) {
        super(activity);
        mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(activity);
        listView.setAdapter(mAdapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Filling here shows the records at once; a null list throws NullPointerException at the
        // loop.
        updateData(items);
    }

    public void updateData(List<RewardRecordItem> items) {
        // Clearing first makes each call replace the lines, so the same records given twice do not
        // show twice.
        mAdapter.clear();
        for (RewardRecordItem item : items) {
            mAdapter.add(item.getDate() + "  " + item.getName() + "  " + item.getRewardTypeDisplay() + "  " + item.getStateDisplay());
        }
        mAdapter.notifyDataSetChanged();
    }
}
