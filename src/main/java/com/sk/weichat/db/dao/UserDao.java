package com.sk.weichat.db.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本机的用户表（在内存中）: 这里只有用户的钱包id
 */
public class UserDao {
    private static final UserDao INSTANCE = new UserDao();

    private final Map<String, String> packetIds = new ConcurrentHashMap<>();

    public static UserDao getInstance() {
        return INSTANCE;
    }

    public void updatePacketId(String userId, String packetId) {
        packetIds.put(userId, packetId);
    }
}
