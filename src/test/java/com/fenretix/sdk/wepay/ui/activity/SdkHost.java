package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.sk.weichat.ProgramLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
        task.clear();
        forResult.clear();
        task.add(Robolectric.buildActivity(Activity.class).setup());
    }

    /** The app's task, bottom first (the host's screen), as Android keeps it: the top page resumed, the others stopped. */
    private static final List<ActivityController<? extends Activity>> task = new ArrayList<>();

    /** The pages started for a result: the page below gets it when they leave. */
    private static final Set<Activity> forResult = new HashSet<>();

    /**
     * Waits for the page the SDK starts next and shows it as Android does. A CLEAR_TOP start of a
     * page in the task finishes the pages above it and hands it the intent, single-top: a page in
     * front is paused around it, a stopped one then comes back. Any other start covers the front
     * page with a new one.
     */
    static <T extends Activity> T open(int steps, Class<T> page) throws InterruptedException {
        Intent intent = nextIntent(steps, page);
        ActivityController<? extends Activity> running = null;
        for (ActivityController<? extends Activity> controller : task) {
            if (controller.get().getClass() == page && !controller.get().isFinishing()) running = controller;
        }
        if (running != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            boolean inFront = front() == running;
            while (task.get(task.size() - 1) != running) task.remove(task.size() - 1).close();
            if (inFront) running.pause().newIntent(intent).resume();
            else running.newIntent(intent).restart().resume();
        } else {
            ActivityController<? extends Activity> covered = front().pause();
            ShadowActivity.IntentForResult start;
            do start = shadowOf(covered.get()).getNextStartedActivityForResult(); while (start != null && start.intent != intent);
            task.add(running = Robolectric.buildActivity(page, intent).setup());
            if (start != null && start.requestCode >= 0) forResult.add(running.get());
            covered.stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page.cast(running.get());
    }

    /**
     * The page in front once the finished pages have left the task: the page they covered comes
     * back, with the result of the page above it if that page was started for one.
     */
    static ActivityController<? extends Activity> front() {
        Activity gone = null;
        while (task.get(task.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> leaving = task.remove(task.size() - 1);
            leaving.close();
            gone = leaving.get();
        }
        if (gone != null) {
            ActivityController<? extends Activity> uncovered = task.get(task.size() - 1).restart();
            if (forResult.remove(gone)) {
                shadowOf(uncovered.get()).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
            uncovered.resume();
        }
        return task.get(task.size() - 1);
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
