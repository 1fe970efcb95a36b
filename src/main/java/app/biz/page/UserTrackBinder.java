package app.biz.page;

import com.fenretix.tracker.PointInfo;
import com.fenretix.tracker.kernel.db.TrackSQLite;
import com.fenretix.tracker.kernel.user.UserBehaviorTrackUploader;

/**
 * TrackBinder of the user-behaviour service: a stored point wakes the user uploader.
 */
public class UserTrackBinder extends TrackBinder {

    @Override
    public void insertPoint(PointInfo point){
        TrackSQLite.INSTANCE.insert(point, (id) -> {
            if (id != -1) {
                UserBehaviorTrackUploader.INSTANCE.notifyLooper();
            }
        });
    }
}
