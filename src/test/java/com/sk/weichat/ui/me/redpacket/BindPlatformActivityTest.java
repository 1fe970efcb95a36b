package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.stubs.ImServer;
import com.sk.weichat.ui.base.CoreManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPlatformActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String userId = CoreManager.getSelf(app).getUserId();
    private ImServer server;
    private BindPlatformActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ImServer();
        System.setProperty("weichat.apiUrl", server.apiUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("weichat.apiUrl");
        server.stop();
    }

    @Test
    public void showsTheBoundAccountChecksTheFieldsAndBinds() {
        server.signIn(userId, CoreManager.getSelfStatus(app).accessToken);
        server.platformAccounts.put(userId, account("张三", "zs001", "https://a.example/zs"));
        activity = Robolectric.buildActivity(BindPlatformActivity.class).setup().get();
        await(() -> field(R.id.link_edit).length() > 0);
        assertEquals("张三", text(R.id.name_edit));
        assertEquals("zs001", text(R.id.account_edit));

        field(R.id.name_edit).setText(" ");
        field(R.id.account_edit).setText("");
        field(R.id.link_edit).setText("");
        assertBindShows(activity.getString(R.string.input_name_hint));
        field(R.id.name_edit).setText("李四");
        assertBindShows(activity.getString(R.string.please_input_platform_account));
        field(R.id.account_edit).setText("ls002");
        assertBindShows(activity.getString(R.string.please_input_platform_url));
        field(R.id.link_edit).setText("https://b.example/ls");
        activity.findViewById(R.id.bind_btn).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(account("李四", "ls002", "https://b.example/ls"), server.platformAccounts.get(userId));
    }

    @Test
    public void aServerFailureShowsSubmitFailed() {
        // the server does not know the signed-in user's access token
        activity = Robolectric.buildActivity(BindPlatformActivity.class).setup().get();
        await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        field(R.id.name_edit).setText("李四");
        field(R.id.account_edit).setText("ls002");
        field(R.id.link_edit).setText("https://b.example/ls");
        activity.findViewById(R.id.bind_btn).performClick();
        await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(server.platformAccounts.isEmpty());
    }

    private void assertBindShows(String hint) {
        activity.findViewById(R.id.bind_btn).performClick();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private static Map<String, String> account(String name, String number, String url) {
        Map<String, String> account = new LinkedHashMap<>();
        account.put("name", name);
        account.put("number", number);
        account.put("url", url);
        return account;
    }

    /** Runs the main looper until the server's reply has been handled. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no reply from the IM server");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
