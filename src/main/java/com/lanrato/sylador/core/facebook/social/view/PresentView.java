package com.lanrato.sylador.core.facebook.social.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrato.sylador.core.facebook.social.adapter.FriendsListAdapter;
import com.lanrato.sylador.core.facebook.social.model.Friend;

import java.util.List;

/**
 * The social centre's gift page: the in-game friends with check boxes, a button to receive the
 * gifts of the checked friends and one to send them gifts, each enabled as the server allows.
 */
public class PresentView extends LinearLayout {
    private final List<Friend> mFriends;
    private final FriendsListAdapter mAdapter;
    private final Button mReceive;
    private final Button mPresent;

    public PresentView(Activity activity, List<Friend> friends, final OnPresentListener listener) {
        super(activity);
        setOrientation(VERTICAL);
        mFriends = friends;
        mAdapter = InviteFriendView.friendsAdapter(activity, friends);
        addView(InviteFriendView.friendsList(activity, mAdapter), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(activity);
        mReceive = InviteFriendView.button(activity, "i1_sdk_fb_social_receive_gift", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReceive(InviteFriendView.checkedIds(mAdapter, mFriends, false));
            }
        });
        mPresent = InviteFriendView.button(activity, "i1_sdk_fb_social_present_gift", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPresent(InviteFriendView.checkedIds(mAdapter, mFriends, false));
            }
        });
        buttons.addView(mReceive);
        buttons.addView(mPresent);
        addView(buttons);
    }

    /** canReceive and canSend are the server's flags, where 1 allows the action. */
    public void updateData(int canReceive, int canSend, List<Friend> friends) {
        mReceive.setEnabled(canReceive == 1);
        mPresent.setEnabled(canSend == 1);
        if (friends != mFriends) {
            mFriends.clear();
            mFriends.addAll(friends);
        }
        mAdapter.clearAllSelectedState();
    }

    public interface OnPresentListener {
        void onReceive(List<String> friendIds);

        void onPresent(List<String> friendIds);
    }
}
