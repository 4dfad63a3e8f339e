/*
 * Activity base that wraps every content view in a TitleBar, which builds the root view, an
 * optional title bar and the system-bar handling from a Bundle of options. Each setContentView
 * variant builds a new TitleBar around the given or inflated view, installs the TitleBar's root
 * view, and then calls initSystemBarComp, in that order. The mIsInitTitleBar flag gates the
 * title-bar setters and getters: they delegate to mTitleBar only when it is true, and otherwise
 * setters do nothing and getters return null. Option values come from intent extras, with the
 * protected fields as fallbacks.
 */
package com.tencent.qgame.livesdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.livesdk.webview.TitleBar;

public class IphoneTitleBarActivity extends BaseActivity{

    protected TitleBar mTitleBar;
    /**
     * True only after a setContentView variant that sets it; it gates every delegate below.
     */
    private boolean mIsInitTitleBar;

    /**
     * Defaults for the matching intent extras. Subclasses can change them before calling
     * setContentView, and getTitleBarParams overwrites them with any extras that are present.
     */
    protected boolean mStatusTrans = false;
    protected boolean mTitleTrans = false;

    protected int mStatusColor = 0xFFFFFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that title-bar calls made before setContentView are ignored rather than
        // reaching a null mTitleBar.
        mIsInitTitleBar = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setContentView(int layoutResID) {
        // Inflated without a parent; the TitleBar, not this view, becomes the window's content
        // root.
        View mainView = LayoutInflater.from(this).inflate(layoutResID, null);
        mTitleBar = new TitleBar(this, mainView, getTitleBarParams(true));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        // initSystemBarComp runs only after the TitleBar root has been handed to the window.
        mTitleBar.initSystemBarComp();
    }

