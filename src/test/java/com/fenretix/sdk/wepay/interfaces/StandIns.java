package com.fenretix.sdk.wepay.interfaces;

import com.sk.weichat.stubs.pay.PaymentServer;

import gateway.GatewayServer;

/**
 * One payment back end with its gateway face for all SDK tests of the JVM: the SDK keeps the HTTP
 * client, and with it the gateway address, that it first built.
 */
public final class StandIns {

    public static final PaymentServer payment;
    public static final GatewayServer gateway;

    static {
        try {
            payment = new PaymentServer();
            gateway = new GatewayServer(payment);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("wbx.merchant.url", payment.merchantUrl());
        System.setProperty("wbx.gateway.url", gateway.baseUrl());
    }

    private StandIns() {
    }
}
