/*
 * Stand-in for the payment back end (not part of this program; Constants.Environment's base URL).
 * One HttpServer on a free localhost port over one in-memory Ledger. This file is its merchant face:
 * every call of the demo's WePayService (form POSTs under webox/ and onlinepay/order_V3), answered
 * as JSON from the request and the ledger, with "code":"SUCCESS"; a refused call (unknown wallet,
 * bad value, ...) answers {"code":<code>,"message":<text>}, which CustomGsonConverterFactory turns
 * into a ResultException. An unknown path answers 404. GET ip answers the caller's address (the
 * "what is my IP" lookup of NetUtils). Orders stay PROCESS until paid through the SDK gateway face
 * (Ledger.pay). Point the app at it with -Dwbx.merchant.url=<merchantUrl()> and
 * -Dwbx.ipLookup.url=<ipLookupUrl()>.
 */
package com.sk.weichat.stubs.pay;

import com.google.gson.Gson;
import com.sk.weichat.stubs.pay.Ledger.LedgerException;
import com.sk.weichat.stubs.pay.Ledger.Order;
import com.sk.weichat.stubs.pay.Ledger.Refund;
import com.sk.weichat.stubs.pay.Ledger.Wallet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class PaymentServer {

    public final Ledger ledger = new Ledger();
    private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();
    private final HttpServer server;

    public PaymentServer() throws IOException {
        routes.put("webox/walletCreate", this::walletCreate);
        routes.put("webox/walletQuery", this::walletQuery);
        routes.put("webox/walletBaseInfoQuery", p -> {
            Wallet w = wallet(p);
            return answer("personRzStatus", w.personRzStatus, "status", w.idCardRzStatus);
        });
        routes.put("webox/clientTokenCreate", p -> token(newOrder(req(p, "businessType"), p)));
        routes.put("webox/payPasswordValidateCreate", p -> token(newOrder("VALIDATE_PASSWORD", p)));
        routes.put("webox/valueAddedCreate", p -> {
            String itemCode = req(p, "itemCode");
            Order o = newOrder("VALUE_ADDED", p);
            o.itemCode = itemCode;
            return token(o);
        });
        routes.put("webox/recharge", p -> {
            long amount = fen(p, "amount");
            Order o = newOrder("RECHARGE", p);
            o.amount = amount;
            return token(o);
        });
        routes.put("webox/withholding", p -> {
            long amount = fen(p, "amount");
            long arrival = fen(p, "arrivalAmount");
            if (arrival > amount) {
                throw new LedgerException("AMOUNT_ERROR", "到账金额大于提现金额");
            }
            Order o = newOrder("WITHHOLDING", p);
            o.amount = amount;
            o.arrivalAmount = arrival;
            return token(o);
        });
        routes.put("webox/transferCreateOrder", p -> {
            long amount = fen(p, "amount");
            String target = ledger.wallet(req(p, "merchantId"), req(p, "targetWalletId")).walletId;
            if (target.equals(p.get("walletId"))) {
                throw new LedgerException("TARGET_ERROR", "不能转账给自己");
            }
            Order o = newOrder("TRANSFER", p);
            o.amount = amount;
            o.targetWalletId = target;
            return token(o);
        });
        routes.put("webox/redPacket", this::redPacket);
        routes.put("webox/onlinePayOrder", p -> {
            long amount = fen(p, "amount");
            Order o = newOrder("ONLINEPAY", p);
            o.amount = amount;
            o.remark = p.getOrDefault("productInfo", "");
            return token(o);
        });
        routes.put("onlinepay/order_V3", p -> {
            long amount = fen(p, "orderAmount");
            Map<String, String> q = new HashMap<>(p);
            q.put("walletId", req(p, "openId"));
            q.put("merchantId", p.getOrDefault("partnerId", req(p, "merchantId")));
            Order o = newOrder("APP_PAY", q);
            o.amount = amount;
            o.remark = p.getOrDefault("productInfo", "");
            return token(o);
        });
        routes.put("webox/rechargeQuery", p -> query(p, "RECHARGE"));
        routes.put("webox/withholdingQuery", p -> query(p, "WITHHOLDING"));
        routes.put("webox/transferQueryOrder", p -> query(p, "TRANSFER"));
        routes.put("webox/redPacketQuery", p -> query(p, "REDPACKET"));
        routes.put("webox/onlinePayOrderQuery", p -> query(p, "ONLINEPAY"));
        routes.put("webox/transferConfirmOrder", p -> settle(p, true));
        routes.put("webox/transferRefuseOrder", p -> settle(p, false));
        routes.put("webox/redPacketGrab", p -> {
            req(p, "merchantId");
            return answer("amount", String.valueOf(ledger.grab(req(p, "serialNumber"), req(p, "walletId"))));
        });
        routes.put("webox/onlinePayRefundOrder", p -> {
            Refund r = ledger.refund(req(p, "merchantId"), req(p, "requestId"), req(p, "oriSerialNumber"), fen(p, "amount"));
            return answer("serialNumber", r.serialNumber, "status", r.status, "amount", String.valueOf(r.amount));
        });
        routes.put("webox/onlinePayRefundQuery", p -> {
            Refund r = ledger.refund(req(p, "merchantId"), req(p, "requestId"));
            return answer("merchantId", r.merchantId, "requestId", r.requestId, "serialNumber", r.serialNumber,
                    "status", r.status, "amount", String.valueOf(r.amount), "currency", r.currency);
        });
        routes.put("webox/billQuery", p -> records(p, ""));
        routes.put("webox/tradeRecordQuery", p -> records(p, ""));
        routes.put("webox/redpacketBillQuery", p -> records(p, "WEBOX_REDPACKET"));
        routes.put("webox/billDetailQuery", p -> {
            for (Map<String, String> bill : ledger.bills(wallet(p).walletId)) {
                if (bill.get("tradeRecordId").equals(req(p, "tradeRecordId"))) {
                    Map<String, Object> a = answer();
                    a.putAll(bill);
                    return a;
                }
            }
            throw new LedgerException("ORDER_NOT_EXIST", "账单不存在");
        });
        routes.put("webox/tradeStatis", this::tradeStatis);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of the merchant face: the value of wbx.merchant.url. */
    public String merchantUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The "what is my IP" lookup: the value of wbx.ipLookup.url. */
    public String ipLookupUrl() {
        return merchantUrl() + "ip";
    }

    /** The HTTP server, for the other faces to add their contexts to. */
    public HttpServer http() {
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    /* ------------------------------------------------ calls ------------------------------------------------ */

    private Map<String, Object> walletCreate(Map<String, String> p) {
        String merchantId = req(p, "merchantId");
        String name = req(p, "name"), idCardNo = req(p, "idCardNo"), mobile = req(p, "mobile"), nickName = req(p, "nickName");
        Wallet existing = ledger.walletOf(merchantId, idCardNo);
        if (existing != null) {
            return answer("walletId", existing.walletId, "idCardRzStatus", Ledger.FAIL, "errorMessage", "该身份证号已开通钱包");
        }
        try {
            Wallet w = ledger.createWallet(merchantId, name, idCardNo, mobile, nickName);
            return answer("walletId", w.walletId, "secretKey", w.secretKey, "idCardRzStatus", w.idCardRzStatus);
        } catch (LedgerException e) {
            return answer("idCardRzStatus", Ledger.FAIL, "errorMessage", e.getMessage());
        }
    }

    private Map<String, Object> walletQuery(Map<String, String> p) {
        Wallet w = wallet(p);
        String phone = w.mobile.length() >= 11 ? w.mobile.substring(w.mobile.length() - 11) : w.mobile;
        return answer("balance", String.valueOf(w.balance),
                "nameDesc", "*" + w.name.substring(w.name.length() - 1),
                "idCardNoDesc", w.idCardNo.substring(0, 4) + "**********" + w.idCardNo.substring(14),
                "mobileDesc", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                "idCardRzStatus", w.idCardRzStatus, "operatorRzStatus", w.operatorRzStatus, "authTimes", "0");
    }

    /** One-to-one: targetWalletId and singleAmount; normal group: singleAmount x packetCount; luck: amount over packetCount. */
    private Map<String, Object> redPacket(Map<String, String> p) {
        String type = req(p, "packetType"), target = null;
        long single = 0, amount;
        int count = 1;
        switch (type) {
            case "ONE_TO_ONE":
                target = ledger.wallet(req(p, "merchantId"), req(p, "targetWalletId")).walletId;
                single = amount = fen(p, "singleAmount");
                break;
            case "GROUP_NORMAL":
                single = fen(p, "singleAmount");
                count = (int) fen(p, "packetCount");
                amount = single * count;
                break;
            case "GROUP_LUCK":
                amount = fen(p, "amount");
                count = (int) fen(p, "packetCount");
                if (amount < count) {
                    throw new LedgerException("AMOUNT_ERROR", "每个红包至少0.01元");
                }
                break;
            default:
                throw new LedgerException("PARAM_ERROR", "红包类型有误");
        }
        Order o = newOrder("REDPACKET", p);
        o.packetType = type;
        o.targetWalletId = target;
        o.singleAmount = single;
        o.packetCount = count;
        o.amount = amount;
        return token(o);
    }

    /**
     * The wallet's bills of the month queryMonth (yyyy-MM), filtered by tradeType (a prefix: WEBOX_REDPACKET
     * takes every red packet kind), direction and tradeSubType when given, newest first, page pageIndex
     * (from 0) of pageSize.
     */
    private Map<String, Object> records(Map<String, String> p, String onlyType) {
        String tradeType = p.getOrDefault("tradeType", "").isEmpty() ? onlyType : p.get("tradeType");
        String direction = p.getOrDefault("direction", ""), subType = p.getOrDefault("tradeSubType", "");
        String month = p.getOrDefault("queryMonth", "");
        int size = (int) fen(p, "pageSize"), index = p.containsKey("pageIndex") ? Integer.parseInt(p.get("pageIndex")) : 0;
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> bill : ledger.bills(wallet(p).walletId)) {
            if (bill.get("createDateTime").startsWith(month) && bill.get("tradeType").startsWith(tradeType)
                    && (direction.isEmpty() || direction.equals(bill.get("direction")))
                    && bill.get("tradeType").endsWith(subType)) {
                bill.put("tradeSubType", bill.get("tradeType"));
                hits.add(bill);
            }
        }
        int from = Math.min(hits.size(), index * size);
        return answer("records", hits.subList(from, Math.min(hits.size(), from + size)));
    }

    /** Count, sum and average (fen) of the wallet's bills between the two times, per direction. */
    private Map<String, Object> tradeStatis(Map<String, String> p) {
        String start = req(p, "startDateTime"), end = req(p, "endDateTime"), tradeType = p.getOrDefault("tradeType", "");
        long[] count = new long[2], sum = new long[2];
        for (Map<String, String> bill : ledger.bills(wallet(p).walletId)) {
            String time = bill.get("createDateTime");
            if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0 && bill.get("tradeType").startsWith(tradeType)) {
                int i = "INCREASE".equals(bill.get("direction")) ? 0 : 1;
                count[i]++;
                sum[i] += Long.parseLong(bill.get("amount"));
            }
        }
        return answer("increaseTradeStatisVO", stats(count[0], sum[0]), "decreaseTradeStatisVO", stats(count[1], sum[1]));
    }

    private static Map<String, String> stats(long count, long sum) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("count", String.valueOf(count));
        s.put("sumAmount", String.valueOf(sum));
        s.put("averageAmount", String.valueOf(count == 0 ? 0 : sum / count));
        return s;
    }

    private Map<String, Object> query(Map<String, String> p, String business) {
        Order o = ledger.orderByRequestId(req(p, "merchantId"), req(p, "requestId"), business);
        return answer("amount", String.valueOf(o.amount), "singleAmount", String.valueOf(o.singleAmount),
                "orderStatus", o.status, "orderErrorMessage", o.errorMessage);
    }

    private Map<String, Object> settle(Map<String, String> p, boolean confirm) {
        ledger.settleTransfer(req(p, "serialNumber"), req(p, "targetWalletId"), confirm);
        return answer("orderStatus", ledger.orderBySerialNumber(p.get("serialNumber")).status);
    }

    private Order newOrder(String business, Map<String, String> p) {
        Order o = ledger.createOrder(business, req(p, "merchantId"), req(p, "walletId"), req(p, "requestId"));
        o.remark = p.getOrDefault("remark", "");
        return o;
    }

    private Wallet wallet(Map<String, String> p) {
        return ledger.wallet(req(p, "merchantId"), req(p, "walletId"));
    }

    private static Map<String, Object> token(Order o) {
        return answer("token", o.token, "serialNumber", o.serialNumber);
    }

    private static String req(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new LedgerException("PARAM_ERROR", "缺少参数" + key);
        }
        return value;
    }

    /** A positive whole number (amounts in fen, counts). */
    private static long fen(Map<String, String> p, String key) {
        try {
            long value = Long.parseLong(req(p, key));
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new LedgerException("AMOUNT_ERROR", "金额有误: " + key);
    }

    private static Map<String, Object> answer(Object... keyValues) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("code", Ledger.SUCCESS);
        for (int i = 0; i < keyValues.length; i += 2) {
            a.put((String) keyValues[i], keyValues[i + 1]);
        }
        return a;
    }

    /* ------------------------------------------------ HTTP ------------------------------------------------- */

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.equals("ip")) {
            send(exchange, exchange.getRemoteAddress().getAddress().getHostAddress(), "text/plain");
            return;
        }
        Function<Map<String, String>, Map<String, Object>> route = routes.get(path);
        if (route == null || !"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> reply;
        try {
            reply = route.apply(params);
        } catch (LedgerException e) {
            reply = new LinkedHashMap<>();
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
        } catch (RuntimeException e) {
            reply = new LinkedHashMap<>();
            reply.put("code", "PARAM_ERROR");
            reply.put("message", "参数有误");
        }
        send(exchange, new Gson().toJson(reply), "application/json");
    }

    private static void send(HttpExchange exchange, String text, String type) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
