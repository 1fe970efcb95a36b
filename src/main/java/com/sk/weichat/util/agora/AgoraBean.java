package com.sk.weichat.util.agora;

/**
 * 通话信令（RTM 点对点消息），以 JSON 发送
 */
public class AgoraBean {
    public String callerId;
    public String callerName;
    public String calleeId;
    public String calleeName;
    public int type;
}
