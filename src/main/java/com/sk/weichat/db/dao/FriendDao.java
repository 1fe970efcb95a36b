package com.sk.weichat.db.dao;

import com.sk.weichat.bean.Friend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 好友，按所属用户保存（在内存中；好友列表由 IM 的同步写入，同步不在本程序中）
 */
public class FriendDao {
    private static final FriendDao INSTANCE = new FriendDao();

    private final Map<String, Friend> friends = new ConcurrentHashMap<>();

    public static FriendDao getInstance() {
        return INSTANCE;
    }

    public void createOrUpdateFriend(String ownerId, Friend friend) {
        friends.put(ownerId + "/" + friend.getUserId(), friend);
    }

    public Friend getFriend(String ownerId, String friendId) {
        return friends.get(ownerId + "/" + friendId);
    }
}
