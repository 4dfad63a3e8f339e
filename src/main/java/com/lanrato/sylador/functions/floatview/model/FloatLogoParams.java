/*
 * Holds the settings FloatLogo reads: resource names for the normal logo, the two hidden logos and
 * the red point, an optional image URL, and the sizes of the logo, the red point and its margin,
 * which default to 50, 7 and 5.
 */
package com.lanrato.sylador.functions.floatview.model;

/**
 * 浮标参数
 */
public class FloatLogoParams {
    /**
     * Null by default; FloatLogo loads it only when TextUtils.isEmpty is false, so null and empty
     * both leave the resource logo showing.
     */
    private String logoImgUrl;

    /** 正常状态的 logo 资源 */
    private String logoResName;
    /** 浮标大小，直径 单位dp */
    private int logoParams = 50;
    /** 有消息的红点图片 */
    private String redPointPicResName;
    /** 有消息时的红点大小 单位dp */
    private int redPointParams = 7;
    /** 红点显示时的偏移距离， 限制在边框内*/
    private int redPointMargin = 5;
    /** 隐藏状态的左logo */
    private String hideLeftLogoResName;
    /** 隐藏状态的右logo */
    private String hideRightLogoResName;

    public String getLogoResName() {
        return logoResName;
    }

    public void setLogoResName(String logoResName) {
        this.logoResName = logoResName;
    }

    public int getLogoParams() {
        return logoParams;
    }

    /**
     * No range check; FloatLogo uses this one value for both width and height.
     */
    public void setLogoParams(int logoParams) {
        this.logoParams = logoParams;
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

    public void setRedPointParams(int redPointParams) {
        this.redPointParams = redPointParams;
    }

    public int getRedPointMargin() {
        return redPointMargin;
    }

    /**
     * FloatLogo applies it as the top margin and as one side margin, and refresh swaps which side
     * that is.
     */
    public void setRedPointMargin(int redPointMargin) {
        this.redPointMargin = redPointMargin;
    }

    public String getHideLeftLogoResName() {
        return hideLeftLogoResName;
    }

    public void setHideLeftLogoResName(String hideLeftLogoResName) {
        this.hideLeftLogoResName = hideLeftLogoResName;
    }

    public String getHideRightLogoResName() {
        return hideRightLogoResName;
    }

    public void setHideRightLogoResName(String hideRightLogoResName) {
        this.hideRightLogoResName = hideRightLogoResName;
    }

    /** The address of the logo's image, shown in place of the logo resource when set. */
    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }
}
