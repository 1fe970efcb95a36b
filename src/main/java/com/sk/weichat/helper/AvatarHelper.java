package com.sk.weichat.helper;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.view.HeadView;

/**
 * 头像（头像服务器不在本程序中，显示默认头像）
 */
public class AvatarHelper {
    private static final AvatarHelper INSTANCE = new AvatarHelper();

    public static AvatarHelper getInstance() {
        return INSTANCE;
    }

    public void displayAvatar(String userId, Friend friend, HeadView headView) {
        headView.setImageResource(R.drawable.avatar_normal);
    }
}
