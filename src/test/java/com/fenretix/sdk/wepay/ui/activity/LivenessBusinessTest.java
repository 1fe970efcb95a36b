package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessActivity;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.stubs.pay.Ledger;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayServer;

/** The liveness businesses: the SenseTime stand-in refuses every licence, so each run ends in the licence failure. */
@RunWith(RobolectricTestRunner.class)
public class LivenessBusinessTest {

    private static GatewayServer gateway;
    private static int merchants;
    private final List<String> results = new ArrayList<>();
    private Ledger.Wallet wallet;

    private final OnEvokeResultListenerAdapter listener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onEvokeResult(AuthType source, Status status, String cause) {
            results.add(source + " " + status + " " + cause);
        }

        @Override
        public void onAuthPersonResult(Status status, String cause) {
            results.add("person " + status + " " + cause);
        }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = GatewayServer.shared();
    }

    @Before
    public void startSdk() throws Exception {
        SdkHost.start(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        wallet = gateway.ledger.createWallet("L" + ++merchants, "张三", "11010519491231002X", "13800138000", "zs");
        gateway.account(wallet.walletId).payPassword = "123456";
        WalletPay.evoke(wallet.merchantId, wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, listener);
        await(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("AUTO_CHECK_CER SUCCESS"));
        results.clear();
    }

    @After
    public void removeListener() {
        WalletPay.removeOnEvokeResultListener(listener);
    }

    private void evoke(AuthType type) {
        String token = gateway.ledger.createOrder(type.name(), wallet.merchantId, wallet.walletId, "R" + System.nanoTime()).token;
        WalletPay.evoke(wallet.merchantId, wallet.walletId, token, type, listener);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        SdkHost.await(300, done);
    }

    private static Intent nextIntent(Class<? extends Activity> page) throws InterruptedException {
        return SdkHost.nextIntent(300, page);
    }

    /** The face page opens, starts liveness, and gets back the liveness page's licence failure. */
    private FaceActivity runFacePage() throws InterruptedException {
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, nextIntent(FaceActivity.class)).setup().get();
        Intent[] request = new Intent[1];
        await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(face).getNextStartedActivityForResult();
            if (next != null) request[0] = next.intent;
            return request[0] != null;
        });
        assertNotNull("liveness not started", request[0]);
        WbxSilentLivenessActivity liveness = Robolectric.buildActivity(WbxSilentLivenessActivity.class, request[0]).setup().get();
        await(liveness::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(liveness).getResultCode());
        shadowOf(face).receiveResult(request[0], shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        await(() -> !results.isEmpty());
        return face;
    }

    @Test
    public void authPersonEndsInTheLicenceFailure() throws Exception {
        evoke(AuthType.AUTH_PERSON);
        FaceActivity face = runFacePage();
        String shown = ((TextView) face.findViewById(R.id.tv_result)).getText().toString();
        assertTrue(shown, shown.startsWith(face.getString(R.string.wbx_sdk_txt_detect_fail)));
        assertTrue(results.toString(), results.contains("person FAIL " + face.getString(R.string.wbx_sdk_liveness_license_error)));
    }

    @Test
    public void aRefusedCameraStartsNoLiveness() throws Exception {
        evoke(AuthType.AUTH_PERSON);
        Intent page = nextIntent(FaceActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        org.robolectric.android.controller.ActivityController<FaceActivity> controller = Robolectric.buildActivity(FaceActivity.class, page).setup();
        FaceActivity face = controller.get();
        await(() -> shadowOf(face).getLastRequestedPermission() != null);
        // the user allows the storage and refuses the camera
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(face).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause();
        face.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        controller.resume();
        List<String> started = new ArrayList<>();
        SdkHost.await(50, () -> {
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next; (next = shadowOf(face).getNextStartedActivityForResult()) != null; ) {
                started.add(String.valueOf(next.intent.getComponent()));
            }
            return started.toString().contains(WbxSilentLivenessActivity.class.getName());
        });
        assertFalse(started.toString(), started.toString().contains(WbxSilentLivenessActivity.class.getName()));
        assertEquals(face.getString(R.string.wbx_sdk_txt_error_permission), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authPersonOfAVerifiedPersonSucceedsWithoutLiveness() throws Exception {
        gateway.ledger.setPersonRzStatus(wallet.walletId, "SUCCESS");
        evoke(AuthType.AUTH_PERSON);
        await(() -> !results.isEmpty());
        assertTrue(results.toString(), results.contains("person SUCCESS 人像认证通过"));
    }

    @Test
    public void openFaceEndsInTheLicenceFailure() throws Exception {
        evoke(AuthType.ACCESS_SAFETY_OPEN_FACE);
        runFacePage();
        assertEquals(1, results.size());
        assertTrue(results.toString(), results.get(0).startsWith("ACCESS_SAFETY_OPEN_FACE FAIL"));
    }

    @Test
    public void facePaymentReachesLivenessAndOffersTryAgain() throws Exception {
        gateway.account(wallet.walletId).faceScanSwitch = true;
        wallet.balance = 1_000_000;
        String token = gateway.ledger.createOrder("ONLINEPAY", wallet.merchantId, wallet.walletId, "R" + System.nanoTime()).token;
        WalletPay.evoke(wallet.merchantId, wallet.walletId, token, AuthType.ONLINEPAY, listener);
        com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity sheet = Robolectric.buildActivity(
                com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity.class,
                nextIntent(com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity.class)).setup().get();
        Intent[] request = new Intent[1];
        for (int i = 0; i < 100 && request[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            if (i == 5) sheet.findViewById(R.id.submitBtn).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(sheet).getNextStartedActivityForResult();
            if (next != null) request[0] = next.intent;
        }
        assertNotNull("liveness not started", request[0]);
        WbxSilentLivenessActivity liveness = Robolectric.buildActivity(
                com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessDialog.class, request[0]).setup().get();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.fenretix.sdk.wepay.features.liveness.FaceResultDialog);
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(offer), offer instanceof com.fenretix.sdk.wepay.features.liveness.FaceResultDialog && offer.isShowing());
        assertEquals(sheet.getString(R.string.wbx_sdk_liveness_license_error),
                ((TextView) offer.findViewById(R.id.dialog_face_result_msg)).getText().toString());
        assertTrue(offer.findViewById(R.id.dialog_face_result_retry).isShown() && offer.findViewById(R.id.dialog_face_result_cancel).isShown());
        assertTrue(liveness.isFinishing());
    }
}
