package com.lanrato.sylador.core.popup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The popup ads the server configures (JSON): the ads, the popup page, at most how many popups a
 * day, at least how many hours apart, and after how many seconds a popup closes (0: it stays).
 */
public class PopupConfig {
    @SerializedName(PopupManager.AD_LIST_KEY)
    private List<PopupAdInfo> adInfoList;
    private String popupLink;
    private int maxTimesInDay;
    private int showInterval;
    private int autoDismiss;

    public List<PopupAdInfo> getAdInfoList() {
        return adInfoList;
    }

    public String getPopupLink() {
        return popupLink;
    }

    public int getMaxTimesInDay() {
        return maxTimesInDay;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public int getAutoDismiss() {
        return autoDismiss;
    }
}
