/*
 * Handles two timer broadcasts whose actions are the package name plus a fixed suffix. The
 * user-behaviour action refreshes the user tracker config and then wakes its uploader's looper.
 * The network action only wakes the network uploader. Every action is logged, and any other action
 * is ignored.
 */
package com.fenretix.tracker.kernel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenretix.sdk.wepay.utlis.LogUtil;
import com.fenretix.tracker.kernel.net.NetworkBehaviorTrackUploader;
import com.fenretix.tracker.kernel.user.UserBehaviorTrackUploader;

public class TimerReceiver extends BroadcastReceiver {
    public static final int defaultValue = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("ACTION = " + intent.getAction());
        // The package-name prefix makes the action string specific to the app that embeds the
        // tracker.
        if ((context.getPackageName() + ".com.fenretix.tracker.ACTION_UPLOAD_USER_BEHAVIOR_TIMER").equals(intent.getAction())) {
            UserBehaviorTrackUploader uploader = UserBehaviorTrackUploader.INSTANCE;
            uploader.refreshConfigOfTracker();
            uploader.notifyLooper();
        } else if ((context.getPackageName() + ".com.fenretix.tracker.ACTION_UPLOAD_NETWORK_BEHAVIOR_TIMER").equals(intent.getAction())) {
            NetworkBehaviorTrackUploader uploader = NetworkBehaviorTrackUploader.INSTANCE;
            uploader.notifyLooper();
        }
    }
}
