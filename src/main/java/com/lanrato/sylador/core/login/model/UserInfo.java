package com.lanrato.sylador.core.login.model;

/**
 * An account the login screen remembers: its name and password.
 */
public class UserInfo {
    private final String username;
    private final String pwd;

    public UserInfo(String username, String pwd) {
        this.username = username;
        this.pwd = pwd;
    }

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }
}
