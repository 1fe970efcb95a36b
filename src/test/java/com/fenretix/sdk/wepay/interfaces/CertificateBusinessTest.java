package com.fenretix.sdk.wepay.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.stubs.pay.PaymentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayServer;

/** The certificate businesses, evoked as a host evokes them, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CertificateBusinessTest {

    private static PaymentServer payment;
    private static GatewayServer gateway;
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        payment = StandIns.payment;
        gateway = StandIns.gateway;
    }

    @Before
    public void startSdk() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ProgramLauncher.installProviders();
        WalletPay.setDebug(true);
        Robolectric.buildActivity(Activity.class).setup();
    }

    private final OnEvokeResultListenerAdapter listener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onAutoCheckCerResult(Status status, String cause) {
            results.add(status + " " + cause);
        }
    };

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void autoCheckCerInstallsTheCertificateOfTheWalletsSecretKey() throws Exception {
        Ledger.Wallet wallet = payment.ledger.createWallet("M1", "张三", "11010519491231002X", "13800138000", "zs");
        WalletPay.evoke("M1", wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, listener);
        awaitResult();
        assertEquals(results.toString(), "SUCCESS", results.get(0).split(" ")[0]);
        assertTrue(WalletPay.existsPrivateKeyCerFile("M1", wallet.walletId));
    }
}
