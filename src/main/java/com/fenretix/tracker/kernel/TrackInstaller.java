package com.fenretix.tracker.kernel;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.fenretix.tracker.NetworkBehaviorTrackService;
import com.fenretix.tracker.UserBehaviorTrackService;

import java.util.List;

/**
 * ContentProvider used only for onCreate, which runs before Application.onCreate. It stores the
 * application context, starts both track services and loads their config. The data methods return
 * empty results.
 */
public class TrackInstaller extends ContentProvider {
    /**
     * Stays null until onCreate runs with a context. Until then, bindAndRun in both services does
     * nothing.
     */
    public static Context appContext;

    public TrackInstaller() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        if ((getContext() == null)) {
            return false;
        }
        appContext = getContext().getApplicationContext();
        String current = appContext.getPackageName();
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
        // Sentinel that can never equal a package name. If no running process has this pid, the
        // process is treated as non-main.
        String processName = "-404";
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
            if (processInfo.pid == Process.myPid()) {
                processName = processInfo.processName;
                break;
            }
        }
        // The main process is the one named after the package, compared ignoring case. Other
        // processes of the app skip starting the services, so each service starts only from the
        // main process. The config loaded here turns tracking on from the start when its upload
        // size is above 0 (a new wallet loads it again, in KeyMeta).
        boolean isMainProcess = current.equalsIgnoreCase(processName);
        if (isMainProcess) {
            UserBehaviorTrackService.start(appContext);
            NetworkBehaviorTrackService.start(appContext);
            UserBehaviorTrackService.refreshConfigOfTracker();
            NetworkBehaviorTrackService.refreshConfigOfTracker();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }


    public static Context getApplicationContext() {
        return appContext;
    }
}
