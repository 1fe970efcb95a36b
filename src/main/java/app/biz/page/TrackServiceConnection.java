/*
 * Tracks the binding to a service that hands out a TrackBinder and reports connect and disconnect
 * to a ConnectionCallback. clearRecords acts only while bound, though it clears through the shared
 * TrackSQLite store rather than the binder.
 */
package app.biz.page;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenretix.tracker.kernel.db.TrackSQLite;
import com.fenretix.tracker.kernel.net.NetworkBehaviorTrackUploader;

public class TrackServiceConnection implements ServiceConnection {
    public TrackBinder service;
    public final ConnectionCallback connectionListener;

    public void clearRecords(){
        if (null == service){
            return;
        }
        TrackSQLite.INSTANCE.clearRecord();
    }

    /**
     * Does not check whether the service is bound.
     */
    public void refreshConfig(){
        NetworkBehaviorTrackUploader.INSTANCE.refreshConfigOfTracker();
    }
    public TrackServiceConnection(ConnectionCallback listener) {
        connectionListener = listener;
    }


    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored: service stays as it was and the listener hears
        // nothing.
        if (service instanceof TrackBinder) {
            this.service = (TrackBinder) service;
            connectionListener.onServiceConnected(this);
        }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
        // Disconnect always notifies the listener, even if onServiceConnected never fired.
        service = null;
        connectionListener.onServiceDisconnected(this);
    }
}
