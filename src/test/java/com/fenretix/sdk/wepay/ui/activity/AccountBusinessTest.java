package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionActivity;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.google.gson.JsonObject;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.stubs.pay.Ledger;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import gateway.GatewayServer;

/** The account businesses (cards, security settings, user info, identity), page by page, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountBusinessTest {

    private static GatewayServer gateway;
    private static int merchants;
    private final List<String> results = new ArrayList<>();
    private Ledger.Wallet wallet;
    private GatewayServer.Account account;

    private final OnEvokeResultListenerAdapter listener = new OnEvokeResultListenerAdapter() {
        @Override
        public void onEvokeResult(AuthType source, Status status, String cause) {
            results.add(source + " " + status + " " + cause);
        }
    };

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = GatewayServer.shared();
    }

    /** A wallet with pay password 123456 whose certificate is installed. */
    @Before
    public void startSdk() throws Exception {
        SdkHost.start();
        wallet = gateway.ledger.createWallet("A" + ++merchants, "张三", "11010519491231002X", "13800138000", "zs");
        account = gateway.account(wallet.walletId);
        account.payPassword = "123456";
        WalletPay.evoke(wallet.merchantId, wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, listener);
        // a result of the business before may come in late: this one is waited for by its type
        await(() -> results.stream().anyMatch(result -> result.startsWith("AUTO_CHECK_CER ")));
        assertTrue(results.toString(), results.stream().anyMatch(result -> result.startsWith("AUTO_CHECK_CER SUCCESS")));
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
        SdkHost.await(200, done);
    }

    /** Waits for the page the SDK starts next and brings it to the front as Android does. */
    private static <T extends Activity> T open(Class<T> page) throws InterruptedException {
        return SdkHost.open(200, page);
    }

    private static Intent nextIntent(Class<? extends Activity> page) throws InterruptedException {
        return SdkHost.nextIntent(200, page);
    }

    /** Waits a second, as {@link #await} waits, and finds no page started in that time. */
    private static void assertNoPageOpens() throws InterruptedException {
        SdkHost.await(50, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The message of the last dialog shown with one (the loading dialog has none). */
    private static String dialogMessage() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                CharSequence message = shadowOf((AlertDialog) shown.get(i)).getMessage();
                if (message != null && message.length() > 0) return message.toString();
            }
        }
        return "";
    }

    private static void confirmDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void boundCard(String id) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("bankCardNumberDesc", "6222********1234");
        card.addProperty("bankName", "中国工商银行");
        card.addProperty("bankCardType", "DEBIT_CARD");
        card.addProperty("bindStatus", "SUCCESS");
        card.addProperty("phoneNumber", "13800138000");
        account.cards.add(card);
    }

    /** Long-presses the card shown at the position and confirms its unbinding: the password check opens. */
    private static CheckPwdActivity unbind(BankCardActivity list, int position) throws InterruptedException {
        RecyclerView cards = list.findViewById(R.id.bank_card_list);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        cards.getChildAt(position).performLongClick();
        confirmDialog();
        return open(CheckPwdActivity.class);
    }

    private BankCardActivity list;

    /** From the card list: password, card number and phone, then the SMS code the card's phone got. */
    private AuthenticationPhoneActivity addCard(String number) throws Exception {
        evoke(AuthType.ACCESS_CARDlIST);
        list = open(BankCardActivity.class);
        list.findViewById(R.id.bank_card_add).performClick();
        open(CheckPwdActivity.class).onSuccess(list.getWindow().getDecorView(), "123456");
        AddBankCardActivity add = open(AddBankCardActivity.class);
        ((EditText) add.findViewById(R.id.add_card_number)).setText(number);
        ((EditText) add.findViewById(R.id.add_card_phone)).setText("13900139000");
        add.findViewById(R.id.add_card_next).performClick();
        AuthenticationPhoneActivity sms = open(AuthenticationPhoneActivity.class);
        awaitSmsSent(sms);
        return sms;
    }

    /** The page has the answer to its SMS request: its countdown runs, and only from then on may it submit. */
    private static void awaitSmsSent(AuthenticationPhoneActivity sms) throws InterruptedException {
        await(() -> ((TextView) sms.findViewById(R.id.fetchSmsCode)).getText().toString().matches("\\d+s"));
    }

    private void submitSms(AuthenticationPhoneActivity sms, String code) throws InterruptedException {
        ((EditText) sms.findViewById(R.id.webox_edit_authentication_msg)).setText(code);
        sms.findViewById(R.id.webox_btn_authentication_next).performClick();
    }

    private String smsCode() {
        return account.smsCodes.values().iterator().next();
    }

    @Test
    public void cardListAddsACardWithTheSmsCodeThenUnbindsOne() throws Exception {
        boundCard("card-1");
        boundCard("card-2");
        AuthenticationPhoneActivity sms = addCard("6222020200112233445");
        submitSms(sms, smsCode());
        // the card list is in front again, serving the business anew
        assertSame(list, open(BankCardActivity.class));
        RecyclerView cards = list.findViewById(R.id.bank_card_list);
        await(() -> cards.getAdapter().getItemCount() == 3);
        assertEquals("DEBIT_CARD", account.cards.get(2).get("bankCardType").getAsString());
        unbind(list, 0).onSuccess(list.getWindow().getDecorView(), "123456");
        await(() -> account.cards.size() == 2);
        assertEquals("card-2", account.cards.get(0).get("id").getAsString());
        assertSame(list, open(BankCardActivity.class));
        list.onBackPressed();
        await(() -> !results.isEmpty());
        assertEquals("[ACCESS_CARDlIST SUCCESS ]", results.toString());
    }

    @Test
    public void backOnTheInsertedPasswordSetupLeavesItAndTheCardListOpensOnceItIsSet() throws Exception {
        account.payPassword = null;
        evoke(AuthType.ACCESS_CARDlIST);
        SetPwdActivity set = open(SetPwdActivity.class);
        set.onBackPressed();
        await(set::isFinishing);
        // the host's screen is in front, and the SDK opens no page again
        assertNoPageOpens();
        assertEquals(Activity.class, SdkHost.front().get().getClass());
        evoke(AuthType.ACCESS_CARDlIST);
        set = open(SetPwdActivity.class);
        set.onSuccess(set.getWindow().getDecorView(), "123456");
        set.onSuccess(set.getWindow().getDecorView(), "123456");
        open(BankCardActivity.class);
        assertEquals("123456", account.payPassword);
    }

    @Test
    public void aCardOfABankWithItsOwnPageIsConfirmedThereAndListed() throws Exception {
        gateway.ledger.banksWithOwnPage.add("测试银行");
        submitSms(addCard("6200000011112222"), smsCode());
        BindCardWebActivity bank = open(BindCardWebActivity.class);
        // the bank's page stays in front: the business does not end before it closes
        assertNoPageOpens();
        assertSame(bank, SdkHost.front().get());
        WebView page = bank.findViewById(R.id.wv);
        // the card page takes no plain-HTTP content into its secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(gateway.baseUrl() + "bankPage/"));
        // the user follows the link of the bank's page
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(
                new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(link.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        assertTrue(bank.isFinishing());
        SdkHost.front();
        assertSame(list, open(BankCardActivity.class));
        RecyclerView cards = list.findViewById(R.id.bank_card_list);
        await(() -> cards.getAdapter().getItemCount() == 1);
        assertEquals(1, cards.getAdapter().getItemCount());
        list.onBackPressed();
        await(() -> !results.isEmpty());
        assertEquals("[ACCESS_CARDlIST SUCCESS ]", results.toString());
    }

    /** The SDK's permission page asks for its permissions, and the user answers: the page is paused under the system's prompt. */
    private static void answerPermissions(String[] permissions, int[] grants) throws InterruptedException {
        FenretixPermissionActivity ask = open(FenretixPermissionActivity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> page = SdkHost.front().pause();
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, permissions, grants);
        page.resume();
        SdkHost.front();
    }

    @Test
    public void aRefusedOrCancelledPermissionRequestEndsTheBusinessAsFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        evoke(AuthType.ACCESS_CARDlIST);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE};
        int granted = PackageManager.PERMISSION_GRANTED;
        answerPermissions(asked, new int[]{granted, granted, granted, PackageManager.PERMISSION_DENIED});
        await(() -> !results.isEmpty());
        assertEquals("[ACCESS_CARDlIST FAIL 运行时权限申请被拒绝]", results.toString());
        results.clear();
        // the system cancels the next request: no answer for any permission
        evoke(AuthType.ACCESS_CARDlIST);
        answerPermissions(new String[0], new int[0]);
        await(() -> !results.isEmpty());
        assertEquals("[ACCESS_CARDlIST FAIL 运行时权限申请被拒绝]", results.toString());
    }

    @Test
    public void aHeldWalletsPasswordCheckShowsTheCauseAndKeepsTheCard() throws Exception {
        boundCard("card-1");
        wallet.heldBy = "账户存在异常行为，暂停此操作";
        evoke(AuthType.ACCESS_CARDlIST);
        BankCardActivity list = open(BankCardActivity.class);
        await(() -> ((RecyclerView) list.findViewById(R.id.bank_card_list)).getAdapter().getItemCount() == 1);
        unbind(list, 0).onSuccess(list.getWindow().getDecorView(), "123456");
        await(() -> !dialogMessage().isEmpty());
        assertEquals("账户存在异常行为，暂停此操作", dialogMessage());
        assertEquals("确定", ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(1, account.cards.size());
    }

    @Test
    public void addsACreditCardWithItsValidityAndSecurityCode() throws Exception {
        AuthenticationPhoneActivity sms = addCard("4367420012345678");
        await(() -> sms.findViewById(R.id.layout_security_code).getVisibility() == android.view.View.VISIBLE);
        ((EditText) sms.findViewById(R.id.webox_edit_authentication_period_of_validity)).setText("1299");
        ((EditText) sms.findViewById(R.id.webox_edit_authentication_security_code)).setText("123");
        submitSms(sms, smsCode());
        await(() -> !account.cards.isEmpty());
        assertEquals("CREDIT_CARD", account.cards.get(0).get("bankCardType").getAsString());
        // the card list is back before the next test's business starts
        assertSame(list, open(BankCardActivity.class));
    }

    @Test
    public void aWrongSmsCodeShowsTheGatewaysMessage() throws Exception {
        AuthenticationPhoneActivity sms = addCard("6222020200112233445");
        submitSms(sms, smsCode().equals("000000") ? "111111" : "000000");
        await(() -> !dialogMessage().isEmpty());
        assertEquals("短信验证码错误", dialogMessage());
        assertTrue(account.cards.isEmpty());
    }

    @Test
    public void settingsChangeThenFindThePayPasswordComingBackEachTime() throws Exception {
        account.faceScanSwitch = true;
        evoke(AuthType.ACCESS_SAFETY);
        SettingActivity setting = open(SettingActivity.class);
        android.widget.Switch face = setting.findViewById(R.id.setting_face_switch);
        setting.findViewById(R.id.setting_modify_password).performClick();
        open(CheckPwdActivity.class).onSuccess(setting.getWindow().getDecorView(), "123456");
        SetPwdActivity set = open(SetPwdActivity.class);
        set.onSuccess(set.getWindow().getDecorView(), "654321");
        set.onSuccess(set.getWindow().getDecorView(), "654321");
        ResultActivity result = open(ResultActivity.class);
        assertEquals("654321", account.payPassword);
        assertEquals("支付密码修改成功", ((TextView) result.findViewById(R.id.result_label)).getText().toString());
        result.onBackPressed();
        assertSame(setting, open(SettingActivity.class));
        assertTrue(face.isChecked());
        setting.findViewById(R.id.setting_find_password).performClick();
        FindPasswordActivity find = open(FindPasswordActivity.class);
        ((EditText) find.findViewById(R.id.webox_edit_find_password)).setText(wallet.idCardNo);
        find.findViewById(R.id.webox_btn_verify).performClick();
        AddBankCardActivity add = open(AddBankCardActivity.class);
        ((EditText) add.findViewById(R.id.add_card_number)).setText("6222020200112233445");
        ((EditText) add.findViewById(R.id.add_card_phone)).setText(wallet.mobile);
        add.findViewById(R.id.add_card_next).performClick();
        AuthenticationPhoneActivity sms = open(AuthenticationPhoneActivity.class);
        sms.findViewById(R.id.fetchSmsCode).performClick();
        awaitSmsSent(sms);
        submitSms(sms, smsCode());
        set = open(SetPwdActivity.class);
        set.onSuccess(set.getWindow().getDecorView(), "246810");
        set.onSuccess(set.getWindow().getDecorView(), "246810");
        assertSame(setting, open(SettingActivity.class));
        assertEquals("246810", account.payPassword);
        assertTrue(face.isChecked());
        setting.onBackPressed();
        await(() -> !results.isEmpty());
        assertEquals("[ACCESS_SAFETY SUCCESS ]", results.toString());
    }

    @Test
    public void switchesFacePayOnAndOff() throws Exception {
        evoke(AuthType.ACCESS_SAFETY);
        SettingActivity setting = open(SettingActivity.class);
        android.widget.Switch face = setting.findViewById(R.id.setting_face_switch);
        face.performClick();
        open(FaceActivity.class);
        // the liveness page (the camera) hands back its picture
        app.biz.page.ResultImageHolder.INSTANCE.setImageData(new byte[]{1, 2, 3});
        SdkHost.front().pause().resume();
        await(() -> account.faceScanSwitch);
        assertTrue(account.faceScanSwitch);
        assertSame(setting, open(SettingActivity.class));
        assertTrue(face.isChecked());
        face.performClick();
        await(() -> !account.faceScanSwitch && !face.isChecked());
        assertTrue(!account.faceScanSwitch && !face.isChecked());
        assertTrue(results.toString(), results.contains("ACCESS_SAFETY_OPEN_FACE SUCCESS "));
    }

    @Test
    public void aRequiredUserInfoStepShowsTheUserInfoBeforeTheSettingsAndBeforeARecharge() throws Exception {
        wallet.authItems.add("USER_INFO");
        evoke(AuthType.ACCESS_SAFETY);
        UserInfoActivity info = open(UserInfoActivity.class);
        TextView validity = info.findViewById(R.id.user_info_validity);
        await(() -> validity.getText().length() > 0);
        assertEquals("*三 1101**********002X 长期", ((TextView) info.findViewById(R.id.user_info_name)).getText() + " "
                + ((TextView) info.findViewById(R.id.user_info_id_number)).getText() + " " + validity.getText());
        info.onBackPressed();
        // the settings go on in the same business
        SettingActivity setting = open(SettingActivity.class);
        assertEquals(info.getStreamId(), setting.getStreamId());
        setting.onBackPressed();
        await(() -> !results.isEmpty());
        assertEquals("[ACCESS_SAFETY SUCCESS ]", results.toString());
        wallet.authItems.add("USER_INFO");
        evoke(AuthType.RECHARGE);
        open(UserInfoActivity.class).onBackPressed();
        nextIntent(com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity.class);
    }

    @Test
    public void authUserChecksTheIdentityAndInstallsTheCertificate() throws Exception {
        WalletPay.deleteCert(wallet.merchantId, wallet.walletId);
        gateway.revokeCertificate(wallet.walletId);
        WalletPay.evoke(wallet.merchantId, wallet.walletId, "", AuthType.MANUAL_CHECK_CER, listener);
        open(com.fenretix.sdk.wepay.ui.activity.CertificateActivity.class).findViewById(R.id.authentication).performClick();
        AuthenticationActivity auth = open(AuthenticationActivity.class);
        ((EditText) auth.findViewById(R.id.auth_id_number)).setText(wallet.idCardNo);
        ((EditText) auth.findViewById(R.id.auth_sms_code)).setText(smsCode());
        auth.findViewById(R.id.auth_submit).performClick();
        await(() -> !results.isEmpty());
        assertEquals("[MANUAL_CHECK_CER SUCCESS ]", results.toString());
        assertTrue(WalletPay.existsPrivateKeyCerFile(wallet.merchantId, wallet.walletId));
    }

    /** One side of the ID card through the picture source page and the camera. */
    private void takePicture(UploadIdCardActivity upload, int side) throws Exception {
        upload.findViewById(side == 1 ? R.id.upload_front : R.id.upload_back).performClick();
        Intent sourceIntent = nextIntent(AuthImageSourceActivity.class);
        AuthImageSourceActivity source = Robolectric.buildActivity(AuthImageSourceActivity.class, sourceIntent).setup().get();
        source.onUseCamera(null);
        Intent cameraIntent = nextIntent(CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        camera.findViewById(R.id.camera_take).performClick();
        await(camera::isFinishing);
        shadowOf(source).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(upload).receiveResult(sourceIntent, shadowOf(source).getResultCode(), shadowOf(source).getResultIntent());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PictureCamera.class)
    public void aRequiredIdCardUploadRunsBeforeARechargeOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        wallet.authItems.add("AUTH_IDCARD_PIC");
        evoke(AuthType.RECHARGE);
        // the host refuses a call of its own off the main thread while the SDK's worker starts the
        // upload: the refusal waits on the main thread, and is still reported after the start
        CountDownLatch reached = new CountDownLatch(1), release = new CountDownLatch(1), done = new CountDownLatch(1);
        FenretixContextHelper.INSTANCE.getWorkHandler().post(() -> {
            reached.countDown();
            try { release.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        reached.await();
        shadowOf(Looper.getMainLooper()).idle();
        Thread refusal = new Thread(() -> WalletPay.evoke("", wallet.walletId, "t1", AuthType.TRANSFER, listener));
        refusal.start();
        refusal.join();
        release.countDown();
        FenretixContextHelper.INSTANCE.getWorkHandler().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        UploadIdCardActivity upload = open(UploadIdCardActivity.class);
        assertEquals("[TRANSFER FAIL 钱包初始化失败,商户编号不能为空]", results.toString());
        results.clear();
        takePicture(upload, 1);
        takePicture(upload, 2);
        assertEquals(wallet.idCardNo, ((TextView) upload.findViewById(R.id.upload_id_number)).getText().toString());
        upload.findViewById(R.id.upload_submit).performClick();
        UploadIdCardResultActivity result = open(UploadIdCardResultActivity.class);
        assertEquals("身份证上传成功", ((TextView) result.findViewById(R.id.upload_result_tips)).getText().toString());
        result.findViewById(R.id.upload_result_done).performClick();
        nextIntent(com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity.class);
        // the next business asks no more: the SDK's next page is the payment sheet
        evoke(AuthType.RECHARGE);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
