package com.sk.weichat.wbx.features.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.sk.weichat.R;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.wbx.features.WalletScreens;
import com.sk.weichat.wbx.features.account.impl.AccountInfoActivity;
import com.sk.weichat.wbx.features.details.impl.BillDetailsActivity;
import com.sk.weichat.wbx.features.details.impl.DetailListFragment;
import com.sk.weichat.wbx.features.details.impl.RedpackDetailsActivity;
import com.sk.weichat.wbx.features.details.impl.TransactionItemDetailsActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account info, bills, red packet details and the wallet home's SDK buttons, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends WalletScreens {

    @Test
    public void accountInfoShowsTheWalletQuery() {
        wallet.operatorRzStatus = Ledger.FAIL;
        AccountInfoActivity info = fromHome(R.id.btn_accountInfo, AccountInfoActivity.class);
        await(() -> !text(info, R.id.tv_name).isEmpty());
        assertEquals("*三 " + wallet.idCardNo.substring(0, 4) + "**********" + wallet.idCardNo.substring(14) + " 138****8000 实名认证通过 手机号认证不通过",
                text(info, R.id.tv_name) + " " + text(info, R.id.tv_idCard) + " " + text(info, R.id.tv_mobilePhone)
                        + " " + text(info, R.id.tv_idCardStatus) + " " + text(info, R.id.tv_phoneAuthStatus));
    }

    @Test
    public void billTabsListTheMonthsBillsInPagesOf20() {
        for (int i = 0; i < 21; i++) {
            paid("RECHARGE", 100);
        }
        paid("WITHHOLDING", 50);
        BillDetailsActivity bills = fromHome(R.id.btn_billingDetails, BillDetailsActivity.class);
        await(() -> count(bills, TitleTabType.ALL) + count(bills, TitleTabType.INCOME) + count(bills, TitleTabType.COST) == 41);
        assertEquals("20 20 1", count(bills, TitleTabType.ALL) + " " + count(bills, TitleTabType.INCOME) + " " + count(bills, TitleTabType.COST));

        // the back end refuses the next page once: the next scroll asks for that page again
        String merchantId = wallet.merchantId;
        wallet.merchantId = "another merchant";
        scrollToTheEnd(bills, TitleTabType.ALL);
        assertEquals("钱包不存在", awaitToast("钱包不存在"));
        wallet.merchantId = merchantId;
        scrollToTheEnd(bills, TitleTabType.ALL);
        await(() -> count(bills, TitleTabType.ALL) == 22);
        assertEquals(22, count(bills, TitleTabType.ALL));

        paid("WITHHOLDING", 70);
        pull(bills, TitleTabType.COST);
        await(() -> count(bills, TitleTabType.COST) == 2);
        assertEquals(2, count(bills, TitleTabType.COST));
    }

    @Test
    public void anotherMonthInThePickerReloadsEveryTab() {
        paid("RECHARGE", 100);
        paid("WITHHOLDING", 50);
        BillDetailsActivity bills = fromHome(R.id.btn_billingDetails, BillDetailsActivity.class);
        await(() -> count(bills, TitleTabType.ALL) + count(bills, TitleTabType.INCOME) + count(bills, TitleTabType.COST) == 4);

        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        bills.findViewById(R.id.tv_date_picker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker[] columns = pickers(picker.getWindow().getDecorView());
        columns[0].setValue(lastMonth.getYear());
        columns[1].setValue(lastMonth.getMonthValue());
        tap(withText(picker.getWindow().getDecorView(), "确定"));
        await(() -> count(bills, TitleTabType.ALL) + count(bills, TitleTabType.INCOME) + count(bills, TitleTabType.COST) == 0);
        assertEquals(String.format("%d-%02d 0 0 0", lastMonth.getYear(), lastMonth.getMonthValue()),
                text(bills, R.id.tv_date_picker) + " " + count(bills, TitleTabType.ALL) + " " + count(bills, TitleTabType.INCOME) + " " + count(bills, TitleTabType.COST));
    }

    @Test
    public void redpackDetailsShowTheReceivedTotalAndBothTabs() {
        Ledger.Wallet sender = newWallet("王五");
        sender.balance = 1_000;
        Ledger.Order packet = payment.ledger.createOrder("REDPACKET", "YOUR_MERCHANT_ID", sender.walletId, "R" + System.nanoTime());
        packet.amount = packet.singleAmount = 188;
        packet.packetType = "GROUP_NORMAL";
        packet.packetCount = 1;
        payment.ledger.pay(packet.serialNumber, "BALANCE");
        payment.ledger.grab(packet.serialNumber, wallet.walletId);
        Ledger.Order mine = payment.ledger.createOrder("REDPACKET", "YOUR_MERCHANT_ID", wallet.walletId, "R" + System.nanoTime());
        mine.amount = 500;
        mine.packetType = "GROUP_LUCK";
        mine.packetCount = 2;
        payment.ledger.pay(mine.serialNumber, "BALANCE");

        RedpackDetailsActivity details = fromHome(R.id.brn_redPackDetails, RedpackDetailsActivity.class);
        await(() -> count(details, TitleTabType.SEND) + count(details, TitleTabType.RECEIVE) == 2 && !text(details, R.id.tv_count).isEmpty());
        assertEquals("1.88元 收到红包总数1个 1 1", text(details, R.id.tv_amount) + " " + text(details, R.id.tv_count)
                + " " + count(details, TitleTabType.RECEIVE) + " " + count(details, TitleTabType.SEND));
    }

    @Test
    public void aTappedBillOpensItsDetails() {
        Ledger.Order order = paid("WITHHOLDING", 1234);
        BillDetailsActivity bills = fromHome(R.id.btn_billingDetails, BillDetailsActivity.class);
        await(() -> count(bills, TitleTabType.ALL) == 1);
        RecyclerView list = list(bills, TitleTabType.ALL);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        tap(list.getChildAt(0));
        TransactionItemDetailsActivity details = next(bills, TransactionItemDetailsActivity.class);
        await(() -> !text(details, R.id.tv_serialNumber).isEmpty());
        assertEquals("-12.34 " + order.requestId + " " + order.serialNumber,
                text(details, R.id.tv_amount) + " " + text(details, R.id.tv_orderNumber) + " " + text(details, R.id.tv_serialNumber));
    }

    @Test
    public void myBankCardsOpensTheSdkCardListWithAFreshToken() {
        tap(home, R.id.btn_myBankCard);
        awaitSdkPage("com.fenretix.sdk.wepay.ui.activity.BankCardActivity");
        assertEquals("ACCESS_CARDlIST", payment.ledger.lastOrder().business);
    }

    @Test
    public void securitySettingsOpensTheSdkSettingsWithAFreshToken() {
        tap(home, R.id.btn_settings);
        awaitSdkPage("com.fenretix.sdk.wepay.ui.activity.SettingActivity");
        assertEquals("ACCESS_SAFETY", payment.ledger.lastOrder().business);
    }

    @Test
    public void deleteCertificateTellsBothOutcomes() {
        tap(home, R.id.btn_deleteCer);
        assertEquals("证书删除成功", awaitToast("证书删除成功"));
        assertFalse(WalletPay.existsPrivateKeyCerFile("YOUR_MERCHANT_ID", wallet.walletId));
        tap(home, R.id.btn_deleteCer);
        String failed = ShadowToast.getTextOfLatestToast();
        assertTrue(failed, failed.startsWith("证书删除失败\n文件是否存在:false\n文件路径："));
    }

    @Test
    public void personAuthenticationAsksFirstWhenVerifiedThenEvokesAuthPerson() {
        payment.ledger.setPersonRzStatus(wallet.walletId, Ledger.SUCCESS);
        tap(home, R.id.btn_personAuth);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.startsWith("人像认证");
        });
        // the gateway knows the person is verified: AUTH_PERSON succeeds without liveness
        assertEquals("人像认证成功", ShadowToast.getTextOfLatestToast());
    }

    /** A paid order of the wallet, as the SDK's payment leaves it. */
    private Ledger.Order paid(String business, long amount) {
        Ledger.Order order = payment.ledger.createOrder(business, "YOUR_MERCHANT_ID", wallet.walletId, "R" + System.nanoTime());
        order.amount = amount;
        payment.ledger.pay(order.serialNumber, "BALANCE");
        return order;
    }

    private static RecyclerView list(Activity screen, TitleTabType tab) {
        for (Fragment page : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            if (page instanceof DetailListFragment && tab.equals(page.getArguments().getParcelable(DetailListFragment.KEY_TITLE_TAB))) {
                return find(page.getView(), RecyclerView.class);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static int count(Activity screen, TitleTabType tab) {
        return list(screen, tab).getAdapter().getItemCount();
    }

    /** The user pulls the list down: the refresh layout calls its listener. */
    private static void pull(Activity screen, TitleTabType tab) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list(screen, tab).getParent();
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void scrollToTheEnd(Activity screen, TitleTabType tab) {
        RecyclerView list = list(screen, tab);
        list.measure(0, 0);
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, -100_000);
        list.scrollBy(0, 100_000);
    }

    private static NumberPicker[] pickers(View root) {
        NumberPicker year = find(root, NumberPicker.class);
        ViewGroup row = (ViewGroup) year.getParent();
        return new NumberPicker[]{year, (NumberPicker) row.getChildAt(row.indexOfChild(year) + 2)};
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
