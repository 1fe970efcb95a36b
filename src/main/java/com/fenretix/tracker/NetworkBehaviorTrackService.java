/*
 * Records network-behaviour tracking points through a bound service. point resolves a caller
 * string from the current stack and hands a task to bindAndRun. bindAndRun binds to this service
 * and, once it is connected, reportPoint builds a PointInfo with category NETWORK_BEHAVIOR and
 * gives it to the connection's service. clearRecord and refreshConfigOfTracker use the same bind,
 * run and unbind path. start launches the service with startService, separately from these short
 * bindings.
 */
package com.fenretix.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fenretix.tracker.kernel.DbColumn;
import com.fenretix.tracker.kernel.TrackInstaller;
import com.fenretix.tracker.kernel.net.NetworkBehaviorTrackUploader;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.biz.page.Action;
import app.biz.page.BaseTrackService;
import app.biz.page.CallerResolver;
import app.biz.page.ConnectionCallback;
import app.biz.page.TrackBinder;
import app.biz.page.TrackServiceConnection;

public class NetworkBehaviorTrackService extends BaseTrackService {

    /**
     * One shared Gson instance that turns each point's map fields into JSON strings.
     */
    public static final Gson gson = new Gson();

    /**
     * Does nothing when the connection has no service or the uploader reports tracking as
     * disabled. A network point has a null source, and its params and return values are always an
     * empty map, which Gson writes as "{}". Only the exception map carries data, and a null
     * exception is also stored as "{}".
     */
    public static void reportPoint(String impl, @Nullable Map<String, ?> exception,
                                   String trackProxyStackTrackHash, TrackServiceConnection trackServiceConnection) {
        boolean enableTracker = (
                trackServiceConnection.service != null) && NetworkBehaviorTrackUploader.INSTANCE.isEnableTracker();

        if (enableTracker) {
            PointInfo pointInfo = new PointInfo(
                    null,
                    impl,
                    gson.toJson(new HashMap<>()),
                    gson.toJson(new HashMap<>()),
                    gson.toJson(exception == null ? new HashMap<>() : exception),
                    DbColumn.UploadCate.NETWORK_BEHAVIOR);
            // The caller string resolved in point is stored as the point's method.
            pointInfo.setMethod(trackProxyStackTrackHash);
            // Both conditions are tested again just before the insert, so a point is stored only
            // if they still hold at that moment.
            if (trackServiceConnection.service != null && NetworkBehaviorTrackUploader.INSTANCE.isEnableTracker()) {
                trackServiceConnection.service.insertPoint(pointInfo);
            }
        }
    }

    /**
     * The caller is resolved here, on the calling thread, because the action runs later from
     * onServiceConnected and the caller's stack is gone by then.
     */
    public static void point(String impl, @Nullable Map<String, ?> exception) {
        // Canonical names passed to CallerResolver as its blacklist; they are this class and the
        // tracking types it uses.
        Set<String> blackList = new HashSet<>(
                Arrays.asList(
                        PointInfo.class.getCanonicalName(),
                        NetworkBehaviorTrackService.class.getCanonicalName(),
                        TrackServiceConnection.class.getCanonicalName()

                )
        );

        String trackProxyStackTrackHash = CallerResolver.resolve(blackList, null,
                CallerResolver.stackTrace(), CallerResolver.thread(), CallerResolver.depth(false));

        // The exception map is not copied. It is serialized only when the connection arrives, so
        // any change the caller makes to it before then appears in the stored point.
        bindAndRun(trackServiceConnection -> NetworkBehaviorTrackService.reportPoint(
                impl,
                exception,
                trackProxyStackTrackHash,
                trackServiceConnection)
        );
    }

    /**
     * Does nothing while TrackInstaller has no stored context. Each call opens its own connection,
     * and the action runs only from onServiceConnected, which then unbinds it.
     */
    public static void bindAndRun(Action<TrackServiceConnection> message) {
        Context applicationContext = TrackInstaller.getApplicationContext();
        if (applicationContext != null) {
            applicationContext.bindService(
                    new Intent(
                            applicationContext,
                            NetworkBehaviorTrackService.class
                    ),
                    new TrackServiceConnection(
                            new ConnectionCallback() {
                                @Override
                                public void onServiceConnected(ServiceConnection conn) {
                                    TrackServiceConnection connection = (TrackServiceConnection) conn;
                                    // The action runs synchronously inside the callback, so any
                                    // work it needs from the service must finish before the unbind
                                    // on the next line.
                                    message.accept(connection);
                                    applicationContext.unbindService(connection);

                                }

                                @Override
                                public void onServiceDisconnected(ServiceConnection conn) {
                                    TrackServiceConnection connection = (TrackServiceConnection) conn;
                                }
                            }),
                    Context.BIND_AUTO_CREATE
            );
        }
    }

    /**
     * The connection's clearRecords runs only after a bind succeeds, so nothing happens while
     * there is no stored context.
     */
    public static void clearRecord() {
        bindAndRun(TrackServiceConnection::clearRecords);
    }

    /**
     * Runs the connection's refreshConfig through the same one-shot binding.
     */
    public static void refreshConfigOfTracker() {
        bindAndRun(TrackServiceConnection::refreshConfig);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new TrackBinder instance.
        return new TrackBinder();
    }

    /**
     * Starts the service with startService, so it is not tied to the bindings made by bindAndRun.
     */
    public static void start(Context context) {
        context.startService(
                new Intent(
                        context,
                        NetworkBehaviorTrackService.class
                )
        );
    }
}
