/*
 * Builds the floating logo: a square FrameLayout holding a root frame that stacks the logo image
 * and a small red point image, all sized and chosen from one FloatLogoParams. The constructor is
 * private, so Builder.build is the only way to create it. The constructor lays out the children at
 * once, so the other methods can rely on them. setState swaps the logo picture between the normal
 * and edge-hidden looks, refresh mirrors the layout for the left or right side, and show, hide and
 * setRedPointState toggle visibility.
 */
package com.lanrato.sylador.core.floatview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.sylador.common.utils.DisPlayUtil;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.functions.floatview.model.FloatLogoParams;

/**
 * 悬浮窗 logo view
 */
public class FloatLogo extends FrameLayout {


    /**
     * Side values for refresh; any other int leaves the gravities as they are.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private Context mContext;
    private FrameLayout mRootView;
    private ImageView mSuspendIv;
    private ImageView mRedPointIv;

    private FloatLogoParams mFloatLogoParams;


    private FloatLogo(Context context, FloatLogoParams params) {
        super(context);
        this.mContext = context;
        this.mFloatLogoParams = params;
        initView();
    }

    private void initView() {

        // The view is a square whose side is logoParams passed through DisPlayUtil.toDp, so with
        // the default of 50 both width and height come from toDp(50).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getLogoParams()),
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getLogoParams()));
        setLayoutParams(params);

        // logo 由两部分组成：logo 图片和叠加在其上的消息红点，由父控件 mRootView 统一控制
        mRootView = new FrameLayout(mContext);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(rootParams);
        addView(mRootView);

        mSuspendIv = new ImageView(mContext);
        FrameLayout.LayoutParams  suspendParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        suspendParams.gravity = Gravity.LEFT;
        mSuspendIv.setLayoutParams(suspendParams);
        // The local resource is set first so it shows until Glide finishes; when the URL is
        // non-empty, Glide loads it into the same ImageView and that picture replaces the
        // resource.
        mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getLogoResName()));
        if (!TextUtils.isEmpty(mFloatLogoParams.getLogoImgUrl())) {
            Glide.with(mContext).load(mFloatLogoParams.getLogoImgUrl()).into(mSuspendIv);
        }
        mSuspendIv.setVisibility(View.VISIBLE);
        mRootView.addView(mSuspendIv);

        mRedPointIv = new ImageView(mContext);
        FrameLayout.LayoutParams redPointParams = new FrameLayout.LayoutParams(
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointParams()),
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointParams()));
        redPointParams.gravity = Gravity.TOP | Gravity.RIGHT; // 初始默认红点位置是右上角
        // Top and right margins of redPointMargin keep the dot inside the corner rather than on
        // the edge; refresh moves them to top and left for the right side.
        redPointParams.setMargins(0, DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointMargin()),
                DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointMargin()), 0);
        mRedPointIv.setLayoutParams(redPointParams);
        mRedPointIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getRedPointPicResName()));
        mRedPointIv.setVisibility(View.VISIBLE);
        mRootView.addView(mRedPointIv);
    }


    /**
     * Both this view and mRootView are set, because hide makes mRootView GONE too, and showing
     * only the outer view would leave its content hidden.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the red point changes; the logo and its layout stay as they are.
     */
    public void setRedPointState(boolean isHas) {
        if (mRedPointIv != null) {
            if (isHas) {
                mRedPointIv.setVisibility(VISIBLE);
            }
            else {
                mRedPointIv.setVisibility(GONE);
            }
        }
    }

    public static final class State {
        public static final int NORMAL = 1;     // logo 正常显示
        public static final int HIDE_LEFT = 2;  // logo 左侧隐藏
        public static final int HIDE_RIGHT = 3; // logo 右侧隐藏
    }

    /**
     * Reloads the logo picture for the given state. NORMAL and any unknown value take the same
     * path: the normal resource, plus the URL when it is non-empty. The two hidden states set only
     * their local resources.
     */
    public void setState(int state) {
        if (mSuspendIv != null) {
            switch (state) {
                case State.NORMAL:
                    mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getLogoResName()));
        if (!TextUtils.isEmpty(mFloatLogoParams.getLogoImgUrl())) {
            Glide.with(mContext).load(mFloatLogoParams.getLogoImgUrl()).into(mSuspendIv);
        }
                    break;
                case State.HIDE_LEFT:
                    mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getHideLeftLogoResName()));
                    break;
                case State.HIDE_RIGHT:
                    mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getHideRightLogoResName()));
                    break;
                default:
                    mSuspendIv.setImageResource(ResourceUtils.getDrawableId(mContext, mFloatLogoParams.getLogoResName()));
        if (!TextUtils.isEmpty(mFloatLogoParams.getLogoImgUrl())) {
            Glide.with(mContext).load(mFloatLogoParams.getLogoImgUrl()).into(mSuspendIv);
        }
                    break;
            }
        }
    }

    public FloatLogoParams getParams() {
        return mFloatLogoParams;
    }

    /**
     * Mirrors the layout for the side the logo is docked on. For RIGHT, the root frame moves right
     * and the red point moves to the top-left with top and left margins; LEFT restores the
     * initView layout. With the default margin of 5, RIGHT gives margins (toDp(5), toDp(5), 0, 0).
     * The casts hold because initView gave both children FrameLayout.LayoutParams, and setting the
     * params again is what applies the new gravity.
     */
    public void refresh(int side) {
        FrameLayout.LayoutParams suspendParams = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        FrameLayout.LayoutParams redPointParams = (FrameLayout.LayoutParams) mRedPointIv.getLayoutParams();
        int margin = DisPlayUtil.toDp(mContext, mFloatLogoParams.getRedPointMargin());
        if (side == RIGHT) {
            suspendParams.gravity = Gravity.RIGHT;
            redPointParams.gravity =  Gravity.TOP | Gravity.LEFT;
            redPointParams.setMargins(margin, margin, 0, 0);
        } else if (side == LEFT) {
            suspendParams.gravity = Gravity.LEFT;
            redPointParams.gravity = Gravity.TOP | Gravity.RIGHT;
            redPointParams.setMargins(0, margin, margin, 0);
        }
        mRootView.setLayoutParams(suspendParams);
        this.mRedPointIv.setLayoutParams(redPointParams);
    }

    /**
     * Each setter writes into one static FloatLogoParams, so all Builder instances and every
     * FloatLogo they build share the same object; values set earlier stay in place for later
     * builds unless they are overwritten.
     */
    public static final class Builder {
        private static FloatLogoParams floatLogoParams = new FloatLogoParams();

        public Builder setLogoResName(String resName) {
            floatLogoParams.setLogoResName(resName);
            return this;
        }

        public Builder setLogoParams(int params) {
            floatLogoParams.setLogoParams(params);
            return this;
        }

        public Builder setRedPointPicResName(String resName) {
            floatLogoParams.setRedPointPicResName(resName);
            return this;
        }

        public Builder setRedPointParams(int params) {
            floatLogoParams.setRedPointParams(params);
            return this;
        }

        public Builder setRedPointMargin(int margin) {
            floatLogoParams.setRedPointMargin(margin);
            return this;
        }

        public Builder setHideLeftLogoResName(String resName) {
            floatLogoParams.setHideLeftLogoResName(resName);
            return this;
        }

        public Builder setLogoImgUrl(String url) {
            floatLogoParams.setLogoImgUrl(url);
            return this;
        }

        public Builder setHideRightLogoResName(String resName) {
            floatLogoParams.setHideRightLogoResName(resName);
            return this;
        }

        public FloatLogo build(Context context) {
            return new  FloatLogo(context, floatLogoParams);
        }

    }
}
