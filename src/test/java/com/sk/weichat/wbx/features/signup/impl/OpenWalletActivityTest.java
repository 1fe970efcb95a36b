package com.sk.weichat.wbx.features.signup.impl;

import static com.sk.weichat.wbx.DemoScreens.await;
import static com.sk.weichat.wbx.DemoScreens.idle;
import static com.sk.weichat.wbx.DemoScreens.tap;
import static com.sk.weichat.wbx.DemoScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.wbx.DemoScreens;
import com.sk.weichat.wbx.features.main.impl.MainActivity;
import com.sk.weichat.wbx.features.start.impl.StartActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The open-wallet form: its checks, the wallet it creates and the wallet already opened. */
@RunWith(RobolectricTestRunner.class)
public class OpenWalletActivityTest {
    private static DemoScreens servers;
    private ActivityController<OpenWalletActivity> form;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new DemoScreens();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void newProgram() throws Exception {
        DemoScreens.newProgram();
        DemoScreens.startApp();
    }

    @Test
    public void eachEmptyRequiredFieldIsAskedForInTheCodesOrder() throws Exception {
        // phone and nickname come from the IM account: here one that has neither
        User self = CoreManager.getSelf(null);
        String telephone = self.getTelephone(), nickName = self.getNickName();
        imAccount(self, "86", "");
        try {
            open();
            assertSubmitAsks("请填写姓名");
            type(form.get(), R.id.edit_realName, "李四");
            assertSubmitAsks("请填写身份证号");
            type(form.get(), R.id.edit_personId, "11010119900307803X");
            assertSubmitAsks("请填写手机号");
            type(form.get(), R.id.edit_phoneNumber, "13800138000");
            assertSubmitAsks("请填写昵称");
        } finally {
            imAccount(self, telephone, nickName);
        }
    }

    @Test
    public void aFullFormCreatesTheWalletStoresItsIdAndEvokesTheCertificateCheck() {
        // the user has allowed the permissions that the SDK asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        List<String> results = new ArrayList<>();
        OnEvokeResultListenerAdapter sdkResults = new OnEvokeResultListenerAdapter() {
            @Override
            public void onEvokeResult(@NotNull AuthType type, @NotNull Status status, @NotNull String msg) {
                results.add(type + " " + status);
            }
        };
        WalletPay.addOnEvokeResultListener(sdkResults);
        try {
            open();
            type(form.get(), R.id.edit_realName, "李四");
            type(form.get(), R.id.edit_personId, "11010119900307803X");
            type(form.get(), R.id.edit_phoneNumber, "13912345678");
            type(form.get(), R.id.edit_nickName, "小李");
            tap(form.get(), R.id.btn_submit);
            await("the wallet home", () -> shadowOf(form.get()).peekNextStartedActivity() != null);
        } finally {
            WalletPay.removeOnEvokeResultListener(sdkResults);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(form.get()).getNextStartedActivity().getComponent().getClassName());
        // the wallet's certificate is installed from its secret key
        assertEquals(List.of("AUTO_CHECK_CER SUCCESS"), results);
        Ledger.Wallet created = servers.merchant.ledger.walletOf("YOUR_MERCHANT_ID", "11010119900307803X");
        assertEquals("13912345678 小李", created.mobile + " " + created.nickName);
        String walletId = created.walletId;
        assertTrue(WalletPay.existsPrivateKeyCerFile("YOUR_MERCHANT_ID", walletId));
        EditText startWalletId = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.edt_wallet);
        assertEquals(walletId, startWalletId.getText().toString());
    }

    @Test
    public void aWalletAlreadyOpenedIsSavedWithTheImUserAndTheFormCloses() throws Exception {
        String walletId = servers.merchant.ledger.createWallet("YOUR_MERCHANT_ID", "张三", "110105194912310038", "8613800138000", "三").walletId;
        open();
        type(form.get(), R.id.edit_realName, "张三");
        type(form.get(), R.id.edit_personId, "110105194912310038");
        tap(form.get(), R.id.btn_submit);
        await("the IM server", () -> form.get().isFinishing());
        assertEquals("该身份证号已开通钱包", ShadowToast.getTextOfLatestToast());
        assertEquals(walletId, servers.im.packetIds.get(CoreManager.getSelf(null).getUserId()));
        assertEquals(walletId, CoreManager.getSelf(null).getPacketID());
    }

    @Test
    public void aRefusedFormShowsTheCauseAndStaysOpen() throws Exception {
        open();
        type(form.get(), R.id.edit_realName, "王五");
        type(form.get(), R.id.edit_personId, "110101199003078031");
        tap(form.get(), R.id.btn_submit);
        await("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("身份证号码校验失败", ShadowToast.getTextOfLatestToast());
        assertFalse(form.get().isFinishing());
        assertNull(servers.merchant.ledger.walletOf("YOUR_MERCHANT_ID", "110101199003078031"));
    }

    @Test
    public void withoutThePublicIpTheFormAsksToCheckTheNetwork() throws Exception {
        System.setProperty("wbx.ipLookup.url", servers.merchant.merchantUrl() + "no-ip");
        try {
            open();
            type(form.get(), R.id.edit_realName, "王五");
            type(form.get(), R.id.edit_personId, "11010519491231002X");
            assertSubmitAsks("请检查网络");
        } finally {
            System.setProperty("wbx.ipLookup.url", servers.merchant.ipLookupUrl());
        }
    }

    private void open() {
        form = Robolectric.buildActivity(OpenWalletActivity.class).setup();
        idle();
    }

    private void assertSubmitAsks(String message) {
        tap(form.get(), R.id.btn_submit);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void imAccount(User user, String telephone, String nickName) throws Exception {
        for (String[] field : new String[][]{{"telephone", telephone}, {"nickName", nickName}}) {
            Field f = User.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(user, field[1]);
        }
    }
}
