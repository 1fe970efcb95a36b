/*
 * Records user-behaviour tracking points through a bound service, following the same bind, run and
 * unbind flow as the network tracker. The point overloads fill any missing trailing arguments with
 * null, ending in the five-argument form. That form resolves the caller string on the calling
 * thread and passes a task to bindAndRun. Once the service is connected, reportPoint serializes
 * each map to JSON and inserts a PointInfo with category USER_BEHAVIOR. clearRecord and
 * refreshConfigOfTracker send their actions over a binding in the same way.
 */
package com.fenretix.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fenretix.tracker.kernel.DbColumn;
import com.fenretix.tracker.kernel.TrackInstaller;
import com.fenretix.tracker.kernel.user.UserBehaviorTrackUploader;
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
import app.biz.page.UserTrackBinder;
import app.biz.page.UserTrackServiceConnection;

public class UserBehaviorTrackService extends BaseTrackService {
    /**
     * One shared Gson instance used to serialize the params, return and exception maps.
     */
    public static final Gson gson = new Gson();

    /**
     * Skips the point when the connection has no service or UserBehaviorTrackUploader reports
     * tracking as disabled. Each null map becomes an empty HashMap first, which Gson writes as
     * "{}". For example, point("login") stores a null source, event "login" and "{}" for all three
     * maps.
     */
    public static void reportPoint(
            String source,
            String event,
            @Nullable Map<String, ?> paramsValue,
            @Nullable Map<String, ?> returnValue,
            @Nullable Map<String, ?> exception,
            String trackProxyStackTrackHash,
            UserTrackServiceConnection trackServiceConnection) {
        boolean enableTracker = (
                trackServiceConnection.service != null) && UserBehaviorTrackUploader.INSTANCE.isEnableTracker();

        if (enableTracker) {
            PointInfo pointInfo = new PointInfo(
                    source,
                    event,
                    gson.toJson(paramsValue == null ? new HashMap<>() : paramsValue),
                    gson.toJson(returnValue == null ? new HashMap<>() : returnValue),
                    gson.toJson(exception == null ? new HashMap<>() : exception),
                    DbColumn.UploadCate.USER_BEHAVIOR);
            // The resolved caller string becomes the point's method.
            pointInfo.setMethod(trackProxyStackTrackHash);
            // Both conditions are tested again right before the insert, so the point is stored
            // only if they still hold at that moment.
            if (trackServiceConnection.service != null && UserBehaviorTrackUploader.INSTANCE.isEnableTracker()) {
                trackServiceConnection.service.insertPoint(pointInfo);
            }
        }
    }

    /**
     * Full form that all shorter overloads reach. The caller has to be resolved here because the
     * action later runs from onServiceConnected, where the caller's stack is no longer present.
     */
    public static void point(String source, String event, @Nullable Map<String, ?> paramsValue,
                             @Nullable Map<String, ?> returnValue,
                             @Nullable Map<String, ?> exception) {
        // Canonical names given to CallerResolver as its blacklist: this class, PointInfo and the
        // user connection type.
        Set<String> blackList = new HashSet<>(
                Arrays.asList(
                        PointInfo.class.getCanonicalName(),
                        UserBehaviorTrackService.class.getCanonicalName(),
                        UserTrackServiceConnection.class.getCanonicalName()

                )
        );

        String trackProxyStackTrackHash = CallerResolver.resolve(blackList, null,
                CallerResolver.stackTrace(), CallerResolver.thread(), CallerResolver.depth(false));

        // The three maps are captured, not copied, and are serialized only after the connection
        // arrives. Changes the caller makes to them before then end up in the stored point.
        bindAndRun(trackServiceConnection -> UserBehaviorTrackService.reportPoint(
                source,
                event,
                paramsValue, returnValue, exception,
                trackProxyStackTrackHash,
                trackServiceConnection)
        );
    }

    /**
     * No-op until TrackInstaller has stored the application context. Every call opens a new
     * connection with BIND_AUTO_CREATE, and the action runs only after onServiceConnected, which
     * then unbinds it.
     */
    public static void bindAndRun(Action<UserTrackServiceConnection> message) {
        Context applicationContext = TrackInstaller.getApplicationContext();
        if (applicationContext != null) {
            applicationContext.bindService(
                    new Intent(
                            applicationContext,
                            UserBehaviorTrackService.class
                    ),
                    new UserTrackServiceConnection(
                            new ConnectionCallback() {
                                @Override
                                public void onServiceConnected(ServiceConnection conn) {
                                    UserTrackServiceConnection connection = (UserTrackServiceConnection) conn;
                                    // The action runs synchronously in the callback and must
                                    // finish its work with the service before the unbind that
                                    // follows.
                                    message.accept(connection);
                                    applicationContext.unbindService(connection);

                                }

                                @Override
                                public void onServiceDisconnected(ServiceConnection conn) {
                                    UserTrackServiceConnection connection = (UserTrackServiceConnection) conn;
                                }
                            }),
                    Context.BIND_AUTO_CREATE
            );
        }
    }

    /**
     * Clears records only after a successful bind; this is a no-op while no context is stored.
     */
    public static void clearRecord() {
        bindAndRun(UserTrackServiceConnection::clearRecords);
    }

    /**
     * Shorthand with a null source and no maps.
     */
    public static void point(String event) {
        point(null, event);
    }

    /**
     * Adds null params to the chain of overloads.
     */
    public static void point(String source, String event) {
        point(source, event, null);
    }

    /**
     * Adds a null return value.
     */
    public static void point(String source, String event, @Nullable Map<String, ?> paramsValue) {
        point(source, event, paramsValue, null);
    }

    /**
     * Adds a null exception and calls the full form.
     */
    public static void point(String source, String event, @Nullable Map<String, ?> paramsValue,
                             @Nullable Map<String, ?> returnValue) {

        point(source, event, paramsValue, returnValue, null);
    }

    /**
     * Asks the connection to refresh the tracker config over a one-shot binding.
     */
    public static void refreshConfigOfTracker() {
        bindAndRun(UserTrackServiceConnection::refreshConfig);
    }

    /**
     * Starts the service with startService, separately from the short bindings made by bindAndRun.
     */
    public static void start(Context context) {
        context.startService(
                new Intent(
                        context,
                        UserBehaviorTrackService.class
                )
        );
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new UserTrackBinder.
        return new UserTrackBinder();
    }
}
