package com.fenretix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.tracker.kernel.TrackInstaller;
import com.fenretix.tracker.kernel.TrackUploader;
import com.fenretix.tracker.kernel.db.TrackSQLite;
import com.fenretix.tracker.kernel.net.NetworkBehaviorTrackUploader;
import com.fenretix.tracker.kernel.user.UserBehaviorTrackUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.biz.page.TrackDbHelper;
import com.sk.weichat.ProgramLauncher;
import gateway.GatewayServer;
import trackserver.TrackUploadServer;

/** Points go through the bound track services into POINT_TRACK, and from there to the tracker server. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorTrackerTest {

    private static final String NETWORK_TIMER = "com.sk.weichat.com.fenretix.tracker.ACTION_UPLOAD_NETWORK_BEHAVIOR_TIMER";

    private TrackUploadServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new TrackUploadServer(0);
        System.setProperty(TrackUploader.BASE_URL_PROPERTY, server.baseUrl());
        TrackDbHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        // What Android does at process start (Robolectric installs no manifest provider) and for
        // bindService: hand each connection the service's own binder.
        Robolectric.setupContentProvider(TrackInstaller.class);
        bind(Robolectric.setupService(UserBehaviorTrackService.class));
        bind(Robolectric.setupService(NetworkBehaviorTrackService.class));
        // Off, then on with batches of 2: tracking starts afresh as after a new config.
        refreshConfig();
        server.uploadSize = 2;
        refreshConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void processStartLoadsTheConfigAndTrackingIsOn() {
        server.uploadSize = 0;
        refreshConfig();
        server.uploadSize = 2;

        Robolectric.setupContentProvider(TrackInstaller.class);
        idle();
        UserBehaviorTrackService.point("WalletPay", "setEnvironment");
        idle();

        assertEquals("setEnvironment", server.reports.get(0).get(0).get("event"));
    }

    @Test
    public void userPointIsStoredWithItsFields() {
        UserBehaviorTrackService.point("WalletPay", "setEnvironment", Collections.singletonMap("env", "qa"));
        idle();

        try (Cursor row = query("SOURCE, EVENT, METHOD, PARAMS_VALUE, RETURN_VALUE, EXCEPTION, UPLOAD_CATE, PACKAGE_NAME, PLATFORM")) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("WalletPay", row.getString(0));
            assertEquals("setEnvironment", row.getString(1));
            assertTrue(row.getString(2), row.getString(2).startsWith(getClass().getName() + ".userPointIsStoredWithItsFields("));
            assertEquals("{\"env\":\"qa\"}", row.getString(3));
            assertEquals("{}", row.getString(4));
            assertEquals("{}", row.getString(5));
            assertEquals(1, row.getInt(6));
            assertEquals("com.sk.weichat", row.getString(7));
            assertEquals("android", row.getString(8));
        }
    }

    @Test
    public void sdkRequestIsStoredAsANetworkPointWithItsFailure() throws Exception {
        GatewayServer.shared();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        ProgramLauncher.installProviders();
        FenretixContextHelper.init(true);
        Robolectric.buildActivity(Activity.class).setup();
        List<Status> results = new ArrayList<>();
        WalletPay.evoke("M1", "W404", "no-such-key", AuthType.AUTO_CHECK_CER, new OnEvokeResultListenerAdapter() {
            @Override
            public void onAutoCheckCerResult(Status status, String cause) {
                results.add(status);
            }
        });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();

        try (Cursor row = query("EVENT, EXCEPTION, SOURCE", "UPLOAD_CATE = 2")) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("generateCertBySecretKey", row.getString(0));
            assertEquals("{\"code\":\"WALLET_NOT_EXIST\",\"cause\":\"钱包不存在\"}", row.getString(1));
            assertNull(row.getString(2));
        }
    }

    @Test
    public void timerSendsStoredPointsInBatchesAndStopsWhenNoneIsLeft() {
        for (String event : Arrays.asList("a", "b", "c")) {
            TrackSQLite.INSTANCE.insert(new PointInfo(null, event, "{}", "{}", "{}", 2), id -> { });
        }

        app.sendBroadcast(new Intent(NETWORK_TIMER).setPackage(app.getPackageName()));
        idle();

        assertEquals(2, server.reportRequests.get());
        assertEquals(2, server.reports.get(0).size());
        assertEquals("c", server.reports.get(1).get(0).get("event"));
        try (Cursor uploaded = query("ID", "UPLOAD_TYPE = 1")) {
            assertEquals(3, uploaded.getCount());
        }
    }

    @Test
    public void failedNetworkUploadIsTriedThreeTimesAtMost() {
        server.failing = true;
        TrackSQLite.INSTANCE.insert(new PointInfo(null, "a", "{}", "{}", "{}", 2), id -> { });

        for (int tick = 0; tick < 4; tick++) {
            app.sendBroadcast(new Intent(NETWORK_TIMER).setPackage(app.getPackageName()));
            idle();
        }

        assertEquals(3, server.reportRequests.get());
        try (Cursor waiting = query("ID", "UPLOAD_TYPE = 0")) {
            assertEquals(1, waiting.getCount());
        }
    }

    @Test
    public void clearTrackPointRecordClearsBothKinds() {
        int bound = shadowOf(app).getBoundServiceConnections().size();
        UserBehaviorTrackService.point("WalletPay", "evoke");
        NetworkBehaviorTrackService.point("queryWalletInfo", null);
        idle();

        WalletPay.clearTrackPointRecord();
        idle();

        try (Cursor rows = query("ID")) {
            assertEquals(0, rows.getCount());
        }
        // each call's connection to the track services is given back once it has run
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    private void bind(Service service) {
        Intent intent = new Intent(app, service.getClass());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    private void refreshConfig() {
        UserBehaviorTrackService.refreshConfigOfTracker();
        NetworkBehaviorTrackService.refreshConfigOfTracker();
        idle();
    }

    /** Runs what is waiting on the main thread, then on both uploaders' loopers. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(UserBehaviorTrackUploader.INSTANCE.looper.getLooper()).idle();
        shadowOf(NetworkBehaviorTrackUploader.INSTANCE.looper.getLooper()).idle();
    }

    private static Cursor query(String columns, String... where) {
        return TrackDbHelper.instance.getReadableDatabase().rawQuery("SELECT " + columns + " FROM POINT_TRACK"
                + (where.length == 0 ? "" : " WHERE " + where[0]), null);
    }
}
