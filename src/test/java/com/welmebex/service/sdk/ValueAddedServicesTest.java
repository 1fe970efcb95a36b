package com.welmebex.service.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.fenretix.sdk.wepay.features.payment.OptionalPaymentActivity;
import com.fenretix.sdk.wepay.platform.PaymentSheet;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.stubs.pay.Ledger;
import com.welmebex.service.sdk.instance.ValueAddedServices;
import com.welmebex.service.sdk.ui.activity.ServicesWebActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import gateway.GatewayServer;

/** Value-added services: the service page opened by ValueAddedServices.evoke, its bridge and its payments, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ValueAddedServicesTest {

    private static GatewayServer gateway;
    private static int merchants;
    private final List<String> results = new ArrayList<>();
    private final List<String> callbacks = new ArrayList<>();
    private Ledger.Wallet wallet;
    private Activity host;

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

    /** A wallet with pay password 123456 whose certificate is installed, and the host's page. */
    @Before
    public void startSdk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        ProgramLauncher.installProviders();
        FenretixContextHelper.init(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        wallet = gateway.ledger.createWallet("V" + ++merchants, "张三", "11010519491231002X", "13800138000", "zs");
        gateway.account(wallet.walletId).payPassword = PaymentSheet.password(wallet.walletId, "123456");
        WalletPay.evoke(wallet.merchantId, wallet.walletId, wallet.secretKey, AuthType.AUTO_CHECK_CER, listener);
        await(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("AUTO_CHECK_CER SUCCESS"));
        results.clear();
        ValueAddedServices.INSTANCE.setServicePayCallback((source, status, cause) -> callbacks.add(source + " " + status + " " + cause));
    }

    @After
    public void removeListener() {
        WalletPay.removeOnEvokeResultListener(listener);
    }

    /** Evokes the service with the token and runs the page it opens to resumed. */
    private ActivityController<ServicesWebActivity> evoke(String token) throws InterruptedException {
        ValueAddedServices.INSTANCE.evoke(wallet.merchantId, wallet.walletId, token, "VALUE_ADDED", host);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertNotNull("ServicesWebActivity not started", started[0]);
        assertEquals(ServicesWebActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ServicesWebActivity.class, started[0]).setup();
    }

    private ServicesWebActivity openPage() throws InterruptedException {
        String token = gateway.ledger.createOrder("VALUE_ADDED", wallet.merchantId, wallet.walletId, "S" + System.nanoTime()).token;
        ServicesWebActivity page = evoke(token).get();
        await(() -> shadowOf(webView(page)).getLastLoadedUrl() != null);
        assertEquals(gateway.baseUrl() + "vasPage/?token=" + token + "&openId=O" + wallet.walletId, shadowOf(webView(page)).getLastLoadedUrl());
        return page;
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.wv_financial);
    }

    /** Calls the bridge method the page calls, as its JavaScript would: on a thread of its own. */
    private static void bridge(WebView view, String method, String argument) throws Exception {
        Object events = shadowOf(view).getJavascriptInterface("walletEvents");
        Method call = events.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        Exception[] failure = new Exception[1];
        Thread javaBridge = new Thread(() -> {
            try {
                call.invoke(events, argument);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        javaBridge.start();
        javaBridge.join();
        if (failure[0] != null) throw failure[0];
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a page's file input asks the chooser for. */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void evokeChecksTheCertificateAndTheTokenThenLoadsTheServicePage() throws Exception {
        ServicesWebActivity page = openPage();
        assertEquals(List.of(), callbacks);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(page).getSettings().getMixedContentMode());
    }

    @Test
    public void evokeWithNoCallbackSetStillLoadsTheServicePage() throws Exception {
        ValueAddedServices.INSTANCE.setServicePayCallback(null);
        openPage();
    }

    @Test
    public void fileInputIsAnsweredEmptyWhenNothingIsCaptured() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ServicesWebActivity page = openPage();
        WebChromeClient chrome = shadowOf(webView(page)).getWebChromeClient();
        List<Object> answers = new ArrayList<>();
        // a type that no camera takes, then video with no video app
        chrome.onShowFileChooser(webView(page), answers::add, accepting("application/pdf"));
        chrome.onShowFileChooser(webView(page), answers::add, accepting("video/*"));
        assertEquals(Arrays.asList(null, null), answers);
        // a video app that returns no data
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                ShadowResolveInfo.newResolveInfo("视频", "video.app", "video.app.Capture"));
        chrome.onShowFileChooser(webView(page), answers::add, accepting("video/*"));
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(null, null, null), answers);
        // a photo arriving when no input waits, as on a page recreated while the camera was open
        ReflectionHelpers.callInstanceMethod(page, "onActivityResult", ClassParameter.from(int.class, ServicesWebActivity.INPUT_FILE_REQUEST_CODE),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertEquals(3, answers.size());
        assertFalse(page.isFinishing());
    }

    @Test
    public void badTokenFailsToTheHostAndShowsTheCause() throws Exception {
        ServicesWebActivity page = evoke("no-such-token").get();
        await(() -> !callbacks.isEmpty());
        assertEquals(List.of("VALUE_ADDED FAIL 令牌无效"), callbacks);
        assertEquals("令牌无效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void payEventPaysTheOrderAndHandsTheResultToThePage() throws Exception {
        ServicesWebActivity page = openPage();
        Ledger.Order order = gateway.ledger.createOrder("APP_PAY", wallet.merchantId, wallet.walletId, "P" + System.nanoTime());
        order.amount = 300;
        wallet.balance = 1_000;
        bridge(webView(page), "servicesPayEvent", order.token);
        Intent[] sheet = new Intent[1];
        await(() -> (sheet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no payment sheet", sheet[0]);
        assertEquals(OptionalPaymentActivity.class.getName(), sheet[0].getComponent().getClassName());
        // the payer types the pay password on the sheet: the page hears the APP_PAY result
        results.clear();
        PaymentSheet.pay(sheet[0], "123456").await(() -> !results.isEmpty());
        assertEquals(List.of("APP_PAY SUCCESS "), results);
        assertEquals("javascript:payResult('{\"source\":\"APP_PAY\",\"status\":\"SUCCESS\"}')", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(Ledger.SUCCESS + " 700", order.status + " " + wallet.balance);
    }

    @Test
    public void titleEventNamesThePageWhoseCloseCancels() throws Exception {
        ServicesWebActivity page = openPage();
        bridge(webView(page), "setNavigationTitle", "增值服务");
        assertEquals("增值服务", ((TextView) page.findViewById(R.id.webox_toolbar_name)).getText().toString());
        View close = page.findViewById(R.id.toolbar_right_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(List.of("VALUE_ADDED CANCEL 用户取消"), callbacks);
    }

    @Test
    public void backGoesBackInThePageThenLeavesItCancelled() throws Exception {
        ServicesWebActivity page = openPage();
        // the user followed a link of the service page
        shadowOf(webView(page)).pushEntryToHistory(shadowOf(webView(page)).getLastLoadedUrl());
        shadowOf(webView(page)).pushEntryToHistory(gateway.baseUrl() + "vasPage/next");
        page.onBackPressed();
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        assertEquals(List.of(), callbacks);
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(List.of("VALUE_ADDED CANCEL 用户取消"), callbacks);
    }
}
