package com.lanrato.sylador.core.facebook.social.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.sylador.core.facebook.social.model.RewardItem;

import java.util.List;

/**
 * The social centre's reward page: the number of accepted invites against the rewards' targets,
 * and one line per reward with its target and the state text the server gives.
 */
public class RewardCenterView extends LinearLayout {
    private final int mAcceptNum;
    private final List<RewardItem> mItems;
    private final ProgressBar mProgress;
    private final LinearLayout mRows;

    public RewardCenterView(Activity activity, int acceptNum, List<RewardItem> items) {
        super(activity);
        setOrientation(VERTICAL);
        mAcceptNum = acceptNum;
        mItems = items;
        mProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mRows = new LinearLayout(activity);
        mRows.setOrientation(VERTICAL);
        addView(mProgress);
        addView(mRows);
    }

    /** Shows the accepted count against the highest target, and the rewards' current lines. */
    public void setProgress() {
        int max = 0;
        mRows.removeAllViews();
        for (RewardItem item : mItems) {
            max = Math.max(max, item.getTargetCount());
            TextView row = new TextView(getContext());
            row.setText(item.getName() + " (" + item.getTargetCount() + ")  " + item.getRewardText());
            mRows.addView(row);
        }
        mProgress.setMax(max);
        mProgress.setProgress(Math.min(mAcceptNum, max));
    }
}
