package com.sk.weichat;

/**
 * 服务器接口地址。IM 服务器的地址可由系统属性 weichat.apiUrl 指定（测试和运行时指向本机）。
 */
public class AppConfig {
    public static final String DEFAULT_API_URL = "http://203.0.113.20:8092/";

    public final String apiUrl;
    // 获取绑定的平台账号
    public final String GET_BIND_BANK;
    // 绑定平台账号
    public final String BIND_BANKCARD;

    public AppConfig() {
        apiUrl = System.getProperty("weichat.apiUrl", DEFAULT_API_URL);
        GET_BIND_BANK = apiUrl + "user/getBindBank";
        BIND_BANKCARD = apiUrl + "user/bindBankcard";
    }
}
