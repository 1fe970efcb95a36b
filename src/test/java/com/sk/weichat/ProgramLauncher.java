package com.sk.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.stubs.ImServer;
import com.sk.weichat.stubs.pay.PaymentServer;
import com.sk.weichat.ui.base.CoreManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayServer;
import trackserver.TrackUploadServer;

/**
 * The start command: starts the stand-ins on localhost, points the app at them, then, with
 * Robolectric as the Android host, opens the manifest's launcher activity (or the activity named by
 * the first argument, with the string extras key=value that follow) and prints what the screen
 * shows.
 */
public final class ProgramLauncher {

    public static void main(String[] args) throws Exception {
        PaymentServer payment = new PaymentServer();
        GatewayServer gateway = new GatewayServer(payment);
        ImServer im = new ImServer();
        // an upload size above 0 turns tracking on
        TrackUploadServer track = new TrackUploadServer(20);
        im.signIn(CoreManager.getSelf(null).getUserId(), CoreManager.getSelfStatus(null).accessToken);
        System.setProperty("wbx.merchant.url", payment.merchantUrl());
        System.setProperty("wbx.gateway.url", gateway.baseUrl());
        System.setProperty("wbx.dns.servers", "127.0.0.1");
        System.setProperty("wbx.ipLookup.url", payment.ipLookupUrl());
        System.setProperty("weichat.apiUrl", im.apiUrl());
        System.setProperty("fenretix.tracker.baseUrl", track.baseUrl());
        // Android hands bindService the app's own service (Robolectric's default hands none)
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("launcher.args", String.join("\n", args));
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("the screen did not open: " + failure.getTrace());
        }
        System.out.println("tracker points received: " + track.reports.stream().mapToInt(List::size).sum());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The manifest's content providers, as Android installs them before the first activity (tests call
     * it too), on a device with its ANDROID_ID (Robolectric's device has none).
     */
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void show() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            installProviders();
            // what the providers posted at process start (the tracker's service connections) runs
            // before the first activity
            shadowOf(Looper.getMainLooper()).idle();
            String[] args = System.getProperty("launcher.args").split("\n");
            Intent intent = args[0].isEmpty()
                    ? pm.getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, args[0]);
            for (int i = 1; i < args.length; i++) {
                intent.putExtra(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            }
            if (intent.hasExtra("calleeId")) {
                // the IM chat opening a call screen: its friend sync holds the call's peer
                String self = CoreManager.getSelf(app).getUserId();
                boolean caller = self.equals(intent.getStringExtra("callerId"));
                Friend peer = new Friend();
                peer.setUserId(intent.getStringExtra(caller ? "calleeId" : "callerId"));
                peer.setNickName(intent.getStringExtra(caller ? "calleeName" : "callerName"));
                FriendDao.getInstance().createOrUpdateFriend(self, peer);
            }
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // the screen's first server answers
            for (int i = 0; i < 30; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + screen.getName());
            List<String> lines = new ArrayList<>();
            describe(activity.getWindow().getDecorView(), lines);
            lines.forEach(System.out::println);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("opens: " + next.getComponent().getClassName());
            }
        }

        private static void describe(View view, List<String> lines) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                List<String> entries = new ArrayList<>();
                for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                    entries.add(String.valueOf(spinner.getAdapter().getItem(i)));
                }
                lines.add(name + "[" + spinner.getContentDescription() + "] " + spinner.getSelectedItem() + " ▾ " + entries);
            } else if (view instanceof EditText) {
                EditText field = (EditText) view;
                lines.add(name + "[" + (field.length() > 0 ? field.getText() : "(" + field.getHint() + ")") + "]");
            } else if (view instanceof TextView && ((TextView) view).length() > 0) {
                lines.add(name + (view.isClickable() ? "<" + ((TextView) view).getText() + ">" : ((TextView) view).getText()));
            } else if (view instanceof ViewGroup) {
                List<String> inner = view.isClickable() ? new ArrayList<>() : lines;
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    describe(((ViewGroup) view).getChildAt(i), inner);
                }
                if (inner != lines) {
                    lines.add(name + "<" + String.join(" ", inner) + ">");
                }
            }
        }
    }
}
