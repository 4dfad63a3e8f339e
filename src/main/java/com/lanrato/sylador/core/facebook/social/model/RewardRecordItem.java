/*
 * Holds one row of reward claim history parsed from a JSON object, keeping the display strings
 * supplied by the server along with the numeric reward type; every field has a setter, so an
 * instance can be edited after parsing.
 */
package com.lanrato.sylador.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 奖励领取历史记录实体类
 */
public class RewardRecordItem {
    private String date;
    private String name;
    private String rewardTypeDisplay;
    private String stateDisplay;
    private int rewardType;

    /**
     * Missing keys leave the strings empty and rewardType at 0, because optString and optInt fall
     * back to those values instead of throwing; DATE is kept as the raw string and is not parsed.
     */
    public RewardRecordItem(JSONObject jsonObj) {
        date = jsonObj.optString("DATE");
        name = jsonObj.optString("NAME");
        rewardTypeDisplay = jsonObj.optString("REWARD_TYPE_DISPLAY");
        stateDisplay = jsonObj.optString("STATE_DISPLAY");
        rewardType = jsonObj.optInt("REWARD_TYPE");
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRewardTypeDisplay() {
        return rewardTypeDisplay;
    }

    public void setRewardTypeDisplay(String rewardTypeDisplay) {
        this.rewardTypeDisplay = rewardTypeDisplay;
    }

    public String getStateDisplay() {
        return stateDisplay;
    }

    public void setStateDisplay(String stateDisplay) {
        this.stateDisplay = stateDisplay;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * String fields are wrapped in single quotes, so empty values stay visible in log output.
     */
    @Override
    public String toString() {
        return "RewardRecordItem{" +
                "date='" + date + '\'' +
                ", name='" + name + '\'' +
                ", rewardTypeDisplay='" + rewardTypeDisplay + '\'' +
                ", stateDisplay='" + stateDisplay + '\'' +
                ", rewardType=" + rewardType +
                '}';
    }
}
