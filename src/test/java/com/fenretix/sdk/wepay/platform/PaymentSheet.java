package com.fenretix.sdk.wepay.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView;
import com.fenretix.sdk.wepay.utlis.DesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The SDK's pages as a payer uses them: each page the SDK starts is created and resumed as Android
 * would (a single-top one on top gets the intent, paused around it), and the pay password is typed on its keyboard.
 * Pages of the host are left to the host's test.
 */
public final class PaymentSheet {

    private ActivityController<? extends Activity> controller;

    public PaymentSheet(ActivityController<? extends Activity> front) {
        controller = front;
    }

    public Activity current() {
        return controller.get();
    }

    /** The pay password as the SDK's keyboard sends it: each digit encrypted for the wallet, joined by ";". */
    public static String password(String walletId, String digits) {
        List<String> keys = new ArrayList<>();
        for (char digit : digits.toCharArray()) keys.add(DesHelper.strEnc(String.valueOf(digit), walletId, walletId, null));
        return String.join(";", keys);
    }

    /** Clicks the keyboard's keys as a user does. */
    public void type(String digits) {
        GridView grid = keyboard().findViewById(R.id.gv_keyboard);
        ListAdapter adapter = grid.getAdapter();
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (String.valueOf(digit).equals(((Map<?, ?>) adapter.getItem(i)).get("num"))) {
                    adapter.getView(i, null, grid).findViewById(R.id.tv_number).performClick();
                }
            }
            idle();
        }
    }

    /** The keyboard shown on the current page, or null. */
    public KeyboardView keyboard() {
        return find(current().getWindow().getDecorView());
    }

    private static KeyboardView find(View view) {
        if (view instanceof KeyboardView && view.isShown()) return (KeyboardView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyboardView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Idles the main looper and opens the SDK page started last, if any. */
    public void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().startsWith("com.fenretix.sdk.")) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && current().getClass().getName().equals(next.getComponent().getClassName()) && !current().isFinishing()) {
            controller.pause().newIntent(next).resume();
        } else {
            controller = open(next);
        }
    }

    private static ActivityController<? extends Activity> open(Intent page) {
        try {
            return Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles in 20 ms steps until done, at most about ten seconds. */
    public void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) idle();
    }

    /** Opens the SDK page the host was sent to, waits for its keyboard and types the pay password. */
    public static PaymentSheet pay(Intent page, String digits) {
        PaymentSheet sheet = new PaymentSheet(open(page));
        sheet.await(() -> sheet.keyboard() != null);
        sheet.type(digits);
        return sheet;
    }
}
