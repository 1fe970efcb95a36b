package com.sk.weichat.wbx.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.platform.PaymentSheet;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.R;
import com.sk.weichat.StandIns;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.stubs.pay.PaymentServer;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.wbx.features.main.impl.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayServer;

/**
 * Shared setup of the demo screen tests: the stand-ins on localhost, a wallet with money that the
 * wallet home opens with, and the user's moves (tap, type, wait for the screen).
 */
public abstract class WalletScreens {

    protected static final String PASSWORD = "135790";
    protected static PaymentServer payment;
    protected static GatewayServer gateway;
    protected Ledger.Wallet wallet;
    protected MainActivity home;

    @BeforeClass
    public static void startServers() {
        StandIns.pointTheAppAtThem();
        payment = StandIns.payment;
        gateway = StandIns.gateway;
    }

    @Before
    public void openHome() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        ProgramLauncher.installProviders();
        wallet = newWallet("张三");
        wallet.balance = 100_000;
        CoreManager.getSelf(null).setPacketID(wallet.walletId);
        gateway.account(wallet.walletId).payPassword = PaymentSheet.password(wallet.walletId, PASSWORD);
        installCertificate();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !text(home, R.id.tv_walletBalance).isEmpty());
    }

    /** The wallet's certificate, installed as the open-wallet screen does (AUTO_CHECK_CER with its secret key). */
    private void installCertificate() {
        List<Status> done = new ArrayList<>();
        WalletPay.setDebug(true);
        Robolectric.buildActivity(Activity.class).setup();
        WalletPay.evoke("YOUR_MERCHANT_ID", wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, new OnEvokeResultListenerAdapter() {
            @Override
            public void onAutoCheckCerResult(Status status, String cause) {
                done.add(status);
            }
        });
        await(() -> !done.isEmpty());
        assertEquals(Status.SUCCESS, done.get(0));
    }

    private static int people;

    /** A new wallet of the demo merchant, with a valid id number. */
    protected static Ledger.Wallet newWallet(String name) {
        String id = String.format("1101051949%07d", ++people);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return payment.ledger.createWallet("YOUR_MERCHANT_ID", name, id + "10X98765432".charAt(sum % 11), "13800138000", name);
    }

    /** Taps the view, which must be enabled (past the screens' double-tap guard), and lets the main looper run. */
    protected static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    protected static void tap(View view) {
        assertTrue("enabled", view.isEnabled());
        // the screens drop a second tap on a view within 450 ms of the first
        Object last = view.getTag(ViewX.singleClickTagId);
        if (last instanceof Long) {
            sleep((Long) last + 460 - System.currentTimeMillis());
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clears the field and types the text key by key (through the field's filters). */
    protected static void type(Activity screen, int id, String text) {
        EditText edit = screen.findViewById(id);
        edit.setText("");
        for (char c : text.toCharArray()) {
            edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
        }
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static boolean enabled(Activity screen, int id) {
        return screen.findViewById(id).isEnabled();
    }

    /** Opens the screen the activity started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("opened " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the wallet home's button and opens the screen it starts. */
    protected <T extends Activity> T fromHome(int button, Class<T> type) {
        tap(home, button);
        return next(home, type);
    }

    /** Runs the main looper (and its clock) until the condition holds, at most about ten seconds. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(Math.max(0, millis));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast with the text and returns the last toast's text. */
    protected static String awaitToast(String expected) {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SDK's payment sheet is open: the payer types the pay password on it, and the SDK's pages run until the sheet is closed. */
    protected void payOnTheSheet() {
        PaymentSheet sheet = PaymentSheet.pay(awaitSdkPage("com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity"), PASSWORD);
        sheet.await(() -> sheet.current().isFinishing());
    }

    /** Waits until the SDK opens the page and returns its start. */
    protected static Intent awaitSdkPage(String page) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        Intent started = app.getNextStartedActivity();
        assertEquals(page, started == null ? null : started.getComponent().getClassName());
        return started;
    }

    protected static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
