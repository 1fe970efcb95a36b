/*
 * The in-memory ledger of the payment back-end stand-in (PaymentServer), shared by its faces: the
 * merchant face (the demo's WePayService calls) and the SDK gateway face, through which orders are
 * paid. It keeps wallets (balances in fen, verification states, the back end's marks), orders
 * (one per client token: status PROCESS until paid through the gateway face), bills and refunds.
 * Every rule it refuses throws LedgerException with a code and the message the app shows.
 */
package com.sk.weichat.stubs.pay;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Ledger {

    public static final String PROCESS = "PROCESS", SEND = "SEND", SUCCESS = "SUCCESS", FAIL = "FAIL", REJECT = "REJECT";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** A refused request: code and the message shown to the user. */
    public static final class LedgerException extends RuntimeException {
        public final String code;

        public LedgerException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final class Wallet {
        public String walletId, secretKey, merchantId, name, idCardNo, mobile, nickName;
        public String idCardRzStatus, operatorRzStatus, personRzStatus = "INIT";
        public long balance;
        /** Verification steps the back end still requires before a business (USER_INFO, AUTH_IDCARD_PIC), in order. */
        public final List<String> authItems = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The behaviour check holds the wallet's password checks with this cause; null lets them pass. */
        public String heldBy;
        /** The pay mode the back end forces on the wallet (FORCE_PAY_PASSWORD, FORCE_FACE_SCAN), or null. */
        public String forcedPayMode;
    }

    /** One client token: business is the AuthType name (RECHARGE, TRANSFER, ONLINEPAY ...). */
    public static final class Order {
        public String token, serialNumber, requestId, merchantId, business, walletId, targetWalletId;
        public String packetType, remark = "", currency = "CNY", status = PROCESS, errorMessage = "", itemCode;
        public long amount, arrivalAmount, singleAmount, refunded;
        public int packetCount;
        public final Map<String, Long> grabs = new LinkedHashMap<>();
    }

    public static final class Refund {
        public String merchantId, requestId, serialNumber, oriSerialNumber, status, currency;
        public long amount;
    }

    /** Banks whose cards are confirmed on the bank's own page (by bank name). */
    public final java.util.Set<String> banksWithOwnPage = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Refund> refunds = new HashMap<>();
    /** Bill records, newest last, each with the fields of the app's TransactionEntity2. */
    private final List<Map<String, String>> bills = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long sequence = 6000_0000_0000_0000L;

    /* ----------------------------------------------- wallets ----------------------------------------------- */

    /**
     * Opens a wallet. The id number must pass the GB 11643 check digit; the phone (with or without
     * the 86 prefix) sets the operator check; one wallet per id number and merchant.
     */
    public synchronized Wallet createWallet(String merchantId, String name, String idCardNo, String mobile, String nickName) {
        if (!validIdCardNo(idCardNo)) {
            throw new LedgerException("ID_CARD_INVALID", "身份证号码校验失败");
        }
        if (walletOf(merchantId, idCardNo) != null) {
            throw new LedgerException("WALLET_EXIST", "该身份证号已开通钱包");
        }
        Wallet w = new Wallet();
        w.walletId = String.valueOf(++sequence);
        w.secretKey = UUID.randomUUID().toString().replace("-", "");
        w.merchantId = merchantId;
        w.name = name;
        w.idCardNo = idCardNo;
        w.mobile = mobile;
        w.nickName = nickName;
        w.idCardRzStatus = SUCCESS;
        w.operatorRzStatus = mobile.matches("(86)?1\\d{10}") ? SUCCESS : FAIL;
        wallets.put(w.walletId, w);
        return w;
    }

    /** The merchant's wallet opened with this id number, or null. */
    public synchronized Wallet walletOf(String merchantId, String idCardNo) {
        for (Wallet w : wallets.values()) {
            if (w.merchantId.equals(merchantId) && w.idCardNo.equalsIgnoreCase(idCardNo)) {
                return w;
            }
        }
        return null;
    }

    /** The merchant's wallet, or WALLET_NOT_EXIST. */
    public synchronized Wallet wallet(String merchantId, String walletId) {
        Wallet w = wallets.get(walletId);
        if (w == null || !w.merchantId.equals(merchantId)) {
            throw new LedgerException("WALLET_NOT_EXIST", "钱包不存在");
        }
        return w;
    }

    /** Any merchant's wallet (the gateway knows the wallet by its id), or WALLET_NOT_EXIST. */
    public synchronized Wallet wallet(String walletId) {
        Wallet w = wallets.get(walletId);
        if (w == null) {
            throw new LedgerException("WALLET_NOT_EXIST", "钱包不存在");
        }
        return w;
    }

    /** Verification state of the person (face) check, set by the gateway face. */
    public synchronized void setPersonRzStatus(String walletId, String status) {
        wallet(walletId).personRzStatus = status;
    }

    /* ----------------------------------------------- orders ------------------------------------------------ */

    /** A new order (client token) of the business; requestId is unique per merchant. */
    public synchronized Order createOrder(String business, String merchantId, String walletId, String requestId) {
        wallet(merchantId, walletId);
        for (Order o : orders.values()) {
            if (o.merchantId.equals(merchantId) && o.requestId.equals(requestId)) {
                throw new LedgerException("REQUEST_ID_REPEAT", "请求号重复");
            }
        }
        Order o = new Order();
        o.token = UUID.randomUUID().toString().replace("-", "");
        o.serialNumber = newSerialNumber();
        o.business = business;
        o.merchantId = merchantId;
        o.walletId = walletId;
        o.requestId = requestId;
        orders.put(o.serialNumber, o);
        return o;
    }

    public synchronized Order orderByRequestId(String merchantId, String requestId, String business) {
        for (Order o : orders.values()) {
            if (o.merchantId.equals(merchantId) && o.requestId.equals(requestId) && o.business.equals(business)) {
                return o;
            }
        }
        throw new LedgerException("ORDER_NOT_EXIST", "订单不存在");
    }

    public synchronized Order orderBySerialNumber(String serialNumber) {
        Order o = orders.get(serialNumber);
        if (o == null) {
            throw new LedgerException("ORDER_NOT_EXIST", "订单不存在");
        }
        return o;
    }

    public synchronized Order orderByToken(String token) {
        for (Order o : orders.values()) {
            if (o.token.equals(token)) {
                return o;
            }
        }
        throw new LedgerException("TOKEN_INVALID", "令牌无效");
    }

    /** The order created last (the one being paid now). */
    public synchronized Order lastOrder() {
        Order last = null;
        for (Order o : orders.values()) {
            last = o;
        }
        return last;
    }

    /**
     * Pays the order (the gateway face, after the payer's password): money moves and bills are
     * written by business. Recharge credits the wallet; withdraw, online and app pay debit it;
     * transfer and red packet debit the payer and stay SEND until confirmed or grabbed; token-only
     * businesses just succeed. The payer's balance must cover what is debited.
     */
    public synchronized void pay(String serialNumber, String paymentType) {
        Order o = orderBySerialNumber(serialNumber);
        if (!PROCESS.equals(o.status)) {
            throw new LedgerException("ORDER_STATUS_ERROR", "订单已处理");
        }
        if (settleLater) {
            return;
        }
        Wallet payer = wallet(o.walletId);
        switch (o.business) {
            case "RECHARGE":
                payer.balance += o.amount;
                o.status = SUCCESS;
                bill(o, payer.walletId, "INCREASE", "WEBOX_RECHARGE", o.amount, paymentType);
                return;
            case "WITHHOLDING":
            case "ONLINEPAY":
            case "APP_PAY":
                debit(payer, o.amount);
                o.status = SUCCESS;
                bill(o, payer.walletId, "DECREASE", "WITHHOLDING".equals(o.business) ? "WEBOX_WITHHOLDING" : "WEBOX_" + o.business, o.amount, paymentType);
                return;
            case "TRANSFER":
                debit(payer, o.amount);
                o.status = SEND;
                bill(o, payer.walletId, "DECREASE", "WEBOX_TRANSFER", o.amount, paymentType);
                return;
            case "REDPACKET":
                debit(payer, o.amount);
                o.status = SEND;
                bill(o, payer.walletId, "DECREASE", "WEBOX_REDPACKET_" + o.packetType, o.amount, paymentType);
                return;
            default:
                o.status = SUCCESS;
        }
    }

    /** While set, payments are accepted but not settled: their orders stay PROCESS, as with a slow bank. */
    public volatile boolean settleLater;

    /** The gateway face refused the payment: the order fails with the message. */
    public synchronized void fail(String serialNumber, String message) {
        Order o = orderBySerialNumber(serialNumber);
        o.status = FAIL;
        o.errorMessage = message;
    }

    /** The transfer's target takes the money (confirm) or sends it back (refuse). */
    public synchronized void settleTransfer(String serialNumber, String targetWalletId, boolean confirm) {
        Order o = orderBySerialNumber(serialNumber);
        if (!"TRANSFER".equals(o.business) || !o.targetWalletId.equals(targetWalletId)) {
            throw new LedgerException("ORDER_NOT_EXIST", "转账订单不存在");
        }
        if (!SEND.equals(o.status)) {
            throw new LedgerException("ORDER_STATUS_ERROR", "转账不是待收款状态");
        }
        o.status = confirm ? SUCCESS : REJECT;
        Wallet receiver = wallet(confirm ? targetWalletId : o.walletId);
        receiver.balance += o.amount;
        for (Map<String, String> b : bills) {
            if (b.get("serialNumber").equals(serialNumber)) {
                b.put("orderStatus", o.status);
            }
        }
        bill(o, receiver.walletId, "INCREASE", confirm ? "WEBOX_TRANSFER" : "WEBOX_TRANSFER_REFUND", o.amount, "BALANCE");
    }

    /**
     * One share of a sent red packet for this wallet: a one-to-one packet only for its target, a
     * normal group packet its single amount, a luck packet a random share (at least 1 fen, the last
     * share takes the rest). Each wallet grabs once; the packet is SUCCESS when all are taken.
     */
    public synchronized long grab(String serialNumber, String walletId) {
        Order o = orderBySerialNumber(serialNumber);
        if (!"REDPACKET".equals(o.business)) {
            throw new LedgerException("ORDER_NOT_EXIST", "红包不存在");
        }
        Wallet grabber = wallet(o.merchantId, walletId);
        if (!SEND.equals(o.status)) {
            throw new LedgerException("REDPACKET_EMPTY", PROCESS.equals(o.status) ? "红包未支付" : "红包已领完");
        }
        if ("ONE_TO_ONE".equals(o.packetType) && !walletId.equals(o.targetWalletId)) {
            throw new LedgerException("REDPACKET_NOT_YOURS", "不是发给你的红包");
        }
        if (o.grabs.containsKey(walletId)) {
            throw new LedgerException("REDPACKET_GRABBED", "已领取过该红包");
        }
        long taken = 0;
        for (long share : o.grabs.values()) {
            taken += share;
        }
        int left = o.packetCount - o.grabs.size();
        long rest = o.amount - taken;
        long share;
        if (!"GROUP_LUCK".equals(o.packetType)) {
            share = o.singleAmount;
        } else if (left == 1) {
            share = rest;
        } else {
            share = 1 + (long) (random.nextDouble() * (rest / left * 2 - 1));
        }
        o.grabs.put(walletId, share);
        grabber.balance += share;
        if (left == 1) {
            o.status = SUCCESS;
        }
        bill(o, walletId, "INCREASE", "WEBOX_REDPACKET_" + o.packetType, share, "BALANCE");
        return share;
    }

    /** Refunds part or all of a paid online or app payment to its payer; requestId is unique. */
    public synchronized Refund refund(String merchantId, String requestId, String oriSerialNumber, long amount) {
        Order o = orders.get(oriSerialNumber);
        if (o == null || !o.merchantId.equals(merchantId) || !(o.business.equals("ONLINEPAY") || o.business.equals("APP_PAY"))) {
            throw new LedgerException("ORDER_NOT_EXIST", "原订单不存在");
        }
        if (!SUCCESS.equals(o.status)) {
            throw new LedgerException("ORDER_STATUS_ERROR", "原订单未支付");
        }
        if (refunds.containsKey(merchantId + "/" + requestId)) {
            throw new LedgerException("REQUEST_ID_REPEAT", "请求号重复");
        }
        if (amount <= 0 || amount > o.amount - o.refunded) {
            throw new LedgerException("AMOUNT_ERROR", "退款金额超过可退金额");
        }
        o.refunded += amount;
        wallet(o.walletId).balance += amount;
        Refund r = new Refund();
        r.merchantId = merchantId;
        r.requestId = requestId;
        r.serialNumber = newSerialNumber();
        r.oriSerialNumber = oriSerialNumber;
        r.status = SUCCESS;
        r.currency = o.currency;
        r.amount = amount;
        refunds.put(merchantId + "/" + requestId, r);
        Map<String, String> b = bill(o, o.walletId, "INCREASE", "WEBOX_" + o.business + "_REFUND", amount, "BALANCE");
        b.put("oriRequestId", o.requestId);
        b.put("oriSerialNumber", oriSerialNumber);
        b.put("serialNumber", r.serialNumber);
        return r;
    }

    public synchronized Refund refund(String merchantId, String requestId) {
        Refund r = refunds.get(merchantId + "/" + requestId);
        if (r == null) {
            throw new LedgerException("ORDER_NOT_EXIST", "退款订单不存在");
        }
        return r;
    }

    /* ------------------------------------------------ bills ------------------------------------------------ */

    /** The wallet's bill records, newest first (copies). */
    public synchronized List<Map<String, String>> bills(String walletId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : bills) {
            if (b.get("walletId").equals(walletId)) {
                list.add(0, new LinkedHashMap<>(b));
            }
        }
        return list;
    }

    private Map<String, String> bill(Order o, String walletId, String direction, String tradeType, long amount, String paymentType) {
        Map<String, String> b = new LinkedHashMap<>();
        String now = LocalDateTime.now().format(TIME);
        b.put("tradeRecordId", "T" + (++sequence));
        b.put("walletId", walletId);
        b.put("merchantId", o.merchantId);
        b.put("direction", direction);
        b.put("tradeType", tradeType);
        b.put("requestId", o.requestId);
        b.put("serialNumber", o.serialNumber);
        b.put("orderStatus", o.status);
        b.put("status", SUCCESS);
        b.put("currency", o.currency);
        b.put("amount", String.valueOf(amount));
        b.put("arrivalAmount", String.valueOf("WITHHOLDING".equals(o.business) ? o.arrivalAmount : amount));
        b.put("createDateTime", now);
        b.put("completeDateTime", now);
        b.put("finalDateTime", now);
        b.put("summary", o.remark);
        b.put("paymentType", paymentType == null ? "BALANCE" : paymentType);
        b.put("targetWalletId", o.targetWalletId == null ? "" : o.targetWalletId);
        b.put("redPacketCount", String.valueOf(o.packetCount));
        b.put("redPacketReceiveCount", String.valueOf(o.grabs.size()));
        b.put("redPacketReceiveAmount", String.valueOf(o.grabs.values().stream().mapToLong(Long::longValue).sum()));
        bills.add(b);
        return b;
    }

    /* ----------------------------------------------- helpers ----------------------------------------------- */

    private static void debit(Wallet payer, long amount) {
        if (payer.balance < amount) {
            throw new LedgerException("BALANCE_NOT_ENOUGH", "余额不足");
        }
        payer.balance -= amount;
    }

    private String newSerialNumber() {
        return "S" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++sequence % 1_000_000);
    }

    /** 18 characters: 17 digits and the GB 11643 check character (0-9 or X). */
    static boolean validIdCardNo(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
