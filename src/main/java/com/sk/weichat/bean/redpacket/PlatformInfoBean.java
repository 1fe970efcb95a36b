package com.sk.weichat.bean.redpacket;

/**
 * 绑定的平台账号
 */
public class PlatformInfoBean {
    private String name;
    private String number;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
