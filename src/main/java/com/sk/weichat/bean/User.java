package com.sk.weichat.bean;

public class User {
    private final String userId;
    private final String telephone;
    private final String nickName;
    // 钱包id (IM 服务器 user/savePacketID 保存的)
    private volatile String packetID;

    public User(String userId, String telephone, String nickName) {
        this.userId = userId;
        this.telephone = telephone;
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 带国家码的手机号, 如 8613800138000
     */
    public String getTelephone() {
        return telephone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPacketID() {
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }
}
