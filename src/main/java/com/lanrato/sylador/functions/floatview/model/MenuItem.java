/*
 * A plain holder for one menu entry: normal and pressed image resource names, a tag and a
 * red-point flag, the same four values that MenuView.addMenuChild takes.
 */
package com.lanrato.sylador.functions.floatview.model;

/**
 * 菜单项
 */
public class MenuItem {

    /** 正常状态的图片资源*/
    private String normalResName;
    /** 点击状态的图片资源*/
    private String pressResName;
    /** 标识 */
    private String tag;
    /** 是否有红点标记 */
    private boolean isAddedRP;

    public String getNormalResName() {
        return normalResName;
    }

    public void setNormalResName(String normalResName) {
        this.normalResName = normalResName;
    }

    public String getPressResName() {
        return pressResName;
    }

    public void setPressResName(String pressResName) {
        this.pressResName = pressResName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAddedRP() {
        return isAddedRP;
    }

    public void setAddedRP(boolean addedRP) {
        isAddedRP = addedRP;
    }

    /**
     * Sets all four fields with no checks; the setters can change any of them later.
     */
    public MenuItem(String normalResName, String pressResName, String tag, boolean isAddedRP) {
        this.normalResName = normalResName;
        this.pressResName = pressResName;
        this.tag = tag;
        this.isAddedRP = isAddedRP;
    }



}
