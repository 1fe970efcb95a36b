package com.sk.weichat;

import com.sk.weichat.stubs.ImServer;
import com.sk.weichat.stubs.pay.PaymentServer;
import com.sk.weichat.ui.base.CoreManager;

import gateway.GatewayServer;

/**
 * The payment back end and its gateway, started once per test JVM: the SDK and the demo build their
 * HTTP clients once, on the first address they are given, so every test that goes through them
 * shares these stand-ins.
 */
public final class StandIns {

    public static final PaymentServer payment;
    public static final GatewayServer gateway;
    public static final ImServer im;

    static {
        try {
            gateway = GatewayServer.shared();
            payment = gateway.payment;
            im = new ImServer();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        im.signIn(CoreManager.getSelf(null).getUserId(), CoreManager.getSelfStatus(null).accessToken);
    }

    private StandIns() {
    }

    /** Points the app at the stand-ins. */
    public static void pointTheAppAtThem() {
        System.setProperty("wbx.merchant.url", payment.merchantUrl());
        System.setProperty("wbx.gateway.url", gateway.baseUrl());
        System.setProperty("wbx.ipLookup.url", payment.ipLookupUrl());
        System.setProperty("weichat.apiUrl", im.apiUrl());
    }
}
