/*
 * Binder through which a bound client stores a tracking point; the uploader is notified only when
 * the insert returns an id other than -1.
 */
package app.biz.page;

import android.os.Binder;

import com.fenretix.tracker.PointInfo;
import com.fenretix.tracker.kernel.db.TrackSQLite;
import com.fenretix.tracker.kernel.net.NetworkBehaviorTrackUploader;

public class TrackBinder extends Binder {

    public void insertPoint(PointInfo point){
        TrackSQLite.INSTANCE.insert(point, (id) -> {
            if (id != -1) {
                NetworkBehaviorTrackUploader.INSTANCE.notifyLooper();
            }
        });
    }
}
