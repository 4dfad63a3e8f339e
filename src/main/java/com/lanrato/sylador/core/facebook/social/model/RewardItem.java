/*
 * Holds one reward entry parsed from a JSON object with upper-case keys, together with a claim
 * state that can be changed after parsing and whose known values are listed in RewardState.
 */
package com.lanrato.sylador.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 奖励条目实体类
 */
public class RewardItem {
    private int id;
    private String name;
    private int targetCount;
    private int rewardState;
    private String rewardText;

    /**
     * optInt and optString give 0 and an empty string for missing keys, so an entry without
     * REWARD_STATE reads as RewardState.NONE and one without TARGET has a target of 0.
     */
    public RewardItem(JSONObject jsonObj) {
        id = jsonObj.optInt("ID");
        name = jsonObj.optString("NAME");
        targetCount = jsonObj.optInt("TARGET");
        rewardState = jsonObj.optInt("REWARD_STATE");
        rewardText = jsonObj.optString("REWARD_STATE_DISPLAY");
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getRewardState() {
        return rewardState;
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTargetCount() {
        return targetCount;
    }

    @Override
    public String toString() {
        return "RewardItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", targetCount=" + targetCount +
                ", rewardState=" + rewardState +
                ", rewardText='" + rewardText + '\'' +
                '}';
    }

    /**
     * Holds only constants; GOT and GET are told apart purely by their values 1 and 2.
     */
    public final class RewardState {
        public static final int NONE = 0;
        public static final int GOT = 1;
        public static final int GET = 2;
    }
}
