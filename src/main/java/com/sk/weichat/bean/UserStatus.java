package com.sk.weichat.bean;

/**
 * 登录状态
 */
public class UserStatus {
    public final String accessToken;

    public UserStatus(String accessToken) {
        this.accessToken = accessToken;
    }
}
