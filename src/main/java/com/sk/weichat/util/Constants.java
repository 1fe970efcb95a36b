package com.sk.weichat.util;

public class Constants {
    // 偏好设置里宿主保存的钱包id的键
    public static final String wbxid = "wbxid";
}
