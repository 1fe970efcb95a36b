package com.fenretix.tracker.kernel.net;

import com.fenretix.tracker.kernel.TrackUploader;

import app.biz.page.NetworkBehaviorUploadTask;

/**
 * Uploads the network-behaviour points (UPLOAD_CATE 2).
 */
public final class NetworkBehaviorTrackUploader extends TrackUploader {

    public static final NetworkBehaviorTrackUploader INSTANCE = new NetworkBehaviorTrackUploader();

    private NetworkBehaviorTrackUploader() {
        super(":WBX_NETWORK_BEHAVIOR_TRACK_UPLOADER", new NetworkBehaviorUploadTask());
    }
}
