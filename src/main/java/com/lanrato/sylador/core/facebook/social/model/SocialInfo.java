/*
 * Holds the social page settings parsed from one JSON object: the fan page, the invite and notice
 * texts, the accepted invite total, and the Facebook and Line share states. Only the accepted
 * total and the two share states can be changed after parsing.
 */
package com.lanrato.sylador.core.facebook.social.model;

import org.json.JSONObject;

/**
 * SocialInfo实体类
 */
public class SocialInfo {
    /**
     * These values differ from RewardItem.RewardState, where 1 means GOT and 2 means GET, so the
     * two constant sets must not be mixed.
     */
    public static final int GET_STATE = 1;      // 领取状态
    public static final int GOT_STATE = 2;      // 领取完成状况

    private String fansPage;

    private String inviteTitle;                 // 邀请标题
    private String inviteMessage;               // 邀请正文

    private String noticeTitle;                 // 通知标题
    private String noticeMessage;               // 通知正文

    /**
     * Filled from the ACCEPT_TOTAL key; setAcceptNum lets callers update it in place without
     * parsing again.
     */
    private int acceptNum;

    private int fbShareStatus;                  // 玩家Facebook分享的状态
    private int lineShareStatus;                // 玩家Line分享的状态

    /**
     * Missing keys give empty strings and zero numbers, so a missing share status reads as 0,
     * which matches neither GET_STATE nor GOT_STATE.
     */
    public SocialInfo(JSONObject jsonObj) {
        fansPage = jsonObj.optString("FANS_PAGE");
        inviteTitle = jsonObj.optString("INVITE_TITLE");
        inviteMessage = jsonObj.optString("INVITE_MESSAGE");
        noticeTitle = jsonObj.optString("NOTICE_TITLE");
        noticeMessage = jsonObj.optString("NOTICE_MESSAGE");
        acceptNum = jsonObj.optInt("ACCEPT_TOTAL");
        fbShareStatus = jsonObj.optInt("FACEBOOK_SHARE_STATUS");
        lineShareStatus = jsonObj.optInt("LINE_SHARE_STATUS");
    }

    public int getAcceptNum() {
        return acceptNum;
    }

    public void setAcceptNum(int acceptNum) {
        this.acceptNum = acceptNum;
    }

    public String getFansPage() {
        return fansPage;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public int getFbShareStatus() {
        return fbShareStatus;
    }

    public void setFBShareStatus(int status) {
        fbShareStatus = status;
    }

    public int getLineShareStatus() {
        return lineShareStatus;
    }

    public void setLineShareStatus(int status) {
        lineShareStatus = status;
    }

    @Override
    public String toString() {
        return "ShareContent [fansPage=" + fansPage + ", inviteTitle=" + inviteTitle + ", inviteMessage="
                + inviteMessage + ", noticeTitle=" + noticeTitle + ", noticeMessage=" + noticeMessage + ", acceptNum="
                + acceptNum + "]";
    }
}
