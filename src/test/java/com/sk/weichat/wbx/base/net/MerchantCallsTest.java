package com.sk.weichat.wbx.base.net;

import static org.junit.Assert.assertEquals;

import com.fenretix.sdk.wepay.base.exception.ResultException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sk.weichat.stubs.pay.PaymentServer;
import com.sk.weichat.wbx.base.net.factory.CustomGsonConverterFactory;
import com.sk.weichat.wbx.domain.bean.WalletCreateBean;
import com.sk.weichat.wbx.domain.bean.WalletQueryBean;
import com.sk.weichat.wbx.domain.entity.TokenEntity;
import com.sk.weichat.wbx.domain.entity.WalletCreateEntity;
import com.sk.weichat.wbx.domain.entity.WalletQueryEntity;
import com.sk.weichat.wbx.utils.NetUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import retrofit2.Retrofit;

/**
 * The merchant calls of WePayService, read by CustomGsonConverterFactory, and the IP lookup, against
 * the payment back-end stand-in.
 */
public class MerchantCallsTest {
    private final PaymentServer server = new PaymentServer();
    private final WePayService service = new Retrofit.Builder().baseUrl(server.merchantUrl())
            .addConverterFactory(CustomGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(WePayService.class);

    public MerchantCallsTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aCreatedWalletShowsItsBalanceAfterAPaidRecharge() {
        WalletCreateBean wallet = WalletCreateEntity.toBean(service.walletCreate(params(
                "name", "张三", "idCardNo", "11010519491231002X", "mobile", "8613800138000", "nickName", "三")).blockingFirst());
        assertEquals("SUCCESS", wallet.getStatus());
        TokenEntity recharge = service.walletRecharge(params("walletId", wallet.getWalletId(), "amount", "12345")).blockingFirst();
        server.ledger.pay(TokenEntity.toBean(recharge).getSerialNumber(), "BANK_CARD");

        WalletQueryBean query = WalletQueryEntity.toBean(service.walletQuery(params("walletId", wallet.getWalletId())).blockingFirst());
        assertEquals("123.45", query.getBalanceBigDecimal().toPlainString());
    }

    @Test
    public void anUnknownWalletIsABusinessFailureWithTheServerMessage() {
        try {
            service.walletQuery(params("walletId", "404")).blockingFirst();
        } catch (ResultException e) {
            assertEquals("钱包不存在", e.getMessage());
            return;
        }
        throw new AssertionError("no ResultException");
    }

    @Test
    public void aCallMovedToAnErrorPageFailsToItsErrorHandler() {
        // the server sends the call on to its error page
        server.http().createContext("/moved/", exchange -> {
            exchange.getResponseHeaders().set("Location", "/error/page");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        WbxRetrofitClient.getInstance();
        WbxRetrofitClient.destory();
        String merchantUrl = System.setProperty("wbx.merchant.url", server.merchantUrl() + "moved/");
        List<String> shown = new ArrayList<>();
        try {
            WbxRetrofitClient.getInstance().createService(WePayService.class).walletQuery(params("walletId", "1"))
                    .subscribe(entity -> shown.add("answer"), new FailedFlowable(shown::add));
        } finally {
            if (merchantUrl != null) System.setProperty("wbx.merchant.url", merchantUrl);
            else System.clearProperty("wbx.merchant.url");
            WbxRetrofitClient.destory();
        }
        assertEquals(List.of("未知错误"), shown);
    }

    @Test
    public void aCallRefusedWithAMessageShowsThatMessage() {
        server.http().createContext("/webox/walletQuery", exchange -> {
            byte[] body = "{\"message\":\"钱包已冻结\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        List<String> shown = new ArrayList<>();
        service.walletQuery(params("walletId", "1")).subscribe(entity -> shown.add("answer"), new FailedFlowable(shown::add));
        assertEquals(List.of("钱包已冻结"), shown);
    }

    @Test
    public void theIpLookupAsksTheSetAddress() {
        System.setProperty("wbx.ipLookup.url", server.ipLookupUrl());
        try {
            assertEquals("127.0.0.1", NetUtils.getNetIp());
        } finally {
            System.clearProperty("wbx.ipLookup.url");
        }
    }

    private static Map<String, Object> params(String... keyValues) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", "3.0");
        params.put("merchantId", "YOUR_MERCHANT_ID");
        params.put("requestId", String.valueOf(System.nanoTime()));
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }
}
