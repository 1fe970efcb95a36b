package app.biz.page;

import com.fenretix.tracker.kernel.user.UserBehaviorTrackUploader;

/**
 * TrackServiceConnection of the user-behaviour service; its service is a UserTrackBinder.
 */
public class UserTrackServiceConnection extends TrackServiceConnection {

    public UserTrackServiceConnection(ConnectionCallback listener) {
        super(listener);
    }

    @Override
    public void refreshConfig(){
        UserBehaviorTrackUploader.INSTANCE.refreshConfigOfTracker();
    }
}
