/*
 * Builds a floating menu as a horizontal strip inside one background LinearLayout. Each call to
 * addMenuChild appends an item frame holding a two-state image and, if asked, a red point tagged
 * RED_POINT. Item frames carry the caller's tag, which setMenuItemState later uses to find an item
 * and toggle it and its red point. Every item click arrives at onClick and is handed to the
 * listener in MenuParams. Instances come only from Builder, whose MenuParams is static and so
 * shared by every builder and menu.
 */
package com.lanrato.sylador.functions.floatview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrato.sylador.common.utils.DisPlayUtil;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.functions.floatview.model.MenuParams;

public class MenuView extends LinearLayout implements View.OnClickListener{

    public static final String TAG = MenuView.class.getSimpleName();

    /**
     * Tag given to every red point image, so setRedPointState can find it inside an item frame.
     */
    public static final String RED_POINT = "RED_POINT";

    private Context mContext;
    private MenuParams mMenuParams;

    private LinearLayout mMenuLayout;


    private MenuView(Context context, MenuParams params) {
        super(context);
        this.mContext = context;
        this.mMenuParams = params;
        initView();
    }

    private void initView() {
        mMenuLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMenuLayout.setLayoutParams(params);
        mMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        mMenuLayout.setGravity(Gravity.CENTER);
        mMenuLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mMenuParams.getBgResName()));
        addView(mMenuLayout);
    }

    /**
     * Items are appended, so they appear left to right in call order; tags are not checked for
     * duplicates.
     */
    public void addMenuChild(String normalRes, String pressRes, String tag, boolean isAddRP) {
        mMenuLayout.addView(buildFrameLayout(normalRes, pressRes, tag, isAddRP));
        mMenuLayout.invalidate();
        invalidate();
    }

    private View buildImageView(String normalRes, String pressRes, String tag) {
        ImageView iv = new ImageView(mContext);
        iv.setTag(tag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        int margin = DisPlayUtil.toDp(mContext, mMenuParams.getItemMargin());
        params.setMargins(margin, margin, margin, margin); // 设置边距
        iv.setClickable(true);
        iv.setFocusable(true);
        iv.setPressed(true);
        iv.setLayoutParams(params);
        iv.setImageDrawable(ResourceUtils.addStateDrawable(mContext, normalRes, pressRes));
        iv.setOnClickListener(this);
        return iv;
    }

    /**
     * The frame, not the image, carries the tag and the click listener, so findViewWithTag returns
     * the frame and onClick receives it. The inner image is not made clickable, so touches on it
     * reach the frame.
     */
    private View buildFrameLayout(String normalRes, String pressRes, String tag, boolean isAddRP) {
        FrameLayout fl = new FrameLayout(mContext);
        fl.setTag(tag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        int margin = DisPlayUtil.toDp(mContext, mMenuParams.getItemMargin());
        params.setMargins(margin, margin, margin, margin); // 设置itemview 的边距
        fl.setLayoutParams(params);
        fl.setOnClickListener(this);

        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        iv.setImageDrawable(ResourceUtils.addStateDrawable(mContext, normalRes, pressRes));
        fl.addView(iv);

        if (isAddRP) { // 如果有红点标记，则叠加红点
            ImageView redPointIv = new ImageView(mContext);
            // The dot is itemSize square and sits itemSize down and itemSize in from the right, so
            // with the default of 5 it is one dot width away from the item's top-right corner.
            int itemSize  = DisPlayUtil.toDp(mContext, mMenuParams.getRedPointParams());
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(itemSize, itemSize);
            redPointIv.setTag(RED_POINT);
            frameParams.gravity = Gravity.TOP | Gravity.RIGHT; // 设置位置定位在右上角
            frameParams.setMargins(0, itemSize,itemSize, 0); // 设置边距
            redPointIv.setLayoutParams(frameParams);
            redPointIv.setImageResource(ResourceUtils.getDrawableId(mContext, mMenuParams.getRedPointPicResName()));
            fl.addView(redPointIv);
        }
        return fl;
    }

    @Override
    public void onClick(View v) {
        // v is the clicked item frame, and its getTag gives the tag that was passed to
        // addMenuChild.
        if (mMenuParams != null && mMenuParams.getClickListener() != null) {
            mMenuParams.getClickListener().onClick(v);
        }
    }

    /**
     * 获取 MenuView 的 子项个数
     */
    public int getMenuItemCount() {
        // Counts item frames, including those hidden with setMenuItemState.
        return mMenuLayout.getChildCount();
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    // showState / messageState 为 1 时显示，否则隐藏
    public void setMenuItemState(String tag, int showState, int messageState) {
        // findViewWithTag matches with equals and returns the first match, so with duplicate tags
        // only the earliest item changes, and an unknown tag changes nothing. Hiding an item
        // leaves its red point setting as it was.
        View itemView = mMenuLayout.findViewWithTag(tag);
        if (itemView != null) {
            if (showState == 1) {
                itemView.setVisibility(VISIBLE);
                setRedPointState(itemView, messageState);
            }
            else {
                itemView.setVisibility(GONE);
            }

        }
    }

    private void setRedPointState(View itemView, int messageState) {
        if (itemView != null && itemView instanceof  ViewGroup) {
            View redPointIv = ((ViewGroup) itemView).findViewWithTag(RED_POINT);
            // Items built without a red point have no RED_POINT child, so the message state is
            // ignored for them.
            if (redPointIv != null) {
                if (messageState == 1) {
                    redPointIv.setVisibility(VISIBLE);
                } else {
                    redPointIv.setVisibility(GONE);
                }
            }
        }
    }

    public static final class Builder {

        /**
         * Static, so every Builder writes into the same MenuParams and every built MenuView holds
         * it; a setting made for one menu carries over to the next build.
         */
        private static MenuParams mMenuParams = new MenuParams();

        public Builder setBGResName(String resName) {
            mMenuParams.setBgResName(resName);
            return this;
        }

        public Builder setRedPointPicResName(String resName) {
            mMenuParams.setRedPointPicResName(resName);
            return this;
        }

        public Builder setRedPointParams(int params) {
            mMenuParams.setRedPointParams(params);
            return this;
        }

        public Builder setItemMargin(int margin) {
            mMenuParams.setItemMargin(margin);
            return this;
        }

        public Builder setClickListener(View.OnClickListener listener) {
            mMenuParams.setClickListener(listener);
            return this;
        }

        public MenuView build(Context context) {
            return new MenuView(context, mMenuParams);
        }
    }




}
