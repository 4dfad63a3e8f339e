package com.lanrato.sylador.core.facebook.social.model;

/**
 * One entry of the social centre's item list: its tag (the content key), the names of its icon
 * and text resources, and whether it is checked or shows a red point.
 */
public class SocialItemViewParams {
    private String viewTag;
    private String itemIconRes;
    private String itemNameRes;
    private boolean itemCheckState;
    private boolean showRedpoint;

    public SocialItemViewParams(String viewTag, String itemIconRes, String itemNameRes) {
        this.viewTag = viewTag;
        this.itemIconRes = itemIconRes;
        this.itemNameRes = itemNameRes;
    }

    public String getViewTag() {
        return viewTag;
    }

    public String getItemIconRes() {
        return itemIconRes;
    }

    public String getItemNameRes() {
        return itemNameRes;
    }

    public boolean getItemCheckState() {
        return itemCheckState;
    }

    public void setItemCheckState(boolean itemCheckState) {
        this.itemCheckState = itemCheckState;
    }

    public boolean isShowRedpoint() {
        return showRedpoint;
    }

    public void setShowRedpoint(boolean showRedpoint) {
        this.showRedpoint = showRedpoint;
    }
}
