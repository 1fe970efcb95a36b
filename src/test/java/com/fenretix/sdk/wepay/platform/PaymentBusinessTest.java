package com.fenretix.sdk.wepay.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.fenretix.sdk.wepay.net.bean.PayAuthType;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.liveness.FaceResultDialog;
import com.fenretix.sdk.wepay.features.payment.ForcePasswordPaymentActivity;
import com.fenretix.sdk.wepay.features.payment.ForceScanFacePaymentActivity;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView;
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.stubs.pay.PaymentServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayServer;

/** The payment sheet's businesses, evoked as a host evokes them, paid against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBusinessTest {

    private static PaymentServer payment;
    private static GatewayServer gateway;
    private static int wallets;
    private final List<String> results = new ArrayList<>();
    private PaymentSheet sheet;
    private Ledger.Wallet wallet;

    private final OnEvokeResultListenerAdapter listener = new OnEvokeResultListenerAdapter() {
        @Override public void onAutoCheckCerResult(Status status, String cause) { results.add("CER " + status); }
        @Override public void onRechargeResult(Status status, String cause) { results.add("RECHARGE " + status); }
        @Override public void onWithholdingResult(Status status, String cause) { results.add("WITHHOLDING " + status); }
        @Override public void onTransferResult(Status status, String cause) { results.add("TRANSFER " + status); }
        @Override public void onRedPacketResult(Status status, String cause) { results.add("REDPACKET " + status); }
        @Override public void onOnlinePayResult(Status status, String cause) { results.add("ONLINEPAY " + status); }
        @Override public void onAppPayResult(Status status, String cause) { results.add("APP_PAY " + status); }
        @Override public void onValidatePasswordResult(Status status, String cause) { results.add("VALIDATE_PASSWORD " + status); }
        @Override public void onFirstPasswordResult(Status status, String cause) { results.add("FIRSTSET_PASSWORD " + status); }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = GatewayServer.shared();
        payment = gateway.payment;
    }

    /** A wallet with 100.00 yuan, its certificate installed by AUTO_CHECK_CER. */
    @Before
    public void startSdk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProgramLauncher.installProviders();
        FenretixContextHelper.init(true);
        WalletPay.setRandomKeyboard(false);
        sheet = new PaymentSheet(Robolectric.buildActivity(Activity.class).setup());
        String id = String.format("110105194912%05d", ++wallets);
        wallet = payment.ledger.createWallet("M1", "张三", id + checkDigit(id), "13800138000", "zs");
        wallet.balance = 10000;
        WalletPay.evoke("M1", wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, listener);
        await(() -> !results.isEmpty());
        assertEquals("CER SUCCESS", results.remove(0));
    }

    @Test
    public void rechargePaysTheOrderWithThePayPassword() {
        setPassword("123456");
        Ledger.Order order = order("RECHARGE", 2000);
        pay(order, AuthType.RECHARGE, "123456");
        assertEquals("[RECHARGE SUCCESS]", results.toString());
        assertEquals(Ledger.SUCCESS, order.status);
        assertEquals(12000, wallet.balance);
    }

    @Test
    public void rechargePaysWithTheBoundCardChosenOnTheSheet() {
        setPassword("123456");
        JsonObject card = new JsonObject();
        card.addProperty("id", "C1");
        card.addProperty("bankCardType", "DEBIT_CARD");
        card.addProperty("bankName", "工商银行");
        card.addProperty("bankCardNumberDesc", "6222********1234");
        card.addProperty("usable", true);
        gateway.account(wallet.walletId).cards.add(card);
        Ledger.Order order = order("RECHARGE", 2000);
        evoke(order, AuthType.RECHARGE);
        sheet.current().findViewById(R.id.switchPaymentMethodBtn).performClick();
        RecyclerView cards = sheet.current().findViewById(R.id.paymentCardRecyclerView);
        await(() -> cards.findViewHolderForAdapterPosition(1) != null);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.choose_card_top_rl).performClick();
        await(() -> ((TextView) sheet.current().findViewById(R.id.paymentMethodLabel)).getText().toString().contains("1234"));
        type("123456");
        await(() -> !results.isEmpty());
        assertEquals("[RECHARGE SUCCESS]", results.toString());
        assertEquals("BANK_CARD", payment.ledger.bills(wallet.walletId).get(0).get("paymentType"));
        assertEquals(12000, wallet.balance);
    }

    @Test
    public void withholdingDebitsTheWithdrawnAmount() {
        setPassword("123456");
        Ledger.Order order = order("WITHHOLDING", 3000);
        order.arrivalAmount = 2900;
        pay(order, AuthType.WITHHOLDING, "123456");
        assertEquals("[WITHHOLDING SUCCESS]", results.toString());
        assertEquals(Ledger.SUCCESS, order.status);
        assertEquals(7000, wallet.balance);
    }

    @Test
    public void transferDebitsThePayerAndAwaitsTheTarget() {
        setPassword("123456");
        Ledger.Order order = order("TRANSFER", 1500);
        String id = String.format("110105195001%05d", wallets);
        order.targetWalletId = payment.ledger.createWallet("M1", "李四", id + checkDigit(id), "13900139000", "ls").walletId;
        pay(order, AuthType.TRANSFER, "123456");
        assertEquals("[TRANSFER SEND]", results.toString());
        assertEquals(Ledger.SEND, order.status);
        assertEquals(8500, wallet.balance);
    }

    @Test
    public void redPacketDebitsThePacket() {
        setPassword("123456");
        Ledger.Order order = order("REDPACKET", 600);
        order.packetType = "GROUP_NORMAL";
        order.packetCount = 2;
        order.singleAmount = 300;
        pay(order, AuthType.REDPACKET, "123456");
        assertEquals("[REDPACKET SEND]", results.toString());
        assertEquals(Ledger.SEND, order.status);
        assertEquals(9400, wallet.balance);
    }

    @Test
    public void onlinePayPaysTheOrder() {
        setPassword("123456");
        Ledger.Order order = order("ONLINEPAY", 2500);
        order.remark = "会员月卡";
        pay(order, AuthType.ONLINEPAY, "123456");
        assertEquals("[ONLINEPAY SUCCESS]", results.toString());
        assertEquals(Ledger.SUCCESS, order.status);
        assertEquals(7500, wallet.balance);
    }

    @Test
    public void appPayPaysTheOrder() {
        setPassword("123456");
        Ledger.Order order = order("APP_PAY", 100);
        order.remark = "游戏币";
        pay(order, AuthType.APP_PAY, "123456");
        assertEquals("[APP_PAY SUCCESS]", results.toString());
        assertEquals(Ledger.SUCCESS, order.status);
        assertEquals(9900, wallet.balance);
    }

    @Test
    public void validatePasswordChecksThePasswordForTheMerchant() {
        WalletPay.setDefaultValidatePasswordType(PayAuthType.PAY_PASSWORD);
        setPassword("123456");
        Ledger.Order order = order("VALIDATE_PASSWORD", 0);
        pay(order, AuthType.VALIDATE_PASSWORD, "123456");
        assertEquals("[VALIDATE_PASSWORD SUCCESS]", results.toString());
        assertEquals(Ledger.SUCCESS, order.status);
    }

    @Test
    public void validatePasswordByFaceEndsAtTheRefusedLicence() {
        WalletPay.setDefaultValidatePasswordType(PayAuthType.FACE_SCAN);
        setPassword("123456");
        Ledger.Order order = order("VALIDATE_PASSWORD", 0);
        WalletPay.evoke("M1", wallet.walletId, order.token, AuthType.VALIDATE_PASSWORD, listener);
        await(() -> sheet.current().findViewById(R.id.submitBtn) != null && sheet.current().findViewById(R.id.submitBtn).isShown());
        sheet.current().findViewById(R.id.submitBtn).performClick();
        await(() -> dialog() instanceof FaceResultDialog);
        WalletPay.setDefaultValidatePasswordType(PayAuthType.PAY_PASSWORD);
        assertTrue(dialog() instanceof FaceResultDialog);
        assertEquals("[]", results.toString());
        assertEquals(Ledger.PROCESS, order.status);
    }

    @Test
    public void firstSetPasswordStoresTheConfirmedPassword() {
        Ledger.Order order = order("FIRSTSET_PASSWORD", 0);
        evoke(order, AuthType.FIRSTSET_PASSWORD);
        Activity set = sheet.current();
        type("123456");
        type("123456");
        await(() -> !results.isEmpty());
        // the set-password page leaves, and no second one opens
        for (int i = 0; i < 50 && sheet.current() == set; i++) sheet.idle();
        assertEquals("[FIRSTSET_PASSWORD SUCCESS]", results.toString());
        assertSame(set, sheet.current());
        assertTrue(set.isFinishing());
        String stored = gateway.account(wallet.walletId).payPassword;
        setPassword("123456");
        assertEquals(gateway.account(wallet.walletId).payPassword, stored);
    }

    @Test
    public void aPaymentWithoutPasswordSetsItFirstAndRefusesAMismatch() {
        Ledger.Order order = order("RECHARGE", 2000);
        evoke(order, AuthType.RECHARGE);
        type("123456");
        type("654321");
        assertTrue(shows("两次输入的密码不一致，请重新设置"));
        type("123456");
        type("123456");
        await(() -> !results.isEmpty() || sheet.current() instanceof PaymentUI && keyboard() != null);
        type("123456");
        await(() -> !results.isEmpty());
        assertEquals("[RECHARGE SUCCESS]", results.toString());
        assertEquals(12000, wallet.balance);
    }

    @Test
    public void aWrongPasswordShowsTheTriesLeftAndRetries() {
        setPassword("123456");
        Ledger.Order order = order("ONLINEPAY", 1000);
        evoke(order, AuthType.ONLINEPAY);
        type("111111");
        // the loading dialog is an AlertDialog too: wait for the one with a message
        await(() -> dialog() instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog()).getMessage()).startsWith("支付密码"));
        assertEquals("支付密码错误，您还可以输入4次", shadowOf((AlertDialog) dialog()).getMessage().toString());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> keyboard() != null);
        type("123456");
        await(() -> !results.isEmpty());
        assertEquals("[ONLINEPAY SUCCESS]", results.toString());
        assertEquals(9000, wallet.balance);
    }

    @Test
    public void aForcedPasswordWalletPaysOnTheForcedPasswordSheet() {
        setPassword("123456");
        wallet.forcedPayMode = "FORCE_PAY_PASSWORD";
        Ledger.Order order = order("RECHARGE", 2000);
        evoke(order, AuthType.RECHARGE);
        assertTrue(String.valueOf(sheet.current()), sheet.current() instanceof ForcePasswordPaymentActivity);
        type("123456");
        await(() -> !results.isEmpty());
        assertEquals("[RECHARGE SUCCESS]", results.toString());
        assertEquals(12000, wallet.balance);
    }

    @Test
    public void aForcedFaceWalletsRechargeEndsAtTheRefusedLicence() {
        setPassword("123456");
        wallet.forcedPayMode = "FORCE_FACE_SCAN";
        Ledger.Order order = order("RECHARGE", 2000);
        WalletPay.evoke("M1", wallet.walletId, order.token, AuthType.RECHARGE, listener);
        await(() -> sheet.current() instanceof ForceScanFacePaymentActivity && sheet.current().findViewById(R.id.submitBtn).isShown());
        sheet.current().findViewById(R.id.submitBtn).performClick();
        await(() -> dialog() instanceof FaceResultDialog);
        assertTrue(dialog() instanceof FaceResultDialog);
        assertEquals(Ledger.PROCESS, order.status);
        assertEquals(10000, wallet.balance);
    }

    @Test
    public void closingTheSheetCancels() {
        setPassword("123456");
        Ledger.Order order = order("TRANSFER", 1000);
        evoke(order, AuthType.TRANSFER);
        sheet.current().onBackPressed();
        await(() -> !results.isEmpty());
        assertEquals("[TRANSFER CANCEL]", results.toString());
        assertEquals(Ledger.PROCESS, order.status);
        assertEquals(10000, wallet.balance);
    }

    // ---------------------------------------------------------------------------------------------

    private Ledger.Order order(String business, long amount) {
        Ledger.Order order = payment.ledger.createOrder(business, "M1", wallet.walletId, "R" + System.nanoTime());
        order.amount = amount;
        return order;
    }

    private void setPassword(String digits) {
        gateway.account(wallet.walletId).payPassword = PaymentSheet.password(wallet.walletId, digits);
    }

    private void pay(Ledger.Order order, AuthType type, String password) {
        evoke(order, type);
        type(password);
        await(() -> !results.isEmpty());
    }

    private void evoke(Ledger.Order order, AuthType type) {
        WalletPay.evoke("M1", wallet.walletId, order.token, type, listener);
        await(() -> !results.isEmpty() || keyboard() != null);
    }

    /** The dialog shown now, or null. */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private boolean shows(String text) {
        return shows(sheet.current().getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void type(String digits) {
        sheet.type(digits);
    }

    private KeyboardView keyboard() {
        return sheet.keyboard();
    }

    private void await(BooleanSupplier done) {
        sheet.await(done);
    }

    private static char checkDigit(String id) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11);
    }
}
