package com.sk.weichat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.wanhao.im";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.0.01";
    public static final String VERSION_NAME_SUFFIX = "-20211118";
    public static final String JPUSH_APPKEY = "YOUR_JPUSH_APPKEY";
    /**
     * Bugly APPID
     */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Bugly channel
     */
    public static final String BUGLY_APP_CHANNEL = "client";
    /**
     * 微信APPID
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 谷歌 API key
     */
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
}
