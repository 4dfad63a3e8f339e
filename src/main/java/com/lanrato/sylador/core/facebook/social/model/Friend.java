package com.lanrato.sylador.core.facebook.social.model;

/**
 * A Facebook friend in the social centre: an invitable friend carries an invite token, an in-game
 * friend its Facebook id; state is the gift state the server reports ("COLOR").
 */
public class Friend {
    private String fbId;
    private String token;
    private String name;
    private String picture;
    private int state;

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
