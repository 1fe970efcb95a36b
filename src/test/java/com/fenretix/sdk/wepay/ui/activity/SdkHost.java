package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.sk.weichat.ProgramLauncher;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host side of the SDK's page tests. */
final class SdkHost {

    private SdkHost() {
    }

    /**
     * The permissions the SDK asks before a business (and the extra ones given) allowed by the user,
     * the app started as Android starts it, the SDK's gateway client built for the stand-in, and a
     * screen in front.
     */
    static void start(String... extraPermissions) throws Exception {
        String[] permissions = Arrays.copyOf(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE}, 4 + extraPermissions.length);
        System.arraycopy(extraPermissions, 0, permissions, 4, extraPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ProgramLauncher.installProviders();
        FenretixContextHelper.init(true);
        Robolectric.buildActivity(Activity.class).setup();
    }

    /** Runs the main looper in 20 ms steps, at most the given number, until done. */
    static void await(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent that started the page, waited for as {@link #await} waits. */
    static Intent nextIntent(int steps, Class<? extends Activity> page) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(steps, () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && page.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(page.getSimpleName() + " not started", started[0]);
        return started[0];
    }
}
