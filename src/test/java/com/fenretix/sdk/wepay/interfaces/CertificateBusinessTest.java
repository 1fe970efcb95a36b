package com.fenretix.sdk.wepay.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;

import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.stubs.pay.Ledger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    private static GatewayServer gateway;
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = GatewayServer.shared();
    }

    @Before
    public void startSdk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        ProgramLauncher.installProviders();
        // the SDK's Retrofit is built once per test JVM: rebuild it for this class's gateway
        FenretixContextHelper.init(true);
        Robolectric.buildActivity(Activity.class).setup();
    }

    private final OnEvokeResultListenerAdapter listener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onAutoCheckCerResult(Status status, String cause) {
            results.add("AUTO " + status + " " + cause);
        }

        @Override
        public void onManualCheckCerResult(Status status, String cause) {
            results.add("MANUAL " + status + " " + cause);
        }

        @Override
        public void onRechargeResult(Status status, String cause) {
            results.add("RECHARGE " + status + " " + cause);
        }

        @Override
        public void onVerifyCertResult(Status status, String cause) {
            results.add("VERIFY " + status + " " + cause);
        }
    };

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page the SDK opens next, created and resumed as Android would. */
    private Activity openNextPage() throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private Ledger.Wallet walletWithCertificate(String idCardNo) throws Exception {
        Ledger.Wallet wallet = gateway.ledger.createWallet("M1", "张三", idCardNo, "13800138000", "zs");
        WalletPay.evoke("M1", wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, listener);
        awaitResult();
        results.clear();
        return wallet;
    }

    /** Goes through the certificate page and the identity page with the SMS code the wallet's phone got. */
    private void passIdentityCheck(Ledger.Wallet wallet) throws Exception {
        Activity certificate = openNextPage();
        certificate.findViewById(R.id.authentication).performClick();
        Activity identity = openNextPage();
        ((EditText) identity.findViewById(R.id.auth_id_number)).setText(wallet.idCardNo);
        ((EditText) identity.findViewById(R.id.auth_sms_code)).setText(
                gateway.account(wallet.walletId).smsCodes.values().iterator().next());
        identity.findViewById(R.id.auth_submit).performClick();
        awaitResult();
    }

    @Test
    public void autoCheckCerInstallsTheCertificateOfTheWalletsSecretKey() throws Exception {
        Ledger.Wallet wallet = gateway.ledger.createWallet("M1", "张三", "11010519491231002X", "13800138000", "zs");
        WalletPay.evoke("M1", wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, listener);
        awaitResult();
        assertEquals("AUTO SUCCESS ", results.get(0));
        assertTrue(WalletPay.existsPrivateKeyCerFile("M1", wallet.walletId));
    }

    @Test
    public void autoCheckCerWithAWrongSecretKeyFails() throws Exception {
        Ledger.Wallet wallet = gateway.ledger.createWallet("M1", "李四", "110105194912310038", "13800138001", "ls");
        WalletPay.evoke("M1", wallet.walletId, "not-the-key", AuthType.AUTO_CHECK_CER, listener);
        awaitResult();
        assertEquals("AUTO FAIL 证书自动安装失败", results.get(0));
        assertFalse(WalletPay.existsPrivateKeyCerFile("M1", wallet.walletId));
    }

    @Test
    public void manualCheckCerInstallsThroughTheIdentityCheckOrSucceedsAtOnce() throws Exception {
        Ledger.Wallet wallet = gateway.ledger.createWallet("M1", "王五", "110105194912310046", "13800138002", "ww");
        WalletPay.evoke("M1", wallet.walletId, "", AuthType.MANUAL_CHECK_CER, listener);
        passIdentityCheck(wallet);
        assertEquals("MANUAL SUCCESS ", results.get(0));
        assertTrue(WalletPay.existsPrivateKeyCerFile("M1", wallet.walletId));

        results.clear();
        WalletPay.evoke("M1", wallet.walletId, "", AuthType.MANUAL_CHECK_CER, listener);
        awaitResult();
        assertEquals("MANUAL SUCCESS ", results.get(0));
    }

    @Test
    public void verifyCertIssuesANewCertificate() throws Exception {
        Ledger.Wallet wallet = walletWithCertificate("110105194912310054");
        gateway.account(wallet.walletId).payPassword = "set";
        String token = gateway.ledger.createOrder("VERIFY_CERT", "M1", wallet.walletId, "R1").token;
        WalletPay.evoke("M1", wallet.walletId, token, AuthType.VERIFY_CERT, listener);
        passIdentityCheck(wallet);
        assertEquals("VERIFY SUCCESS ", results.get(0));
    }

    @Test
    public void aDeletedCertificateIsInstalledAgainBeforeTheBusiness() throws Exception {
        Ledger.Wallet wallet = walletWithCertificate("110105194912310062");
        Map<String, Object> deleted = WalletPay.deleteCert("M1", wallet.walletId);
        assertEquals(true, deleted.get("delResult"));
        assertFalse(WalletPay.existsPrivateKeyCerFile("M1", wallet.walletId));
        WalletPay.evoke("M1", wallet.walletId, "", AuthType.MANUAL_CHECK_CER, listener);
        passIdentityCheck(wallet);
        assertTrue(WalletPay.existsPrivateKeyCerFile("M1", wallet.walletId));
    }

    @Test
    public void aUsedTokenAndABadSignatureAreRefusedWithTheGatewaysCause() throws Exception {
        Ledger.Wallet wallet = walletWithCertificate("110105194912310070");
        Ledger.Order paid = gateway.ledger.createOrder("RECHARGE", "M1", wallet.walletId, "R2");
        gateway.ledger.pay(paid.serialNumber, "BALANCE");
        WalletPay.evoke("M1", wallet.walletId, paid.token, AuthType.RECHARGE, listener);
        awaitResult();
        assertEquals("RECHARGE FAIL Token已被使用，请使用新Token", results.get(0));

        // the gateway now holds another certificate for the wallet: the device's signature no longer verifies
        results.clear();
        gateway.issueCertificate(wallet.walletId, "another-device");
        String token = gateway.ledger.createOrder("RECHARGE", "M1", wallet.walletId, "R3").token;
        WalletPay.evoke("M1", wallet.walletId, token, AuthType.RECHARGE, listener);
        awaitResult();
        assertEquals("RECHARGE FAIL 请求签名验证失败", results.get(0));
    }
}
