package com.sk.weichat.ui.base;

import android.content.Context;

import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;

/**
 * The signed-in IM user and the server config. Stand-in for the IM app's sign-in, which is not
 * part of this program: one user (id 10000001, access token "token-10000001", telephone
 * 8613800138000, nickname 演示用户, no wallet id yet) is signed in from the start; MyApplication
 * keeps the user id in the preferences under "userid" and "userId" and logs the signalling client
 * in as the user, as the IM sign-in does.
 */
public class CoreManager {
    private static final User SELF = new User("10000001", "8613800138000", "演示用户");
    private static final UserStatus SELF_STATUS = new UserStatus("token-10000001");

    private final Context mContext;

    public CoreManager(Context context) {
        mContext = context;
    }

    public static User getSelf(Context context) {
        return SELF;
    }

    public static UserStatus getSelfStatus(Context context) {
        return SELF_STATUS;
    }

    public static AppConfig requireConfig(Context context) {
        return new AppConfig();
    }

    public UserStatus getSelfStatus() {
        return getSelfStatus(mContext);
    }

    public AppConfig getConfig() {
        return requireConfig(mContext);
    }
}
