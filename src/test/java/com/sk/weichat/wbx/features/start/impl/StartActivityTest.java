package com.sk.weichat.wbx.features.start.impl;

import static com.sk.weichat.wbx.DemoScreens.await;
import static com.sk.weichat.wbx.DemoScreens.idle;
import static com.sk.weichat.wbx.DemoScreens.tap;
import static com.sk.weichat.wbx.DemoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.sk.weichat.R;
import com.sk.weichat.wbx.DemoScreens;
import com.sk.weichat.wbx.constant.Constants.Environment;
import com.sk.weichat.wbx.features.main.impl.MainActivity;
import com.sk.weichat.wbx.features.signup.impl.OpenWalletActivity;
import com.sk.weichat.wbx.platform.widget.loading.LoadingDialog;

import app.biz.page.LoadingDialogConfig;
import app.biz.page.WePaySdkApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Start screen: its settings, saved and shown again in a new run, and its two ways on. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static DemoScreens servers;
    private ActivityController<StartActivity> screen;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new DemoScreens();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void open() throws Exception {
        DemoScreens.newProgram();
        DemoScreens.startApp();
        screen = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
    }

    @Test
    public void theEnvironmentIsSavedAndTheMerchantListFollowsIt() throws Exception {
        choose(R.id.spinner_environment, "PRO");
        reopen();
        assertEquals("PRO", spinner(R.id.spinner_environment).getSelectedItem());
        assertEquals(Environment.PRO.getMerchantIdList(), entries(R.id.spinner_merchantNumber));
    }

    @Test
    public void theMerchantIdIsSavedAndShownAgain() throws Exception {
        choose(R.id.spinner_merchantNumber, "YOUR_MERCHANT_ID");
        reopen();
        assertEquals("YOUR_MERCHANT_ID", spinner(R.id.spinner_merchantNumber).getSelectedItem());
    }

    @Test
    public void theRandomKeyboardChoiceIsSavedAndShownAgain() throws Exception {
        choose(R.id.spinner_keyboard, "是");
        reopen();
        assertEquals("是", spinner(R.id.spinner_keyboard).getSelectedItem());
    }

    @Test
    public void theFourColourChoicesAreSavedAndShownAgain() throws Exception {
        choose(R.id.spinner_titleBgColor, "蓝色");
        choose(R.id.spinner_titleTextColor, "白色");
        choose(R.id.spinner_buttonBgColor, "红色");
        choose(R.id.spinner_buttonTextColor, "黑色");
        reopen();
        assertEquals("蓝色", spinner(R.id.spinner_titleBgColor).getSelectedItem());
        assertEquals("白色", spinner(R.id.spinner_titleTextColor).getSelectedItem());
        assertEquals("红色", spinner(R.id.spinner_buttonBgColor).getSelectedItem());
        assertEquals("黑色", spinner(R.id.spinner_buttonTextColor).getSelectedItem());
    }

    @Test
    public void theWalletIdIsKeptAsTyped() throws Exception {
        type(screen.get(), R.id.edt_wallet, " 6000 1 ");
        reopen();
        assertEquals(" 6000 1 ", ((EditText) screen.get().findViewById(R.id.edt_wallet)).getText().toString());
    }

    @Test
    public void openWalletOpensTheForm() {
        tap(screen.get(), R.id.tv_openWallet);
        assertEquals(OpenWalletActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startDemoWithAKnownWalletAppliesTheSdkSettingsAndOpensTheWalletHome() {
        choose(R.id.spinner_keyboard, "是");
        choose(R.id.spinner_buttonBgColor, "红色");
        choose(R.id.spinner_titleTextColor, "白色");
        type(screen.get(), R.id.edt_wallet, servers.merchant.ledger.createWallet("YOUR_MERCHANT_ID", "张三", "11010519491231002X", "8613800138000", "三").walletId);
        tap(screen.get(), R.id.btn_startDemo);
        await("the wallet home", () -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(WePaySdkApi.Config.getUseRandomKeyboard());
        assertEquals(LoadingDialog.class, LoadingDialogConfig.Settings.getLoadingClass());
        assertTrue(LoadingDialogConfig.Settings.getWidgetDecorations().get(WidgetCate.BUTTON).getBackground() instanceof GradientDrawable);
        assertEquals(0xFFFFFFFF, LoadingDialogConfig.Settings.getWidgetDecorations().get(WidgetCate.TITLE_BAR).getTextColor().getDefaultColor());
    }

    @Test
    public void startDemoWithAnUnknownWalletShowsTheFailureAndStays() {
        type(screen.get(), R.id.edt_wallet, "404");
        tap(screen.get(), R.id.btn_startDemo);
        await("the failure message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("钱包不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** Leaves the screen and opens it again in a new run of the program. */
    private void reopen() throws Exception {
        screen.pause().stop().destroy();
        DemoScreens.newProgram();
        screen = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
    }

    private void choose(int id, String entry) {
        Spinner spinner = spinner(id);
        spinner.setSelection(entries(id).indexOf(entry));
        idle();
    }

    private List<Object> entries(int id) {
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < spinner(id).getCount(); i++) entries.add(spinner(id).getItemAtPosition(i));
        return entries;
    }

    private Spinner spinner(int id) {
        return screen.get().findViewById(id);
    }
}
