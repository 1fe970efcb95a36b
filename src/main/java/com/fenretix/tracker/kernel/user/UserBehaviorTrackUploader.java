package com.fenretix.tracker.kernel.user;

import com.fenretix.tracker.kernel.TrackUploader;

import app.biz.page.UserBehaviorUploadTask;

/**
 * Uploads the user-behaviour points (UPLOAD_CATE 1).
 */
public final class UserBehaviorTrackUploader extends TrackUploader {

    public static final UserBehaviorTrackUploader INSTANCE = new UserBehaviorTrackUploader();

    private UserBehaviorTrackUploader() {
        super(":WBX_USER_BEHAVIOR_TRACK_UPLOADER", new UserBehaviorUploadTask());
    }
}