    public void setContentView(View view) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(true));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * Unlike setContentViewNoTitle, this sets mIsInitTitleBar true whatever isTitle is, so the
     * delegates below still reach mTitleBar.
     */
    public void setContentView(View view, boolean isTitle) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(isTitle));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * Copies only width and height from params, and only after the TitleBar is built, into the
     * view's own layout params; the view must have layout params by then. Null params leave the
     * size unchanged.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(true));
        if (params != null) {
            view.getLayoutParams().width = params.width;
            view.getLayoutParams().height = params.height;
        }
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * Builds a TitleBar with title_bar false and clears mIsInitTitleBar, so every title-bar setter
     * becomes a no-op and every getter returns null.
     */
    public void setContentViewNoTitle(View view) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(false));
        mIsInitTitleBar = false;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    public void setContentViewNoTitle(int layoutResID) {
        View mainView = LayoutInflater.from(this).inflate(layoutResID, null);
        mTitleBar = new TitleBar(this, mainView, getTitleBarParams(false));
        mIsInitTitleBar = false;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * Each call re-reads the extras with the current field values as defaults and stores the
     * results back into the fields, so an extra that is present wins over a value set in code. The
     * title_bar entry comes from the argument alone.
     */
    private Bundle getTitleBarParams(boolean isTitle) {
        mStatusTrans = getIntent().getBooleanExtra("status_trans", mStatusTrans);
        mTitleTrans = getIntent().getBooleanExtra("title_trans", mTitleTrans);
        mStatusColor = getIntent().getIntExtra("tint_view_color", mStatusColor);

        Bundle params = new Bundle();

        params.putBoolean("status_trans", mStatusTrans);
        params.putBoolean("title_trans", mTitleTrans);
        params.putInt("tint_view_color", mStatusColor);
        params.putBoolean("title_bar", isTitle);

        return params;
    }

    public void setTitleBarBackgroundColor(int color) {
        if(mIsInitTitleBar){
            mTitleBar.setBackgroundColor(color);
        }
    }

    public void setLeftListener(View.OnClickListener listener) {
        if(mIsInitTitleBar){
            mTitleBar.setLeftListener(listener);
        }
    }

    public void setRightListener(View.OnClickListener listener) {
        if(mIsInitTitleBar){
            mTitleBar.setRightListener(listener);
        }
    }

    public void setRightImgListener(View.OnClickListener listener) {
        if(mIsInitTitleBar){
            mTitleBar.setRightImgListener(listener);
        }
    }

    public void setRightImgRes(int resId) {
        if(mIsInitTitleBar){
            mTitleBar.setRightImgRes(resId);
        }
    }

    /**
     * Returns null when no title bar was set up, as do the other getters below.
     */
    public ImageView getRightImg() {
        if(mIsInitTitleBar){
            return mTitleBar.getRightImg();
        }
        return null;
    }

    public void setRightImgVisible(boolean show) {
        if(mIsInitTitleBar){
            mTitleBar.setRightImgVisible(show);
        }
    }
    public void setLeftTvVisbility(boolean bool){
        if(mIsInitTitleBar){
            mTitleBar.setLeftTvVisbility(bool);
        }
    }

    public void setRightButton(String txt, String img) {
        if(mIsInitTitleBar){
            mTitleBar.setRightButton(txt, img);
        }
    }

    public void setRightTvVisbility(boolean bool){
        if(mIsInitTitleBar){
            mTitleBar.setRightTvVisibility(bool);
        }
    }

    public void setRightTvEnable(boolean bool){
        if(mIsInitTitleBar){
            mTitleBar.setRightTvEnable(bool);
        }
    }

    public void setLeftText(CharSequence text){
        if(mIsInitTitleBar){
            mTitleBar.setLeftText(text);
        }
    }

    public void setRightText(CharSequence text){
        if(mIsInitTitleBar){
            mTitleBar.setRightText(text);
        }
    }

    public CharSequence getRightTextStr() {
        if(mIsInitTitleBar){
            return mTitleBar.getRightText();
        }
        return null;
    }

    /**
     * Does not call super, so the activity's own title is left unchanged and the text goes only to
     * the title bar. It is ignored when there is no title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(mIsInitTitleBar){
            mTitleBar.setTitle(title);
        }
    }

    public void setTitleBarColor(int color) {
        if(mIsInitTitleBar){
            mTitleBar.setTitleColor(color);
        }
    }

    public void setTitleImg(int resId){
        if(mIsInitTitleBar){
            mTitleBar.setTitleImg(resId);
        }
    }

    public void setTitleImgVisible(boolean isVisible) {
        if(mIsInitTitleBar){
            mTitleBar.setTitleImgVisible(isVisible);
        }
    }

    public void setTitleImageSize(int width, int height) {
        if(mIsInitTitleBar){
            mTitleBar.setTitleImageSize(width, height);
        }
    }

    public CharSequence getTitleText() {
        if(mIsInitTitleBar){
            return mTitleBar.getTitleText();
        }
        return null;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if(mIsInitTitleBar){
            mTitleBar.setTitleClickListener(listener);
        }
    }

    public void setTitleImgClickListener(View.OnClickListener listener) {
        if(mIsInitTitleBar) {
            mTitleBar.setTitleImgClickListener(listener);
        }
    }

    /**
     * Returns the TitleBar's whole root view, which wraps the content as well as the bar.
     */
    public View getCustomTitle() {
        if(mIsInitTitleBar) {
            return mTitleBar.getViewRoot();
        }
        return null;
    }

    public TextView getLeftBtn() {
        if(mIsInitTitleBar) {
            return mTitleBar.getLeftBtn();
        }
        return null;
    }

    public TextView getTitleView() {
        if(mIsInitTitleBar) {
            return mTitleBar.getTitleView();
        }
        return null;
    }

    public TextView getRightBtn() {
        if(mIsInitTitleBar){
            return mTitleBar.getRightBtn();
        }
        return null;
    }

    public ImageView getRightCornerIcon() {
        if(mIsInitTitleBar) {
            return mTitleBar.getRightCornerIcon();
        }
        return null;
    }
}
