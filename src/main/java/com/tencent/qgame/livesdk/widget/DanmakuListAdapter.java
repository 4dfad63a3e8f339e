/*
 * Shows a time-ordered list of VideoDanmaku chat entries in a RecyclerView. Each row uses one of
 * three layouts, picked from the entry's msgType, and is styled with sizes, colours and icons read
 * once in the constructor. Entries arrive either in batches through addDanmakus, which re-sorts by
 * msgTime and rebinds every row, or one at a time through addDanmakuItem, which only appends;
 * addDanmakusSmoothly feeds addDanmakuItem through timed callbacks. Before each insertion the
 * adapter asks the layout manager whether the last row is fully visible, and afterwards scrolls to
 * the new bottom if it was, or if the caller asks. The isLiveWidget flag given at construction
 * switches between two sets of dimensions and styling.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DanmakuListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "DanmakuListAdapter";
    /**
     * Backing list whose order is the display order; every position RecyclerView passes in indexes
     * into it. Batch adds keep it sorted by msgTime, while single and timed adds only append to
     * the end.
     */
    private List<VideoDanmaku> mDanmakuList = new ArrayList<>();
    private Context mContext;
    private boolean mIsDebug = false;
    private RecyclerView mListView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Default scroll request used by addDanmakus(List) and by each timed add in
     * addDanmakusSmoothly; it is read when those calls run, not when they are scheduled.
     */
    private boolean mNeedScrollToBottom = true;

    private int mNormalNickColor;
    private int mOwnNickColor;
    private int mNickSize;
    private int mSytemMsgTextSize;
    private int mGiftMsgTxtSize;
    private int mSystemMsgColor;
    /**
     * Assigned and read only outside widget mode, like mDanmakuLineSpace, which holds 10dp
     * converted to pixels.
     */
    private int mDanmakuSize;
    private int mDanmakuLineSpace;

    /**
     * Badge icons drawn at the start of a nick; their bounds are set to the intrinsic size once,
     * so the same drawables are reused by every bound row.
     */
    private Drawable mRoomOwnerDrawable;
    private Drawable mRoomSuperDrawable;

    // true means this adapter is for widget
    private final boolean mIsLiveWidget;

    /**
     * Taken from the RecyclerView in the constructor, so a LinearLayoutManager must already be
     * attached when the adapter is built; isCurrentAtListBottom depends on it.
     */
    private LinearLayoutManager mLayoutManager;

    public interface OnItemClickListener {
        void onItemClick(View item, Object data, int position);
    }

    static class CommonMsgViewHolder extends RecyclerView.ViewHolder {
        TextView mMsgView;

        public CommonMsgViewHolder(View itemView) {
            super(itemView);
            mMsgView = itemView.findViewById(R.id.txt_msg_content);
        }
    }

    static class SystemMsgViewHolder extends RecyclerView.ViewHolder {

        public SystemMsgViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GiftMsgViewHolder extends RecyclerView.ViewHolder {
        TextView mMsgView;

        public GiftMsgViewHolder(View itemView) {
            super(itemView);
            mMsgView = itemView.findViewById(R.id.gift_message);
        }
    }

    /**
     * Reads every size, colour and icon up front so binding never goes back to Resources. The
     * widget branch sets the nick size, the system text size and the system colour; the other
     * branch gives the nick and the danmaku text the same dimension and sets the line spacing.
     */
    public DanmakuListAdapter(Context context, RecyclerView listView, boolean isLiveWidget) {
        mIsLiveWidget = isLiveWidget;
        mContext = context;
        mListView = listView;
        mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();

        Resources resources = context.getResources();
        if (isLiveWidget) {
            mNickSize = resources.getDimensionPixelSize(R.dimen.danmaku_nick_size);
            mSytemMsgTextSize = resources.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
            mSystemMsgColor = resources.getColor(R.color.system_msg_color_for_widget);
        } else {
            mNickSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
            mDanmakuSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
            mDanmakuLineSpace = (int)DensityUtil.dp2px(mContext, 10);
        }
        mOwnNickColor = resources.getColor(R.color.chat_list_item_owner_nick_color);
        mNormalNickColor = resources.getColor(R.color.chat_list_item_normal_nick_color);
        mGiftMsgTxtSize = resources.getDimensionPixelSize(mIsLiveWidget ? R.dimen.danmaku_gift_msg_size : R.dimen.living_danmaku_size);

        mRoomOwnerDrawable = resources.getDrawable(R.drawable.icon_room_owner);
        mRoomOwnerDrawable.setBounds(0,0,mRoomOwnerDrawable.getIntrinsicWidth(),mRoomOwnerDrawable.getIntrinsicHeight());
        mRoomSuperDrawable = resources.getDrawable(R.drawable.icon_super_manager);
        mRoomSuperDrawable.setBounds(0,0,mRoomSuperDrawable.getIntrinsicWidth(),mRoomSuperDrawable.getIntrinsicHeight());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
            case 8: {
                View item = inflater.inflate(R.layout.chat_list_item_system, parent, false);
                if (mIsLiveWidget) {
                    // In widget mode the inflated width is replaced by the widget width minus
                    // 20dp; for example, a widget 300dp wide gives rows 280dp wide, in pixels.
                    item.getLayoutParams().width = (int)(mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
                }
                viewHolder = new SystemMsgViewHolder(item);
            }
            break;
            case 7: {
                View item = inflater.inflate(R.layout.chat_list_item_gift, parent, false);
                if (mIsLiveWidget) {
                    item.getLayoutParams().width = (int)(mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
                }
                viewHolder = new GiftMsgViewHolder(item);
            }
            break;
            default: {
                View item = inflater.inflate(R.layout.chat_list_item_common, parent, false);
                if (mIsLiveWidget) {
                    item.getLayoutParams().width = (int)(mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
                }
                viewHolder = new CommonMsgViewHolder(item);
            }
            break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (mIsDebug) {
            LiveLog.d(TAG, "onBindViewHolder position " + position + ", time start " + System.currentTimeMillis());
        }
        final VideoDanmaku danmaku = mDanmakuList.get(position);
        // Styling is chosen by the holder's class rather than by msgType, so each branch matches
        // the layout onCreateViewHolder created for this type.
        if (holder instanceof CommonMsgViewHolder) {
            CommonMsgViewHolder viewHolder = (CommonMsgViewHolder)holder;
            RichText msgContent = new RichText(danmaku.msgContent);
            // For msgType 3 or 5 the nick gets three leading spaces, and the badge span later
            // covers the first one. For example, nick "abc" becomes "   abc：", and the size and
            // colour spans cover all 7 characters.
            boolean needShowIcon = danmaku.msgType == 5 || danmaku.msgType == 3;
            String nickStr = (needShowIcon ? "   " : "") + danmaku.nick + "：";
            SpannableString spannableString = new SpannableString(nickStr);
            spannableString.setSpan(new AbsoluteSizeSpan(mNickSize), 0, nickStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The owner colour is used only when a profile is loaded and its uid equals this
            // entry's uid; otherwise the normal colour stays.
            UserProfile userProfile = LiveDataManager.getInstance().mUserProfile;
            int nickColor = mNormalNickColor;
            if (userProfile != null) {
                if (danmaku.uid == userProfile.uid) {
                    nickColor = mOwnNickColor;
                }
            }
            spannableString.setSpan(new ForegroundColorSpan(nickColor), 0, nickStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (needShowIcon) {
                // Type 3 gets the room owner icon and type 5 the super manager icon; the span
                // replaces only character 0.
                Drawable iconDrawable = danmaku.msgType == 3 ? mRoomOwnerDrawable : mRoomSuperDrawable;
                spannableString.setSpan(new RichText.CenterImageSpan(iconDrawable),0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            viewHolder.mMsgView.setText(TextUtils.concat(spannableString, msgContent));
            if (!mIsLiveWidget) {
                viewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
                viewHolder.mMsgView.setLineSpacing(mDanmakuLineSpace, 1.0f);
                // The entry is stored as the view tag so the click handler can pass it as the data
                // argument; the position passed is the one captured when this row was bound.
                viewHolder.mMsgView.setTag(danmaku);
                viewHolder.mMsgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClick(view, view.getTag(), position);
                    }
                });
            }
        } else if (holder instanceof SystemMsgViewHolder) {
            // The system layout's root view is used directly as the TextView, so this holder keeps
            // no child reference.
            TextView tv = (TextView)holder.itemView;
            tv.setText(danmaku.msgContent);
            if (!mIsLiveWidget) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
                tv.setLineSpacing(mDanmakuLineSpace, 1.0f);
            } else {
                tv.setTextColor(mSystemMsgColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSytemMsgTextSize);
            }
        } else if (holder instanceof GiftMsgViewHolder) {
            GiftMsgViewHolder viewHolder = (GiftMsgViewHolder)holder;
            viewHolder.mMsgView.setText(danmaku.msgContent);
            // The gift size is applied first and then replaced by mDanmakuSize outside widget
            // mode, so mGiftMsgTxtSize only takes effect in the widget.
            viewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGiftMsgTxtSize);
            if (!mIsLiveWidget) {
                viewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
                viewHolder.mMsgView.setLineSpacing(mDanmakuLineSpace, 1.0f);
            }
            // The text colour comes from the entry itself, not from resources.
            viewHolder.mMsgView.setTextColor(danmaku.giftColor);
        }
        if (mIsDebug) {
            LiveLog.d(TAG, "onBindViewHolder position " + position + ", time end " + System.currentTimeMillis());
        }
    }

    @Override
    public int getItemCount() {
        return mDanmakuList.size();
    }

    @Override
    public int getItemViewType(int position) {
        VideoDanmaku danmaku = mDanmakuList.get(position);
        return danmaku.msgType;
    }

    public void addDanmakus(List<VideoDanmaku> danmakuList) {
        addDanmakus(danmakuList, mNeedScrollToBottom);
    }

    /**
     * 如果当前已经是显示到底部了或scrollToBottom为true则滑到底部
     */
    public void addDanmakus(List<VideoDanmaku> danmakuList, boolean scrollToBottom) {
        if (!Checker.isEmpty(danmakuList)) {
            // The bottom check must run before the list grows, because afterwards the layout
            // manager's item count includes the new rows and the last visible position no longer
            // equals count - 1.
            boolean isCurrentAtBottom = isCurrentAtListBottom();
            mDanmakuList.addAll(danmakuList);
            // Sorts the whole list by msgTime in ascending order. Collections.sort is stable, so
            // equal times keep their insertion order. For example, existing times 10 and 30 plus a
            // batch with 20 give 10, 20, 30. Because new items can land anywhere, a full
            // notifyDataSetChanged follows.
            Collections.sort(mDanmakuList, new Comparator<VideoDanmaku>() {
                @Override
                public int compare(VideoDanmaku o1, VideoDanmaku o2) {
                    return o1.msgTime > o2.msgTime ? 1 : (o1.msgTime < o2.msgTime ? -1 : 0);
                }
            });
            notifyDataSetChanged();
            if (isCurrentAtBottom || scrollToBottom) {
                mListView.smoothScrollToPosition(mDanmakuList.size() - 1);
            }
        }
    }

    public void smoothScrollToBottom() {
        // The size check avoids scrolling to index -1 on an empty list; setToBottom does the same,
        // but jumps instead of animating.
        if (mDanmakuList.size() > 0) {
            mListView.smoothScrollToPosition(mDanmakuList.size() - 1);
        }
    }

    public void setToBottom() {
        if (mDanmakuList.size() > 0) {
            mListView.scrollToPosition(mDanmakuList.size() - 1);
        }
    }

    public void smoothScrollToTop() {
        mListView.smoothScrollToPosition(0);
    }

    /**
     * A negative interval falls back to one sorted batch add. Otherwise item i is scheduled after
     * i * interval ms and added on the main thread through addDanmakuItem, so items appear in the
     * given order, appended without sorting. For example, three items with interval 200 are added
     * at 0, 200 and 400 ms.
     */
    public void addDanmakusSmoothly(List<VideoDanmaku> danmakuList, final long interval) {
        if (!Checker.isEmpty(danmakuList)) {
            if (mIsDebug) {
                LiveLog.d(TAG, "addDanmakusSmoothly size " + danmakuList.size() + ", interval " + interval);
            }
            if (interval < 0) {
                addDanmakus(danmakuList);
            } else {
                int count = danmakuList.size();
                for (int i = 0; i < count; i++) {
                    final VideoDanmaku item = danmakuList.get(i);
                    // each item is added on the main thread after i * interval milliseconds
                    rx.Observable.timer(i * interval, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    addDanmakuItem(item, mNeedScrollToBottom);
                                }
                            });
                }
            }
        }
    }

    /**
     * Appends silently, with no notify and no scroll, and ignores null; the view shows the item
     * only after a later notify call.
     */
    public void addDanmaku(VideoDanmaku danmaku) {
        if (danmaku != null) {
            mDanmakuList.add(danmaku);
        }
    }

    /**
     * Appends one item without sorting and notifies only that insertion, except for the first
     * item, which gets a full refresh. Scrolling here is an immediate jump (scrollToPosition),
     * unlike the smooth scroll used by batch adds.
     */
    public void addDanmakuItem(VideoDanmaku danmaku, boolean scrollToBottom) {
        if (danmaku != null) {
            if (mIsDebug) {
                LiveLog.d(TAG, "addDanmakuItem start " + System.currentTimeMillis());
            }
            boolean isCurrentAtBottom = isCurrentAtListBottom();
            mDanmakuList.add(danmaku);
            if (mDanmakuList.size() > 1) {
                notifyItemInserted(mDanmakuList.size() - 1);
            } else {
                notifyDataSetChanged();
            }
            if (scrollToBottom || isCurrentAtBottom) {
                if (mIsDebug) {
                    LiveLog.d(TAG, "scrollToPosition " +(mDanmakuList.size() - 1));
                }
                mListView.scrollToPosition(mDanmakuList.size() - 1);
            }
            if (mIsDebug) {
                LiveLog.d(TAG, "addDanmakuItem end " + System.currentTimeMillis());
            }
        }
    }

    public void clear() {
        mDanmakuList.clear();
        notifyDataSetChanged();
    }

    /**
     * 判断当前列表是否显示到底部的item
     */
    private boolean isCurrentAtListBottom() {
        boolean isCurrentAtBottom = false;

        // Uses the last completely visible row, so a partly cut-off last row counts as not at the
        // bottom. On an empty list the finder returns NO_POSITION (-1) and getItemCount() - 1 is
        // also -1, so an empty list counts as at the bottom.
        int lastDisplayPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (mIsDebug) {
            LiveLog.d(TAG, "visible item position " + lastDisplayPosition
                    + ", item count " + (mLayoutManager.getItemCount() - 1));
        }

        if (lastDisplayPosition == mLayoutManager.getItemCount() - 1) {
            isCurrentAtBottom = true;
        }

        return isCurrentAtBottom;
    }

    /**
     * Must be set before rows are clicked outside widget mode, because the click handler set in
     * binding calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    /**
     * Takes effect for later addDanmakus(List) calls and for every timed add still pending from
     * addDanmakusSmoothly.
     */
    public void setNeedScrollToBottom(boolean needScrollToBottom) {
        this.mNeedScrollToBottom = needScrollToBottom;
    }
}
