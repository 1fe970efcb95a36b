package com.sk.weichat.wbx.features.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.features.liveness.FaceResultDialog;
import com.fenretix.sdk.wepay.features.validate.ValidatePasswordActivity;
import com.fenretix.sdk.wepay.platform.PaymentSheet;
import com.fenretix.sdk.wepay.net.bean.PayAuthType;
import com.sk.weichat.R;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.wbx.features.WalletScreens;
import com.sk.weichat.wbx.features.funds.order.impl.OrderPayActivity;
import com.sk.weichat.wbx.features.funds.order.impl.OrderRefundActivity;
import com.sk.weichat.wbx.features.funds.order.impl.OrderRefundDetailsActivity;
import com.sk.weichat.wbx.features.funds.reslut.ResultActivity;
import com.sk.weichat.wbx.features.service.confirm.impl.ConfirmPasswordActivity;
import com.sk.weichat.wbx.features.service.plus.impl.PlusServiceListActivity;
import com.sk.weichat.wbx.features.service.plus.impl.PlusServiceType;
import com.welmebex.service.sdk.ui.activity.ServicesWebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Order pay, refund, confirm password and the value-added services, from the wallet home against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceScreensTest extends WalletScreens {

    @Test
    public void onlineOrderPayNeedsSummaryAndAmountThenPaysAndShowsTheResult() {
        OrderPayActivity order = fromHome(R.id.btn_orderPay, OrderPayActivity.class);
        type(order, R.id.edit_amount, "9.9");
        assertFalse(enabled(order, R.id.btn_submit));
        type(order, R.id.edit_description, "咖啡");
        tap(order, R.id.btn_submit);
        payOnTheSheet();
        await(() -> shadowOf(order).peekNextStartedActivity() != null);
        ResultActivity result = next(order, ResultActivity.class);
        assertEquals("订单支付结果 ¥   9.9", text(result, R.id.webox_toolbar_name) + " " + text(result, R.id.tv_amount3));
        assertEquals("ONLINEPAY 咖啡 99010", payment.ledger.lastOrder().business + " " + payment.ledger.lastOrder().remark + " " + wallet.balance);
    }

    @Test
    public void appOrderPayNeedsATimeoutOf1To1440Minutes() {
        OrderPayActivity order = fromHome(R.id.btn_orderPay, OrderPayActivity.class);
        choose(order, R.id.spinner_payMode, 1);
        assertTrue(visible(order, R.id.rl_timeout));
        type(order, R.id.edit_description, "会员");
        type(order, R.id.edit_amount, "5");
        type(order, R.id.edit_timeout, "1441");
        assertFalse(enabled(order, R.id.btn_submit));
        type(order, R.id.edit_timeout, "0");
        assertFalse(enabled(order, R.id.btn_submit));
        type(order, R.id.edit_timeout, "30");
        choose(order, R.id.spinner_limitAcc, 2);
        tap(order, R.id.btn_submit);
        payOnTheSheet();
        // the screen shows nothing: the ledger shows the payment
        assertEquals("APP_PAY SUCCESS 99500", payment.ledger.lastOrder().business + " " + payment.ledger.lastOrder().status + " " + wallet.balance);
    }

    @Test
    public void aPaidOrderIsRefundedAndAnUnknownOneIsRefused() {
        Ledger.Order paid = paidOnlineOrder(1_000);
        OrderRefundActivity refund = fromHome(R.id.btn_orderRefund, OrderRefundActivity.class);
        type(refund, R.id.edit_serialNumber, "S404");
        assertFalse(enabled(refund, R.id.btn_submit));
        type(refund, R.id.edit_amount, "2");
        tap(refund, R.id.btn_submit);
        assertEquals("原订单不存在", awaitToast("原订单不存在"));

        type(refund, R.id.edit_serialNumber, paid.serialNumber);
        tap(refund, R.id.btn_submit);
        assertEquals("退款成功", awaitToast("退款成功"));
        assertEquals(99_200, wallet.balance);
    }

    @Test
    public void theRefundQueryShowsTheRefundDetails() {
        Ledger.Order paid = paidOnlineOrder(1_000);
        Ledger.Refund done = payment.ledger.refund("YOUR_MERCHANT_ID", "RQ" + paid.serialNumber, paid.serialNumber, 150);
        OrderRefundActivity refund = fromHome(R.id.btn_orderRefund, OrderRefundActivity.class);
        assertFalse(enabled(refund, R.id.btn_orderRefundQuery));
        type(refund, R.id.edit_orderNumber, done.requestId);
        tap(refund, R.id.btn_orderRefundQuery);
        await(() -> shadowOf(refund).peekNextStartedActivity() != null);
        OrderRefundDetailsActivity details = next(refund, OrderRefundDetailsActivity.class);
        assertEquals("1.50 CNY " + done.requestId + " " + done.serialNumber + " YOUR_MERCHANT_ID",
                text(details, R.id.tv_amount) + " " + text(details, R.id.tv_currency) + " " + text(details, R.id.tv_orderNumber)
                        + " " + text(details, R.id.tv_serialNumber) + " " + text(details, R.id.tv_merchant_id));
    }

    @Test
    public void confirmPasswordOfThePasswordTypeShowsTheResult() {
        ConfirmPasswordActivity confirm = fromHome(R.id.btn_confirmPassword, ConfirmPasswordActivity.class);
        tap(confirm, R.id.btn_submit);
        PaymentSheet.pay(awaitSdkPage("com.fenretix.sdk.wepay.features.validate.ValidatePasswordActivity"), PASSWORD);
        assertEquals("确认密码 >>> statusSUCCESS, cause:", awaitToast("确认密码 >>> statusSUCCESS, cause:"));
        assertEquals("VALIDATE_PASSWORD " + PayAuthType.FORCE_PAY_PASSWORD, payment.ledger.lastOrder().business + " " + WalletPay.getCurrentDefaultValidatePasswordType());
    }

    @Test
    public void confirmPasswordOfTheFaceTypeEndsAtTheRefusedFaceLicence() {
        ConfirmPasswordActivity confirm = fromHome(R.id.btn_confirmPassword, ConfirmPasswordActivity.class);
        choose(confirm, R.id.spinner_face, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(confirm, R.id.btn_submit);
        PaymentSheet sheet = new PaymentSheet(Robolectric.buildActivity(ValidatePasswordActivity.class,
                awaitSdkPage(ValidatePasswordActivity.class.getName())).setup());
        assertEquals(PayAuthType.FORCE_FACE_SCAN, WalletPay.getCurrentDefaultValidatePasswordType());
        sheet.await(() -> withText(sheet.current().getWindow().getDecorView(), "刷脸支付") != null);
        tap(withText(sheet.current().getWindow().getDecorView(), "刷脸支付"));
        // the face check ends at the liveness library's refused licence: no result comes back
        sheet.await(() -> ShadowDialog.getLatestDialog() instanceof FaceResultDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FaceResultDialog);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachValueAddedServiceGetsItsTokenAndOpensTheServicePage() {
        PlusServiceListActivity services = fromHome(R.id.btn_plusService, PlusServiceListActivity.class);
        RecyclerView grid = findGrid(services);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        assertEquals(PlusServiceType.values().length, grid.getAdapter().getItemCount());
        for (int i = 0; i < PlusServiceType.values().length; i++) {
            tap(grid.getChildAt(i));
            Intent page = awaitSdkPage("com.welmebex.service.sdk.ui.activity.ServicesWebActivity");
            assertEquals("VALUE_ADDED", payment.ledger.lastOrder().business);
            assertEquals(payment.ledger.lastOrder().token, page.getStringExtra("token"));
            // the service page that the page's web view loads names the service picked
            ServicesWebActivity opened = Robolectric.buildActivity(ServicesWebActivity.class, page).setup().get();
            WebView view = opened.findViewById(com.welmebex.service.sdk.R.id.wv_financial);
            await(() -> shadowOf(view).getLastLoadedUrl() != null);
            String name = PlusServiceType.values()[i].name();
            assertTrue(name, fetch(shadowOf(view).getLastLoadedUrl()).contains("<h1>" + name + "</h1>"));
        }
    }

    /** The page at the URL, as a web view gets it. */
    private static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView findGrid(PlusServiceListActivity services) {
        ViewGroup pull = services.findViewById(R.id.recycler_view);
        ViewGroup swipe = (ViewGroup) pull.getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) return (RecyclerView) swipe.getChildAt(i);
        }
        throw new AssertionError("no grid");
    }

    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An online order of the wallet, paid as the SDK leaves it. */
    private Ledger.Order paidOnlineOrder(long amount) {
        Ledger.Order order = payment.ledger.createOrder("ONLINEPAY", "YOUR_MERCHANT_ID", wallet.walletId, "R" + System.nanoTime());
        order.amount = amount;
        payment.ledger.pay(order.serialNumber, "BALANCE");
        return order;
    }
}
