/*
 * Keeps the logged-in user's token and profile in one in-memory instance shared by the whole app.
 * Login state is derived from the token: parse fills every field from the server's JSON, and
 * logout empties them all.
 */
package com.bigkoo.identify.bean;

import org.json.JSONObject;

/**
 * 当前登录用户（只在内存中）
 */
public class MyInfoBean {
    private static final MyInfoBean instance = new MyInfoBean();
    private String token = "";
    private String account = "";
    private String nickname = "";
    private String avatar = "";

    public static MyInfoBean getInstance() {
        return instance;
    }

    public boolean isLogin() {
        // Fields start as empty strings, and optString returns an empty string for missing keys,
        // so a response without a token leaves the user logged out.
        return token.length() > 0;
    }

    /**
     * 登陆/注册成功后返回的用户信息
     */
    public void parse(JSONObject json) {
        token = json.optString("token");
        account = json.optString("username");
        nickname = json.optString("nickname");
        avatar = json.optString("icon");
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void logout() {
        token = "";
        account = "";
        nickname = "";
        avatar = "";
    }
}
