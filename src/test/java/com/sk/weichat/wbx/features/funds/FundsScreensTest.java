package com.sk.weichat.wbx.features.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sk.weichat.R;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.wbx.features.WalletScreens;
import com.sk.weichat.wbx.features.funds.receive.impl.ReceiveFundsActivity;
import com.sk.weichat.wbx.features.funds.recharge.impl.RechargeActivity;
import com.sk.weichat.wbx.features.funds.redpack.impl.SendRedpackActivity;
import com.sk.weichat.wbx.features.funds.reslut.ResultActivity;
import com.sk.weichat.wbx.features.funds.transfer.impl.TransferActivity;
import com.sk.weichat.wbx.features.funds.withdraw.impl.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The money screens opened from the wallet home, against the stand-in, the money checked in
 * the ledger; the payer pays on the SDK's payment sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class FundsScreensTest extends WalletScreens {

    @Test
    public void rechargeChecksTheAmountThenPaysAndShowsTheResult() {
        RechargeActivity recharge = fromHome(R.id.btn_recharge, RechargeActivity.class);
        assertFalse(enabled(recharge, R.id.btn_submit));
        type(recharge, R.id.edit_amount, "1.234");
        assertEquals("1.23", text(recharge, R.id.edit_amount));
        type(recharge, R.id.edit_amount, ".");
        tap(recharge, R.id.btn_submit);
        assertEquals("金额填写不正确", awaitToast("金额填写不正确"));
        type(recharge, R.id.edit_amount, "1000000000.01");
        tap(recharge, R.id.btn_submit);
        assertEquals("充值金额超出了上限", awaitToast("充值金额超出了上限"));

        type(recharge, R.id.edit_amount, "12.5");
        tap(recharge, R.id.btn_submit);
        payOnTheSheet();
        await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        ResultActivity result = next(recharge, ResultActivity.class);
        assertEquals("充值结果 充值成功 ¥12.5", text(result, R.id.webox_toolbar_name) + " " + text(result, R.id.tv_content) + " " + text(result, R.id.tv_amount2));
        assertEquals(101_250, wallet.balance);
    }

    @Test
    public void withdrawAllFillsTheBalanceAndTheFeeIsATenth() {
        WithdrawActivity withdraw = fromHome(R.id.btn_withdraw, WithdrawActivity.class);
        tap(withdraw, R.id.btn_withdrawAll);
        await(() -> !text(withdraw, R.id.edit_amount).isEmpty());
        assertEquals("1000.00", text(withdraw, R.id.edit_amount));
        type(withdraw, R.id.edit_amount, "100.05");
        assertEquals("手续费金额10.01元", text(withdraw, R.id.tv_withdrawFee));
        assertEquals("下一步（实际到账金额：90.04）元", text(withdraw, R.id.btn_submit));

        tap(withdraw, R.id.btn_submit);
        payOnTheSheet();
        await(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        ResultActivity result = next(withdraw, ResultActivity.class);
        assertEquals("提现结果 ¥100.05", text(result, R.id.webox_toolbar_name) + " " + text(result, R.id.tv_amount2));
        assertEquals(100_000 - 10_005, wallet.balance);
        assertEquals(9004, payment.ledger.lastOrder().arrivalAmount);
    }

    @Test
    public void transferPaysAndReturnsResultCode15WithItsExtras() {
        Ledger.Wallet target = newWallet("李四");
        TransferActivity transfer = fromHome(R.id.btn_transfer, TransferActivity.class);
        type(transfer, R.id.edit_targetWalletId, target.walletId);
        type(transfer, R.id.edit_mark, "饭钱");
        type(transfer, R.id.edit_amount, "20");
        tap(transfer, R.id.btn_submit);
        payOnTheSheet();
        await(transfer::isFinishing);

        Ledger.Order order = payment.ledger.lastOrder();
        Intent data = shadowOf(transfer).getResultIntent();
        assertEquals(15, shadowOf(transfer).getResultCode());
        assertEquals(order.serialNumber + " " + order.requestId + " 2000 饭钱 1 1", extras(data, "SerialNumber", "requestId", "money", "greetings", "type", "count"));
        assertEquals(Ledger.SEND + " " + target.walletId, order.status + " " + order.targetWalletId);
        assertEquals(98_000, wallet.balance);
    }

    @Test
    public void oneToOneRedpackFromTheChatGoesToItsTargetAndReturnsResultCode13() {
        Ledger.Wallet target = newWallet("李四");
        // the host chat opens the chooser for a result with the other's wallet id
        Activity chooser = Robolectric.buildActivity(SendRedpackActivity.class, new Intent(home, SendRedpackActivity.class)
                .putExtra("KEY_id", target.walletId)).setup().get();
        tap(withText(chooser.getWindow().getDecorView(), "发送一对一红包"));
        // Android hands the result of a page started with FORWARD_RESULT to its starter's caller: the chat
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, shadowOf(chooser).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        SendRedpackActivity form = next(chooser, SendRedpackActivity.class);
        assertFalse(enabled(form, R.id.btn_submit));
        type(form, R.id.edit_redPackAmount, "0");
        tap(form, R.id.btn_submit);
        assertEquals("需要填写正确的红包金额", awaitToast("需要填写正确的红包金额"));

        type(form, R.id.edit_redPackAmount, "8.8");
        tap(form, R.id.btn_submit);
        payOnTheSheet();
        await(form::isFinishing);
        Ledger.Order order = payment.ledger.lastOrder();
        assertEquals(13, shadowOf(form).getResultCode());
        assertEquals(order.requestId + " " + order.serialNumber + " 8.80 1 1", extras(shadowOf(form).getResultIntent(), "requestId", "SerialNumber", "money", "type", "count"));
        assertEquals("ONE_TO_ONE " + target.walletId + " 880", order.packetType + " " + order.targetWalletId + " " + order.amount);
    }

    @Test
    public void normalGroupRedpackIsSingleAmountTimesCount() {
        SendRedpackActivity form = redpackForm("发送普通群红包");
        assertEquals("单个红包", text(form, R.id.tv_amount));
        type(form, R.id.edit_amount, "1.5");
        assertFalse(enabled(form, R.id.btn_submit));
        type(form, R.id.edit_redpackCount, "3");
        assertEquals("¥ 4.50", text(form, R.id.tv_allAmount));

        tap(form, R.id.btn_submit);
        payOnTheSheet();
        await(form::isFinishing);
        assertEquals(13, shadowOf(form).getResultCode());
        assertEquals("1.50", shadowOf(form).getResultIntent().getStringExtra("money"));
        assertEquals("GROUP_NORMAL 3 450", payment.ledger.lastOrder().packetType + " " + payment.ledger.lastOrder().packetCount + " " + payment.ledger.lastOrder().amount);
        assertEquals(99_550, wallet.balance);
    }

    @Test
    public void luckGroupRedpackSplitsItsTotal() {
        SendRedpackActivity form = redpackForm("发送手气群红包");
        assertEquals("总金额", text(form, R.id.tv_amount));
        type(form, R.id.edit_amount, "5");
        type(form, R.id.edit_redpackCount, "2");
        assertEquals("¥ 5.00", text(form, R.id.tv_allAmount));

        tap(form, R.id.btn_submit);
        payOnTheSheet();
        await(form::isFinishing);
        assertEquals(13, shadowOf(form).getResultCode());
        assertEquals("GROUP_LUCK 2 500", payment.ledger.lastOrder().packetType + " " + payment.ledger.lastOrder().packetCount + " " + payment.ledger.lastOrder().amount);
    }

    @Test
    public void receiveFundsConfirmsATransfer() {
        Ledger.Order transfer = sentToMe("TRANSFER");
        ReceiveFundsActivity receive = fromHome(R.id.btn_receiveFunds, ReceiveFundsActivity.class);
        assertFalse(enabled(receive, R.id.btn_receiveTransfer));
        type(receive, R.id.edit_requestId, transfer.serialNumber);
        type(receive, R.id.edit_walletId, wallet.walletId);
        tap(receive, R.id.btn_receiveTransfer);
        assertEquals("转账确认成功", awaitToast("转账确认成功"));
        assertEquals(100_300, wallet.balance);
    }

    @Test
    public void receiveFundsRefusesATransfer() {
        Ledger.Order transfer = sentToMe("TRANSFER");
        ReceiveFundsActivity receive = fromHome(R.id.btn_receiveFunds, ReceiveFundsActivity.class);
        type(receive, R.id.edit_requestId, transfer.serialNumber);
        type(receive, R.id.edit_walletId, wallet.walletId);
        tap(receive, R.id.btn_refundTransfer);
        assertEquals("转账拒收成功", awaitToast("转账拒收成功"));
        assertEquals(Ledger.REJECT + " 100000 1300", transfer.status + " " + wallet.balance + " " + payment.ledger.wallet(transfer.walletId).balance);
    }

    @Test
    public void receiveFundsGrabsARedpackOnceBothFieldsAreFilled() {
        Ledger.Order packet = sentToMe("REDPACKET");
        ReceiveFundsActivity receive = fromHome(R.id.btn_receiveFunds, ReceiveFundsActivity.class);
        type(receive, R.id.edit_requestId, packet.serialNumber);
        assertFalse(enabled(receive, R.id.btn_rushRedpack));
        type(receive, R.id.edit_walletId, wallet.walletId);
        tap(receive, R.id.btn_rushRedpack);
        assertEquals("抢红包成功", awaitToast("抢红包成功"));
        assertEquals(100_300, wallet.balance);
    }

    @Test
    public void aRechargeStillInProcessIsQueriedFiveTimesThenShownAsInProcess() {
        RechargeActivity recharge = fromHome(R.id.btn_recharge, RechargeActivity.class);
        type(recharge, R.id.edit_amount, "3");
        tap(recharge, R.id.btn_submit);
        payment.ledger.settleLater = true;
        try {
            payOnTheSheet();
            assertEquals("充值处理中", awaitToast("充值处理中"));
        } finally {
            payment.ledger.settleLater = false;
        }
        assertEquals(Ledger.PROCESS, payment.ledger.lastOrder().status);
        assertNull(shadowOf(recharge).peekNextStartedActivity());
    }

    /** An order of 3.00 yuan from another wallet to this one, paid by its sender. */
    private Ledger.Order sentToMe(String business) {
        Ledger.Wallet sender = newWallet("王五");
        sender.balance = 1_300;
        Ledger.Order order = payment.ledger.createOrder(business, "YOUR_MERCHANT_ID", sender.walletId, "R" + System.nanoTime());
        order.amount = order.singleAmount = 300;
        order.targetWalletId = wallet.walletId;
        order.packetType = "ONE_TO_ONE";
        order.packetCount = 1;
        payment.ledger.pay(order.serialNumber, "BALANCE");
        return order;
    }

    private SendRedpackActivity redpackForm(String kind) {
        SendRedpackActivity chooser = fromHome(R.id.btn_sendRedPack, SendRedpackActivity.class);
        tap(withText(chooser.getWindow().getDecorView(), kind));
        return next(chooser, SendRedpackActivity.class);
    }

    private static String extras(Intent data, String... keys) {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(values.length() == 0 ? "" : " ").append(data.getStringExtra(key));
        }
        return values.toString();
    }
}
