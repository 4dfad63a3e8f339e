/*
 * Holds the settings that MenuView.Builder collects for MenuView: the background and red point
 * resource names, the red point size, the item margin and the click listener, with defaults of 5
 * and 3.
 */
package com.lanrato.sylador.functions.floatview.model;

import android.view.View;

/**
 * 菜单参数
 */
public class MenuParams {

    /** 菜单背景图片 */
    private String bgResName;
    /** 菜单项中如果有红点图片*/
    private String redPointPicResName;
    /** 有消息时的红点大小 单位dp */
    private int redPointParams = 5;
    /** 菜单项边距 单位dp */
    private int itemMargin = 3;
    /** 点击事件 */
    private View.OnClickListener clickListener;

    public String getBgResName() {
        return bgResName;
    }

    public void setBgResName(String bgResName) {
        this.bgResName = bgResName;
    }

    public String getRedPointPicResName() {
        return redPointPicResName;
    }

    public void setRedPointPicResName(String redPointPicResName) {
        this.redPointPicResName = redPointPicResName;
    }

    public int getRedPointParams() {
        return redPointParams;
    }

    /**
     * MenuView uses this one value as the red point's width and height and as its top and right
     * margins.
     */
    public void setRedPointParams(int redPointParams) {
        this.redPointParams = redPointParams;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * MenuView forwards each item click here; while it is null, clicks do nothing.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
