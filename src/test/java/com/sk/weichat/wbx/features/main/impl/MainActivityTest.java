package com.sk.weichat.wbx.features.main.impl;

import static com.sk.weichat.wbx.DemoScreens.await;
import static com.sk.weichat.wbx.DemoScreens.tap;
import static com.sk.weichat.wbx.DemoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.wbx.DemoScreens;
import com.sk.weichat.wbx.features.start.impl.StartActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wallet home's balance. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static DemoScreens servers;
    private static Ledger.Wallet wallet;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new DemoScreens();
        wallet = servers.merchant.ledger.createWallet("YOUR_MERCHANT_ID", "张三", "110105194912310046", "8613800138000", "三");
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void newProgram() throws Exception {
        DemoScreens.newProgram();
        DemoScreens.startApp();
        wallet.balance = 12345;
    }

    @Test
    public void theBalanceIsTheImUsersWalletsAndIsFetchedAgainOnResume() {
        CoreManager.getSelf(null).setPacketID(wallet.walletId);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView balance = home.get().findViewById(R.id.tv_walletBalance);
        await("the balance", () -> "123.45".equals(balance.getText().toString()));
        wallet.balance = 100;
        home.pause().resume();
        await("the balance fetched again", () -> "1.00".equals(balance.getText().toString()));
    }

    @Test
    public void anImUserWithoutAWalletSeesTheWalletChosenOnStartAndItIsSavedWithTheImServer() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        type(start.get(), R.id.edt_wallet, wallet.walletId);
        tap(start.get(), R.id.btn_startDemo);
        await("the wallet home", () -> shadowOf(start.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        TextView balance = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.tv_walletBalance);
        await("the balance", () -> "123.45".equals(balance.getText().toString()));
        await("the IM server", () -> wallet.walletId.equals(servers.im.packetIds.get(CoreManager.getSelf(null).getUserId())));
    }
}
