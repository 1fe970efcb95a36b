package com.sk.weichat.wbx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sk.weichat.stubs.ImServer;
import com.sk.weichat.ProgramLauncher;
import com.sk.weichat.StandIns;
import com.sk.weichat.stubs.pay.PaymentServer;
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;

import gateway.GatewayServer;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.wbx.base.net.WbxRetrofitClient;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import z1w3.mvp.support.MVPHelper;

/**
 * What the wallet demo's screen tests share: the stand-ins the screens talk to (one set per test
 * class), a new program run per test, a user's taps and typing, and waiting for server replies.
 */
public final class DemoScreens {
    public final PaymentServer merchant;
    public final GatewayServer gateway;
    public final ImServer im;

    /**
     * Points the app at the stand-ins of the test JVM (StandIns: the payment back end with its
     * merchant and gateway faces, the IM server with its user signed in); the DNS and tracker
     * addresses at this machine too, where nothing serves them. The app's Retrofit clients live as
     * long as the process (and Robolectric keeps app classes across test classes), so they are built
     * anew here.
     */
    public DemoScreens() throws Exception {
        StandIns.pointTheAppAtThem();
        merchant = StandIns.payment;
        gateway = StandIns.gateway;
        im = StandIns.im;
        System.setProperty("fenretix.tracker.baseUrl", merchant.merchantUrl() + "no-tracker/");
        System.setProperty("wbx.dns.servers", "127.0.0.1");
        WbxRetrofitClient.getInstance();
        WbxRetrofitClient.destory();
    }

    /** The stand-ins stay up for the other test classes. */
    public void stop() {
    }

    /**
     * A new run of the program: the presenters that the screens share start anew from what was
     * saved, and the IM user has no wallet id yet.
     */
    public static void newProgram() throws Exception {
        for (String name : new String[]{"singletons", "createdSingletons"}) {
            Field field = MVPHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            Object shared = field.get(null);
            if (shared instanceof Map) ((Map<?, ?>) shared).clear();
            else ((Collection<?>) shared).clear();
        }
        CoreManager.getSelf(null).setPacketID(null);
    }

    /** The app starts as Android starts it; the SDK's Retrofit is built anew for these servers. */
    public static void startApp() throws Exception {
        ProgramLauncher.installProviders();
        FenretixContextHelper.init(true);
    }

    /** A tap as a user makes it: after the 450 ms in which the screens drop a second tap. */
    public static void tap(Activity activity, int id) {
        sleep(460);
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            sleep(10);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
