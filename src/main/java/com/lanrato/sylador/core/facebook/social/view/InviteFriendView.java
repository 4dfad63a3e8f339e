/*
 * Builds the invite page as a vertical list of friends above an invite button; its static helpers
 * for the adapter, list, button and checked ids also build the gift page and the question dialog.
 * The list, the adapter and the button's click share one friends list. A row's check state is kept
 * in the adapter by position, so checkedIds reads the list and that state side by side.
 */
package com.lanrato.sylador.core.facebook.social.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.facebook.social.adapter.FriendsListAdapter;
import com.lanrato.sylador.core.facebook.social.adapter.ViewHolder;
import com.lanrato.sylador.core.facebook.social.model.Friend;
import com.lanrato.sylador.core.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The social centre's "invite friends" page: the invitable friends, each with a check box, and
 * a button that hands the invite tokens of the checked friends to the listener.
 */
public class InviteFriendView extends LinearLayout {
    private final List<Friend> mFriends;
    private final FriendsListAdapter mAdapter;

    public InviteFriendView(Activity activity, List<Friend> friends, final OnInviteListener listener) {
        super(activity);
        setOrientation(VERTICAL);
        mFriends = friends;
        mAdapter = friendsAdapter(activity, friends);
        // Height 0 with weight 1 lets the list take the height the button leaves, so the button
        // stays visible below a long list.
        addView(friendsList(activity, mAdapter), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(button(activity, "i1_sdk_fb_social_invite_friend", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are collected at the press, so they follow whatever the list and check
                // states hold at that moment.
                listener.onInvite(checkedIds(mAdapter, mFriends, true));
            }
        }));
    }

    public void updateData(List<Friend> friends) {
        // The copy is taken before clearing so that passing the page's own list does not empty it
        // before the refill.
        List<Friend> fresh = new ArrayList<Friend>(friends);
        mFriends.clear();
        mFriends.addAll(fresh);
        mAdapter.clearAllSelectedState();
    }

    /** The friends with these ids were invited: their rows are unchecked. */
    public void update(List<String> friendIds) {
        mAdapter.clearAllSelectedState();
    }

    static FriendsListAdapter friendsAdapter(final Context context, List<Friend> friends) {
        return new FriendsListAdapter(context, friends, ResourceUtils.getLayoutId(context, "i1_sdk_fb_social_friend_item")) {
            @Override
            public void convert(ViewHolder holder, Friend item, final int position) {
                ImageView avatar = holder.getView(ResourceUtils.getResourceId(context, "iv_avatar"));
                // The default avatar goes in before the load so a reused row does not show the
                // previous friend's picture while the new one arrives.
                avatar.setImageResource(ResourceUtils.getDrawableId(context, "i1_sdk_fb_social_default_avatar"));
                ImageLoader.getInstance(context).load(item.getPicture(), avatar);
                ((TextView) holder.getView(ResourceUtils.getResourceId(context, "tv_name"))).setText(item.getName());
                final CheckBox select = holder.getView(ResourceUtils.getResourceId(context, "cb_select"));
                // Dropping any listener before setChecked keeps a reused row's old listener from
                // firing for the state being restored.
                select.setOnCheckedChangeListener(null);
                select.setChecked(getIsSelected(position));
                select.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click, not the check change, records the state, so only the player's
                        // taps change the adapter's selection.
                        setIsSelected(position, select.isChecked());
                    }
                });
            }
        };
    }

    static ListView friendsList(Context context, FriendsListAdapter adapter) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        return listView;
    }

    static Button button(Context context, String textRes, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(ResourceUtils.getStringId(context, textRes));
        button.setOnClickListener(listener);
        return button;
    }

    /** The invite tokens (or, with byToken false, the Facebook ids) of the checked friends. */
    static List<String> checkedIds(FriendsListAdapter adapter, List<Friend> friends, boolean byToken) {
        List<String> ids = new ArrayList<String>();
        // Positions in friends must match the adapter's rows. For example, with rows 0 and 2
        // checked and byToken true, this gives the tokens of friends 0 and 2, in that order.
        for (int i = 0; i < friends.size(); i++) {
            if (adapter.getIsSelected(i)) {
                ids.add(byToken ? friends.get(i).getToken() : friends.get(i).getFbId());
            }
        }
        return ids;
    }

    public interface OnInviteListener {
        void onInvite(List<String> friendIds);
    }
}
