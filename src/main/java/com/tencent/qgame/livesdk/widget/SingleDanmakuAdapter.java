/*
 * Shows one danmaku at a time in a single TextView and restyles it for each message type.
 * updateLatestDanmaku passes a message to a Handler on the main looper and drops any update still
 * pending. updateDanmakusSmoothly schedules a whole list on RxJava timers spaced by an interval.
 * Both paths end in updateDanmakuItem on the main thread. Sizes, colors and the two role icons are
 * read once in the constructor and reused for every message.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SingleDanmakuAdapter implements Handler.Callback {

    /**
     * The Handler is bound to the main looper with this object as its callback, so handleMessage
     * and the TextView changes it makes run on the UI thread whatever thread posts.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    private static final int MESSAGE_UPDATE_DANMAKU = 0x01;

    private TextView mDanmakuView;

    /**
     * Every dimension is read in pixels and every color is read once, so rendering needs no
     * resource lookups. The view passed in is the only view this adapter writes to.
     */
    public SingleDanmakuAdapter(Context context, TextView danmakuView) {
        mDanmakuView = danmakuView;

        Resources res = context.getResources();
        mNickSize = res.getDimensionPixelSize(R.dimen.danmaku_nick_size);
        mSytemMsgTextSize = res.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
        mCommonMsgTextSize = res.getDimensionPixelSize(R.dimen.danmaku_common_msg_size);
        mGiftMsgTxtSize = res.getDimensionPixelSize(R.dimen.danmaku_gift_msg_size);

        mSytemMsgTextColor = res.getColor(R.color.system_msg_color_for_widget);
        mCommonMsgTextColor = res.getColor(R.color.common_msg_color);
        mOwnNickColor = res.getColor(R.color.chat_list_item_owner_nick_color);
        mNormalNickColor = res.getColor(R.color.chat_list_item_normal_nick_color);

        mRoomOwnerDrawable = res.getDrawable(R.drawable.icon_room_owner);
        // Each drawable is given its intrinsic size as bounds once here, because the same two
        // Drawable objects are reused in an image span for every message.
        mRoomOwnerDrawable.setBounds(0, 0, mRoomOwnerDrawable.getIntrinsicWidth(), mRoomOwnerDrawable.getIntrinsicHeight());

        mRoomSuperDrawable = res.getDrawable(R.drawable.icon_super_manager);
        mRoomSuperDrawable.setBounds(0, 0, mRoomSuperDrawable.getIntrinsicWidth(), mRoomSuperDrawable.getIntrinsicHeight());
    }

    private int mNickSize;
    private int mGiftMsgTxtSize;
    private int mSytemMsgTextSize;
    private int mCommonMsgTextSize;

    private int mSytemMsgTextColor;
    private int mCommonMsgTextColor;
    private int mOwnNickColor;
    private int mNormalNickColor;

    private Drawable mRoomOwnerDrawable;
    private Drawable mRoomSuperDrawable;

    public void updateLatestDanmaku(VideoDanmaku danmaku) {
        if (danmaku != null) {
            // Removing first means that a burst of calls made before the main thread runs shows
            // only the newest danmaku instead of replaying each one.
            mMainHandler.removeMessages(MESSAGE_UPDATE_DANMAKU);
            Message msg = mMainHandler.obtainMessage(MESSAGE_UPDATE_DANMAKU);
            msg.obj = danmaku;
            mMainHandler.sendMessage(msg);
        }
    }

    public void updateDanmakusSmoothly(List<VideoDanmaku> danmakuList, long interval) {
        if (!Checker.isEmpty(danmakuList)) {
            int size = danmakuList.size();
            for (int i = 0; i < size; i++) {
                final VideoDanmaku item = danmakuList.get(i);
                // Item i fires after i * interval ms. With an interval of 500 and three items, the
                // view changes at 0, 500 and 1000 ms, and each later item overwrites the one
                // before.
                Observable.timer(i * interval, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                updateDanmakuItem(item);
                            }
                        });
            }
        }
    }

    private void updateDanmakuItem(VideoDanmaku danmaku) {
        if (danmaku != null) {
            // Types 1 and 8 share one style, and type 7 takes its color from the message itself.
            // Every other type, including unknown values, gets the nick-plus-content layout.
            switch (danmaku.msgType) {
                case 1:
                case 8:
                    mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSytemMsgTextSize);
                    mDanmakuView.setTextColor(mSytemMsgTextColor);
                    mDanmakuView.setText(danmaku.msgContent);
                    break;
                case 7:
                    mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGiftMsgTxtSize);
                    mDanmakuView.setTextColor(danmaku.giftColor);
                    mDanmakuView.setText(danmaku.msgContent);
                    break;
                default:
                    mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonMsgTextSize);
                    mDanmakuView.setTextColor(mCommonMsgTextColor);
                    RichText content = new RichText(danmaku.msgContent);

                    // types 3 and 5 get a role icon in front of the nick
                    boolean needDrawable = danmaku.msgType == 5 || danmaku.msgType == 3;

                    // With an icon, the nick gets three leading spaces. For the nick "Ann" the
                    // anchor is "   Ann：", which is 7 chars. The size and color spans cover all 7,
                    // and the image span below covers only index 0.
                    String nickAnchor = (needDrawable ? "   " : "") + danmaku.nick + "：";
                    SpannableString nick = new SpannableString(nickAnchor);
                    nick.setSpan(new AbsoluteSizeSpan(mNickSize), 0, nickAnchor.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    UserProfile profile = LiveDataManager.getInstance().mUserProfile;
                    // The own-nick color is used only when a profile is loaded and its uid equals
                    // the sender's uid. A null profile falls back to the normal color.
                    int nickTextColor = profile == null ? mNormalNickColor : (danmaku.uid == profile.uid ? mOwnNickColor : mNormalNickColor);
                    nick.setSpan(new ForegroundColorSpan(nickTextColor), 0, nickAnchor.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    if (needDrawable) {
                        RichText.CenterImageSpan span = new RichText.CenterImageSpan(danmaku.msgType == 3 ? mRoomOwnerDrawable : mRoomSuperDrawable);
                        // Type 3 shows the owner icon. The only other type that reaches here is 5,
                        // which shows the super-manager icon.
                        nick.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mDanmakuView.setText(TextUtils.concat(nick, content));
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_UPDATE_DANMAKU:
                if (message.obj instanceof VideoDanmaku) {
                    updateDanmakuItem((VideoDanmaku) message.obj);
                }
                break;
        }
        return false;
    }

    public void clear() {
        // Only pending handler updates are dropped here, and then the text is emptied directly.
        mMainHandler.removeMessages(MESSAGE_UPDATE_DANMAKU);
        mDanmakuView.setText("");
    }
}
